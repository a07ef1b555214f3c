/*
 * Fetches the current client's services once on start with HttpObtenerServicios, and
 * subAccDesMensaje turns the answer into the list or the empty label. Picking one saves its JSON
 * and opens the progress screen, closing this one.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.AdapterServiciosV2;

import java.util.ArrayList;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.http.servicio.HttpObtenerServicios;
import pe.com.renlerel.listener.OnItemSelectedListener;
import pe.com.renlerel.util.UtilArray;

/**
 * Services of the current user in progress. A chosen one becomes the stored "ServicioCurso" and
 * opens in ActServiceProgress, as the menu list of the main screen does.
 */
public class ActServicios extends SDCompactActivity {

    private final int PROCESS_LISTAR_SERVICIOS = 1;

    @SDBindView(R.id.as_txv_vacio)
    TextView txvVacio;
    @SDBindView(R.id.as_rcv_servicios)
    RecyclerView rcvServicios;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_servicios);
        setCompactToolbar(R.id.as_toolbar, true);
        getSupportActionBar().setTitle(R.string.mp_menu_servicios);
        rcvServicios.setLayoutManager(new LinearLayoutManager(this));
        // The current user is read without a null check, so a logged-in user is needed.
        String idCliente = String.valueOf(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
        new HttpObtenerServicios(this, idCliente, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_SERVICIOS).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        // The response object becomes a list of BeanServicioEnCurso; an empty list shows the empty
        // label instead.
        ArrayList<BeanServicioEnCurso> servicios = UtilArray.objectToArrayList(getHttpConexion(process).getHttpResponseObject(), BeanServicioEnCurso.class);
        txvVacio.setVisibility(servicios.isEmpty() ? View.VISIBLE : View.GONE);
        rcvServicios.setAdapter(new AdapterServiciosV2(servicios, this, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Object object) {
                String json = BeanMapper.toJson(object);
                // The same JSON is stored under "ServicioCurso" and passed as the extra, so the
                // progress screen can read it from either place.
                SDPreference.fnWrite(context, "ServicioCurso", json);
                Intent intent = new Intent(context, ActServiceProgress.class);
                // With CLEAR_TOP, an existing ActServiceProgress in the task is brought forward
                // and the screens above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("KEY_SERVICIO_CURSO", json);
                startActivity(intent);
                // This screen closes after opening it, so back does not return to the list.
                finish();
            }
        }));
    }
}
