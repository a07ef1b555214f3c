/*
 * A named place with a description and latitude/longitude, all readable and writable. It is the
 * element type of the favorite-places list in BeanDescMaestros; coordinates default to 0.0 and
 * texts to null.
 */
package pe.com.renlerel.bean;

public class BeanPlaces {

	private String nombre;
	private String descripcion;
	private double latitud;
	private double longitud;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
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
