/*
 * Read-only offer with its own id, the service and destination ids, a full name and a total
 * amount. Its ids are the values BeanAsignarPorOferta takes through setters.
 */
package pe.com.renlerel.bean.indriver;

public class BeanOfertaIndriver {

	private int idServicioOferta;
	private int idServicio;
	private int idDestino;
	private String nombreCompleto;
	private double totalServicio;

	public int getIdServicioOferta() {
		return idServicioOferta;
	}

	public int getIdServicio() {
		return idServicio;
	}

	public int getIdDestino() {
		return idDestino;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public double getTotalServicio() {
		return totalServicio;
	}
}
