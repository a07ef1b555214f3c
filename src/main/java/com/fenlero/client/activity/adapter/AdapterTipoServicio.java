/*
 * Radio list of service types labelled by description. It starts with the first row checked (0)
 * until the owner calls setSelectedItem, and it has no listener unless one is set.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;

import java.util.List;

import pe.com.renlerel.bean.BeanTipoServicio;

/** Tipos de servicio; la fila marcada la fija setSelectedItem. */
public class AdapterTipoServicio extends AdapterOpcion<BeanTipoServicio> {

    public AdapterTipoServicio(List<BeanTipoServicio> lstTipoServicio, Context context) {
        super(lstTipoServicio, context, 0, null);
    }

    @Override
    protected String fnTexto(BeanTipoServicio item) {
        return item.getDescripcion();
    }
}
