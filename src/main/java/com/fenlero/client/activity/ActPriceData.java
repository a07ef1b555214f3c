/*
 * Builds the option list once from the current user through fnOpciones. It then fills the search
 * box from the extra named by fnKeyBusqueda and filters, and every later edit filters again.
 * lstFiltradas and adapterDatos are rebuilt together, so row p of the list is always entry p of
 * lstFiltradas. A tap passes that entry's id and value to subDatosResultado and finishes with
 * RESULT_OK. Subclasses change the extra key, the options and the result extras by overriding the
 * three protected methods.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.renlerel.bean.BeanClienteUsuario;

/**
 * Elige a quien se carga el precio: "Cliente" (la empresa del usuario) u "Oficina" (su centro de
 * costo), de los datos del usuario, filtrados por el texto buscado. Devuelve "EXTRA_KEY_DATA_ID"
 * (id entero), "EXTRA_KEY_DATA_VALUE" y el mismo "EXTRA_KEY_PRICE_TIPO".
 */
public class ActPriceData extends SDCompactActivity {

    @SDBindView(R.id.alb_edt_buscar)
    EditText edtBuscar;
    @SDBindView(R.id.alb_lst_datos)
    ListView lstDatos;

    /** Opciones como {id, valor, descripcion}. */
    private final List<String[]> lstOpciones = new ArrayList<>();
    /**
     * The options that match the current filter, in the same order as the adapter's rows.
     */
    private final List<String[]> lstFiltradas = new ArrayList<>();
    private ArrayAdapter<String> adapterDatos;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_lista_busqueda);
        // Options are read only here, so later changes to the user do not show on this screen.
        lstOpciones.addAll(fnOpciones(ApplicationClass.getInstance().getCurrentUsuario()));
        // The adapter starts empty, and subFiltrar fills it.
        adapterDatos = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lstDatos.setAdapter(adapterDatos);
        lstDatos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, not lstOpciones. With options A and B
                // and a filter that matches only B, a tap on row 0 returns B.
                String[] opcion = lstFiltradas.get(position);
                Intent data = new Intent();
                subDatosResultado(data, opcion[0], opcion[1]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                subFiltrar(s.toString());
            }
        });
        String busqueda = getIntent().getStringExtra(fnKeyBusqueda());
        // setText already fires the watcher. subFiltrar clears both lists before filling them, so
        // the explicit call that follows gives the same rows, not duplicates.
        edtBuscar.setText(busqueda == null ? "" : busqueda);
        subFiltrar(edtBuscar.getText().toString());
    }

    protected String fnKeyBusqueda() {
        return "EXTRA_KEY_PRICE_BUSQUEDA";
    }

    protected List<String[]> fnOpciones(BeanClienteUsuario usuario) {
        List<String[]> opciones = new ArrayList<>();
        // Any other value, including a missing extra, gives the cost-center option.
        if ("Cliente".equals(getIntent().getStringExtra("EXTRA_KEY_PRICE_TIPO"))) {
            // The description is empty, so the row shows only the company name.
            opciones.add(new String[]{String.valueOf(usuario.getIdEmpresa()), usuario.getNomEmpresa(), ""});
        } else {
            opciones.add(new String[]{String.valueOf(usuario.getIdCentroCosto()), usuario.getCodCentroCosto(), usuario.getDescCentroCosto()});
        }
        return opciones;
    }

    protected void subDatosResultado(Intent data, String id, String valor) {
        data.putExtra("EXTRA_KEY_DATA_ID", id);
        data.putExtra("EXTRA_KEY_DATA_VALUE", valor);
        data.putExtra("EXTRA_KEY_PRICE_TIPO", getIntent().getStringExtra("EXTRA_KEY_PRICE_TIPO"));
    }

    /**
     * A case-insensitive substring match. An empty or blank filter matches every option, since
     * every string contains "".
     */
    private void subFiltrar(String texto) {
        String filtro = texto.trim().toLowerCase(Locale.getDefault());
        lstFiltradas.clear();
        adapterDatos.clear();
        for (String[] opcion : lstOpciones) {
            // The shown text is "value - description". A null value becomes empty, and a null or
            // empty description drops the suffix: "CC01" with "Ventas" gives "CC01 - Ventas",
            // which the filter "ven" matches.
            String valor = (opcion[1] == null ? "" : opcion[1]) + (opcion[2] == null || opcion[2].isEmpty() ? "" : " - " + opcion[2]);
            if (valor.toLowerCase(Locale.getDefault()).contains(filtro)) {
                lstFiltradas.add(opcion);
                adapterDatos.add(valor);
            }
        }
    }

    @Override
    protected void subAccDesMensaje(long id) {
    }
}
