/*
 * A payment type with an id and a description, both read-only here.
 */
package pe.com.renlerel.bean;

public class BeanTipoPago {

	private int idTipoPago;
	private String descripcion;

	public int getIdTipoPago() {
		return idTipoPago;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
