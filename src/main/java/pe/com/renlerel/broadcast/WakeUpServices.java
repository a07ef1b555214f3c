/*
 * Reads the saved service in course and asks AsyncHttpUltimaPosConductorV3 for its status by
 * idServicio. When the answer carries notification JSON, it is parsed into a BeanNotificationOS
 * and pushed to the ObservableObject singleton. Each broadcast does one check and keeps nothing
 * between calls.
 */
package pe.com.renlerel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pe.com.renlerel.async.AsyncHttpUltimaPosConductorV3;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.listener.observable.ObservableObject;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.SDPreference;

/**
 * Alarm that re-checks the service in course ("ServicioCurso") with the server and hands the
 * notification that the answer carries to the screens observing ObservableObject.
 */
public class WakeUpServices extends BroadcastReceiver {

    /**
     * onReceive does not look at the intent's action, so any broadcast delivered here runs the
     * check.
     */
    public static final String ACTION_VERIFY_SERVICE = "pe.com.renlerel.broadcast.ACTION_VERIFY_SERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the stored text maps to no service, the receiver returns without a request.
        BeanServicioEnCurso servicio = BeanMapper.fromJson(SDPreference.fnRead(context, "ServicioCurso"), BeanServicioEnCurso.class);
        if (servicio == null) {
            return;
        }
        // The application context is passed because a receiver's own context is only valid during
        // onReceive, while the request outlives it.
        new AsyncHttpUltimaPosConductorV3(context.getApplicationContext(), servicio.getIdServicio(), (BeanStatusService status) -> {
            if (status != null && status.getNotificacion() != null && !status.getNotificacion().isEmpty()) {
                ObservableObject.getInstance().updateValue(BeanMapper.fromJson(status.getNotificacion(), BeanNotificationOS.class));
            }
        }).execute();
    }
}
