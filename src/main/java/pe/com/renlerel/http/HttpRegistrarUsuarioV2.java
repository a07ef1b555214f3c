package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Registers a private client from the new sign-up form; the answer carries its ids and master data.
 */
public class HttpRegistrarUsuarioV2 extends HttpServidor {

    public HttpRegistrarUsuarioV2(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Same answer class as HttpRegistrarUsuario; only the endpoint differs,
        // api/cliente/wmRegistrarUsuarioV2.
        super(context, type, processKey, true, BeanResSuscriptor.class, api -> api.registrarUsuarioV2(bean));
    }
}
