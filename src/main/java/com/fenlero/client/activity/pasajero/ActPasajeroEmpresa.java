/*
 * Company passenger form: same screen and name check as ActPasajeroVisita. The returned data
 * carries the company I040 value, the current user's cost centre id and code, and flag '2'.
 */
package com.fenlero.client.activity.pasajero;

import android.content.Intent;

import com.fenlero.client.ApplicationClass;

import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;

/**
 * Pasajero de la empresa: el servicio va con el centro de costo del usuario (flag 2).
 */
public class ActPasajeroEmpresa extends ActPasajeroVisita {

    @Override
    protected void subDatosEmpresa(Intent data) {
        // The cost centre values come from the current user, not from the form; the id is sent as
        // text like the other numeric extras.
        BeanClienteUsuario usuario = ApplicationClass.getInstance().getCurrentUsuario();
        data.putExtra("ExtraKeyI040Pasajero", String.valueOf(Configuracion.I040_Empresa));
        data.putExtra("ExtraKeyIdCcPasajero", String.valueOf(usuario.getIdCentroCosto()));
        data.putExtra("ExtraKeyCcPasajero", usuario.getCodCentroCosto());
        data.putExtra("ExtraKeyFlagPasajero", "2");
    }
}
