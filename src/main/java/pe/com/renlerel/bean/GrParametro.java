/*
 * A parameter entry whose client code, product code and operation are set-only inputs, while
 * codParametro and valor come back as strings. It is the element type of the parameter list in
 * BeanDescMaestros.
 */
package pe.com.renlerel.bean;

public class GrParametro {

	private String codCliente;
	private String codProducto;
	private int operacion;
	private String codParametro;
	private String valor;

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public void setCodProducto(String codProducto) {
		this.codProducto = codProducto;
	}

	public void setOperacion(int operacion) {
		this.operacion = operacion;
	}

	public String getCodParametro() {
		return codParametro;
	}

	public String getValor() {
		return valor;
	}
}
