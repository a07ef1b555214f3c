/*
 * Sends the client bean for a profile update with progress shown; the answer is mapped back onto
 * BeanClienteUsuario.
 */
package pe.com.renlerel.http.cliente;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Updates the profile (phone, birth date, IMEI) of the client.
 */
public class HttpActualizarPerfil extends HttpServidor {

    public HttpActualizarPerfil(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Request and answer share BeanClienteUsuario.
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.actualizarPerfil(bean));
    }
}
