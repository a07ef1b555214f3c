package pe.com.sielibsdroid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences as text; a missing key reads as "".
 */
public class SDPreference {

    private static SharedPreferences fnPreferences(Context context) {
        // This is the file name PreferenceManager uses for its default preferences, so values are
        // shared with it.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String fnRead(Context context, String key) {
        return fnPreferences(context).getString(key, "");
    }

    public static void fnWrite(Context context, String key, String value) {
        // apply writes to disk in the background. A read right afterwards in the same process
        // already sees the value.
        fnPreferences(context).edit().putString(key, value).apply();
    }

    /** Writes the same store that fnRead reads. */
    public static void fnWritePrivate(Context context, String key, String value) {
        fnWrite(context, key, value);
    }
}
