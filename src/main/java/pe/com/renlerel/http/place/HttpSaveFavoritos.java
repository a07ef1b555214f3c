/*
 * Posts a favourite place bean with progress shown; the whole answer is kept as BeanGeneric.
 */
package pe.com.renlerel.http.place;

import android.content.Context;

import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.HttpServidor;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * Saves a favourite place; the answer value is the new idClienteFavorito.
 */
public class HttpSaveFavoritos extends HttpServidor {

    public HttpSaveFavoritos(Context context, BeanFavorito bean, ConfiguracionLib.EnumTypeActivity type, int processKey) {
        // The answer is kept even when idResultado reports an error.
        super(context, type, processKey, true, BeanGeneric.class, api -> api.guardarFavorito(bean));
    }
}
