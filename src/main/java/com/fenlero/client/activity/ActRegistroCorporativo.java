/*
 * Drives a corporate sign-up screen in two stages: the user first enters an activation code, and
 * the server's reply pre-fills a registration form that the user completes and submits. Each
 * network call is tagged with a process key, and every result comes back through subAccDesMensaje,
 * which routes on the result kind and that key. A successful registration stores the returned
 * client and runs the batch of SQL the server sent, then shows a welcome dialog before leaving.
 * The screen then goes either to the dynamic-fields screen or to the activity returned by
 * flujoServiceBeforeCreate(). ioClienteUsuario is the shared state: set from the code validation,
 * filled in by the form, and read by the later requests.
 */
package com.fenlero.client.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.util.UtilOneSignal;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.renlerel.http.HttpRegistrarUsuario;
import pe.com.renlerel.http.HttpValidarCorporativo;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

public class ActRegistroCorporativo extends SDCompactActivity {

    @SDBindView(R.id.regc_edt_pin)
    EditText edtDni;
    @SDBindView(R.id.regc_chk_terminos)
    CheckBox chkTerminos;
    @SDBindView(R.id.regc_txv_terminos)
    TextView txvTerminos;
    @SDBindView(R.id.regc_btn_reg)
    Button buttonRegistrar;
    @SDBindView(R.id.regc_edt_nombre)
    EditText edtNombres;
    @SDBindView(R.id.regc_edt_empresa)
    EditText edtEmpresa;
    @SDBindView(R.id.regc_edt_contra)
    EditText edtPassword;
    @SDBindView(R.id.regc_edt_email)
    EditText edtEmail;
    @SDBindView(R.id.regc_edt_codigo_activacion)
    EditText edtCodigo;
    @SDBindView(R.id.regc_btn_codigo_activacion)
    Button btnCodigoActivacion;
    @SDBindView(R.id.regc_lyt_terminos_condiciones)
    LinearLayout lytTerminoCondiciones;
    @SDBindView(R.id.regc_lyt_codigo_activacion)
    LinearLayout lytCodigoActivacion;
    @SDBindView(R.id.regc_lyt_registro_corporativo)
    LinearLayout lytRegistro;

    /**
     * Kept in a field so the dialog's own Continue listener can dismiss it; it is assigned before
     * show(), so it is set by the time the button can be tapped.
     */
    private AlertDialog dlgDescargarMaestro;
    private Context thisContext;
    /**
     * Null until an activation-code reply is stored; the registration, master-download and
     * configuration requests all read it, so they depend on that step having succeeded.
     */
    private BeanClienteUsuario ioClienteUsuario;

    /**
     * Keys tagging each request so subAccDesMensaje can tell the replies apart; they must stay
     * distinct, because a shared value would send one reply to another handler.
     */
    private final int PROCESS_CODIGO_ACTIVACION = 5;
    private final int PROCESS_DESCARGAR_MAESTROS = 2;
    private final int PROCESS_ENVIAR_EMAIL = 3;
    private final int PROCESS_OBTENER_CONFIGURACIONES = 4;
    private final int PROCESS_REGISTRO_CORPORATIVO = 6;

    public ActRegistroCorporativo() {
        // Set in the constructor so the anonymous listeners and utility calls below can use the
        // activity as a Context without qualifying this.
        this.thisContext = this;
    }

