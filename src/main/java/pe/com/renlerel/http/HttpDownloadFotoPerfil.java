package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Downloads the profile photo of the client (idResultado 2 when there is one).
 */
public class HttpDownloadFotoPerfil extends HttpServidor {

    public HttpDownloadFotoPerfil(Context context, BeanFotoPerfil bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Runs without a progress dialog; the answer maps onto BeanFotoPerfil, the same class as
        // the request.
        super(context, type, processKey, false, BeanFotoPerfil.class, api -> api.descargarFotoPerfil(bean));
    }
}
