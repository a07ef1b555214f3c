package com.fenlero.client.util;

import android.content.Context;

import pe.com.sielibsdroid.util.SDPreference;
import pe.com.renlerel.util.Util;

/**
 * Servicio activo tras cambiar de cuenta: se olvida el servicio (y la calificacion pendiente) de
 * la cuenta anterior; la pantalla principal consulta luego los servicios de la cuenta nueva.
 */
public class UtilService {

    public static void subObtenerServicioActivo(Context context) {
        // An empty ServicioCurso leaves the new account with no service in course.
        SDPreference.fnWrite(context, "ServicioCurso", "");
        Util.fnRateDriveWrite(context, true);
    }
}
