// Stand-in for the Google Maps SDK (com.google.android.gms.maps): its renderer can't run here.
// The image of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the image the marker shows. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
