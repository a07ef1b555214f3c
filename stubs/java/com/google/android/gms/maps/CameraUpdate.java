// Stand-in for the Google Maps SDK (com.google.android.gms.maps): its renderer can't run here.
// A camera move, worked out from the camera it starts at.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
