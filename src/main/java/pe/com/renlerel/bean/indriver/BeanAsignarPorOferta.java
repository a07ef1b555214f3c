/*
 * Carries client, service, destination and offer ids as set-only ints. The offer, service and
 * destination ids match the values BeanOfertaIndriver exposes.
 */
package pe.com.renlerel.bean.indriver;

public class BeanAsignarPorOferta {

	private int idCliente;
	private int idServicio;
	private int idDestino;
	private int idServicioOferta;

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setIdDestino(int idDestino) {
		this.idDestino = idDestino;
	}

	public void setIdServicioOferta(int idServicioOferta) {
		this.idServicioOferta = idServicioOferta;
	}
}
