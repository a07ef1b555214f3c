/*
 * Receives OneSignal push payloads, turns their additional data into a BeanNotificationOS, and
 * sends it through HttpGetNotification, which reports back to onCallNotification on this same
 * service. That callback drops notifications whose id ApplicationClass already knows and passes
 * the rest to initNotification, which picks OSPushServicio or OSPushPromocion by the notification
 * type.
 */
package com.fenlero.client.push;

import android.util.Log;

import com.fenlero.client.ApplicationClass;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.HttpGetNotification;
import pe.com.renlerel.util.Parameters;

public class OSDataReceiver extends NotificationExtenderService implements HttpGetNotification.OnNotificationListener {

    @Override
    public void onCallNotification(BeanNotificationOS response) {
        Log.e("SDOneSignalPush", "Response : " + BeanMapper.toJson(response));

        // A null response leaves nothing to show, and the id check keeps a notification whose id
        // ApplicationClass already has from being shown a second time.
        if (response != null) {
            if (!ApplicationClass.getInstance().existIdNotificacion(response.getIdNotification())) {
                initNotification(response);
            }
        }
    }

    public OSDataReceiver() {
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Returning true tells the OneSignal SDK not to display its own notification, because the
        // app shows one after the server reply; any exception, including a null additionalData,
        // returns false and leaves display to the SDK.
        try {
            String additionalData = receivedResult.payload.additionalData.toString();

            Log.e("SDOneSignalPush", additionalData);

            // An empty JSON object sends no request but still returns true, so nothing is shown at
            // all.
            if (receivedResult.payload.additionalData.length() != 0) {

                BeanNotificationOS notificationOS = BeanMapper.fromJson(additionalData, BeanNotificationOS.class);

                Log.e("SDOneSignalPush", "Request : " + BeanMapper.toJson(notificationOS));

                new HttpGetNotification(OSDataReceiver.this, this).execute(notificationOS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void initNotification(BeanNotificationOS notification) {

        // Type 2 is shown only when Parameters.desactivarNotificacionAsignado is false; type 9
        // goes to OSPushPromocion; types 4 to 8, 10 and 12 go to OSPushServicio; any other type is
        // dropped without a log line.
        switch (notification.getType()) {
            case 2:
                if (!Parameters.desactivarNotificacionAsignado(this)) {
                    OSPushServicio.getInstance(this).subRecibirMensaje(notification);
                    Log.e("SDOneSignalPush", "PUSH_TIPO_SERVICIO_OS SE_MOSTRARA");

                } else {
                    Log.e("SDOneSignalPush", "PUSH_TIPO_SERVICIO_OS NO_SE_MOSTRARA");
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                OSPushServicio.getInstance(this).subRecibirMensaje(notification);
                break;
            case 9:
                OSPushPromocion.getInstance(this).subRecibirMensaje(notification);
                break;
            case 12:
                OSPushServicio.getInstance(this).subRecibirMensaje(notification);
                break;

        }
    }

}
