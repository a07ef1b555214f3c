/*
 * The client and company ids are set-only, while the result id and the raw image bytes are
 * get-only.
 */
package pe.com.renlerel.bean;

public class BeanFotoPerfil {

	private int idResultado;
	private byte[] image;
	private int idCliente;
	private int idEmpresa;

	public int getIdResultado() {
		return idResultado;
	}

	public byte[] getImage() {
		return image;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
