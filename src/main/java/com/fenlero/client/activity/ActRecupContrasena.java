/*
 * Prefills the email from the extra. The button hides the keyboard, checks the email, and sends a
 * BeanResetearClave as JSON through WSServiciosCliente under process key
 * PROCESS_RECUPERAR_CONTRASENA. subAccDesMensaje then handles only that process's reply: it toasts
 * the server text and closes on success, or toasts it and stays open on error.
 */
package com.fenlero.client.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.client.R;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.renlerel.bean.BeanResetearClave;
import pe.com.renlerel.http.WSServiciosCliente;

/**
 * Recupera la contrasena: envia el correo (llega en el extra "correo") al servidor, que manda la
 * nueva clave por correo, y muestra su respuesta.
 */
public class ActRecupContrasena extends SDCompactActivity {

    /**
     * Key given to WSServiciosCliente, and checked in subAccDesMensaje to skip replies from any
     * other process.
     */
    private final int PROCESS_RECUPERAR_CONTRASENA = 4;

    @SDBindView(R.id.arc_edt_correo)
    EditText edtCorreo;
    @SDBindView(R.id.arc_btn_enviar)
    Button btnEnviar;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_recup_contrasena);
        String correo = getIntent().getStringExtra("correo");
        edtCorreo.setText(correo == null ? "" : correo);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHide();
                subHttpRecuperarContrasena();
            }
        });
    }

    private void subHttpRecuperarContrasena() {
        String correo = edtCorreo.getText().toString().trim();
        // An empty email shows an alert and sends nothing.
        if (correo.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_ingrese_email));
            return;
        }
        // Any exception while building or sending the request is only logged, and the screen stays
        // open.
        try {
            BeanResetearClave resetearClave = new BeanResetearClave();
            resetearClave.setEmail(correo);
            new WSServiciosCliente(this, PROCESS_RECUPERAR_CONTRASENA)
                    .subResetearClaveUser(BeanMapper.toJson(resetearClave), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpRecuperarContrasena>: " + ex.getMessage());
        }
    }

    @Override
    protected void subAccDesMensaje(long process) {
        // Returns early when there is no connection for this id or its key is not this screen's
        // request.
        if (getHttpConexion(process) == null || getHttpConexion(process).getIiProcessKey() != PROCESS_RECUPERAR_CONTRASENA) {
            return;
        }
        // The response is cast to BeanResetearClave and may be null, which the error branch
        // checks.
        BeanResetearClave resetearClave = (BeanResetearClave) getHttpConexion(process).getHttpResponseObject();
        switch (getIdHttpResultado(process)) {
            // OK_NOMSG shows the server's resultado and then falls through to OK_MSG, so both
            // success results close the screen but only OK_NOMSG shows a toast.
            case OK_NOMSG:
                SDToast.showToastCustom(this, resetearClave.getResultado());
            case OK_MSG:
                finish();
                break;
            case ERROR_NOMSG:
                // On ERROR_NOMSG the server text is shown if there is a response, and the general
                // result text otherwise. The screen stays open so the user can retry, and any
                // other result does nothing.
                SDToast.showToastCustom(this, resetearClave != null ? resetearClave.getResultado() : getHttpResultado(process));
                break;
        }
    }
}
