package com.fenlero.client.activity.adapter.place;

import android.content.Context;

import com.fenlero.client.activity.adapter.AdapterOpcion;

import java.util.List;

import pe.com.renlerel.bean.BeanTipoVehiculo;

/** Tipos de vehiculo; el primero viene marcado, como el que toma el servicio al inicio. */
public class AdapterTipoVehiculo extends AdapterOpcion<BeanTipoVehiculo> {

    public AdapterTipoVehiculo(List<BeanTipoVehiculo> lstTipoVehiculo, Context context) {
        // Row 0 starts checked to match the vehicle type the service takes at first; no listener
        // until one is set.
        super(lstTipoVehiculo, context, 0, null);
    }

    @Override
    protected String fnTexto(BeanTipoVehiculo item) {
        return item.getDescripcion();
    }
}
