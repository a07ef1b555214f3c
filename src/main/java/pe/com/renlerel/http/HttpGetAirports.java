/*
 * Requests the airport list with progress shown; the whole answer becomes a BeanGeneric response
 * object.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Lists the airports (BeanGeneric.list of BeanAirport).
 */
public class HttpGetAirports extends HttpServidor {

    public HttpGetAirports(Context context, BeanGeneric bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // The caller's bean is sent as the request body unchanged.
        super(context, type, processKey, true, BeanGeneric.class, api -> api.listarAeropuertos(bean));
    }
}
