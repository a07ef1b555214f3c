/*
 * Radio list of cancellation reasons built on AdapterOpcion and labelled by description. Nothing
 * is checked at first (-1), and each tap reaches the listener passed in. A null listener means
 * taps only move the mark.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.listener.OnItemSelectedListener;

/** Motivos para anular un servicio; ninguno marcado al inicio. */
public class AdapterMotivoCancel extends AdapterOpcion<BeanMotivoCancelacion> {

    public AdapterMotivoCancel(ArrayList<BeanMotivoCancelacion> lstMotivos, Context context, OnItemSelectedListener onItemSelectedListener) {
        super(lstMotivos, context, -1, onItemSelectedListener);
    }

    @Override
    protected String fnTexto(BeanMotivoCancelacion item) {
        return item.getDescripcion();
    }
}
