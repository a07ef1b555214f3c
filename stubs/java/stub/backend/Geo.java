package stub.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the back-end stand-in (see BackendServer): distances, the street-like route between two points with its
 * encoded polyline, and the address of a point on a 100 m grid of streets.
 */
final class Geo {

    private Geo() {
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A route along the grid: half of the east-west leg, the north-south leg, the rest of the east-west leg. */
    static List<double[]> ruta(double lat1, double lng1, double lat2, double lng2) {
        List<double[]> puntos = new ArrayList<>();
        double medio = (lng1 + lng2) / 2;
        puntos.add(new double[]{lat1, lng1});
        if (lat1 != lat2 && lng1 != lng2) {
            puntos.add(new double[]{lat1, medio});
            puntos.add(new double[]{lat2, medio});
        }
        puntos.add(new double[]{lat2, lng2});
        return puntos;
    }

    static double largoKm(List<double[]> puntos) {
        double total = 0;
        for (int i = 1; i < puntos.size(); i++) {
            total += km(puntos.get(i - 1)[0], puntos.get(i - 1)[1], puntos.get(i)[0], puntos.get(i)[1]);
        }
        return total;
    }

    /** Minutes in town at 24 km/h. */
    static int minutos(double km) {
        return (int) Math.ceil(km / 24.0 * 60);
    }

    /** Encoded polyline (precision 1e-5), the format PolyUtil.decode reads. */
    static String polyline(List<double[]> puntos) {
        StringBuilder sb = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        for (double[] p : puntos) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            codificar(lat - prevLat, sb);
            codificar(lng - prevLng, sb);
            prevLat = lat;
            prevLng = lng;
        }
        return sb.toString();
    }

    private static void codificar(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** Street and block of a point on a grid of 100 m blocks; {address, district}. */
    static String[] direccion(double lat, double lng) {
        long fila = Math.round(Math.abs(lat) * 1000), columna = Math.round(Math.abs(lng) * 1000);
        String calle = "Calle " + (fila % 90 + 1) + " cuadra " + (columna % 30 + 1);
        String sector = "Sector " + (fila / 90) + "-" + (columna / 30);
        return new String[]{calle, sector};
    }

    /** Ray casting: is the point inside the polygon {lat, lng}[]. */
    static boolean dentro(List<double[]> poligono, double lat, double lng) {
        boolean dentro = false;
        for (int i = 0, j = poligono.size() - 1; i < poligono.size(); j = i++) {
            double[] a = poligono.get(i), b = poligono.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) {
                dentro = !dentro;
            }
        }
        return dentro;
    }
}
