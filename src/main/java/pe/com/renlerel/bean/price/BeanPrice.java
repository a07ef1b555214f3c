/*
 * Holds a price request: tipoPrice, compania and clienteEncargo, each set through a setter.
 * setDefaults turns only a null clienteEncargo into ""; the int fields stay 0 when unset.
 */
package pe.com.renlerel.bean.price;

public class BeanPrice {

	private int tipoPrice;
	private int compania;
	private String clienteEncargo;

	public void setTipoPrice(int tipoPrice) {
		this.tipoPrice = tipoPrice;
	}

	public void setCompania(int compania) {
		this.compania = compania;
	}

	public void setClienteEncargo(String clienteEncargo) {
		this.clienteEncargo = clienteEncargo;
	}

	/**
	 * Replaces null values with empty ones ("" for texts).
	 */
	public void setDefaults() {
		clienteEncargo = clienteEncargo == null ? "" : clienteEncargo;
	}
}
