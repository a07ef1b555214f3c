/*
 * A zone id; DaoMaestros keeps the zone's points as ZonaPunto rows with the same idZona.
 */
package pe.com.renlerel.bean.zona;

public class BeanZona {

	private int idZona;

	public int getIdZona() {
		return idZona;
	}
}