    @Override
    public void subAccDesMensaje(long result) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Only some key and result combinations are handled. For example, a registration reply
        // (key 6) is acted on only as OK_NOMSG, and an error for the activation code or
        // registration reaches no case here, so nothing happens.
        switch (getIdHttpResultado(result)) {
            case OK_MSG:
                if (getHttpConexion(result).getIiProcessKey() == PROCESS_OBTENER_CONFIGURACIONES) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                    Util.fnUpdatePreferenceImeiUpdate(thisContext);
                    // A config reply, whether OK_MSG or OK_NOMSG, refreshes the IMEI-update
                    // preference first and then saves the config. Saving the config also moves the
                    // user off this screen.
                    subGuardarParametrosConfig((BeanConfig) getHttpConexion(result).getHttpResponseObject());

                } else if (getHttpConexion(result).getIiProcessKey() == PROCESS_CODIGO_ACTIVACION) {
                    subResponseHttpValidarCodigoActivacion(result);
                }
                break;
            case OK_NOMSG:
                switch (getHttpConexion(result).getIiProcessKey()) {
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        Util.fnUpdatePreferenceImeiUpdate(thisContext);
                        subGuardarParametrosConfig((BeanConfig) getHttpConexion(result).getHttpResponseObject());
                        break;
                    case PROCESS_CODIGO_ACTIVACION:
                        subResponseHttpValidarCodigoActivacion(result);
                        break;
                    case PROCESS_REGISTRO_CORPORATIVO:
                        subValidarGuardarUsuario(result);
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        subGuardarDataMaestra(result);
                        break;
                    default:
                        break;
                }
                break;
            case ERROR_MSG:
                if (getHttpConexion(result).getIiProcessKey() == PROCESS_OBTENER_CONFIGURACIONES) {
                    // A failed config request still calls the save with null, which stores an
                    // empty configuration and routes onward, so the user is not left on this
                    // screen.
                    subGuardarParametrosConfig(null);
                }
                break;
            case ERROR_NOMSG:
                switch (getHttpConexion(result).getIiProcessKey()) {
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        subGuardarParametrosConfig(null);
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        // Si el proceso PROCESS_DESCARGAR_MAESTROS por alguna razón no retornó data.
                        subVolverConsultar(result);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        // The layout must be set before the bound views are used below; subSetearTextoClickeable
        // already writes to txvTerminos.
        this.setContentView(R.layout.activity_reg_corporativo);
        subSetearTextoClickeable();
        buttonRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpRegistrarUsuarioCorporativo();
            }
        });

        btnCodigoActivacion.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                subHttpValidarCodigoActivacion();
            }
        });

        // Registration starts disabled and is tied to the terms checkbox: ticking it enables the
        // button and unticking disables it again.
        chkTerminos.setChecked(false);
        buttonRegistrar.setEnabled(false);
        buttonRegistrar.setEnabled(false);
        chkTerminos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    buttonRegistrar.setEnabled(true);
                } else {
                    buttonRegistrar.setEnabled(false);
                }
            }
        });

        // The initial state shows only the activation-code section; subShowDataClient reveals the
        // form and terms once a code is accepted.
        lytTerminoCondiciones.setVisibility(View.GONE);
        lytRegistro.setVisibility(View.GONE);
        lytCodigoActivacion.setVisibility(View.VISIBLE);
    }

    public void subGoToCamposDinamicos(){
        Intent mIntent = new Intent(this, ActCamposDinamicos.class);
        // CLEAR_TOP plus finish() drops this screen, so Back from the next screen does not return
        // to registration. The extra value tells the target which flow opened it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("CamposDinamicos", "registrarUsuario");
        startActivity(mIntent);
        finish();
    }

    public void subGoToMapsActivity(){
        // The destination class is supplied at run time by the application object rather than
        // fixed here.
        Intent mIntent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }
    private void subGuardarDataMaestra(long result) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestros beanMaestraResponse = ((BeanDescMaestros) getHttpConexion(result).getHttpResponseObject());
        DaoMaestros daoMaestro = new DaoMaestros(this);
        // All master tables are wiped before the new data is written, so this runs only on a reply
        // that carries data.
        daoMaestro.fnBorrarDatosBD();

        // Tabla: TIPOSERVICIOS
        DaoTipoServicio daoTipoServicio = new DaoTipoServicio(context);

        // Cada grabación solo se intenta si la anterior tuvo éxito
        boolean DATA_TIPOSERVICIOS = daoTipoServicio.fnGrabarTipoServicio(beanMaestraResponse.getListBeanTServicio());
        // Each save is short-circuited on the previous one. For example, if saving parameters
        // fails, DATA_PARAMETROS is false and the cancellation-reason, favourite and payment-type
        // saves are never attempted.
        boolean DATA_PARAMETROS = DATA_TIPOSERVICIOS && daoMaestro.fnGrabarParametro(beanMaestraResponse.getListParametro());
        boolean DATA_MOTIVOSCANCELACION = DATA_PARAMETROS && daoMaestro.fnGrabarMotivoCancelacion(beanMaestraResponse.getListMotivoCancelacion());
        boolean DATA_LUGARESFAVORITOS = DATA_MOTIVOSCANCELACION && daoMaestro.fnGrabarLugaresFavorito(beanMaestraResponse.getListLugarFavorito());
        boolean DATA_FAVORITOS = DATA_LUGARESFAVORITOS && daoMaestro.fnGrabarFavAll(beanMaestraResponse.getListBeanFavoritos());
        boolean DATA_TIPOPAGO = DATA_FAVORITOS && daoMaestro.fnGrabarTipoPago(beanMaestraResponse.getListBeanTipoPago());

        // Configuration is requested only when every table saved. Otherwise the user gets a retry
        // toast and stays on this screen.
        if (DATA_TIPOSERVICIOS && DATA_PARAMETROS && DATA_MOTIVOSCANCELACION && DATA_LUGARESFAVORITOS && DATA_FAVORITOS && DATA_TIPOPAGO) {
            subHttpObtenerConfiguraciones();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
        }
    }

    private void subGuardarParametrosConfig(BeanConfig beanConfig) {
        try {
            // Writes the config as JSON under "ConfiguracionServicio", or an empty string when the
            // server sent none. Routing happens either way.
            SDPreference.fnWrite(this, "ConfiguracionServicio",
                    (beanConfig != null ? BeanMapper.toJson(beanConfig) : ""));

            subValidateCamposDinamicosAndGoTo();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "EROR <subGuardarParametrosConfig>:" + e.getMessage());
            // If mapping or writing fails, the key is reset to empty and routing still runs, so an
            // exception never stops navigation.
            SDPreference.fnWrite(this, "ConfiguracionServicio", "");
            subValidateCamposDinamicosAndGoTo();
        }
    }


    public boolean subGuardarUsuario(long result) {
        boolean TODO_OK;
        try {
            BeanResSuscriptor respRegistro =
                    (BeanResSuscriptor) getHttpConexion(result).getHttpResponseObject();
            // Copies the server-assigned client id, company id and token into the local client.
            // The payment-in-progress flag is cleared before the client is saved.
            ioClienteUsuario.setIdCliente(respRegistro.getIdCliente());
            ioClienteUsuario.setIdEmpresa(respRegistro.getIdEmpresa());
            ioClienteUsuario.setUserTokenId(respRegistro.getUserTokenId());
            ioClienteUsuario.setFlagRealizandoPago(0);
            DaoMaestros daoInserts = new DaoMaestros(this);
            // Errors from single statements in the batch are reported to Crashlytics. A failure
            // inside the reporting is only printed, so it cannot escape into the batch.
            DaoMaestros.INotifyError notifyError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            TODO_OK = daoInserts.fnGrabarClienteApp(ioClienteUsuario, null);
            // The server's master SQL runs only if the client row saved. The method returns true
            // only when both steps succeed, and any exception yields false.
            TODO_OK = TODO_OK && daoInserts.fnExecuteSqlBatch(respRegistro.getLstQueryMaestro(), notifyError);

            return TODO_OK;
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + ex.getMessage());
            return false;
        }
    }

    private void subHttpDescargarMaestros() {
        try {
            WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_DESCARGAR_MAESTROS);
            // The whole client bean is sent as the request body, so ioClienteUsuario must already
            // hold the registered ids.
            String jsonReq = BeanMapper.toJson(ioClienteUsuario);
            wsServiciosCliente.subDescMaestCliente(jsonReq, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    private void subHttpObtenerConfiguraciones() {
        try {
            BeanConfig beanConfig = new BeanConfig();
            // Describes this install to the server: app code, client type and id, build version,
            // device, SDK level and the push-service id sent in the IMEI field. The client id
            // comes from ioClienteUsuario, so registration must have filled it in.
            beanConfig.setCodApp(Configuracion.COD_APP_ANDROID);
            beanConfig.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
            beanConfig.setIdCliente(ioClienteUsuario.getIdCliente());
            beanConfig.setVersionName(BuildConfig.VERSION_NAME);
            beanConfig.setVersionCode(BuildConfig.VERSION_CODE);
            beanConfig.setDeviceName(SDPhone.getDeviceName());
            beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
            beanConfig.setImei(UtilOneSignal.fnOneSignalID());
            beanConfig.setUpdateImei(true);

            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(beanConfig));

            WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_OBTENER_CONFIGURACIONES);
            String jsonReq = BeanMapper.toJson(beanConfig);
            wsServiciosCliente.subObtenerConfiguraciones(jsonReq, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    private void subHttpRegistrarUsuarioCorporativo() {
        // All inputs are trimmed before checking. For example, "  12345 " becomes "12345" (5
        // characters) and gets the PIN-minimum alert.
        String correo = edtEmail.getText().toString().trim();
        String nombres = edtNombres.getText().toString().trim();
        String clave = edtPassword.getText().toString().trim();
        String pin = edtDni.getText().toString().trim();

        // The checks run in order and only the first failure is shown. With PIN "1234" and
        // password "abc", only the PIN message appears. Name and company are not required.
        if (correo.isEmpty() || clave.isEmpty() || pin.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_reg_corporativo_complete_datos));
        } else if (pin.length() < 6) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_reg_corporativo_pin_minimo));
        } else if (clave.length() < 5) {
            SDDialog.showAlertDialog(this, this.getString(R.string.msg_contrasena_minimo));
        } else{
            try {
                ioClienteUsuario.setEmail(correo);
                ioClienteUsuario.setClave(clave);
                ioClienteUsuario.setDni(pin);
                ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                // The phone number comes from the stored "VerificarTelefono" JSON when the client
                // uses the SMS service, and from the device otherwise. Any exception here, or
                // below, shows a retry toast and sends nothing.
                String numCelular =
                        UtilClient.fnIfClientUseServiceSms(thisContext)
                                ? (BeanMapper.fromJson(SDPreference.fnRead(context, "VerificarTelefono"), BeanVerificacionTelefono.class)).getNroTelefono()
                                : Util.fnGetNumEquipo(thisContext);
                ioClienteUsuario.setCelular(numCelular);
                // "C" marks the account as corporate; subHttpObtenerConfiguraciones later sends
                // this same value as the client type.
                ioClienteUsuario.setTipoCliente("C");
                ioClienteUsuario.setNombres(nombres);

                BeanConfig beanConfig = new BeanConfig();
                beanConfig.setCodApp(Configuracion.COD_APP_ANDROID);
                beanConfig.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
                beanConfig.setIdCliente(ioClienteUsuario.getIdCliente());
                beanConfig.setVersionName(BuildConfig.VERSION_NAME);
                beanConfig.setVersionCode(BuildConfig.VERSION_CODE);
                beanConfig.setDeviceName(SDPhone.getDeviceName());
                beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
                beanConfig.setImei(UtilOneSignal.fnOneSignalID());
                beanConfig.setUpdateImei(true);

                // The same install description used by subHttpObtenerConfiguraciones is attached
                // to the registration. At this point the client id is whatever the activation
                // reply carried.
                ioClienteUsuario.setClientConfig(beanConfig);

                HttpRegistrarUsuario httpRegistrarUsuario = new HttpRegistrarUsuario(this, ioClienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_REGISTRO_CORPORATIVO);
                httpRegistrarUsuario.execute();
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "Error <subValidarCodigoActivacion>: " + ex.getMessage());
                SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            }
        }
    }


    private void subHttpValidarCodigoActivacion() {
        String code = edtCodigo.getText().toString().trim();

        // Only a blank code is rejected locally; any other value goes to the server, and the reply
        // comes back under PROCESS_CODIGO_ACTIVACION.
        if (code.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_codigo_activacion_ingrese_codigo));
        } else {
            try {

                HttpValidarCorporativo mValidarUsuario = new HttpValidarCorporativo(this, code, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CODIGO_ACTIVACION);
                mValidarUsuario.execute();
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "Error <subValidarCodigoActivacion>: " + ex.getMessage());
            }
        }
    }

    private void subMostrarNombreDescargarMaestros() {
        SDDialogBuilder dlgAlert;
        // The welcome text uses the name from the activation reply. Continue dismisses the dialog
        // and routes straight to the next screen.
        dlgAlert = new SDDialogBuilder(context, getString(R.string.msg_bienvenido) + ioClienteUsuario.getNombreCompleto());
        dlgAlert.setPositiveButton(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgDescargarMaestro.dismiss();
                subValidateCamposDinamicosAndGoTo();
            }
        });
        dlgDescargarMaestro = dlgAlert.getAlertDialog();
        dlgDescargarMaestro.show();
    }

    private void subResponseHttpValidarCodigoActivacion(long result) {
        try {
            // A failed cast or lookup leaves the previous value in place, which is null on first
            // use. subShowDataClient then treats null as a rejected code.
            ioClienteUsuario = (BeanClienteUsuario) getHttpConexion(result).getHttpResponseObject();

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "EXCEPTION.ERROR");
            ex.printStackTrace();
        }
        // Called even after an exception, so the user always sees either the form or the error
        // dialog.
        subShowDataClient();
    }

    private void subSetearTextoClickeable() {
        String dataTermino = getString(R.string.msg_termino_condiciones_aceptar);
        SpannableString spannableString = new SpannableString(dataTermino);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    String url = getResources().getString(R.string.mp_terminos_condiciones);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Log.e(getClass().getSimpleName(), "ERROR ActivityNotFoundException:" + e.getMessage());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole string from 0 to its length, so tapping anywhere in the text
        // opens the terms URL.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txvTerminos.setText(spannableString);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan. The
        // transparent highlight stops the tapped text from being tinted.
        txvTerminos.setMovementMethod(LinkMovementMethod.getInstance());
        txvTerminos.setHighlightColor(Color.TRANSPARENT);
    }

    private void subShowDataClient(){
        if(ioClienteUsuario != null){
            edtEmail.setText(ioClienteUsuario.getEmail());
            edtEmpresa.setText(ioClienteUsuario.getNomEmpresa());
            edtNombres.setText(ioClienteUsuario.getNombreCompleto());
            // Company and name are locked only when the server filled them with non-blank text;
            // email stays editable, so the user can change it.
            if(!edtEmpresa.getText().toString().trim().equals("")){
                edtEmpresa.setEnabled(false);
            }
            if(!edtNombres.getText().toString().trim().equals("")){
                edtNombres.setEnabled(false);
            }

            // Swaps to the registration stage: the code section and its button are hidden, and the
            // form, terms and register button are shown.
            lytCodigoActivacion.setVisibility(View.GONE);
            lytRegistro.setVisibility(View.VISIBLE);
            lytTerminoCondiciones.setVisibility(View.VISIBLE);
            btnCodigoActivacion.setVisibility(View.GONE);
            buttonRegistrar.setVisibility(View.VISIBLE);
        }else{
            // A null client means the code was not accepted. Dismissing this dialog closes the
            // screen, so there is no second try here.
            SDDialog.showAlertDialogListener(this, getString(R.string.mp_reg_corporativo_msg_error),
                    new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }
            );
        }
    }

    private void subValidarGuardarUsuario(long result) {
        if (subGuardarUsuario(result)) {
            subMostrarNombreDescargarMaestros();
        } else {
            // Shown when either the client save or the SQL batch failed. The user stays on the
            // form and can tap register again.
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    private void subValidateCamposDinamicosAndGoTo() {
        // Dynamic fields, when the stored settings have any, take priority over going straight to
        // the main flow.
        if (Util.fnContentCamposDinamicos(this)){
            subGoToCamposDinamicos();

        } else {
            subGoToMapsActivity();
        }
    }

    /**
     * The result is captured in the listener so the retry can check which process failed. Only a
     * master-download failure triggers a new download when the dialog is confirmed.
     */
    private void subVolverConsultar(final long result) {
        SDDialog.showAlertDialogListener(context, getString(R.string.msg_lo_sentimos_no_se_envio_data),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getHttpConexion(result).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS)
                            subHttpDescargarMaestros();
                    }
                });
    }

}
