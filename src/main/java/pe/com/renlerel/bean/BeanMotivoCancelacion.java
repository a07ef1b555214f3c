/*
 * A cancellation reason with an id and a description, both read-only here.
 */
package pe.com.renlerel.bean;

public class BeanMotivoCancelacion {

	private int idMotivoCancel;
	private String descripcion;

	public int getIdMotivoCancel() {
		return idMotivoCancel;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
