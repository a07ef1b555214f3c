/*
 * Sends an email in and reads back a numeric web-response flag and a result text.
 */
package pe.com.renlerel.bean;

public class BeanResetearClave {

	private String email;
	private int flagRespuestaWeb;
	private String resultado;

	public void setEmail(String email) {
		this.email = email;
	}

	public int getFlagRespuestaWeb() {
		return flagRespuestaWeb;
	}

	public String getResultado() {
		return resultado;
	}
}
