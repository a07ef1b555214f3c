/*
 * Builds a JSON query from the flight number and the two radio groups, then sends it with
 * HttpConsultarVuelos. In subAccDesMensaje, each flight under "lista" becomes a two-line row of
 * the list.
 */
package com.fenlero.client.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fenlero.client.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.http.HttpConsultarVuelos;

/**
 * Looks up a flight by number, arrival or departure, national, international or both, through
 * the airport service, and lists the flights it answers.
 */
public class ActVuelos extends SDCompactActivity {

    private final int PROCESS_CONSULTAR_VUELOS = 1;

    @SDBindView(R.id.av_edt_numero)
    EditText edtNumero;
    @SDBindView(R.id.av_rgp_tipo)
    RadioGroup rgpTipo;
    @SDBindView(R.id.av_rgp_origen)
    RadioGroup rgpOrigen;
    @SDBindView(R.id.av_btn_buscar)
    Button btnBuscar;
    @SDBindView(R.id.av_lst_vuelos)
    ListView lstVuelos;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_vuelos);
        setCompactToolbar(R.id.av_toolbar, true);
        getSupportActionBar().setTitle(R.string.mp_menu_vuelos);
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHide();
                subHttpConsultarVuelos();
            }
        });
    }

    private void subHttpConsultarVuelos() {
        JsonObject consulta = new JsonObject();
        // An empty number is sent as an empty string, with no check before the request.
        consulta.addProperty("numeroVuelo", edtNumero.getText().toString().trim());
        // Only the departure button gives VUELOS_SALIDA; arrival or no choice gives
        // VUELOS_LLEGADA.
        consulta.addProperty("tipo", rgpTipo.getCheckedRadioButtonId() == R.id.av_rdb_salida
                ? Configuracion.VUELOS_SALIDA : Configuracion.VUELOS_LLEGADA);
        int origen = rgpOrigen.getCheckedRadioButtonId();
        // National and international map to their own values; anything else, including no choice,
        // asks for both.
        consulta.addProperty("origen", origen == R.id.av_rdb_nacional ? Configuracion.VUELOS_ORIGEN_NACIONAL
                : origen == R.id.av_rdb_internacional ? Configuracion.VUELOS_ORIGEN_INTERNACIONAL : Configuracion.VUELOS_ORIGEN_NAC_E_INTERNAC);
        new HttpConsultarVuelos(this, consulta.toString(), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CONSULTAR_VUELOS).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        ArrayList<String> filas = new ArrayList<>();
        try {
            // The answer must be a JSON string with an object at the top; a wrong type or bad JSON
            // lands in the catch with no rows.
            JsonObject respuesta = JsonParser.parseString((String) getHttpConexion(process).getHttpResponseObject()).getAsJsonObject();
            // A missing or non-array "lista" gives no rows.
            if (respuesta.has("lista") && respuesta.get("lista").isJsonArray()) {
                for (JsonElement item : respuesta.getAsJsonArray("lista")) {
                    JsonObject vuelo = item.getAsJsonObject();
                    // Each row reads "number  airline", then "origin  time" on the next line, with
                    // missing fields as empty text.
                    filas.add(fnTexto(vuelo, "numeroVuelo") + "  " + fnTexto(vuelo, "lineaAerea")
                            + "\n" + fnTexto(vuelo, "procedencia") + "  " + fnTexto(vuelo, "hora"));
                }
            }
        } catch (Exception e) {
            // no answer, or not one of flights: nothing to list
        }
        if (filas.isEmpty()) {
            SDToast.showToastCustom(this, getString(R.string.mp_menu_vuelos_vacio));
        }
        // The adapter is replaced even when the list is empty, so an empty answer clears the
        // previous results.
        lstVuelos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, filas));
    }

    private static String fnTexto(JsonObject vuelo, String clave) {
        // Missing keys and JSON null give an empty string. An object value makes getAsString
        // throw, which ends the loop in the caller's catch and keeps only the rows built before
        // it.
        return vuelo.has(clave) && !vuelo.get(clave).isJsonNull() ? vuelo.get(clave).getAsString() : "";
    }
}
