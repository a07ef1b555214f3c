/*
 * Requests the current user's reservations. The reply is read as service headers, used only for
 * the number, and as details, which are kept in reservas so that subclasses can find a row's
 * reservation by its position.
 */
package com.fenlero.client.activity;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.http.reserva.HttpListarReservas;
import pe.com.renlerel.util.UtilArray;

/**
 * Reservations of the current user, a row each: number, date and hour, route.
 */
public class ActMisReservas extends ActMenuLista {

    private final int PROCESS_LISTAR_RESERVAS = 1;

    /**
     * Protected so that ActEditarReservas can read the tapped reservation. Each reply replaces the
     * whole list, so a reload after an edit shows only the fresh data.
     */
    protected ArrayList<BeanServicioDet> reservas = new ArrayList<>();

    @Override
    protected void subSetControles() {
        subSetLista(R.string.mp_menu_mis_reservas, R.string.mp_menu_reservas_vacio);
        subHttpListarReservas();
    }

    /**
     * A separate method so that a subclass can request the list again, for example after an edit.
     */
    protected void subHttpListarReservas() {
        new HttpListarReservas(this, ApplicationClass.getInstance().getCurrentUsuario().getIdCliente(),
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_RESERVAS).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        Object lista = getHttpConexion(process).getHttpResponseObject();
        ArrayList<BeanServicioEnCurso> servicios = UtilArray.objectToArrayList(lista, BeanServicioEnCurso.class);
        reservas = UtilArray.objectToArrayList(lista, BeanServicioDet.class);
        ArrayList<String> filas = new ArrayList<>();
        // The loop is bounded by reservas, and servicios is read at the same index for the number.
        for (int i = 0; i < reservas.size(); i++) {
            BeanServicioDet reserva = reservas.get(i);
            // A row reads "#45  <formatted date line>", then "<origin> → <destination>".
            filas.add("#" + servicios.get(i).getIdServicio() + "  " + getString(R.string.mp_dlg_reserva_fecha, reserva.getDtfechaServicio())
                    + "\n" + reserva.getDirOrigen() + " → " + reserva.getDirDestino());
        }
        subMostrarFilas(filas);
    }
}
