/*
 * Sends the BeanCodigoActivacion through the API's codigoLogin call via HttpServidor and expects a
 * BeanClienteUsuario back. type and processKey are passed to HttpServidor unchanged.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanCodigoActivacion;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Log-in with an activation code sent to the e-mail.
 */
public class HttpCodigoLogin extends HttpServidor {

    public HttpCodigoLogin(Context context, BeanCodigoActivacion bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.codigoLogin(bean));
    }
}
