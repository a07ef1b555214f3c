package pe.com.renlerel.estados;

import androidx.annotation.DrawableRes;

import pe.com.renlerel.R;

/** Resources per service type. */
public class TipoServicios {

    /**
     * Only this exact id selects the motorbike marker; an unset type of 0 shows the car.
     */
    private static final int TIPO_SERVICIO_MOTO = 100;

    /** Top view of the vehicle on the map: motorbike for type 100, car otherwise. */
    @DrawableRes
    public static int subTipoServicioIconTaxiMarker(int tipoServicio) {
        return tipoServicio == TIPO_SERVICIO_MOTO ? R.drawable.ic_driver_moto_top : R.drawable.ic_driver_auto_top;
    }
}
