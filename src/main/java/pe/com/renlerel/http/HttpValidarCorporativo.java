package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Checks a corporate activation code; the answer is the client (email, nomEmpresa,
 * nombreCompleto) that fills the corporate sign-up form.
 */
public class HttpValidarCorporativo extends HttpServidor {

    public HttpValidarCorporativo(Context context, String codigo, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // The request is built inside the call, so only codigoActivacion is sent; every other
        // field keeps the bean's defaults.
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.validarCorporativo(fnCliente(codigo)));
    }

    /**
     * Sets the activation code only; the answer fields come from the server.
     */
    private static BeanClienteUsuario fnCliente(String codigo) {
        BeanClienteUsuario bean = new BeanClienteUsuario();
        bean.setCodigoActivacion(codigo);
        return bean;
    }
}
