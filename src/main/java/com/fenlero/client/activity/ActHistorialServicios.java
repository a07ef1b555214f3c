package com.fenlero.client.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.estados.EstadoServicios;
import pe.com.renlerel.http.servicio.HttpHistorialServicios;
import pe.com.renlerel.util.UtilArray;

/**
 * Past services of the current user, a row each: number, date and state, route, driver and fare.
 */
public class ActHistorialServicios extends SDCompactActivity {

    private final int PROCESS_HISTORIAL = 1;

    @SDBindView(R.id.aml_txv_vacio)
    TextView txvVacio;
    @SDBindView(R.id.aml_lst_items)
    ListView lstItems;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_menu_lista);
        setCompactToolbar(R.id.aml_toolbar, true);
        getSupportActionBar().setTitle(R.string.mp_menu_historial);
        txvVacio.setText(R.string.mp_menu_historial_vacio);
        new HttpHistorialServicios(this, ApplicationClass.getInstance().getCurrentUsuario().getIdCliente(),
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_HISTORIAL).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        Object lista = getHttpConexion(process).getHttpResponseObject();
        ArrayList<BeanServicioEnCurso> servicios = UtilArray.objectToArrayList(lista, BeanServicioEnCurso.class);
        ArrayList<BeanServicioDet> detalles = UtilArray.objectToArrayList(lista, BeanServicioDet.class);
        ArrayList<String> filas = new ArrayList<>();
        for (int i = 0; i < servicios.size(); i++) {
            BeanServicioEnCurso servicio = servicios.get(i);
            servicio.setDefaults();
            BeanServicioDet detalle = detalles.get(i);
            filas.add("#" + servicio.getIdServicio() + "  " + servicio.getFechaHoraEstados() + "  "
                    + EstadoServicios.subEstadoServicio(this, servicio.getFlagEstado())
                    + "\n" + detalle.getDirOrigen() + " → " + detalle.getDirDestino()
                    + "\n" + (servicio.getNombreCompleto() + " " + servicio.getPlaca()).trim()
                    + "  " + servicio.getCurrencySymbol() + " " + servicio.getTotalServicio());
        }
        txvVacio.setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
        lstItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
    }
}
