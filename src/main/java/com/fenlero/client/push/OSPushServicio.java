/*
 * Processes a service push in three steps, in order: update the stored service state for some
 * types, show a notification that opens ActServiceProgress, then post the push to the main thread
 * for ObservableObject observers. Because the state is updated first, the stored JSON already
 * holds the new state when the notification is shown and observers get the push.
 */
package com.fenlero.client.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.util.UtilNotification;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.listener.observable.ObservableObject;

/**
 * Aviso de un cambio del servicio en curso: guarda el estado que trae el tipo en "ServicioCurso"
 * (asignado 2, conductor llego 6 y viaje iniciado 7, los ids que ActServiceProgress borra por
 * estado), muestra la notificacion y la entrega a las pantallas que observan ObservableObject.
 */
public class OSPushServicio {

    private static OSPushServicio instance;
    private final Context context;

    private OSPushServicio(Context context) {
        this.context = context;
    }

    public static synchronized OSPushServicio getInstance(Context context) {
        if (instance == null) {
            instance = new OSPushServicio(context.getApplicationContext());
        }
        return instance;
    }

    public void subRecibirMensaje(final BeanNotificationOS notification) {
        subActualizarEstado(notification.getType());

        Intent intent = new Intent(context, ActServiceProgress.class);
        // CLEAR_TOP closes any screens above an existing ActServiceProgress instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the push type, so each type keeps its own pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification.getType(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        UtilNotification.fnNotificarMensaje(notification, pendingIntent, context);

        // Observers may touch views, so the update is posted to the main looper whichever thread
        // delivered the push.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ObservableObject.getInstance().updateValue(notification);
            }
        });
    }

    private void subActualizarEstado(int type) {
        int flagEstado;
        // Maps the push type to the stored flag: 2 to 2, 6 to 4 and 7 to 6; any other type leaves
        // storage untouched.
        switch (type) {
            case 2:
                flagEstado = 2;
                break;
            case 6:
                flagEstado = 4;
                break;
            case 7:
                flagEstado = 6;
                break;
            default:
                return;
        }
        String json = SDPreference.fnRead(context, "ServicioCurso");
        // With no stored service there is nothing to update.
        if (json.isEmpty()) {
            return;
        }
        BeanServicioEnCurso servicio = BeanMapper.fromJson(json, BeanServicioEnCurso.class);
        // Only the state changes; the rest of the parsed service is written back under the same
        // key.
        servicio.setFlagEstado(flagEstado);
        SDPreference.fnWrite(context, "ServicioCurso", BeanMapper.toJson(servicio));
    }
}
