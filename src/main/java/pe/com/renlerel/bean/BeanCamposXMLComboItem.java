/*
 * Read-only option with its own code, description and codigoCombo; it has no setters.
 */
package pe.com.renlerel.bean;

public class BeanCamposXMLComboItem {

	private String codigoCombo;
	private String codigo;
	private String descripcion;

	public String getCodigoCombo() {
		return codigoCombo;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
