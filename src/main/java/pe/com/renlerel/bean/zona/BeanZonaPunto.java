/*
 * One latitude and longitude vertex of a zone polygon, read-only.
 */
package pe.com.renlerel.bean.zona;

public class BeanZonaPunto {

	private double latitud;
	private double longitud;

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}
}
