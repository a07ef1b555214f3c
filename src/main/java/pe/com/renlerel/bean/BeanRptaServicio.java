package pe.com.renlerel.bean;

/**
 * Answer to an accepted offer: the service now assigned to the driver.
 */
public class BeanRptaServicio {

	/**
	 * Nothing here fills or defaults servicio, so callers must check it for null.
	 */
	private BeanServicioEnCurso servicio;

	public BeanServicioEnCurso getServicio() {
		return servicio;
	}
}
