/*
 * Resolves colour resources through ContextCompat, which uses the context's theme on newer Android
 * versions.
 */
package pe.com.sielibsdroid.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Colours of resources.
 */
public class SDUtil {

    public static int getColor(Context context, @ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    /** The colour as "#RRGGBB". */
    public static String getColorHEX(Context context, @ColorRes int color) {
        // The mask drops the alpha, so 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & getColor(context, color));
    }
}
