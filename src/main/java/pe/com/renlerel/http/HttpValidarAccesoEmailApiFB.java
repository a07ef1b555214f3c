package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Log-in with the e-mail that Facebook gave; an unknown user comes back with the server text in the message.
 */
public class HttpValidarAccesoEmailApiFB extends HttpServidor {

    public HttpValidarAccesoEmailApiFB(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Posts to api/cliente/wmValidarAccesoEmail; the answer maps onto BeanClienteUsuario, the
        // same class as the request.
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.validarAccesoEmail(bean));
    }
}
