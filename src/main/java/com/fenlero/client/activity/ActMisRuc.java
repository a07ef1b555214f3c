/*
 * Sends one request for the current user's invoiced tax ids. Each record in the reply becomes a
 * two-line row with the RUC and the company name, and ActMenuLista shows its empty notice when
 * there are none.
 */
package com.fenlero.client.activity;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.http.cliente.HttpListarRuc;
import pe.com.renlerel.util.UtilArray;

/**
 * Tax ids (RUC and company name) the current user has invoiced services to.
 */
public class ActMisRuc extends ActMenuLista {

    /**
     * Process id passed to HttpListarRuc and received back in subAccDesMensaje.
     */
    private final int PROCESS_LISTAR_RUC = 1;

    @Override
    protected void subSetControles() {
        subSetLista(R.string.mp_menu_mis_ruc, R.string.mp_menu_ruc_vacio);
        new HttpListarRuc(this, ApplicationClass.getInstance().getCurrentUsuario().getIdCliente(),
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_RUC).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        ArrayList<String> filas = new ArrayList<>();
        // The reply is read as BeanServicioDet records, and only getRuc and getRazonSocial are
        // used.
        for (BeanServicioDet factura : UtilArray.objectToArrayList(getHttpConexion(process).getHttpResponseObject(), BeanServicioDet.class)) {
            filas.add(getString(R.string.mp_dlg_reserva_ruc, factura.getRuc()) + "\n" + getString(R.string.mp_dlg_reserva_factura, factura.getRazonSocial()));
        }
        subMostrarFilas(filas);
    }
}
