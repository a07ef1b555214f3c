/*
 * A vehicle type with an id and a description, both read-only here.
 */
package pe.com.renlerel.bean;

public class BeanTipoVehiculo {

	private int idTipoVehiculo;
	private String descripcion;

	public int getIdTipoVehiculo() {
		return idTipoVehiculo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
