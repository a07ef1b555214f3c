// Stand-in for the Google Maps SDK (com.google.android.gms.maps): its renderer can't run here.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to load without the renderer: answers ConnectionResult.SUCCESS. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
