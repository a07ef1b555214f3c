/*
 * Wraps one untyped list, returned as stored and null when absent.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanRespuesta {

	private List<Object> lista;

	public List<Object> getLista() {
		return lista;
	}
}
