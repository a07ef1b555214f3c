package pe.com.renlerel.bean;

public class BeanTipoVehiculo {

	private int idTipoVehiculo;

	public int getIdTipoVehiculo() {
		return idTipoVehiculo;
	}
}
