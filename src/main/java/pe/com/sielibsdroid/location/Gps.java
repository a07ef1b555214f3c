package pe.com.sielibsdroid.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Last position known to the library, from its own listening and from LocationAssistant_v2.
 */
public class Gps {

    private static final long INTERVALO_MS = 5000;

    private static Location location;
    private static LocationListener listener;

    /**
     * Starts listening (once) to every enabled provider, with the application context, and tells
     * whether the GPS is on.
     */
    public static boolean startListening(Context context) {
        // Application context, since the registration outlives the calling screen.
        Context appContext = context.getApplicationContext();
        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // Starts only once per process, and only with permission. A call without permission starts
        // nothing, and a later call with permission will.
        if (listener == null && hasPermission(appContext)) {
            listener = Gps::update;
            // Only the providers enabled now are listened to. One switched on later is not added,
            // because listener is already set.
            for (String provider : locationManager.getProviders(true)) {
                // At most one update every 5 s, with no minimum distance, delivered on the main
                // thread.
                locationManager.requestLocationUpdates(provider, INTERVALO_MS, 0, listener, Looper.getMainLooper());
                // Seeds the location from the last known fix while there is none; the first
                // provider with a fix wins.
                if (location == null) update(locationManager.getLastKnownLocation(provider));
            }
        }
        // Reported whether or not listening started.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** The last fix received, or null when there is none yet. */
    public static Location getLocation() {
        return location;
    }

    static void update(Location newLocation) {
        // Null is ignored, so a provider with no fix never erases the last one.
        if (newLocation != null) location = newLocation;
    }

    static boolean hasPermission(Context context) {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
