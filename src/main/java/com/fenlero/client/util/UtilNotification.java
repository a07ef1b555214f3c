/*
 * Builds and posts the app's notification from a BeanNotificationOS, choosing its sound from
 * stored preferences and any stored service in progress, and offers helpers to clear a
 * notification or the stored service. fnNotificarMensaje cancels every existing notification first
 * and then posts with the notification type as its id, so subClearNotification given that type
 * removes it. Before Android O the sound goes on the builder; from O on it is played directly as a
 * Ringtone.
 */
package com.fenlero.client.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenlero.client.R;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.notification.SDNotificationManager;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.util.Parameters;

public class UtilNotification {

    public static void fnNotificarMensaje(BeanNotificationOS beanNotificationOS, Context context) {

        // The Intent carries no component or action; request code 0 with FLAG_UPDATE_CURRENT makes
        // every call reuse and overwrite the same PendingIntent.
        Intent activityIntent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        UtilNotification.fnNotificarMensaje(beanNotificationOS, pendingIntent, context);
    }

    public static void fnNotificarMensaje(BeanNotificationOS beanNotificationOS, PendingIntent pendingIntent, Context context) {

        final NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clearing all notifications first leaves at most one notification from the app on screen
        // at a time.
        notifyMgr.cancelAll();

        SDNotificationManager manager = new SDNotificationManager(context);
        NotificationCompat.Builder builder = manager.createNotificationCompatBuilder(Configuracion.NOTIFICATION_CHANNEL);
        builder.setContentTitle(beanNotificationOS.getTitle()).setContentText(beanNotificationOS.getBody()).setContentIntent(pendingIntent);

        // A sound is chosen here only when this preference is empty; any stored value leaves the
        // builder without an explicit sound.
        String value = SDPreference.fnRead(context, "sdkey_NotificationSound");

        if (value.isEmpty()) {
            UtilNotification.setSoundNotificaction(context, builder, beanNotificationOS.getType());
        }

        Log.e("fnNotificarMensaje", "INFORMACION DE ID MENSAJE PUSH: " + beanNotificationOS.getIdNotification());

        // The type doubles as the notification id, so a later message of the same type replaces
        // the earlier one; for example, two type 9 pushes end as a single notification with id 9.
        notifyMgr.notify(beanNotificationOS.getType(), builder.build());
    }


    private static void setSoundNotificaction(Context context, NotificationCompat.Builder builder, int type) {
        // The service in progress is stored as JSON; an empty string takes the else branch, which
        // uses the system default sound.
        String jsonServicioCurso = SDPreference.fnRead(context, "ServicioCurso");
        String pathNotification = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/";

        if (!jsonServicioCurso.isEmpty()) {
            BeanServicioEnCurso servicioEnCurso = BeanMapper.fromJson(jsonServicioCurso, BeanServicioEnCurso.class);
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            int flagEstado = servicioEnCurso.getFlagEstado();
            switch (flagEstado) {
                case 2:
                case 4:
                    // custom sound from the app's raw resources
                    uri = Uri.parse(pathNotification + R.raw.sonido_notificacion);
                    break;
            }

            // From Android O a sound set on the builder is ignored in favour of the channel's
            // sound, so the chosen URI is played right away instead; usarNotificacionDefault
            // replaces it with the system notification sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e(context.getClass().getSimpleName(), "RINGTONE 1");
                RingtoneManager manager = new RingtoneManager(context);
                manager.stopPreviousRingtone();

                Ringtone ringtone = RingtoneManager.getRingtone(context, (Parameters.usarNotificacionDefault(context)) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri);

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                ringtone.setAudioAttributes(audioAttributes);
                ringtone.play();
            } else {
                builder.setSound((Parameters.usarNotificacionDefault(context)) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri);
            }
        } else {
            // With no service in progress both choices of the ternaries below resolve to the
            // system default notification sound.
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri ringtoneUri = (Parameters.usarNotificacionDefault(context)) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri;
                Log.e(context.getClass().getSimpleName(), "RINGTONE 2");
                Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                ringtone.setAudioAttributes(audioAttributes);
                ringtone.play();
            } else {
                builder.setSound((Parameters.usarNotificacionDefault(context)) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri);
            }
        }
    }


    public static void subBorrarPrefServicioCurso(Context context) {
        //Borrar Prefs de en el ServicioCurso
        SDPreference.fnWritePrivate(context, "ServicioCurso", "");
    }

    /**
     * The id is the notification type that fnNotificarMensaje used when posting.
     */
    public static void subClearNotification(Context context, int id) {
        final NotificationManager notifyMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notifyMgr.cancel(id);
    }

}
