/*
 * Sends the chosen offer bean with progress shown and keeps the answer mapped onto
 * BeanRptaServicio.
 */
package pe.com.renlerel.http.indriver;

import android.content.Context;

import pe.com.renlerel.bean.BeanRptaServicio;
import pe.com.renlerel.bean.indriver.BeanAsignarPorOferta;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Accepts the offer of a driver for the service.
 */
public class HttpAsignarPorOferta extends HttpServidor {

    public HttpAsignarPorOferta(Context context, BeanAsignarPorOferta bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // The answer's idResultado and resultado still set the call's id and message.
        super(context, type, processKey, true, BeanRptaServicio.class, api -> api.asignarPorOferta(bean));
    }
}
