/*
 * One point of a trip: street address, district and coordinates, all readable and writable.
 * BeanServicioDet keeps two of these for origin and destination and treats a null or empty
 * direccion as no point chosen.
 */
package pe.com.renlerel.bean;

public class BeanPunto {

	private String direccion;
	private String distrito;
	private double latitud;
	private double longitud;

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getDistrito() {
		return distrito;
	}

	public void setDistrito(String distrito) {
		this.distrito = distrito;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
}
