/*
 * Holds client, service, driver, mobile and message ids, all set-only. idConductor and idMovil are
 * strings, and the other three are ints that default to 0.
 */
package pe.com.renlerel.bean.contacto;

public class BeanBase {

	private int idCliente;
	private int idServicio;
	private String idConductor;
	private String idMovil;
	private int idMensaje;

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}

	public void setIdMovil(String idMovil) {
		this.idMovil = idMovil;
	}

	public void setIdMensaje(int idMensaje) {
		this.idMensaje = idMensaje;
	}
}
