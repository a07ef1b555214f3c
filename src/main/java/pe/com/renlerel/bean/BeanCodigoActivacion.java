/*
 * Holds only an e-mail, set through its one setter; it has no getter.
 */
package pe.com.renlerel.bean;

public class BeanCodigoActivacion {

	private String email;

	public void setEmail(String email) {
		this.email = email;
	}
}
