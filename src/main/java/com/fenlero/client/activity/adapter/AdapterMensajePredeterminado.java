/*
 * Radio list of BeanMaestro messages labelled by description. It starts with no row checked (-1)
 * and no listener, which the owner may add through setOnItemSelectedListener.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanMaestro;

/** Mensajes de emergencia; ninguno marcado al inicio (selected_item -1). */
public class AdapterMensajePredeterminado extends AdapterOpcion<BeanMaestro> {

    public AdapterMensajePredeterminado(ArrayList<BeanMaestro> lstMensajes, Context context) {
        super(lstMensajes, context, -1, null);
    }

    @Override
    protected String fnTexto(BeanMaestro item) {
        return item.getDescription();
    }
}
