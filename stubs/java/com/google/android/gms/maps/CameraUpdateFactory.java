// Stand-in for the Google Maps SDK (com.google.android.gms.maps): its renderer can't run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Works before any map exists, unlike the SDK, whose factory methods need the maps library
 * initialized first.
 */
public final class CameraUpdateFactory {

    /** Deepest zoom of the map, and the size in pixels of the whole world at zoom 0. */
    private static final float MAX_ZOOM = 21f;
    private static final double WORLD_PX = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom));
    }

    /**
     * Centres the bounds and takes the deepest zoom at which they fit in width x height pixels less
     * the padding on each side (Web Mercator, 256 px per world at zoom 0).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate(current -> {
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(zoomToFit(lngFraction, width - 2 * padding), zoomToFit(latFraction, height - 2 * padding));
            LatLng center = new LatLng(
                    Math.toDegrees(Math.atan(Math.sinh((mercatorY(bounds.northeast.latitude) + mercatorY(bounds.southwest.latitude)) / 2))),
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            return new CameraPosition(center, (float) Math.max(0, Math.min(MAX_ZOOM, zoom)));
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double zoomToFit(double worldFraction, int pixels) {
        if (worldFraction <= 0) return MAX_ZOOM;
        return Math.log(Math.max(1, pixels) / (WORLD_PX * worldFraction)) / Math.log(2);
    }
}
