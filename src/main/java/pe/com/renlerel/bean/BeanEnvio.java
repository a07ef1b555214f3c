/*
 * Pairs an operation number with a payload object of any type, and both fields are write-only
 * here.
 */
package pe.com.renlerel.bean;

public class BeanEnvio {

	private Object objeto;
	private int operacion;

	public void setObjeto(Object objeto) {
		this.objeto = objeto;
	}

	public void setOperacion(int operacion) {
		this.operacion = operacion;
	}
}
