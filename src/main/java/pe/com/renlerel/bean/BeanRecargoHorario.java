/*
 * Read-only pair of a tieneRecargo flag and the recargoHorario value, which is kept as text rather
 * than as a number.
 */
package pe.com.renlerel.bean;

public class BeanRecargoHorario {

	private boolean tieneRecargo;
	private String recargoHorario;

	public boolean isTieneRecargo() {
		return tieneRecargo;
	}

	public String getRecargoHorario() {
		return recargoHorario;
	}
}
