package pe.com.sielibsdroid.util.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.List;

import pe.com.sielibsdroid.util.SDPreference;

/**
 * Utilidades del mapa: marcadores dibujados desde un layout, estilo del mapa, rutas codificadas y
 * tiempo estimado de viaje.
 */
public class SDUtilMap {

    /** Preferencia donde se guarda el JSON del estilo del mapa descargado del servidor. */
    public static final String KEY_MAP_STYLE = "sdkey_MapStyle";

    /** Velocidad media de un viaje en ciudad (km/h) para el tiempo estimado. */
    private static final double VELOCIDAD_PROMEDIO_KMH = 30.0;

    /**
     * Dibuja la vista (inflada sin padre) en un bitmap de su tamaño natural, para usarla como icono
     * de un marcador.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Sin LayoutParams, una vista inflada sin padre no tiene cómo medirse con WRAP_CONTENT.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // AT_MOST con el tamaño de la pantalla: la vista toma su tamaño natural sin pasar de la
        // pantalla.
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
        // createBitmap rechaza un ancho o alto 0, como el de una vista vacía o GONE.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        // Sin layout la vista no tiene límites y draw no pinta nada.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * El estilo guardado bajo KEY_MAP_STYLE; sin estilo guardado devuelve null, que deja el estilo
     * por defecto del mapa.
     */
    public static MapStyleOptions getMapStyle(Context context) {
        String json = SDPreference.fnRead(context, KEY_MAP_STYLE);
        // fnRead devuelve "" si la clave no existe. Con trim, un valor de solo espacios también
        // deja el estilo por defecto.
        return json.trim().isEmpty() ? null : new MapStyleOptions(json);
    }

    /**
     * Tiempo estimado para recorrer la distancia (km) a la velocidad media de ciudad, más los minutos
     * adicionales indicados, redondeado al minuto superior: "5 min", "1 h 10 min".
     */
    public static String getTimeTravelStr(double distance, int minutosAdicionales) {
        // La distancia va en km. Ejemplo: 15 km a 30 km/h son 30 min, y con 5 adicionales "35
        // min". 45 km dan "1 h 30 min". El mínimo es 1 min, también con distancia 0.
        long minutos = Math.max(1, (long) Math.ceil(distance / VELOCIDAD_PROMEDIO_KMH * 60) + minutosAdicionales);
        return minutos < 60 ? minutos + " min" : (minutos / 60) + " h " + (minutos % 60) + " min";
    }

    /**
     * Quita la ruta anterior y dibuja la ruta codificada (ancho 5, geodésica). Con zoom, la cámara
     * se ajusta a la ruta. Ante un error devuelve la ruta anterior.
     */
    public static Polyline drawOverviewPolyAndZoom(Context context, GoogleMap map, Polyline polyline, String encoded,
            int color, boolean zoom) {
        try {
            if (polyline != null) polyline.remove();
            List<LatLng> points = PolyUtil.decode(encoded);
            // El ancho 5 está en píxeles.
            polyline = map.addPolyline(new PolylineOptions().addAll(points).width(5).color(color).geodesic(true));
            if (zoom) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // La variante con ancho y alto explícitos puede usarse antes de que el mapa tenga
                // layout. El padding de 48 dp se pasa a píxeles.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds(points), displayMetrics.widthPixels,
                        displayMetrics.heightPixels, (int) (48 * displayMetrics.density)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return polyline;
    }

    /**
     * Quita la ruta anterior y dibuja la ruta codificada entre origen y destino. Con zoom, la cámara
     * se ajusta al origen, al destino y a la ruta dentro de width x height menos el padding.
     */
    public static Polyline drawOverviewPolyAndZoomPadding(GoogleMap map, Polyline polyline, LatLng origin, LatLng destiny,
            String encoded, boolean zoom, int width, int height, int padding, int color) {
        try {
            if (polyline != null) polyline.remove();
            List<LatLng> points = PolyUtil.decode(encoded);
            polyline = map.addPolyline(new PolylineOptions().addAll(points).width(5).color(color).geodesic(true));
            if (zoom) {
                // Se añaden después de addPolyline, así que solo amplían el encuadre de la cámara
                // y no la línea dibujada.
                points.add(origin);
                points.add(destiny);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds(points), width, height, padding));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return polyline;
    }

    /**
     * build lanza IllegalStateException sin puntos. Con una ruta vacía y zoom, la excepción se
     * captura en quien llama.
     */
    private static LatLngBounds bounds(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) builder.include(point);
        return builder.build();
    }
}
