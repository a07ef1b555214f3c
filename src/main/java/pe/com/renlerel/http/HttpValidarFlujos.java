package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Asks which flow an e-mail follows (values.flujo: 1 existing user, 3 new user).
 */
public class HttpValidarFlujos extends HttpServidor {

    public HttpValidarFlujos(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // The flow number arrives inside the BeanClienteUsuario answer; idResultado still gives
        // the call's id and message.
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.validarFlujos(bean));
    }
}
