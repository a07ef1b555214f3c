package pe.com.renlerel.util;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * Queue of the positions of one driver with its marker; currentPosition is the position the
 * marker shows, the positions after it are still to be animated.
 */
public class CustomArrayList<T> extends ArrayList<T> {

    /**
     * Index into this list of the position the marker shows; starts at 0, so getCurr needs at
     * least one position queued.
     */
    public int currentPosition;
    public int contVisibleDriver;
    public String idConductor;
    public Marker driverMarker;
    public Bitmap markerBitmap;

    public void addNewPosition(T position) {
        add(position);
    }

    public T getCurr() {
        return get(currentPosition);
    }

    /**
     * Needs a position after the current one; on the last element get throws
     * IndexOutOfBoundsException.
     */
    public T getNext() {
        return get(currentPosition + 1);
    }
}
