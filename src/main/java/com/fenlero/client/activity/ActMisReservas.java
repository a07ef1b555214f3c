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
import pe.com.renlerel.http.reserva.HttpListarReservas;
import pe.com.renlerel.util.UtilArray;

/**
 * Reservations of the current user, a row each: number, date and hour, route.
 */
public class ActMisReservas extends SDCompactActivity {

    private final int PROCESS_LISTAR_RESERVAS = 1;

    @SDBindView(R.id.aml_txv_vacio)
    TextView txvVacio;
    @SDBindView(R.id.aml_lst_items)
    ListView lstItems;

    protected ArrayList<BeanServicioDet> reservas = new ArrayList<>();

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_menu_lista);
        setCompactToolbar(R.id.aml_toolbar, true);
        getSupportActionBar().setTitle(R.string.mp_menu_mis_reservas);
        txvVacio.setText(R.string.mp_menu_reservas_vacio);
        subHttpListarReservas();
    }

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
        for (int i = 0; i < reservas.size(); i++) {
            BeanServicioDet reserva = reservas.get(i);
            filas.add("#" + servicios.get(i).getIdServicio() + "  " + getString(R.string.mp_dlg_reserva_fecha, reserva.getDtfechaServicio())
                    + "\n" + reserva.getDirOrigen() + " → " + reserva.getDirDestino());
        }
        txvVacio.setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
        lstItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
    }
}
