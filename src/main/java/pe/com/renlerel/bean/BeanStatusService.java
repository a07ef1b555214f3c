package pe.com.renlerel.bean;

/**
 * No setters. Every field is filled from outside, and estado is 0 until then.
 */
public class BeanStatusService {

	private int estado;
	private String notificacion;
	private BeanServicioEnCurso servicio;
	private BeanTracking tracking;

	public int getEstado() {
		return estado;
	}

	public String getNotificacion() {
		return notificacion;
	}

	public BeanServicioEnCurso getServicio() {
		return servicio;
	}

	public BeanTracking getTracking() {
		return tracking;
	}

	/**
	 * Replaces null values with empty ones. servicio stays null when the answer carries none.
	 */
	public void setDefaults() {
		// Does not call servicio.setDefaults, so a present servicio keeps its own nulls.
		notificacion = notificacion == null ? "" : notificacion;
		// A new BeanTracking has a null idConductor and 0 for every number.
		tracking = tracking == null ? new BeanTracking() : tracking;
	}
}
