package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Downloads the current client and its master data (lstQueryMaestro) at start.
 */
public class HttpDescMaestClienteData extends HttpServidor {

    /**
     * Only fetches. Nothing here writes to the database; the returned client and its
     * lstQueryMaestro are left to the caller.
     */
    public HttpDescMaestClienteData(Context context, BeanClienteUsuario bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        super(context, type, processKey, true, BeanClienteUsuario.class, api -> api.descMaestClienteData(bean));
    }
}
