package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Corporate log-in with client code, worker code and password; the answer is the client with its master data.
 */
public class HttpValidarCorporativoV2 extends HttpServidor {

    public HttpValidarCorporativoV2(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Unlike HttpValidarCorporativo, the caller's whole bean is sent, so it must hold both
        // codes and the password.
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.validarCorporativoV2(bean));
    }
}
