/*
 * A driver position for a service: driver id, service id, coordinates, a work-mode code and an
 * approximate distance. The driver id and coordinates can be written; the other three fields are
 * read-only.
 */
package pe.com.renlerel.bean;

public class BeanTracking {

	private String idConductor;
	private int idServicio;
	private double latitud;
	private double longitud;
	private int modalidadTrabajo;
	/**
	 * An empty instance, as BeanStatusService.setDefaults creates, reads 0 for its numbers and
	 * null for idConductor.
	 */
	private double distanciaAproximado;

	public String getIdConductor() {
		return idConductor;
	}

	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}

	public int getIdServicio() {
		return idServicio;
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

	public int getModalidadTrabajo() {
		return modalidadTrabajo;
	}

	public double getDistanciaAproximado() {
		return distanciaAproximado;
	}
}
