package com.fenlero.client.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;

/**
 * Common work of the side-menu screens that list what the server answers for the current user,
 * a text row each, with a notice when there is none.
 */
public abstract class ActMenuLista extends SDCompactActivity {

    @SDBindView(R.id.aml_txv_vacio)
    TextView txvVacio;
    @SDBindView(R.id.aml_lst_items)
    ListView lstItems;

    /**
     * Call first in subSetControles. It sets the layout, toolbar, title and the text of the empty
     * notice.
     */
    protected void subSetLista(int titulo, int vacio) {
        setContentView(R.layout.activity_menu_lista);
        setCompactToolbar(R.id.aml_toolbar, true);
        getSupportActionBar().setTitle(titulo);
        txvVacio.setText(vacio);
    }

    protected void subMostrarFilas(ArrayList<String> filas) {
        // The notice shows only when there are no rows. The list still gets an adapter, so old
        // rows are cleared.
        txvVacio.setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
        lstItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
    }
}
