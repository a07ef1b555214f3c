/*
 * Sends the BeanServicioCalif through the API's calificarConductor call via HttpServidor and
 * expects a BeanGeneric answer. type and processKey are passed to HttpServidor unchanged.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Sends the rating of the driver of a finished service.
 */
public class HttpCalificarConductor extends HttpServidor {

    public HttpCalificarConductor(Context context, BeanServicioCalif bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, BeanGeneric.class, api -> api.calificarConductor(bean));
    }
}
