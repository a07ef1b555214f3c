package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Log-in with a Google or Facebook account (redSocial, tokenId); the answer is the client with its master data.
 */
public class HttpValidarAccesoRedes extends HttpServidor {

    public HttpValidarAccesoRedes(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // This class sets no field; the caller's bean goes out as it is, with the progress dialog
        // shown.
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.validarAccesoRedes(bean));
    }
}
