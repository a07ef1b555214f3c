/*
 * Registers notification channels described by BeanChannel and hands out preset NotificationCompat
 * builders on a channel id. A channel should be created before a notification built on its id is
 * posted, since from Android 8 a notification on an unknown channel is not shown.
 */
package pe.com.sielibsdroid.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import pe.com.sielibsdroid.bean.BeanChannel;

/**
 * Notification channels and builders of the app.
 */
public class SDNotificationManager {

    private final Context context;

    public SDNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Creating a channel whose id already exists does not add a second one; the system keeps one
     * channel per id.
     */
    public void creatNotificationChannel(BeanChannel channel) {
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(channel.getIdChannel(), channel.getImportance())
                        .setName(channel.getNameChannel())
                        .setDescription(channel.getDescriptionChannel())
                        .build());
    }

    /** A builder on the channel with the app's icon and name as title, closed when tapped. */
    public NotificationCompat.Builder createNotificationCompatBuilder(String channelId) {
        ApplicationInfo info = context.getApplicationInfo();
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(info.icon != 0 ? info.icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(info.loadLabel(context.getPackageManager()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
    }
}
