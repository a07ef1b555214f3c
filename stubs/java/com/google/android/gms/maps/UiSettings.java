// Stand-in for the Google Maps SDK (com.google.android.gms.maps): its renderer can't run here.
// The map's controls and gestures; kept so that what the user may do can be read.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbar = true, compass = true, myLocationButton = true;
    private boolean rotateGestures = true, tiltGestures = true, otherGestures = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    /** Scroll, zoom, tilt and rotate gestures at once. */
    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = tiltGestures = otherGestures = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbar;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public boolean isScrollGesturesEnabled() {
        return otherGestures;
    }
}
