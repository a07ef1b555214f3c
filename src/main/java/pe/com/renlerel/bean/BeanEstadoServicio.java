/*
 * Carries a service state change: service id, state code, driver id, cancellation reason id and
 * text, and whether client and driver should be notified. All of these are filled through setters.
 */
package pe.com.renlerel.bean;

public class BeanEstadoServicio {

	private int estado;
	private String idConductor;
	private int idMotivoCancelacion;
	private int idServicio;
	private String motivoCancelacion;
	/**
	 * Both notification flags start false, so a caller that wants either side notified must set it
	 * explicitly.
	 */
	private boolean notificarCliente;
	private boolean notificarConductor;

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}

	public void setIdMotivoCancelacion(int idMotivoCancelacion) {
		this.idMotivoCancelacion = idMotivoCancelacion;
	}

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setMotivoCancelacion(String motivoCancelacion) {
		this.motivoCancelacion = motivoCancelacion;
	}

	public void setNotificarCliente(boolean notificarCliente) {
		this.notificarCliente = notificarCliente;
	}

	public void setNotificarConductor(boolean notificarConductor) {
		this.notificarConductor = notificarConductor;
	}
}
