/*
 * Read-only airport data; with no setters or constructor, fields are only filled by reflection.
 */
package pe.com.renlerel.bean;

public class BeanAirport {

	private String nombre;
	private String descripcion;
	private double latitud;
	private double longitud;

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}
}
