/*
 * Collects a phone number and either registers a new client or updates the phone of the user
 * already held by the application instance. subSetControles picks the mode from the launching
 * intent: extras that hold "email" mean registration, otherwise it is an update. The button starts
 * one of two HTTP tasks, each tagged with a process key. subAccDesMensaje receives each result and
 * routes it by that key: a registration is saved to the local database and greeted with a dialog,
 * while an update is persisted and the screen moves on. The field ioClienteUsuario is built before
 * each request and read again when its response arrives.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.util.UtilOneSignal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDDateTime;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.country.CountryCodePicker;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.HttpRegistrarUsuario;
import pe.com.renlerel.http.cliente.HttpActualizarPerfil;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.UtilClient;

public class ActRegistroTelefono extends SDCompactActivity {

    @SDBindView(R.id.art_edt_telefono)
    AppCompatEditText edtNumeroTelefono;

    @SDBindView(R.id.art_btn_siguiente)
    MaterialButton btnSiguiente;

    @SDBindView(R.id.art_ccp_country)
    CountryCodePicker ccpCountryCode;
    /**
     * Process keys passed to each HTTP task and compared in subAccDesMensaje and
     * subVolverConsultar; the two values only need to differ from each other.
     */
    private int PROCESS_EDITAR_TELEFONO = 2;
    private int PROCESS_DESCARGAR_REGISTROPART = 1;
    private AlertDialog dlgDescargarMaestro;
    /**
     * Assigned just before each request is executed and read again by the response handlers, so it
     * must be set before a task starts.
     */
    private BeanClienteUsuario ioClienteUsuario;
    private byte[] fotoUsuario;
    /**
     * True sends the button to registration, false to the phone update; subSetControles sets it.
     */
    private boolean flagRegistrar = true;
    private String email = "";
    private String nombre = "";

    @Override
    public void subAccDesMensaje(long idConexion) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        // Both success kinds are handled alike; the process key stored on the connection decides
        // which flow continues.
        switch (getIdHttpResultado(idConexion)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_DESCARGAR_REGISTROPART) {
                    subValidarGuardarUsuario(idConexion);
                } else if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_EDITAR_TELEFONO) {
                    // The client is written locally before navigating, because subGoToMapsActivity
                    // finishes this activity.
                    subActualizarDatosCliente();
                    subGoToMapsActivity();
                }
                break;
            // An error that carries a message is only logged; no retry is offered, unlike
            // ERROR_NOMSG below.
            case ERROR_MSG:
                Log.e(TAG, "ERROR_MSG <getHttpResultado>: " + getHttpResultado(idConexion));
                break;
            case ERROR_NOMSG:
                // Both keys open the same retry sheet, which re-sends the request matching the
                // key.
                if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_DESCARGAR_REGISTROPART) {
                    subVolverConsultar(idConexion);
                } else if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_EDITAR_TELEFONO) {
                    subVolverConsultar(idConexion);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_reg_telefono);

        // Country code picker: formatted input unless the client uses free-form numbers
        if (!Parameters.sinFormato(context)) {
            ccpCountryCode.registerPhoneNumberTextView(edtNumeroTelefono);
            ccpCountryCode.enableHint(true);
        } else {
            ccpCountryCode.setVisibility(View.GONE);
        }
        // This listener only logs; validity is checked again with isValid when the button is
        // pressed.
        ccpCountryCode.setPhoneNumberInputValidityListener(new CountryCodePicker.PhoneNumberInputValidityListener() {
            @Override
            public void onFinish(CountryCodePicker ccp, boolean isValid) {
                Log.d(TAG, ccp.getPhoneNumber() + " " + (isValid ? "is valid" : "not valid"));
            }
        });

        Bundle args = getIntent().getExtras();
        // The "email" key alone selects registration. The name is first_name and last_name joined
        // by one space, so "A" and "B" give "A B".
        if (args != null && args.containsKey("email")) {
            flagRegistrar = true;
            nombre = args.getString("first_name") + " " + args.getString("last_name");
            email = args.getString("email");
            Log.e(TAG, "INFO FACEBOOK: [" + nombre + "], [" + email + "]");
        } else {
            flagRegistrar = false;
            // The update path needs a current user in the application instance; a null one would
            // throw here.
            BeanClienteUsuario clienteUsuario = ApplicationClass.getInstance().getCurrentUsuario();
            nombre = clienteUsuario.getNombreCompleto();
            email = clienteUsuario.getEmail();
            Log.e(TAG, "INFO CURRENT USUARIO: [" + nombre + "], [" + email + "]");
        }

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keyboardHide runs before the mode dispatch on every click.
                keyboardHide();
                if (flagRegistrar) {
                    subHttpRegistrarUsuarioParticular();
                } else {
                    subHttpActualizarTelefono();
                }
            }
        });
    }

    public void subGoToCamposDinamicos() {
        // CLEAR_TOP plus finish, with the extra "CamposDinamicos" set to "registrarUsuario" for
        // the next screen.
        Intent newActivity = new Intent(this, ActCamposDinamicos.class);
        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newActivity.putExtra("CamposDinamicos", "registrarUsuario");
        startActivity(newActivity);
        finish();
    }

    public void subGoToMapsActivity() {
        // Clears that preference to an empty string. Then finish removes this screen, so Back
        // cannot return to it.
        SDPreference.fnWrite(context, "PREF_KEY_LOGIN_FACEBOOK", "");
        Intent newActivity = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newActivity);
        finish();
    }

    /**
     * Returns true only when the client row and the batch of master queries are both written. Any
     * exception, such as a failed cast of the response, is logged and yields false. It copies the
     * server's client id, company id and token onto ioClienteUsuario, so the registration request
     * must have set that field.
     */
    public boolean subGuardarUsuario(long idConexion) {
        boolean flagOK = false;
        try {
            BeanResSuscriptor newResponse = (BeanResSuscriptor) getHttpConexion(idConexion).getHttpResponseObject();
            ioClienteUsuario.setIdCliente(newResponse.getIdCliente());
            ioClienteUsuario.setIdEmpresa(newResponse.getIdEmpresa());
            ioClienteUsuario.setUserTokenId(newResponse.getUserTokenId());
            ioClienteUsuario.setFlagRealizandoPago(0);
            ///////////GRABAR USUARIO//////////////////////////////////////////////
            DaoMaestros daoMaestros = new DaoMaestros(this);
            // Sends DAO failures to Crashlytics; a failure of the reporting itself is only
            // printed, so saving goes on.
            DaoMaestros.INotifyError iNotifyError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception ex) {
                    try {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.recordException(ex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The query batch runs only after the client row is saved; if either step returns
            // false, flagOK stays false.
            if (daoMaestros.fnGrabarClienteApp(ioClienteUsuario, iNotifyError)) {
                if (daoMaestros.fnExecuteSqlBatch(newResponse.getLstQueryMaestro(), iNotifyError)) {
                    flagOK = true;
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarUsuario>: " + ex.getMessage());
        }
        return flagOK;
    }


    /////////////////HTTP/////////////////////////////////////////////////////////////////////////
    private void subHttpRegistrarUsuarioParticular() {
        // Checks run in order: required fields, phone validity, email format, photo requirement.
        // Only when all pass is the user built and sent.
        String str_Numero = edtNumeroTelefono.getText().toString().trim();
        String str_fecha_nacimiento = "";
        // The birth date is always today's date in DATE format.
        str_fecha_nacimiento = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
        boolean flagSinFormato = Parameters.sinFormato(context);
        //verificar datos
        String regex = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);


        // nombre and email come from subSetControles, so an empty email from either source is
        // reported here as missing data.
        if (!str_Numero.isEmpty() && !nombre.isEmpty() && !email.isEmpty()) {
            // With sinFormato, any non-empty number passes this check.
            if (flagSinFormato || ccpCountryCode.isValid()) {
                if (!matcher.matches()) {
                    SDToast.showToastCustom(this, getString(R.string.mp_reg_particular_mail_incorrect));
                } else if (UtilClient.fnIfClientIUseRegistroFoto(this) && fotoUsuario == null) {
                    SDToast.showToastCustom(this, getString(R.string.mp_reg_particular_foto_incorrect));
                } else {
                    try {
                        // A new object is built on each attempt, with idCliente 0 until the server
                        // response sets the real id in subGuardarUsuario.
                        ioClienteUsuario = new BeanClienteUsuario();
                        ioClienteUsuario.setIdCliente(0);
                        ioClienteUsuario.setImage(fotoUsuario);
                        // One client check uses a fixed company id; every other client uses the
                        // particular company type.
                        if (Client.isTaxi5000(this)) {
                            ioClienteUsuario.setIdEmpresa(31818);
                        } else {
                            ioClienteUsuario.setIdEmpresa(Configuracion.TIPO_EMPRESA_PARTICULAR);
                        }
                        ioClienteUsuario.setNombreCompleto(nombre);
                        ioClienteUsuario.setDtfechaNacimiento(str_fecha_nacimiento);
                        ioClienteUsuario.setNombres(nombre);
                        ioClienteUsuario.setEmail(email);
                        ioClienteUsuario.setCodigoActivacion("");
                        ioClienteUsuario.setMaterno("");
                        ioClienteUsuario.setPaterno("");
                        // Raw text without formatting, otherwise the picker's full number with a
                        // plus prefix.
                        ioClienteUsuario.setCelular(flagSinFormato ? str_Numero : ccpCountryCode.getFullNumberWithPlusTrim());
                        ioClienteUsuario.setCodCentroCosto("");
                        // The OneSignal id fills the IMEI field here and in the config below.
                        ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                        ioClienteUsuario.setTipoCliente("P");

                        // Describes the app build and device, and sets updateImei so the id above
                        // is sent as new.
                        BeanConfig config = new BeanConfig();
                        config.setCodApp(Configuracion.COD_APP_ANDROID);
                        config.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
                        config.setIdCliente(ioClienteUsuario.getIdCliente());
                        config.setVersionName(BuildConfig.VERSION_NAME);
                        config.setVersionCode(BuildConfig.VERSION_CODE);
                        config.setDeviceName(SDPhone.getDeviceName());
                        config.setVersionSDK(Build.VERSION.SDK_INT);
                        config.setImei(UtilOneSignal.fnOneSignalID());
                        config.setUpdateImei(true);
                        ioClienteUsuario.setClientConfig(config);
                        Log.i(this.getClass().getSimpleName(), "subHttpRegistrarUsuarioParticular.ioClienteUsuario[" + BeanMapper.toJson(ioClienteUsuario) + "]");
                        // The sign-up event is recorded before the request runs, so it is logged
                        // even if registration then fails.
                        subSendAnswer();
                        HttpRegistrarUsuario newTask = new HttpRegistrarUsuario(this, ioClienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGAR_REGISTROPART);
                        newTask.execute();
                    } catch (Exception ex) {
                        Log.e("ActRegistroParticular", "Error <subHttpRegistrarUsuarioParticular>: " + ex.getMessage());
                    }
                }
            } else {
                SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_formato));
            }
        } else {
            SDToast.showToastCustom(this, getString(R.string.mg_datos_requeridos));
        }
    }

    private void subHttpActualizarTelefono() {
        boolean flagSinFormato = Parameters.sinFormato(context);
        String str_Numero = edtNumeroTelefono.getText().toString().trim();
        // For these clients the number must be exactly 10 characters. This is checked before the
        // empty check, so empty input gets the format toast instead of the dialog.
        if ((Client.isIvanCar(context) || Client.isVets(context)) && str_Numero.length() != 10) {
            SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_formato));
            return;
        }
        if (str_Numero.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_reg_phone_subtitle));
        } else if (flagSinFormato || ccpCountryCode.isValid()) {
            try {
                // The current user object is changed in place, so the new phone and date are on it
                // even before the server answers.
                ioClienteUsuario = ApplicationClass.getInstance().getCurrentUsuario();
                ioClienteUsuario.setCelular(str_Numero);

                // These clients, or sinFormato, keep the raw typed digits; the rest store the
                // picker's full number with a plus prefix.
                if (Client.isIvanCar(context) || Client.isVets(context) || Client.isNancyCar(context) || flagSinFormato) {
                    ioClienteUsuario.setCelular(str_Numero);
                } else {
                    ioClienteUsuario.setCelular(ccpCountryCode.getFullNumberWithPlusTrim());
                }


                // The birth date is filled with today's date only when it is null or empty.
                if (ioClienteUsuario.getDtfechaNacimiento() == null || ioClienteUsuario.getDtfechaNacimiento().equals("")) {
                    ioClienteUsuario.setDtfechaNacimiento(SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE));
                }
                ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                HttpActualizarPerfil newTask = new HttpActualizarPerfil(this, ioClienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_EDITAR_TELEFONO);
                newTask.execute();
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "Error <subHttpEditarPerfil>: " + e.getMessage());
            }
        } else {
            SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_formato));
        }
    }

    /**
     * Writes the updated client locally, then clears the in-memory current user held by the
     * application instance.
     */
    private void subActualizarDatosCliente() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        daoMaestros.fnActualizarCliente(ioClienteUsuario);
        ApplicationClass.getInstance().setCurrentUsuario(null);
    }

    /**
     * The message is the welcome text followed by the full name. The dialog is kept in a field so
     * the Continue listener can dismiss it before navigating.
     */
    private void subMostrarNombreDescargarMaestros() {
        SDDialogBuilder dlgBienvenida = new SDDialogBuilder(context, getString(R.string.msg_bienvenido) + ioClienteUsuario.getNombreCompleto());
        dlgBienvenida.setPositiveButton(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgDescargarMaestro.dismiss();
                subGoToMapsActivity();
            }
        });
        dlgDescargarMaestro = dlgBienvenida.getAlertDialog();
        dlgDescargarMaestro.show();
    }

    /**
     * Back is ignored, so leaving the screen needs a successful request or the welcome dialog.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    private void subSendAnswer() {
        // Only the boolean passed to the sign-up event depends on the login parameter; the name is
        // the same in both branches.
        if (Parameters.loginFacebook(context)) {
            ApplicationClass.setAnswerSignUpEvent(ioClienteUsuario.getNombreCompleto(), true);
        } else {
            ApplicationClass.setAnswerSignUpEvent(ioClienteUsuario.getNombreCompleto(), false);
        }
    }

    /**
     * On a failed local save, only a toast is shown and the screen stays open, so the button can
     * be pressed again.
     */
    private void subValidarGuardarUsuario(long idConexion) {
        if (subGuardarUsuario(idConexion)) {
            subMostrarNombreDescargarMaestros();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    private void subVolverConsultar(long idConexion) {
        // idConexion is captured so the click reads that connection's process key. The retry
        // rebuilds the request from the current field values, not from the failed one.
        SDDialog.showDialogBottomSheetListener(context,
                getString(R.string.msg_lo_sentimos_no_se_envio_data),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_DESCARGAR_REGISTROPART) {
                            subHttpRegistrarUsuarioParticular();
                        } else if (getHttpConexion(idConexion).getIiProcessKey() == PROCESS_EDITAR_TELEFONO) {
                            subHttpActualizarTelefono();
                        }
                    }
                });
    }
}
