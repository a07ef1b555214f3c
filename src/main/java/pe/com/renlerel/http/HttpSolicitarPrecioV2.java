package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Asks the fares of a trip; the answer is kept also when it reports an error, since its resultado is shown.
 */
public class HttpSolicitarPrecioV2 extends HttpServidor {

    public HttpSolicitarPrecioV2(Context context, BeanSolicitarTarifa bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // BeanSolicitarTarifa goes out and BeanTarifaV2 comes back, under api/tarifa rather than
        // api/servicio.
        super(context, type, processKey, true, BeanTarifaV2.class, api -> api.solicitarPrecioV2(bean));
    }
}
