package pe.com.sielibsdroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;

import pe.com.sielibsdroid.location.Gps;

public class SDUtilGPS {

    /** The newest fix known to the library (see Gps), or null. */
    public static Location getCurrentLocation() {
        return Gps.getLocation();
    }

    /** Opens the system's location settings. */
    public static void goSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Without
        // it startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
