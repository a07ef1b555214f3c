/*
 * One group of a fare answer, holding its BeanDetalleTipoServicio entries; the getter returns null
 * if the list was never filled.
 */
package pe.com.renlerel.bean.tarifav2;

import java.util.List;

import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;

public class BeanTarifaGrupo {

	private List<BeanDetalleTipoServicio> listTipoVehServicio;

	public List<BeanDetalleTipoServicio> getListTipoVehServicio() {
		return listTipoVehServicio;
	}
}
