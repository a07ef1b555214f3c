package com.fenlero.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.client.R;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;

/**
 * Promociones del cliente. El servidor no da una lista de promociones, asi que la pantalla dice
 * que no hay ninguna; desde el detalle del servicio vuelve sin promocion (RESULT_CANCELED).
 */
public class ActPromociones extends SDCompactActivity {

    @SDBindView(R.id.arm_txv_mensaje)
    TextView txvMensaje;
    @SDBindView(R.id.arm_btn_aceptar)
    Button btnAceptar;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_ride_mensaje);
        setTitle(R.string.mp_promociones_title);
        txvMensaje.setText(R.string.mp_promociones_sin_promociones);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void subAccDesMensaje(long id) {
    }
}
