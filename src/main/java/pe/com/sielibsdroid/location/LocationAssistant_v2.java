package pe.com.sielibsdroid.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * Location updates for an activity on Android's LocationManager. The listener is told what is
 * missing (permission, location settings) and receives each new fix.
 */
public class LocationAssistant_v2 {

    private static final String TAG = "LocationAssistant_v2";
    /**
     * The two request codes must stay distinct. onActivityResult and onPermissionsUpdated each
     * ignore every code but their own.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0;
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /** HIGH uses the GPS, MEDIUM and LOW the network, PASSIVE the fixes other users ask for. */
    public enum Accuracy {
        HIGH, MEDIUM, LOW, PASSIVE
    }

    public enum ErrorType {
        SETTINGS, RETRIEVAL
    }

    public interface Listener {
        /** No location permission: ask for it (requestAndPossiblyExplainLocationPermission). */
        void onNeedLocationPermission();

        /** The user declined before: explain, then requestLocationPermission. */
        void onExplainLocationPermission();

        /** Location is off in the device's settings. */
        void onNeedLocationSettingsChange();

        /** The settings could not be changed from the app: the listeners open the system settings. */
        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onError(ErrorType type, String message);
    }

    public static class AssistantConf {
        private Accuracy accuracy = Accuracy.HIGH;
        /**
         * Minimum time between updates, in milliseconds, passed as requestLocationUpdates'
         * minTime. 5000 means at most one fix every 5 s.
         */
        private long interval = 5000;
        private boolean log;
        private boolean mockup;

        public void setAccuracy(Accuracy accuracy) {
            this.accuracy = accuracy;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setLog(boolean log) {
            this.log = log;
        }

        /** true accepts fixes from mock providers. */
        public void setMockup(boolean mockup) {
            this.mockup = mockup;
        }
    }

    private final Activity activity;
    private final Listener listener;
    private final AssistantConf conf;
    private final LocationManager locationManager;
    /**
     * One listener instance, so the removeUpdates in stop unregisters the same object that start
     * registered.
     */
    private final LocationListener locationListener = this::onLocation;
    private Location bestLocation;
    /**
     * Guards start against registering the listener a second time while updates run.
     */
    private boolean updating;

    public LocationAssistant_v2(Activity activity, Listener listener, AssistantConf conf) {
        this.activity = activity;
        this.listener = listener;
        this.conf = conf;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Asks for what is missing through the listener, or starts the updates. */
    public void start() {
        // Permission is checked before settings, so the listener is asked for one thing at a time.
        if (!Gps.hasPermission(activity)) {
            listener.onNeedLocationPermission();
        } else if (!isLocationEnabled()) {
            listener.onNeedLocationSettingsChange();
        } else if (!updating) {
            String provider = provider();
            try {
                // A minDistance of 0 makes updates depend on time only. The main looper makes
                // onLocation and the listener run on the UI thread.
                locationManager.requestLocationUpdates(provider, conf.interval, 0, locationListener, Looper.getMainLooper());
                // This is set only after the request succeeded, so a failed request can be retried
                // by calling start again.
                updating = true;
                log("updates from " + provider);
            } catch (RuntimeException e) {
                listener.onError(ErrorType.RETRIEVAL, e.getMessage());
                return;
            }
            // Delivers a known fix at once, so the listener does not wait for the first update.
            // After a stop and restart this is the previous bestLocation.
            Location last = getBestLocation();
            if (last != null) onLocation(last);
        }
    }

    public void stop() {
        // bestLocation is kept, so getBestLocation still answers after stop.
        locationManager.removeUpdates(locationListener);
        updating = false;
    }

    /** The newest fix received, else the newest one the providers keep, else null. */
    public Location getBestLocation() {
        // A fix already received wins over the providers' cached fixes whatever their age. Without
        // permission getLastKnownLocation is not called, since it would throw SecurityException.
        if (bestLocation != null || !Gps.hasPermission(activity)) return bestLocation;
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Newest by getTime (wall-clock ms). Mock fixes are skipped unless conf.mockup is set.
            if (location != null && accepted(location) && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public boolean isLocationEnabled() {
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    public void requestAndPossiblyExplainLocationPermission() {
        // True when the user declined before without choosing not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            requestLocationPermission();
        }
    }

    public void requestLocationPermission() {
        // Asks for fine and coarse together. A grant of either one is enough in
        // onPermissionsUpdated.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    /** true when this is the answer to the location permission request and it was granted; then updates start. */
    public boolean onPermissionsUpdated(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) return false;
        // Any single grant starts the updates. An empty result array, as when the request is
        // cancelled, returns false.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                start();
                return true;
            }
        }
        return false;
    }

    /** Back from a settings change: starts if location is on now, else falls back to the system settings. */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CHECK_SETTINGS) return;
        if (isLocationEnabled()) {
            start();
        } else {
            // Both listener forms open the same system location settings screen.
            listener.onFallBackToSystemSettings(v -> openSettings(), (dialog, which) -> openSettings());
        }
    }

    private void openSettings() {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void onLocation(Location location) {
        // A rejected fix does not replace bestLocation and reaches neither Gps nor the listener.
        if (!accepted(location)) {
            log("mock location ignored");
            return;
        }
        bestLocation = location;
        Gps.update(location);
        log("new location " + location.getLatitude() + "," + location.getLongitude());
        listener.onNewLocationAvailable(location);
    }

    private boolean accepted(Location location) {
        // isFromMockProvider is deprecated from API 31 (S), where isMock replaces it.
        boolean mock = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
        return conf.mockup || !mock;
    }

    private String provider() {
        // MEDIUM and LOW both fall to the default branch, the network provider.
        switch (conf.accuracy) {
            case PASSIVE:
                return LocationManager.PASSIVE_PROVIDER;
            case HIGH:
                return LocationManager.GPS_PROVIDER;
            default:
                return LocationManager.NETWORK_PROVIDER;
        }
    }

    private void log(String message) {
        if (conf.log) Log.d(TAG, message);
    }
}
