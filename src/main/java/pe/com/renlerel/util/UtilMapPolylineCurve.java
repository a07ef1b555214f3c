package pe.com.renlerel.util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

/** Route drawn as an arc between two points, when no real route is drawn. */
public class UtilMapPolylineCurve {

    /**
     * 40 segments give 41 points, from origin to destiny.
     */
    private static final int SEGMENTOS = 40;

    /**
     * Draws a quadratic curve from origin to destination, bent to the right of the way by a
     * quarter of its length, and when zoom is set fits both ends on screen with the padding.
     */
    public static Polyline drawCurvePolygonAndZoomPadding(GoogleMap map, LatLng origin, LatLng destiny, boolean zoom,
                                                         int width, int height, int padding, int color) {
        double distancia = SphericalUtil.computeDistanceBetween(origin, destiny);
        double rumbo = SphericalUtil.computeHeading(origin, destiny);
        // Control point: the midpoint moved a quarter of the distance at 90° to the heading. For
        // ends 2000 m apart it sits 500 m to the right, and the curve's peak reaches about half
        // that, 250 m.
        LatLng control = SphericalUtil.computeOffset(SphericalUtil.interpolate(origin, destiny, 0.5), distancia / 4, rumbo + 90);
        List<LatLng> puntos = new ArrayList<>();
        for (int i = 0; i <= SEGMENTOS; i++) {
            double t = (double) i / SEGMENTOS;
            // Quadratic Bézier weights. They sum to 1, so t = 0 gives origin and t = 1 gives
            // destiny exactly.
            double a = (1 - t) * (1 - t), b = 2 * (1 - t) * t, c = t * t;
            puntos.add(new LatLng(a * origin.latitude + b * control.latitude + c * destiny.latitude,
                    a * origin.longitude + b * control.longitude + c * destiny.longitude));
        }
        // The points already form the curve, so geodesic is off and the map joins them with plain
        // segments.
        Polyline polyline = map.addPolyline(new PolylineOptions().addAll(puntos).width(5).color(color).geodesic(false));
        if (zoom) {
            // Including the control point keeps the whole bulge on screen, since the curve never
            // leaves the triangle of the three points.
            LatLngBounds bounds = new LatLngBounds.Builder().include(origin).include(destiny).include(control).build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
        }
        return polyline;
    }
}
