/*
 * A service type with an id and a description, both read-only here.
 */
package pe.com.renlerel.bean;

public class BeanTipoServicio {

	private int idTipoServicio;
	private String descripcion;

	public int getIdTipoServicio() {
		return idTipoServicio;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
