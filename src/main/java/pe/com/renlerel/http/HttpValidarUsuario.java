package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Log-in with e-mail and password; the answer carries the client and its master data as SQL (lstQueryMaestro).
 */
public class HttpValidarUsuario extends HttpServidor {

    public HttpValidarUsuario(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Posts to api/cliente/wmValidarUsuario with the progress dialog; the master-data SQL
        // comes inside the BeanClienteUsuario answer.
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.validarUsuario(bean));
    }
}
