/*
 * Posts a BeanBase to the app server's informarBase endpoint with progress shown; the answer is
 * kept as BeanGeneric, and its idResultado and resultado become the call's id and message.
 */
package pe.com.renlerel.http.contacto;

import android.content.Context;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Tells the dispatch base the emergency message chosen during a service.
 */
public class HttpInformarBase extends HttpServidor {

    public HttpInformarBase(Context context, BeanBase bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, BeanGeneric.class, api -> api.informarBase(bean));
    }
}
