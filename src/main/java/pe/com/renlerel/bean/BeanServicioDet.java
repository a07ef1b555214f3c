package pe.com.renlerel.bean;

import pe.com.renlerel.bean.price.BeanPrice;

public class BeanServicioDet {

	private int idServicio;
	private int idCliente;
	private int idEmpresa;
	private int idCompany;
	private int tipoServicio;
	private int tipoVehiculo;
	private int idTipoPago;
	private String idToken;
	/**
	 * mOrigen and mDestino are created with the object and have no setter, so they are never null
	 * here. getMOrigen and getMDestino return these same instances, and changes made through them
	 * show up in sinMOrigen and sinMDestino.
	 */
	private BeanPunto mOrigen = new BeanPunto();
	private BeanPunto mDestino = new BeanPunto();
	private String dirOrigen;
	private String dirOrigenDistrito;
	private double origenLatitud;
	private double origenLongitud;
	private String dirDestino;
	private String dirDestinoDistrito;
	private double destinoLatitud;
	private double destinoLongitud;
	/**
	 * sinDestino is an explicit flag independent of the destination fields. isMDestinoEmpty lets
	 * it win, so a filled destination still counts as empty while it is true.
	 */
	private boolean sinDestino;
	/**
	 * referencia starts as "" rather than null, unlike referenciaDestino and the other texts, so
	 * getReferencia returns "" until set. Passing null to setReferencia replaces that.
	 */
	private String referencia = "";
	private String referenciaDestino;
	/**
	 * The service date is kept as a plain string, and no format is checked here.
	 */
	private String dtfechaServicio;
	private boolean anticipada;
	private boolean anticipadoAlMomento;
	/**
	 * modoReserva is a byte and set-only; no getter exposes it.
	 */
	private byte modoReserva;
	/**
	 * The fare figures are plain doubles, and no rounding or relation among them is enforced here.
	 * Only totalServicio can be read back.
	 */
	private double kilometraje;
	private double tarifaBase;
	private double totalTarifa;
	private double totalServicio;
	private int idPromoActivacion;
	/**
	 * beanPrice is stored by reference and is set-only.
	 */
	private BeanPrice beanPrice;
	private String observacion;
	private String instruccion;
	private String clienteCargo;
	private String numeroContacto;
	private String telefono;
	private String email;
	private String pasajero;
	private int idPasajero;
	private String idConductor;
	private int i040_Visita;
	private String campoXml;
	private int idCentroCosto;
	private String centroCostoCodigo;
	/**
	 * factura, ruc and razonSocial have getters but no setters, so no method here can change them
	 * from false and null.
	 */
	private boolean factura;
	private String ruc;
	private String razonSocial;
	private String tipoVuelo;
	private String lineaAerea;
	private String numeroVuelo;
	private String procedenciaVuelo;
	private String creacionUsuario;
	private String modificoUsuario;

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public void setIdCompany(int idCompany) {
		this.idCompany = idCompany;
	}

	public int getTipoServicio() {
		return tipoServicio;
	}

	public void setTipoServicio(int tipoServicio) {
		this.tipoServicio = tipoServicio;
	}

	public void setTipoVehiculo(int tipoVehiculo) {
		this.tipoVehiculo = tipoVehiculo;
	}

	public int getIdTipoPago() {
		return idTipoPago;
	}

