/*
 * Groups the master lists into one holder: combo and text field definitions, favorites, service
 * types, payment types, favorite places, cancellation reasons and parameters. There are no setters
 * or constructor, so each list stays null unless something else fills the field.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanDescMaestros {

	private List<BeanCamposXMLCombo> listBeanCamposXMLCombo;
	private List<BeanCamposXMLTexto> listBeanCamposXMLTexto;
	private List<BeanFavorito> listBeanFavoritos;
	private List<BeanTipoServicio> listBeanTServicio;
	private List<BeanTipoPago> listBeanTipoPago;
	private List<BeanPlaces> listLugarFavorito;
	private List<BeanMotivoCancelacion> listMotivoCancelacion;
	private List<GrParametro> listParametro;

	/**
	 * Each getter returns the stored list itself, so a caller that changes it changes the list
	 * held here. A null result means that list was never filled.
	 */
	public List<BeanCamposXMLCombo> getListBeanCamposXMLCombo() {
		return listBeanCamposXMLCombo;
	}

	public List<BeanCamposXMLTexto> getListBeanCamposXMLTexto() {
		return listBeanCamposXMLTexto;
	}

	public List<BeanFavorito> getListBeanFavoritos() {
		return listBeanFavoritos;
	}

	public List<BeanTipoServicio> getListBeanTServicio() {
		return listBeanTServicio;
	}

	public List<BeanTipoPago> getListBeanTipoPago() {
		return listBeanTipoPago;
	}

	public List<BeanPlaces> getListLugarFavorito() {
		return listLugarFavorito;
	}

	public List<BeanMotivoCancelacion> getListMotivoCancelacion() {
		return listMotivoCancelacion;
	}

	public List<GrParametro> getListParametro() {
		return listParametro;
	}
}
