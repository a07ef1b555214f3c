package com.fenlero.client.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import pe.com.renlerel.bean.BeanClienteUsuario;

/**
 * Elige el centro de costo del servicio entre los del usuario, buscando desde el codigo actual
 * ("CENTRO_COSTO"). Devuelve "ExtraKeyIdCc", "ExtraKeyCodigoCc" y "ExtraKeyFlagCodigoCc" = 1
 * (elegido por el usuario).
 */
public class ActCentroCosto extends ActPriceData {

    /**
     * Reuses the ActPriceData list, but the initial search text comes from the "CENTRO_COSTO"
     * extra.
     */
    @Override
    protected String fnKeyBusqueda() {
        return "CENTRO_COSTO";
    }

    @Override
    protected List<String[]> fnOpciones(BeanClienteUsuario usuario) {
        // Only the user's own cost centre is offered.
        List<String[]> opciones = new ArrayList<>();
        opciones.add(new String[]{String.valueOf(usuario.getIdCentroCosto()), usuario.getCodCentroCosto(), usuario.getDescCentroCosto()});
        return opciones;
    }

    @Override
    protected void subDatosResultado(Intent data, String id, String valor) {
        data.putExtra("ExtraKeyIdCc", id);
        data.putExtra("ExtraKeyCodigoCc", valor);
        // Sent as the string "1", not as an int.
        data.putExtra("ExtraKeyFlagCodigoCc", "1");
    }
}
