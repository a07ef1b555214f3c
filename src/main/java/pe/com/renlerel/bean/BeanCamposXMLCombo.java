/*
 * Read-only combo with code, description and item list; the list is returned as held and may be
 * null.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanCamposXMLCombo {

	private String codigo;
	private String descripcion;
	private List<BeanCamposXMLComboItem> lstBeanCamposXMLComboItems;

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public List<BeanCamposXMLComboItem> getLstBeanCamposXMLComboItems() {
		return lstBeanCamposXMLComboItems;
	}
}