	public void setIdTipoPago(int idTipoPago) {
		this.idTipoPago = idTipoPago;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	public BeanPunto getMOrigen() {
		return mOrigen;
	}

	public BeanPunto getMDestino() {
		return mDestino;
	}

	public String getDirOrigen() {
		return dirOrigen;
	}

	public void setDirOrigen(String dirOrigen) {
		this.dirOrigen = dirOrigen;
	}

	public String getDirOrigenDistrito() {
		return dirOrigenDistrito;
	}

	public void setDirOrigenDistrito(String dirOrigenDistrito) {
		this.dirOrigenDistrito = dirOrigenDistrito;
	}

	public double getOrigenLatitud() {
		return origenLatitud;
	}

	public void setOrigenLatitud(double origenLatitud) {
		this.origenLatitud = origenLatitud;
	}

	public double getOrigenLongitud() {
		return origenLongitud;
	}

	public void setOrigenLongitud(double origenLongitud) {
		this.origenLongitud = origenLongitud;
	}

	public String getDirDestino() {
		return dirDestino;
	}

	public void setDirDestino(String dirDestino) {
		this.dirDestino = dirDestino;
	}

	public String getDirDestinoDistrito() {
		return dirDestinoDistrito;
	}

	public void setDirDestinoDistrito(String dirDestinoDistrito) {
		this.dirDestinoDistrito = dirDestinoDistrito;
	}

	public double getDestinoLatitud() {
		return destinoLatitud;
	}

	public void setDestinoLatitud(double destinoLatitud) {
		this.destinoLatitud = destinoLatitud;
	}

	public double getDestinoLongitud() {
		return destinoLongitud;
	}

	public void setDestinoLongitud(double destinoLongitud) {
		this.destinoLongitud = destinoLongitud;
	}

	public boolean isSinDestino() {
		return sinDestino;
	}

	public void setSinDestino(boolean sinDestino) {
		this.sinDestino = sinDestino;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getReferenciaDestino() {
		return referenciaDestino;
	}

	public void setReferenciaDestino(String referenciaDestino) {
		this.referenciaDestino = referenciaDestino;
	}

	public String getDtfechaServicio() {
		return dtfechaServicio;
	}

	public void setDtfechaServicio(String dtfechaServicio) {
		this.dtfechaServicio = dtfechaServicio;
	}

	public boolean isAnticipada() {
		return anticipada;
	}

	public void setAnticipada(boolean anticipada) {
		this.anticipada = anticipada;
	}

	public boolean isAnticipadoAlMomento() {
		return anticipadoAlMomento;
	}

	public void setAnticipadoAlMomento(boolean anticipadoAlMomento) {
		this.anticipadoAlMomento = anticipadoAlMomento;
	}

	public void setModoReserva(byte modoReserva) {
		this.modoReserva = modoReserva;
	}

	public void setKilometraje(double kilometraje) {
		this.kilometraje = kilometraje;
	}

	public void setTarifaBase(double tarifaBase) {
		this.tarifaBase = tarifaBase;
	}

	public void setTotalTarifa(double totalTarifa) {
		this.totalTarifa = totalTarifa;
	}

	public double getTotalServicio() {
		return totalServicio;
	}

	public void setTotalServicio(double totalServicio) {
		this.totalServicio = totalServicio;
	}

	public void setIdPromoActivacion(int idPromoActivacion) {
		this.idPromoActivacion = idPromoActivacion;
	}

	public void setBeanPrice(BeanPrice beanPrice) {
		this.beanPrice = beanPrice;
	}

	public String getObservacion() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}

	public String getInstruccion() {
		return instruccion;
	}

	public void setInstruccion(String instruccion) {
		this.instruccion = instruccion;
	}

	public String getClienteCargo() {
		return clienteCargo;
	}

	public void setClienteCargo(String clienteCargo) {
		this.clienteCargo = clienteCargo;
	}

	public String getNumeroContacto() {
		return numeroContacto;
	}

	public void setNumeroContacto(String numeroContacto) {
		this.numeroContacto = numeroContacto;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPasajero(String pasajero) {
		this.pasajero = pasajero;
	}

	public void setIdPasajero(int idPasajero) {
		this.idPasajero = idPasajero;
	}

	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}

	public void setI040_Visita(int i040_Visita) {
		this.i040_Visita = i040_Visita;
	}

	public void setCampoXml(String campoXml) {
		this.campoXml = campoXml;
	}

	public void setIdCentroCosto(int idCentroCosto) {
		this.idCentroCosto = idCentroCosto;
	}

	public void setCentroCostoCodigo(String centroCostoCodigo) {
		this.centroCostoCodigo = centroCostoCodigo;
	}

	public boolean isFactura() {
		return factura;
	}

	public String getRuc() {
		return ruc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setTipoVuelo(String tipoVuelo) {
		this.tipoVuelo = tipoVuelo;
	}

	public void setLineaAerea(String lineaAerea) {
		this.lineaAerea = lineaAerea;
	}

	public void setNumeroVuelo(String numeroVuelo) {
		this.numeroVuelo = numeroVuelo;
	}

	public void setProcedenciaVuelo(String procedenciaVuelo) {
		this.procedenciaVuelo = procedenciaVuelo;
	}

	public void setCreacionUsuario(String creacionUsuario) {
		this.creacionUsuario = creacionUsuario;
	}

	public void setModificoUsuario(String modificoUsuario) {
		this.modificoUsuario = modificoUsuario;
	}

	public void setMOrigenDireccion(String direccion) {
		mOrigen.setDireccion(direccion);
	}

	public void setMOrigenDistrito(String distrito) {
		mOrigen.setDistrito(distrito);
	}

	public void setMOrigenLatitud(double latitud) {
		mOrigen.setLatitud(latitud);
	}

	public void setMOrigenLongitud(double longitud) {
		mOrigen.setLongitud(longitud);
	}

	public void setMDestinoDireccion(String direccion) {
		mDestino.setDireccion(direccion);
	}

	public void setMDestinoDistrito(String distrito) {
		mDestino.setDistrito(distrito);
	}

	public void setMDestinoLatitud(double latitud) {
		mDestino.setLatitud(latitud);
	}

	public void setMDestinoLongitud(double longitud) {
		mDestino.setLongitud(longitud);
	}

	/**
	 * The origin has no address yet.
	 */
	public boolean sinMOrigen() {
		// Null and "" both count as missing, but a string of spaces counts as present because
		// isEmpty does not trim. The null test must come first, or isEmpty would throw on a null
		// address.
		return mOrigen.getDireccion() == null || mOrigen.getDireccion().isEmpty();
	}

	/**
	 * The destination has no address yet.
	 */
	public boolean sinMDestino() {
		// Coordinates are ignored, so a destination with latitude and longitude but no address is
		// still reported as missing.
		return mDestino.getDireccion() == null || mDestino.getDireccion().isEmpty();
	}

	/**
	 * No real destination: none chosen, or the service was sent without destination.
	 */
	public boolean isMDestinoEmpty() {
		// Examples: sinDestino true with an address gives true; sinDestino false with direccion ""
		// gives true; sinDestino false with a non-empty address gives false.
		return sinDestino || sinMDestino();
	}
}
