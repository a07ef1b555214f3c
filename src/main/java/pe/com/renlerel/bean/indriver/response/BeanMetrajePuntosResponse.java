/*
 * Read-only answer with a distance kept as text rather than a number, an overview polyline, a
 * currency symbol and an airport flag that defaults to false.
 */
package pe.com.renlerel.bean.indriver.response;

public class BeanMetrajePuntosResponse {

	private String distancia;
	private String overviewPolyline;
	private String currencySymbol;
	private boolean airport;

	public String getDistancia() {
		return distancia;
	}

	public String getOverviewPolyline() {
		return overviewPolyline;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public boolean isAirport() {
		return airport;
	}
}
