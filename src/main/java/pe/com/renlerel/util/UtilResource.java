/*
 * Maps a favourite-place type to its drawable, taking the type either as a number or as text.
 */
package pe.com.renlerel.util;

import androidx.annotation.DrawableRes;

import pe.com.renlerel.R;

/** Icons of the kinds of favourite place (Maestros.tipoFavoritos): 1 home, 2 favourite, others place. */
public class UtilResource {

    @DrawableRes
    public static int subFavoritoIcon(int tipoFavorito) {
        switch (tipoFavorito) {
            case 1:
                return R.drawable.vector_custom_icon_home;
            case 2:
                return R.drawable.vector_ic_star_black;
            default:
                return R.drawable.vector_ic_place;
        }
    }

    @DrawableRes
    public static int subFavoritoIcon(String tipoFavorito) {
        // Text that is not a whole number, such as "abc", empty or null, falls to 0 and so gets
        // the place icon; "2" gives the star.
        try {
            return subFavoritoIcon(Integer.parseInt(tipoFavorito));
        } catch (NumberFormatException e) {
            return subFavoritoIcon(0);
        }
    }
}
