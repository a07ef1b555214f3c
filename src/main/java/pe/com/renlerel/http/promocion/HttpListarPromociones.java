/*
 * Requests a client's promotions through HttpListaCliente: only idCliente is sent, and the
 * response object is the answer's list.
 */
package pe.com.renlerel.http.promocion;

import android.content.Context;

import pe.com.renlerel.http.HttpListaCliente;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Promotions of a client (BeanPromocion).
 */
public class HttpListarPromociones extends HttpListaCliente {

    public HttpListarPromociones(Context context, int idCliente, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, api -> api.listarPromociones(fnCliente(idCliente)));
    }
}
