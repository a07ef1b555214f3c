package pe.com.sielibsdroid.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import pe.com.sielibsdroid.actividad.SDCompactActivity;

/**
 * Closes the app by finishing every open activity; works with any Context.
 */
public class SDActivityGestor {

    public void exitApplication(Context context, boolean reservado) {
        // Iterates a copy, so the loop is unaffected if ACTIVIDADES changes while activities
        // finish.
        for (Activity actividad : new ArrayList<>(SDCompactActivity.ACTIVIDADES)) {
            actividad.finish();
        }
    }
}
