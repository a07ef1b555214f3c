/*
 * An entry of BeanTarifaGrupo's list. It holds the tarifa as settable text and a
 * BeanRecargoHorario recargo that has only a getter.
 */
package pe.com.renlerel.bean.solicitarServicio;

import pe.com.renlerel.bean.BeanRecargoHorario;

public class BeanDetalleTipoServicio {

	private String tarifa;
	private BeanRecargoHorario recargo;

	public String getTarifa() {
		return tarifa;
	}

	public void setTarifa(String tarifa) {
		this.tarifa = tarifa;
	}

	public BeanRecargoHorario getRecargo() {
		return recargo;
	}
}
