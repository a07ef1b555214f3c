/*
 * Asks for the customer code. On accept it trims the text and shows an alert if it is empty;
 * otherwise it stores the code under the demo preference key, opens ActCloudSync and closes
 * itself.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.client.R;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.view.dialog.SDDialog;

/**
 * Version demo: pide el codigo del cliente, lo guarda como codigo demo y vuelve a ActCloudSync,
 * que descarga los parametros de ese cliente.
 */
public class ActCodigoDemo extends SDCompactActivity {

    @SDBindView(R.id.acd_edt_codigo)
    EditText edtCodigo;
    @SDBindView(R.id.acd_btn_aceptar)
    Button btnAceptar;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_codigo_demo);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a code made only of spaces counts as empty.
                String codigo = edtCodigo.getText().toString().trim();
                if (codigo.isEmpty()) {
                    SDDialog.showAlertDialog(context, getString(R.string.mp_codigo_demo_ingrese));
                    return;
                }
                // The code is written before ActCloudSync is started, so it is already in
                // preferences when that screen reads it.
                SDPreference.fnWrite(context, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO", codigo);
                startActivity(new Intent(context, ActCloudSync.class));
                // Ending this screen means going back from ActCloudSync does not return to the
                // code prompt.
                finish();
            }
        });
    }

    @Override
    protected void subAccDesMensaje(long id) {
    }
}
