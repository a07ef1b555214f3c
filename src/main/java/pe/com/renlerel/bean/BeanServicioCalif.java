/*
 * Rates a service with a service id, a star value and an observation text, all set-only. estrellas
 * is a double with no range check, so fractional or out-of-range values pass through.
 */
package pe.com.renlerel.bean;

public class BeanServicioCalif {

	private int idServicio;
	private double estrellas;
	private String observacion;

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setEstrellas(double estrellas) {
		this.estrellas = estrellas;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
}
