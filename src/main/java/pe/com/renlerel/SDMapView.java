package pe.com.renlerel;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

/** Map view of the request screen; keeps the map it shows once it is ready. */
public class SDMapView extends MapView {

    private GoogleMap googleMap;

    public SDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the given map. Call it once the map is ready.
     */
    public void init(GoogleMap map) {
        googleMap = map;
    }
}
