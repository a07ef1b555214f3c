package com.fenlero.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.client.R;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.renlerel.util.Enums;
import pe.com.renlerel.util.Parameters;

/**
 * Stand-in de la pasarela de pago con tarjeta (Enums.ProviderPayment: Payu, Culqi, Openpay, Visa,
 * Wompi), que no esta en esta version: no registra tarjetas ni da token. Solo informa y vuelve sin
 * tarjeta (RESULT_CANCELED), con lo que el detalle del servicio regresa al primer tipo de pago.
 */
public class ActMetodoPago extends SDCompactActivity {

    @SDBindView(R.id.arm_txv_mensaje)
    TextView txvMensaje;
    @SDBindView(R.id.arm_btn_aceptar)
    Button btnAceptar;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_ride_mensaje);
        setTitle(R.string.mp_metodo_pago_title);
        txvMensaje.setText(getString(R.string.mp_metodo_pago_no_disponible,
                Enums.ProviderPayment.get(Parameters.tipoPasarelaPago(context)).name()));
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
