/*
 * Loads the current user into the fields and shows the cached photo if one exists. Tapping the
 * photo opens an image picker, and the picked image is scaled down and kept as bytes in
 * fotoUsuario. Save checks the name and phone, copies them and the photo into ioClienteUsuario,
 * and sends that object to the server. The local database and the photo file are written only in
 * subAccDesMensaje, after the server reports success for PROCESS_ACTUALIZAR_PERFIL.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.io.File;
import java.io.FileOutputStream;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDDateTime;
import pe.com.sielibsdroid.util.SDUtilImage;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.imagepicker.ImagePicker;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.cliente.HttpActualizarPerfil;

/**
 * Edits the name, phone and photo of the current user. A saved change is written to the local
 * user, the photo to the cache the main screen shows, and the screen ends with result 1, which
 * ActCuentas takes as "profile changed".
 */
public class ActEditarPerfil extends SDCompactActivity {

    /**
     * Process id passed to HttpActualizarPerfil. The outcome comes back to subAccDesMensaje.
     */
    private final int PROCESS_ACTUALIZAR_PERFIL = 1;
    /**
     * onActivityResult handles only results that carry this request code.
     */
    private final int PICK_IMAGE_REQUEST_CODE = 234;

    @SDBindView(R.id.aep_imv_foto)
    ImageView imvFoto;
    @SDBindView(R.id.aep_edt_nombre)
    EditText edtNombre;
    @SDBindView(R.id.aep_txv_email)
    TextView txvEmail;
    @SDBindView(R.id.aep_edt_celular)
    EditText edtCelular;
    @SDBindView(R.id.aep_btn_guardar)
    Button btnGuardar;

    private BeanClienteUsuario ioClienteUsuario;
    /**
     * Stays null until an image is picked. In that case setImage(null) is sent and the cached
     * photo file is left as it is.
     */
    private byte[] fotoUsuario;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_editar_perfil);
        setCompactToolbar(R.id.aep_toolbar, true);
        getSupportActionBar().setTitle(R.string.mp_menu_perfil);

        ioClienteUsuario = ApplicationClass.getInstance().getCurrentUsuario();
        edtNombre.setText(ioClienteUsuario.getNombreCompleto());
        txvEmail.setText(ioClienteUsuario.getEmail());
        edtCelular.setText(ioClienteUsuario.getCelular());
        // The photo is read from the per-client cache path. When nothing is returned for it, the
        // layout's image stays.
        Bitmap foto = SDUtilImage.getBitmapFromPath(fnPathFoto());
        if (foto != null) imvFoto.setImageBitmap(foto);

        imvFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.pickImage(ActEditarPerfil.this, "");
            }
        });
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHide();
                subHttpActualizarPerfil();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            // A null bitmap, for example from a cancelled pick, leaves the earlier photo and bytes
            // untouched.
            Bitmap loBitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (loBitmap != null) {
                // The bytes come from the rescaled bitmap, while the view shows the bitmap as
                // picked.
                fotoUsuario = SDUtilImage.getByteFromBitmap(SDUtilImage.subReescalarBitmap(loBitmap));
                imvFoto.setImageBitmap(loBitmap);
            }
        }
    }

    private void subHttpActualizarPerfil() {
        String nombre = edtNombre.getText().toString().trim();
        String celular = edtCelular.getText().toString().trim();
        // Validation fails before anything is copied, so a rejected save leaves ioClienteUsuario
        // unchanged.
        if (nombre.isEmpty() || celular.isEmpty()) {
            SDToast.showToastCustom(this, getString(R.string.mg_datos_requeridos));
            return;
        }
        ioClienteUsuario.setNombreCompleto(nombre);
        ioClienteUsuario.setCelular(celular);
        ioClienteUsuario.setImage(fotoUsuario);
        // A missing or empty birth date is filled with today's date in the DATE format before the
        // request is sent.
        if (ioClienteUsuario.getDtfechaNacimiento() == null || ioClienteUsuario.getDtfechaNacimiento().equals("")) {
            ioClienteUsuario.setDtfechaNacimiento(SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE));
        }
        new HttpActualizarPerfil(this, ioClienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_ACTUALIZAR_PERFIL).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:
                // The local record changes only after the server has accepted the update, and the
                // cached current user is cleared next.
                new DaoMaestros(this).fnActualizarCliente(ioClienteUsuario);
                ApplicationClass.getInstance().setCurrentUsuario(null);
                // The photo file is rewritten only when a new image was picked on this visit.
                if (fotoUsuario != null) subGuardarFoto();
                setResult(1);
                finish();
                break;
            // For ERROR_NOMSG a generic retry message is shown and the screen stays open. Every
            // other result does nothing here.
            case ERROR_NOMSG:
                SDToast.showToastCustom(this, getString(R.string.msg_lo_sentimos_intente_nuevamente));
                break;
            default:
                break;
        }
    }

    /**
     * The file name is NAME_PHOTO_PERFIL followed by the client id, so each client has its own
     * photo. The same path is used to read the photo at start and to write it after a save.
     */
    private String fnPathFoto() {
        return SDUtilImage.getImageUri(this, SDUtilImage.NAME_PHOTO_PERFIL + ioClienteUsuario.getIdCliente());
    }

    private void subGuardarFoto() {
        File file = new File(fnPathFoto());
        // Missing parent folders are created first so that the stream can open the file on a first
        // save.
        file.getParentFile().mkdirs();
        // The stream is closed by try-with-resources. A write error is only logged, and the screen
        // still ends with result 1.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(fotoUsuario);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarFoto>: " + e.getMessage());
        }
    }
}
