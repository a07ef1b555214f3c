package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Registers a private or corporate client; the answer carries its ids and master data.
 */
public class HttpRegistrarUsuario extends HttpServidor {

    public HttpRegistrarUsuario(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Shows the progress dialog; the answer maps onto BeanResSuscriptor, not onto the
        // BeanClienteUsuario that was sent.
        super(context, type, processKey, true, BeanResSuscriptor.class, api -> api.registrarUsuario(bean));
    }
}
