/*
 * A fare request filled through setters only. It carries the client and company ids, tipoServicio,
 * idPromoActivacion, the service date as text, the porTiempo flag, and the origin and destination
 * coordinates. A setter left uncalled leaves its int at 0, its double at 0.0, porTiempo false and
 * dtfechaServicio null. Nothing here checks the fields against each other.
 */
package pe.com.renlerel.bean.tarifav2;

public class BeanSolicitarTarifa {

	private int idCliente;
	private int idEmpresa;
	private int tipoServicio;
	private int idPromoActivacion;
	private String dtfechaServicio;
	private boolean porTiempo;
	private double origenLatitud;
	private double origenLongitud;
	private double destinoLatitud;
	private double destinoLongitud;

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public void setTipoServicio(int tipoServicio) {
		this.tipoServicio = tipoServicio;
	}

	public void setIdPromoActivacion(int idPromoActivacion) {
		this.idPromoActivacion = idPromoActivacion;
	}

	public void setDtfechaServicio(String dtfechaServicio) {
		this.dtfechaServicio = dtfechaServicio;
	}

	public void setPorTiempo(boolean porTiempo) {
		this.porTiempo = porTiempo;
	}

	public void setOrigenLatitud(double origenLatitud) {
		this.origenLatitud = origenLatitud;
	}

	public void setOrigenLongitud(double origenLongitud) {
		this.origenLongitud = origenLongitud;
	}

	public void setDestinoLatitud(double destinoLatitud) {
		this.destinoLatitud = destinoLatitud;
	}

	public void setDestinoLongitud(double destinoLongitud) {
		this.destinoLongitud = destinoLongitud;
	}
}
