/*
 * Has the same contract as AsyncSearchAddressPlacePre, but the lookup is a server request run on
 * the worker thread. The given place is filled and that same object goes to the listener on the
 * main thread.
 */
package pe.com.renlerel.async;

import android.content.Context;

import com.google.android.gms.maps.model.CameraPosition;

import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.http.HttpServidor;
import pe.com.renlerel.listener.OnAsyncSearchAddressPlace;

/**
 * Asks the server the street (direccion) and district (distrito) of the camera target; the place
 * keeps an empty address when none is found.
 */
public class AsyncSearchAddressServer extends CoroutinesAsyncTask<CameraPosition, Void, BeanLocationPlaces> {

    private final Context context;
    private final OnAsyncSearchAddressPlace listener;
    private final BeanLocationPlaces place;

    public AsyncSearchAddressServer(Context context, OnAsyncSearchAddressPlace listener, BeanLocationPlaces place) {
        this.context = context;
        this.listener = listener;
        this.place = place;
    }

    @Override
    protected BeanLocationPlaces doInBackground(CameraPosition... params) {
        // Only the camera target's latitude and longitude are sent.
        BeanPunto punto = new BeanPunto();
        punto.setLatitud(params[0].target.latitude);
        punto.setLongitud(params[0].target.longitude);
        BeanPunto respuesta = HttpServidor.fnEjecutar(HttpServidor.fnApi(context).geocodificar(punto), BeanPunto.class);
        // A null answer or null field leaves an empty text, so the listener never sees null
        // address fields.
        place.setmAddress(respuesta == null || respuesta.getDireccion() == null ? "" : respuesta.getDireccion());
        place.setmAddressDesc(respuesta == null || respuesta.getDistrito() == null ? "" : respuesta.getDistrito());
        return place;
    }

    @Override
    protected void onPostExecute(BeanLocationPlaces result) {
        listener.onAsyncSearchAddressPlace(result);
    }
}
