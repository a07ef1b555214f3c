/*
 * Requests a client's services without progress, handing back the answer's list.
 */
package pe.com.renlerel.http.servicio;

import android.content.Context;

import pe.com.renlerel.http.HttpListaCliente;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Lists the services of a client (BeanServicioEnCurso elements).
 */
public class HttpObtenerServicios extends HttpListaCliente {

    public HttpObtenerServicios(Context context, String idCliente, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // The id text is parsed inside the Llamada, so a non-numeric value fails in OnConnect and
        // becomes an error message.
        super(context, type, processKey, false, api -> api.obtenerServicios(fnCliente(Integer.parseInt(idCliente))));
    }
}
