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
import pe.com.renlerel.http.cliente.HttpListarRuc;
import pe.com.renlerel.util.UtilArray;

/**
 * Tax ids (RUC and company name) the current user has invoiced services to.
 */
public class ActMisRuc extends SDCompactActivity {

    private final int PROCESS_LISTAR_RUC = 1;

    @SDBindView(R.id.aml_txv_vacio)
    TextView txvVacio;
    @SDBindView(R.id.aml_lst_items)
    ListView lstItems;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_menu_lista);
        setCompactToolbar(R.id.aml_toolbar, true);
        getSupportActionBar().setTitle(R.string.mp_menu_mis_ruc);
        txvVacio.setText(R.string.mp_menu_ruc_vacio);
        new HttpListarRuc(this, ApplicationClass.getInstance().getCurrentUsuario().getIdCliente(),
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_RUC).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        ArrayList<String> filas = new ArrayList<>();
        for (BeanServicioDet factura : UtilArray.objectToArrayList(getHttpConexion(process).getHttpResponseObject(), BeanServicioDet.class)) {
            filas.add(getString(R.string.mp_dlg_reserva_ruc, factura.getRuc()) + "\n" + getString(R.string.mp_dlg_reserva_factura, factura.getRazonSocial()));
        }
        txvVacio.setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
        lstItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
    }
}
