/*
 * Read-only promotion data. valorPromocion is a Double and can be null. The int fields, such as
 * idPromoActivacion, read 0 when absent.
 */
package pe.com.renlerel.bean.promocion;

public class BeanPromocion {

	private int idPromoActivacion;
	private String codigo;
	private int i057_ModalidadPromocion;
	private Double valorPromocion;

	public int getIdPromoActivacion() {
		return idPromoActivacion;
	}

	public String getCodigo() {
		return codigo;
	}

	public int getI057_ModalidadPromocion() {
		return i057_ModalidadPromocion;
	}

	public Double getValorPromocion() {
		return valorPromocion;
	}
}
