/*
 * One shared handler for promotion pushes. It keeps the application context, builds a pending
 * intent that opens ActPromociones in a new task, and shows the notification through
 * UtilNotification.
 */
package com.fenlero.client.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenlero.client.activity.ActPromociones;
import com.fenlero.client.util.UtilNotification;

import pe.com.renlerel.bean.push.BeanNotificationOS;

/**
 * Aviso de una promocion (tipo 9): muestra la notificacion, que abre la lista de promociones.
 */
public class OSPushPromocion {

    private static OSPushPromocion instance;
    private final Context context;

    private OSPushPromocion(Context context) {
        this.context = context;
    }

    public static synchronized OSPushPromocion getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new OSPushPromocion(context.getApplicationContext());
        }
        return instance;
    }

    public void subRecibirMensaje(BeanNotificationOS notification) {
        Intent intent = new Intent(context, ActPromociones.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push type is the request code, so pushes of the same type share one pending intent,
        // which FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification.getType(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        UtilNotification.fnNotificarMensaje(notification, pendingIntent, context);
    }
}
