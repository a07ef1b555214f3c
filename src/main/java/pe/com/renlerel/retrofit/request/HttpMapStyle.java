package pe.com.renlerel.retrofit.request;

import android.content.Context;

import pe.com.renlerel.async.CoroutinesAsyncTask;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.map.SDUtilMap;

/**
 * Downloads the style of the map (JSON text in the answer's value) and keeps it where
 * SDUtilMap.getMapStyle reads it; a failed download leaves the stored style.
 */
public class HttpMapStyle {

    public void GetStyle(final Context context) {
        new CoroutinesAsyncTask<Void, Void, BeanGeneric>() {
            @Override
            protected BeanGeneric doInBackground(Void... params) {
                // Blocking call, so it runs in doInBackground; an empty BeanGeneric is the whole
                // request.
                return HttpServidor.fnEjecutar(HttpServidor.fnApi(context).estiloMapa(new BeanGeneric()), BeanGeneric.class);
            }

            @Override
            protected void onPostExecute(BeanGeneric result) {
                // A failed call returns null and a missing value is skipped, so the stored style
                // is never overwritten with null.
                if (result != null && result.getValue() != null) {
                    SDPreference.fnWrite(context, SDUtilMap.KEY_MAP_STYLE, result.getValue());
                }
            }
        }.execute();
    }
}
