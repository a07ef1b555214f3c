/*
 * Wraps the seven app-server calls whose request is caller-supplied JSON text. Each method builds
 * a one-off HttpServidor for its endpoint, tags it with the stored context and process key and the
 * given activity type, and calls execute() on it. The text is parsed only inside the call's
 * Llamada, so malformed JSON surfaces as the request's error message rather than as an exception
 * from these methods.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanResetearClave;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Client calls that take their request as JSON text; each one starts a request whose answer
 * comes back to the calling activity under the process key given here.
 */
public class WSServiciosCliente {

    /**
     * Shared by every request started here; one instance tags all its calls with the same process
     * key.
     */
    private final Context ioContext;
    private final int iiProcessKey;

    public WSServiciosCliente(Context context, int processKey) {
        ioContext = context;
        iiProcessKey = processKey;
    }

    public void subObtenerConfiguraciones(String json, ConfiguracionLib.EnumTypeActivity type) {
        new HttpServidor(ioContext, type, iiProcessKey, true, BeanConfig.class,
                api -> api.obtenerConfiguraciones(HttpServidor.fnCuerpo(json))).execute();
    }

    public void subVerificarEstadoServicio(String json, ConfiguracionLib.EnumTypeActivity type) {
        // The only call here with progress set to false; the answer is mapped onto
        // BeanVerificarTerminoServicio.
        new HttpServidor(ioContext, type, iiProcessKey, false, BeanVerificarTerminoServicio.class,
                api -> api.verificarEstadoServicio(HttpServidor.fnCuerpo(json))).execute();
    }

    public void subDescMaestCliente(String json, ConfiguracionLib.EnumTypeActivity type) {
        new HttpServidor(ioContext, type, iiProcessKey, true, BeanDescMaestros.class,
                api -> api.descMaestCliente(HttpServidor.fnCuerpo(json))).execute();
    }

    public void subResetearClaveUser(String json, ConfiguracionLib.EnumTypeActivity type) {
        new HttpServidor(ioContext, type, iiProcessKey, true, BeanResetearClave.class,
                api -> api.resetearClave(HttpServidor.fnCuerpo(json))).execute();
    }

    public void subAnularServicio(String json, ConfiguracionLib.EnumTypeActivity type) {
        // Like subGuardarServicio_ex2, the answer is read only as BeanGeneric.
        new HttpServidor(ioContext, type, iiProcessKey, true, BeanGeneric.class,
                api -> api.anularServicio(HttpServidor.fnCuerpo(json))).execute();
    }

    public void subGuardarServicio_ex2(String json, ConfiguracionLib.EnumTypeActivity type) {
        new HttpServidor(ioContext, type, iiProcessKey, true, BeanGeneric.class,
                api -> api.guardarServicio(HttpServidor.fnCuerpo(json))).execute();
    }

    public void subSolicitarPrecio(String json, ConfiguracionLib.EnumTypeActivity type) {
        // The answer maps onto BeanTarifaV2, the class HttpSolicitarPrecioV2 also uses.
        new HttpServidor(ioContext, type, iiProcessKey, true, BeanTarifaV2.class,
                api -> api.solicitarPrecio(HttpServidor.fnCuerpo(json))).execute();
    }
}
