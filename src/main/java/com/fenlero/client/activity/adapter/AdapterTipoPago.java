/*
 * Radio list of payment types on AdapterOpcion, labelled by description, with the first row
 * checked at start. Each row gets the icon and the tint colour that TipoPago maps from the payment
 * type id.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import java.util.List;

import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.estados.TipoPago;

/** Tipos de pago con su icono y color; el primero viene marcado. */
public class AdapterTipoPago extends AdapterOpcion<BeanTipoPago> {

    public AdapterTipoPago(List<BeanTipoPago> lstTipoPago, Context context) {
        super(lstTipoPago, context, 0, null);
    }

    @Override
    protected String fnTexto(BeanTipoPago item) {
        return item.getDescripcion();
    }

    @Override
    protected void subIcono(RadioButton rbtOpcion, BeanTipoPago item) {
        // The icon goes on the start side, so it follows the layout direction. It is set on every
        // bind, so a recycled row never keeps another type's icon.
        rbtOpcion.setCompoundDrawablesRelativeWithIntrinsicBounds(TipoPago.subMetodoPagoIcon(item.getIdTipoPago()), 0, 0, 0);
        // The colour resource id is resolved through the context and applied as a single-state
        // tint to the row's compound drawables.
        TextViewCompat.setCompoundDrawableTintList(rbtOpcion,
                ColorStateList.valueOf(ContextCompat.getColor(context, TipoPago.subMetodoPagoColorFilter(item.getIdTipoPago()))));
    }
}
