/*
 * Read-only answer with client id, company id, user token id and the string list lstQueryMaestro,
 * which is null when absent.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanResSuscriptor {

	private int idCliente;
	private int idEmpresa;
	private String userTokenId;
	private List<String> lstQueryMaestro;

	public int getIdCliente() {
		return idCliente;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public String getUserTokenId() {
		return userTokenId;
	}

	public List<String> getLstQueryMaestro() {
		return lstQueryMaestro;
	}
}
