/*
 * Runs the request on a worker thread through CoroutinesAsyncTask; the answer reaches the listener
 * on the main thread.
 */
package pe.com.renlerel.async;

import android.content.Context;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.http.HttpServidor;

/**
 * Asks the server the free drivers near a point; their positions (BeanTracking) come back in the
 * list of a BeanGeneric.
 */
public class AsyncHttpGetDrivers extends CoroutinesAsyncTask<Void, Void, BeanGeneric> {

    public interface OnAsyncGetDrivers {
        void onAsyncGetDrivers(BeanGeneric beanGeneric);
    }

    private final Context context;
    private final BeanTracking tracking;
    private final OnAsyncGetDrivers listener;

    /**
     * The task keeps the given Context until it finishes.
     */
    public AsyncHttpGetDrivers(Context context, BeanTracking tracking, OnAsyncGetDrivers listener) {
        this.context = context;
        this.tracking = tracking;
        this.listener = listener;
    }

    @Override
    protected BeanGeneric doInBackground(Void... params) {
        return HttpServidor.fnEjecutar(HttpServidor.fnApi(context).conductoresCercanos(tracking), BeanGeneric.class);
    }

    @Override
    protected void onPostExecute(BeanGeneric result) {
        // A null result is dropped, so the listener is called only with an answer and hears
        // nothing on failure.
        if (result != null) {
            listener.onAsyncGetDrivers(result);
        }
    }
}
