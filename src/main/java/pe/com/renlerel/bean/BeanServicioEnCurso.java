/*
 * Describes a service in progress: state flag and state timestamps, driver and vehicle details,
 * origin and destination coordinates, the point servicioXTerminar, distance, time, total and
 * currency symbol. Apart from flagEstado, fields have getters only. After setDefaults runs on a
 * filled object, later reads of the text fields and of servicioXTerminar no longer return null.
 */
package pe.com.renlerel.bean;

public class BeanServicioEnCurso {

	private int idServicio;
	private int flagEstado;
	private String fechaHoraEstados;
	private int tipoServicio;
	private String idConductor;
	private String nombreCompleto;
	private String celular;
	private double rating;
	private String idMovil;
	private String placa;
	private String color;
	private String tipovehiculo;
	private double origenLatitud;
	private double origenLongitud;
	private double destinoLatitud;
	private double destinoLongitud;
	/**
	 * servicioXTerminar is the only nested object. setDefaults replaces a null one with an empty
	 * BeanPunto whose texts are null and coordinates 0.0.
	 */
	private BeanPunto servicioXTerminar;
	private double distancia;
	private int tiempo;
	private double totalServicio;
	private String currencySymbol;

	public int getIdServicio() {
		return idServicio;
	}

	public int getFlagEstado() {
		return flagEstado;
	}

	/**
	 * flagEstado is the only field with a setter, so a caller can overwrite the state without
	 * touching the rest.
	 */
	public void setFlagEstado(int flagEstado) {
		this.flagEstado = flagEstado;
	}

	public String getFechaHoraEstados() {
		return fechaHoraEstados;
	}

	public int getTipoServicio() {
		return tipoServicio;
	}

	public String getIdConductor() {
		return idConductor;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public String getCelular() {
		return celular;
	}

	public double getRating() {
		return rating;
	}

	public String getIdMovil() {
		return idMovil;
	}

	public String getPlaca() {
		return placa;
	}

	public String getColor() {
		return color;
	}

	public String getTipovehiculo() {
		return tipovehiculo;
	}

	public double getOrigenLatitud() {
		return origenLatitud;
	}

	public double getOrigenLongitud() {
		return origenLongitud;
	}

	public double getDestinoLatitud() {
		return destinoLatitud;
	}

	public double getDestinoLongitud() {
		return destinoLongitud;
	}

	public BeanPunto getServicioXTerminar() {
		return servicioXTerminar;
	}

	public double getDistancia() {
		return distancia;
	}

	public int getTiempo() {
		return tiempo;
	}

	public double getTotalServicio() {
		return totalServicio;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	/**
	 * Replaces null values with empty ones ("" for texts, new nested beans).
	 */
	public void setDefaults() {
		// Only String and BeanPunto fields are defaulted, because the numeric fields already start
		// at 0. Each line keeps an existing value, so calling setDefaults twice changes nothing.
		fechaHoraEstados = fechaHoraEstados == null ? "" : fechaHoraEstados;
		idConductor = idConductor == null ? "" : idConductor;
		nombreCompleto = nombreCompleto == null ? "" : nombreCompleto;
		celular = celular == null ? "" : celular;
		idMovil = idMovil == null ? "" : idMovil;
		placa = placa == null ? "" : placa;
		color = color == null ? "" : color;
		tipovehiculo = tipovehiculo == null ? "" : tipovehiculo;
		servicioXTerminar = servicioXTerminar == null ? new BeanPunto() : servicioXTerminar;
		currencySymbol = currencySymbol == null ? "" : currencySymbol;
	}
}
