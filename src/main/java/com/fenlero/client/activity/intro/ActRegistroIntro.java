/*
 * Intro screen before sign-up. Continue opens ActNuevoRegistro with every extra this screen
 * received and then finishes, so Back from the sign-up form does not return here.
 */
package com.fenlero.client.activity.intro;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenlero.client.R;
import com.fenlero.client.activity.ActNuevoRegistro;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;

/**
 * Presentacion antes del registro particular: Continuar abre ActNuevoRegistro con los mismos
 * extras ("correo", ...).
 */
public class ActRegistroIntro extends SDCompactActivity {

    @SDBindView(R.id.ari_btn_continuar)
    Button btnContinuar;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_registro_intro);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtras(Intent) copies all extras of the launching intent into the new one.
                startActivity(new Intent(context, ActNuevoRegistro.class).putExtras(getIntent()));
                finish();
            }
        });
    }

    /**
     * Nothing happens for any message id.
     */
    @Override
    protected void subAccDesMensaje(long id) {
    }
}
