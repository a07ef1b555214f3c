/*
 * Sends the client's location bean to the app server without progress and keeps the answer mapped
 * onto BeanGeneric.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocalizacionCliente;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Reports the first position of the client, silently.
 */
public class HttpLocalizacionCliente extends HttpServidor {

    public HttpLocalizacionCliente(Context context, BeanLocalizacionCliente bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Even without progress, idResultado and resultado still set the call's id and message.
        super(context, type, processKey, false, BeanGeneric.class, api -> api.localizacionCliente(bean));
    }
}
