/*
 * Requests a client's past services through the historial endpoint; HttpListaCliente sends only
 * idCliente and hands back the answer's list.
 */
package pe.com.renlerel.http.servicio;

import android.content.Context;

import pe.com.renlerel.http.HttpListaCliente;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Past services of a client (not reservations).
 */
public class HttpHistorialServicios extends HttpListaCliente {

    public HttpHistorialServicios(Context context, int idCliente, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, api -> api.historial(fnCliente(idCliente)));
    }
}
