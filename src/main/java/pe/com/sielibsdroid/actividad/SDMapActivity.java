package pe.com.sielibsdroid.actividad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import pe.com.sielibsdroid.location.LocationAssistant_v2;

/**
 * Base of the map screens: a LocationAssistant_v2 with this activity as its listener, and a watch
 * on the location settings that calls changeGPSState() when they change.
 */
public abstract class SDMapActivity extends SDCompactActivity implements LocationAssistant_v2.Listener {

    protected LocationAssistant_v2 assistant;

    private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeGPSState();
        }
    };
    private boolean gpsReceiverRegistered;

    public void initLocation(LocationAssistant_v2.AssistantConf conf) {
        // This activity serves as both the context and the listener.
        assistant = new LocationAssistant_v2(this, this, conf);
    }

    /** Until onDestroy, changeGPSState() runs each time location or one of its providers is switched on or off. */
    public void addGpsListener() {
        // Registered at most once, so the single unregister in onDestroy matches it.
        if (gpsReceiverRegistered) return;
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(LocationManager.MODE_CHANGED_ACTION);
        // Exported so that the system's location broadcasts reach the receiver.
        ContextCompat.registerReceiver(this, gpsReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        gpsReceiverRegistered = true;
    }

    /** Called when location or one of its providers is switched on or off. */
    protected void changeGPSState() {
    }

    public void startLocation() {
        // Needs initLocation first; assistant is null until then.
        assistant.start();
    }

    public void stopLocation() {
        assistant.stop();
    }

    public Location getBestLocation() {
        return assistant.getBestLocation();
    }

    public boolean isLocationEnabled() {
        return assistant.isLocationEnabled();
    }

    public void requestAndPossiblyExplainLocationPermission() {
        assistant.requestAndPossiblyExplainLocationPermission();
    }

    public void requestLocationPermission() {
        assistant.requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, hence the flag.
        if (gpsReceiverRegistered) {
            unregisterReceiver(gpsReceiver);
            gpsReceiverRegistered = false;
        }
        // assistant is null when initLocation was never called.
        if (assistant != null) assistant.stop();
        super.onDestroy();
    }
}
