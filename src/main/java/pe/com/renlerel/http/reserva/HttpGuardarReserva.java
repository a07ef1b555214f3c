package pe.com.renlerel.http.reserva;

import android.content.Context;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Saves a reservation (a new one, or the one of the bean's idServicio); the answer value is its
 * idServicio.
 */
public class HttpGuardarReserva extends HttpServidor {

    public HttpGuardarReserva(Context context, BeanServicioDet bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // Whether a reservation is new depends on the bean's idServicio, which this class passes
        // on unchanged.
        super(context, type, processKey, true, BeanGeneric.class, api -> api.guardarReserva(bean));
    }
}
