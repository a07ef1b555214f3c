/*
 * Carries a phone verification round: the phone number and code going out with the app version,
 * and a numeric result id and result text coming back. Every field has a getter and a setter
 * except versionApp, which is set-only.
 */
package pe.com.renlerel.bean;

public class BeanVerificacionTelefono {

	private String nroTelefono;
	private String codigoVerificacion;
	private String versionApp;
	/**
	 * idResultado starts at 0 and resultado at null until they are set.
	 */
	private int idResultado;
	private String resultado;

	public String getNroTelefono() {
		return nroTelefono;
	}

	public void setNroTelefono(String nroTelefono) {
		this.nroTelefono = nroTelefono;
	}

	public String getCodigoVerificacion() {
		return codigoVerificacion;
	}

	public void setCodigoVerificacion(String codigoVerificacion) {
		this.codigoVerificacion = codigoVerificacion;
	}

	public void setVersionApp(String versionApp) {
		this.versionApp = versionApp;
	}

	public int getIdResultado() {
		return idResultado;
	}

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
}
