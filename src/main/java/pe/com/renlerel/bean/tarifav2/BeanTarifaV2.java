package pe.com.renlerel.bean.tarifav2;

import java.util.ArrayList;
import java.util.List;

/**
 * Fare quote answer. After mapping, setDefaults makes every text non-null and listTarifaGrupo at
 * least an empty list.
 */
public class BeanTarifaV2 {

	private String resultado;
	private List<BeanTarifaGrupo> listTarifaGrupo;
	// Route data of the quote, read as BeanMetrajePuntosResponse by the detail screen
	private String distancia;
	private String overviewPolyline;
	private String currencySymbol;
	/**
	 * A primitive, so a value missing from the JSON reads as false. setDefaults does not touch it.
	 */
	private boolean airport;

	public String getResultado() {
		return resultado;
	}

	public List<BeanTarifaGrupo> getListTarifaGrupo() {
		return listTarifaGrupo;
	}

	public void setListTarifaGrupo(List<BeanTarifaGrupo> listTarifaGrupo) {
		this.listTarifaGrupo = listTarifaGrupo;
	}

	/**
	 * Replaces null values with empty ones ("" for texts, empty lists).
	 */
	public void setDefaults() {
		resultado = resultado == null ? "" : resultado;
		listTarifaGrupo = listTarifaGrupo == null ? new ArrayList<>() : listTarifaGrupo;
		distancia = distancia == null ? "" : distancia;
		overviewPolyline = overviewPolyline == null ? "" : overviewPolyline;
		currencySymbol = currencySymbol == null ? "" : currencySymbol;
	}
}
