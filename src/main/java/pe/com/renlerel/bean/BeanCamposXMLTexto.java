/*
 * Read-only code and description pair with no setters.
 */
package pe.com.renlerel.bean;

public class BeanCamposXMLTexto {

	private String codigo;
	private String descripcion;

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
