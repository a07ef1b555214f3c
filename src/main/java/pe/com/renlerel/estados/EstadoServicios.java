/*
 * Turns a service's flagEstado into display text taken from string resources, which is why a
 * Context is needed.
 */
package pe.com.renlerel.estados;

import android.content.Context;

import pe.com.renlerel.R;

/** Names of the states of a service (flagEstado). */
public class EstadoServicios {

    /**
     * Only the listed codes have their own text, and 4 and 5 share one. Any other value, such as
     * 0, 9 or 20, falls to renlerel_estado_en_curso.
     */
    public static String subEstadoServicio(Context context, int flagEstado) {
        switch (flagEstado) {
            case 1:
                return context.getString(R.string.renlerel_estado_buscando);
            case 2:
                return context.getString(R.string.renlerel_estado_asignado);
            case 3:
                return context.getString(R.string.renlerel_estado_mensaje);
            case 4:
            case 5:
                return context.getString(R.string.renlerel_estado_llego);
            case 6:
                return context.getString(R.string.renlerel_estado_en_viaje);
            case 7:
                return context.getString(R.string.renlerel_estado_finalizado);
            case 8:
                return context.getString(R.string.renlerel_estado_cancelado_central);
            case 10:
                return context.getString(R.string.renlerel_estado_cancelado);
            case 14:
                return context.getString(R.string.renlerel_estado_por_calificar);
            case 16:
                return context.getString(R.string.renlerel_estado_preasignado);
            default:
                return context.getString(R.string.renlerel_estado_en_curso);
        }
    }
}
