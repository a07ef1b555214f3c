/*
 * Holds a client account. Fields with only a setter, such as nombres, dni or tokenId, are only
 * written through this class. Those with only a getter, such as rol, nomEmpresa or values, are
 * only read. setDefaults replaces null texts, lists and nested beans so later reads need no null
 * checks, but it leaves the numbers and image as they are.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;
import java.util.List;

public class BeanClienteUsuario {

	/**
	 * Numeric ids are 0 when never set; setDefaults does not touch them.
	 */
	private int idCliente;
	private int idEmpresa;
	private String nomEmpresa;
	private int rol;
	private String tipoCliente;
	private String nombreCompleto;
	private String nombres;
	private String paterno;
	private String materno;
	private String apellidos;
	private String dni;
	/**
	 * Held as plain text, not a date type, with both a getter and a setter.
	 */
	private String dtfechaNacimiento;
	private String ciudad;
	private String email;
	private String clave;
	private String celular;
	private String codigoIMEI;
	private String codigoActivacion;
	private String codigoTrabajador;
	private String ordenInterno;
	private int idCentroCosto;
	private String codCentroCosto;
	private String descCentroCosto;
	private int idCompany;
	private int flagRealizandoPago;
	/**
	 * Set-only texts; setDefaults turns null into an empty string.
	 */
	private String redSocial;
	private String tokenId;
	private String userTokenId;
	/**
	 * The setter keeps the array passed in, not a copy, so later changes by the caller show here;
	 * setDefaults leaves it null if it was never set.
	 */
	private byte[] image;
	private BeanConfig clientConfig;
	private List<String> lstQueryMaestro;
	private Values values;

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getNomEmpresa() {
		return nomEmpresa;
	}

	public int getRol() {
		return rol;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}

	public void setNombres(String nombres) {
		this.nombres = nombres;
	}

	public void setPaterno(String paterno) {
		this.paterno = paterno;
	}

	public void setMaterno(String materno) {
		this.materno = materno;
	}

	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public String getDtfechaNacimiento() {
		return dtfechaNacimiento;
	}

	public void setDtfechaNacimiento(String dtfechaNacimiento) {
		this.dtfechaNacimiento = dtfechaNacimiento;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getCodigoIMEI() {
		return codigoIMEI;
	}

	public void setCodigoIMEI(String codigoIMEI) {
		this.codigoIMEI = codigoIMEI;
	}

	public void setCodigoActivacion(String codigoActivacion) {
		this.codigoActivacion = codigoActivacion;
	}

	public void setCodigoTrabajador(String codigoTrabajador) {
		this.codigoTrabajador = codigoTrabajador;
	}

	public void setOrdenInterno(String ordenInterno) {
		this.ordenInterno = ordenInterno;
	}

	public int getIdCentroCosto() {
		return idCentroCosto;
	}

	public String getCodCentroCosto() {
		return codCentroCosto;
	}

	public void setCodCentroCosto(String codCentroCosto) {
		this.codCentroCosto = codCentroCosto;
	}

	public String getDescCentroCosto() {
		return descCentroCosto;
	}

	public void setIdCompany(int idCompany) {
		this.idCompany = idCompany;
	}

	public void setFlagRealizandoPago(int flagRealizandoPago) {
		this.flagRealizandoPago = flagRealizandoPago;
	}

	public void setRedSocial(String redSocial) {
		this.redSocial = redSocial;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setUserTokenId(String userTokenId) {
		this.userTokenId = userTokenId;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setClientConfig(BeanConfig clientConfig) {
		this.clientConfig = clientConfig;
	}

	/**
	 * Returns the held list itself, not a copy; after setDefaults it is never null.
	 */
	public List<String> getLstQueryMaestro() {
		return lstQueryMaestro;
	}

	/**
	 * Can be null until setDefaults runs.
	 */
	public Values getValues() {
		return values;
	}

	/**
	 * Replaces null values with empty ones ("" for texts, empty lists, new nested beans).
	 */
	public void setDefaults() {
		// Each line only fills nulls and keeps non-null values, so calling this again changes
		// nothing more.
		nomEmpresa = nomEmpresa == null ? "" : nomEmpresa;
		tipoCliente = tipoCliente == null ? "" : tipoCliente;
		nombreCompleto = nombreCompleto == null ? "" : nombreCompleto;
		nombres = nombres == null ? "" : nombres;
		paterno = paterno == null ? "" : paterno;
		materno = materno == null ? "" : materno;
		apellidos = apellidos == null ? "" : apellidos;
		dni = dni == null ? "" : dni;
		dtfechaNacimiento = dtfechaNacimiento == null ? "" : dtfechaNacimiento;
		ciudad = ciudad == null ? "" : ciudad;
		email = email == null ? "" : email;
		clave = clave == null ? "" : clave;
		celular = celular == null ? "" : celular;
		codigoIMEI = codigoIMEI == null ? "" : codigoIMEI;
		codigoActivacion = codigoActivacion == null ? "" : codigoActivacion;
		codigoTrabajador = codigoTrabajador == null ? "" : codigoTrabajador;
		ordenInterno = ordenInterno == null ? "" : ordenInterno;
		codCentroCosto = codCentroCosto == null ? "" : codCentroCosto;
		descCentroCosto = descCentroCosto == null ? "" : descCentroCosto;
		redSocial = redSocial == null ? "" : redSocial;
		tokenId = tokenId == null ? "" : tokenId;
		userTokenId = userTokenId == null ? "" : userTokenId;
		// The new BeanConfig, list and Values are empty, so nested fields such as Values.flujo can
		// still be null afterwards.
		clientConfig = clientConfig == null ? new BeanConfig() : clientConfig;
		lstQueryMaestro = lstQueryMaestro == null ? new ArrayList<>() : lstQueryMaestro;
		values = values == null ? new Values() : values;
	}

	/**
	 * Answer of the e-mail check: flujo "1" = the account exists, "3" = it must be registered.
	 */
	public static class Values {

		/**
		 * Only a getter; setDefaults does not fill it, so it stays null when the answer lacks it.
		 */
		private String flujo;
		/**
		 * Separate from the outer nombreCompleto; setDefaults fills only the outer one.
		 */
		private String nombreCompleto;

		public String getFlujo() {
			return flujo;
		}

		public String getNombreCompleto() {
			return nombreCompleto;
		}
	}
}
