/*
 * Form for a service's passenger. It fills name, email and phone from the launching intent, and on
 * Accept returns them with RESULT_OK once the name is not blank. The extras are built in a fixed
 * order: first the typed fields and id '0', then subDatosEmpresa adds the type, cost centre and
 * flag, which ActPasajeroEmpresa overrides. All values are sent as strings.
 */
package com.fenlero.client.activity.pasajero;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.client.R;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.Configuracion;

/**
 * Pasajero visitante: nombre (obligatorio), correo y telefono. Devuelve todos los extras del
 * pasajero; los numericos nunca vacios.
 */
public class ActPasajeroVisita extends SDCompactActivity {

    @SDBindView(R.id.apj_edt_nombre)
    EditText edtNombre;
    @SDBindView(R.id.apj_edt_correo)
    EditText edtCorreo;
    @SDBindView(R.id.apj_edt_telefono)
    EditText edtTelefono;
    @SDBindView(R.id.apj_btn_aceptar)
    Button btnAceptar;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_pasajero);
        // The name is read from 'KEY_PASAJERO' but returned under 'ExtraKeyPasajero'; email and
        // phone use the same key in both directions.
        edtNombre.setText(fnExtra("KEY_PASAJERO"));
        edtCorreo.setText(fnExtra("EXTRA_KEY_PASAJERO_CORREO"));
        edtTelefono.setText(fnExtra("ExtraKeyTelfPasajero"));
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nombre = edtNombre.getText().toString().trim();
                // The name is trimmed first, so a name of only spaces counts as empty; email and
                // phone may stay empty.
                if (nombre.isEmpty()) {
                    SDToast.showToastCustom(context, getString(R.string.mp_pasajero_nombre_obligatorio));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("ExtraKeyPasajero", nombre);
                data.putExtra("EXTRA_KEY_PASAJERO_CORREO", edtCorreo.getText().toString().trim());
                data.putExtra("ExtraKeyTelfPasajero", edtTelefono.getText().toString().trim());
                // Always '0' from this screen.
                data.putExtra("ExtraKeyIdPasajero", "0");
                // Called last, so a subclass can overwrite any of the keys above before the result
                // is set.
                subDatosEmpresa(data);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** Visita: sin centro de costo propio (flag 1). */
    protected void subDatosEmpresa(Intent data) {
        // Numeric ids go as '0' and the code as an empty string rather than being left out, so the
        // caller finds every key.
        data.putExtra("ExtraKeyI040Pasajero", String.valueOf(Configuracion.I040_Visita));
        data.putExtra("ExtraKeyIdCcPasajero", "0");
        data.putExtra("ExtraKeyCcPasajero", "");
        data.putExtra("ExtraKeyFlagPasajero", "1");
    }

    /**
     * Reads a string extra; an absent key gives ''.
     */
    private String fnExtra(String key) {
        String valor = getIntent().getStringExtra(key);
        return valor == null ? "" : valor;
    }

    @Override
    protected void subAccDesMensaje(long id) {
    }
}
