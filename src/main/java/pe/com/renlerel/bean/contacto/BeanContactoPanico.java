/*
 * A contacts answer holding a result id and text, a client id that is set before sending, and a
 * list of BeanContacto. The list is returned as stored, has no setter and is null when the answer
 * carries none.
 */
package pe.com.renlerel.bean.contacto;

import java.util.List;

public class BeanContactoPanico {

	private int idResultado;
	private String resultado;
	private int idCliente;
	private List<BeanContacto> lstContacto;

	public int getIdResultado() {
		return idResultado;
	}

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public List<BeanContacto> getLstContacto() {
		return lstContacto;
	}
}
