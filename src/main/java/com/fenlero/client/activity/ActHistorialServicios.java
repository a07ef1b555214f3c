/*
 * Requests the current user's service history under PROCESS_HISTORIAL. When the reply arrives,
 * subAccDesMensaje reads the same response as two bean lists, one with header data and one with
 * the route, and joins them by index into three-line rows for ActMenuLista.
 */
package com.fenlero.client.activity;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.estados.EstadoServicios;
import pe.com.renlerel.http.servicio.HttpHistorialServicios;
import pe.com.renlerel.util.UtilArray;

/**
 * Past services of the current user, a row each: number, date and state, route, driver and fare.
 */
public class ActHistorialServicios extends ActMenuLista {

    private final int PROCESS_HISTORIAL = 1;

    @Override
    protected void subSetControles() {
        subSetLista(R.string.mp_menu_historial, R.string.mp_menu_historial_vacio);
        new HttpHistorialServicios(this, ApplicationClass.getInstance().getCurrentUsuario().getIdCliente(),
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_HISTORIAL).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        // The one response object is converted twice. The loop walks servicios and reads detalles
        // at the same index, so record i supplies both the header and the route of row i.
        Object lista = getHttpConexion(process).getHttpResponseObject();
        ArrayList<BeanServicioEnCurso> servicios = UtilArray.objectToArrayList(lista, BeanServicioEnCurso.class);
        ArrayList<BeanServicioDet> detalles = UtilArray.objectToArrayList(lista, BeanServicioDet.class);
        ArrayList<String> filas = new ArrayList<>();
        for (int i = 0; i < servicios.size(); i++) {
            BeanServicioEnCurso servicio = servicios.get(i);
            // setDefaults runs on each service before its fields are formatted.
            servicio.setDefaults();
            BeanServicioDet detalle = detalles.get(i);
            // A row reads like "#123  <date and states>  <state>", then "<origin> →
            // <destination>", then "<driver plate>  <symbol> <total>". The trim drops the stray
            // space when the name is empty: "" plus " ABC" becomes "ABC".
            filas.add("#" + servicio.getIdServicio() + "  " + servicio.getFechaHoraEstados() + "  "
                    + EstadoServicios.subEstadoServicio(this, servicio.getFlagEstado())
                    + "\n" + detalle.getDirOrigen() + " → " + detalle.getDirDestino()
                    + "\n" + (servicio.getNombreCompleto() + " " + servicio.getPlaca()).trim()
                    + "  " + servicio.getCurrencySymbol() + " " + servicio.getTotalServicio());
        }
        // When there are no rows, ActMenuLista shows the empty notice instead.
        subMostrarFilas(filas);
    }
}
