/*
 * Sends the service id in a BeanVerificarTerminoServicio on a worker thread and passes the
 * BeanStatusService answer to the listener on the main thread.
 */
package pe.com.renlerel.async;

import android.content.Context;

import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.http.HttpServidor;
import pe.com.renlerel.listener.OnAsyncUltimaPosConductorV3;

/**
 * Asks the server the state of a service and the last position of its driver.
 */
public class AsyncHttpUltimaPosConductorV3 extends CoroutinesAsyncTask<Void, Void, BeanStatusService> {

    private final Context context;
    private final int idServicio;
    private final OnAsyncUltimaPosConductorV3 listener;

    public AsyncHttpUltimaPosConductorV3(Context context, int idServicio, OnAsyncUltimaPosConductorV3 listener) {
        this.context = context;
        this.idServicio = idServicio;
        this.listener = listener;
    }

    @Override
    protected BeanStatusService doInBackground(Void... params) {
        // Only the id is set on the request bean; its other fields keep their defaults.
        BeanVerificarTerminoServicio servicio = new BeanVerificarTerminoServicio();
        servicio.setIdServicio(idServicio);
        return HttpServidor.fnEjecutar(HttpServidor.fnApi(context).ultimaPosicionConductor(servicio), BeanStatusService.class);
    }

    @Override
    protected void onPostExecute(BeanStatusService result) {
        // Unlike AsyncHttpGetDrivers, the listener is called even with a null result, so it must
        // handle null.
        listener.onAsyncUltimaPosConductor(result);
    }
}
