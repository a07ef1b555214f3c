/*
 * Records a client id with a latitude and longitude, all set-only; unset coordinates stay 0.0.
 */
package pe.com.renlerel.bean;

public class BeanLocalizacionCliente {

	private int idCliente;
	private double latitud;
	private double longitud;

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
}
