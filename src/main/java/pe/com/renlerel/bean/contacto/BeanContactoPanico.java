package pe.com.renlerel.bean.contacto;

public class BeanContactoPanico {

	private int idResultado;
	private String resultado;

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
}
