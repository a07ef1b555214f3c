package pe.com.renlerel.bean.direction;

import java.util.List;

/**
 * Routes found between two points, each with its length in metres and its encoded overview
 * polyline.
 */
public class DirectionResult {

	/**
	 * Both values compare routes by distancia alone.
	 */
	public enum DirectionOverview {
		MINOR, MAJOR
	}

	private List<Ruta> rutas;

	/**
	 * Overview polyline of the shortest (MINOR) or the longest (MAJOR) route; "" when there is none.
	 */
	public String getRouteOverviewDistance(DirectionOverview overview) {
		Ruta elegida = null;
		if (rutas != null) {
			for (Ruta ruta : rutas) {
				// Strict < and > never replace on an equal distance, so ties keep the first route
				// met. For example, distances 1200, 900, 900 with MINOR pick the first 900.
				if (elegida == null
						|| (overview == DirectionOverview.MINOR ? ruta.distancia < elegida.distancia : ruta.distancia > elegida.distancia)) {
					elegida = ruta;
				}
			}
		}
		// A chosen route with a null polyline still gives "", even when another route has one.
		return elegida == null || elegida.overviewPolyline == null ? "" : elegida.overviewPolyline;
	}

	public static class Ruta {

		private double distancia;
		private String overviewPolyline;
	}
}
