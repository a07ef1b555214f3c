/*
 * Sends a service id and a driver id, both set-only, and reads back a result text that is null
 * when absent.
 */
package pe.com.renlerel.bean;

public class BeanVerificarTerminoServicio {

	private int idServicio;
	private String idConductor;
	private String resultado;

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}

	public String getResultado() {
		return resultado;
	}
}
