/*
 * Requests a client's tax-id list through HttpListaCliente, so the response object is the answer's
 * list rather than the bean.
 */
package pe.com.renlerel.http.cliente;

import android.content.Context;

import pe.com.renlerel.http.HttpListaCliente;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Tax ids (ruc, razonSocial) of a client.
 */
public class HttpListarRuc extends HttpListaCliente {

    public HttpListarRuc(Context context, int idCliente, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, api -> api.listarRuc(fnCliente(idCliente)));
    }
}
