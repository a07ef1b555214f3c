/*
 * Drives the login choice screen: the user picks Facebook or Google sign-in through SocialCore, or
 * opens the email screen. A successful social sign-in arrives in socialSuccess, which builds a
 * user bean with device configuration and starts an HTTP validation task. The superclass reports
 * each finished task to subAccDesMensaje, which routes it by outcome and by process key. A
 * validated user is stored locally with its master SQL batch and the screen moves on. A
 * master-data download wipes and refills the local tables in a fixed order, then requests
 * configurations, whose result is saved in preferences before navigating; an unknown Facebook user
 * is offered registration instead.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.activity.intro.ActRegistroIntro;
import com.fenlero.client.util.UtilOneSignal;

import java.io.File;
import java.util.List;

import pe.com.fenlero.core.social.SocialCore;
import pe.com.fenlero.core.social.data.SocialData;
import pe.com.fenlero.core.social.enums.Social;
import pe.com.fenlero.core.social.interfaces.SocialListener;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDActivityGestor;
import pe.com.sielibsdroid.util.SDDateTime;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDUtilImage;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanCamposXMLTexto;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanResetearClave;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.renlerel.http.HttpValidarAccesoRedes;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

/**
 * Acts as its own click listener for the three login buttons and as the SocialCore callback, so
 * sign-in results come back into socialSuccess or socialError on this instance.
 */
public class ActChoose extends SDCompactActivity implements OnClickListener, SocialListener {

    private CallbackManager callbackManager;
    @SDBindView(R.id.btn_choose_facebook)
    Button btnLoginWithFacebook;
    @SDBindView(R.id.loginFacebook)
    LoginButton loginFacebook;
    @SDBindView(R.id.correo_electronico)
    Button btn_correoelectronico;
    @SDBindView(R.id.sign_in_button_google)
    Button btn_login_google;
    private boolean flagLoginFb = false;
    private Context thisContext = this;
    /**
     * Values of the password-reset response flag that subVerificarRespuesta reacts to; they are
     * compared with getFlagRespuestaWeb, not with process keys.
     */
    private final int CORREO_NO_EXISTE = 2;
    private final int ERROR = 0;

    @SDBindView(R.id.edt_login_contra)
    EditText edtClave;

    /**
     * Starts as an empty bean and is replaced either from the "BeanUsuario" extra in onCreate or
     * by the server user after a login; its client type and id feed every configuration bean built
     * here.
     */
    private BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();
    /**
     * Process keys passed to each HTTP task and read back through getIiProcessKey in
     * subAccDesMensaje to tell which request finished; the seven values 1 to 7 must stay distinct.
     */
    private final int PROCESS_DESCARGAR_MAESTROS =2;
    private final int PROCESS_OBTENER_CONFIGURACIONES = 3;
    private final int PROCESS_RECUPERAR_CONTRASENA = 4;
    private final int PROCESS_VALIDAR_USUARIO = 1;
    private final int PROCESS_VALIDAR_USUARIO_FACEBOOK = 5;
    private final int PROCESS_VALIDAR_USUARIO_WITH_MAESTROS = 6;
    private final int PROCESS_VALIDAR_REDES =7;

    /**
     * fromAccount decides what Back does, and ibCamposDinamicos chooses the target in
     * subGoToValidate.
     */
    private boolean fromAccount = false, ibCamposDinamicos = false;
    /**
     * While true, the next Back press only clears this flag instead of leaving; a sent reset email
     * also clears it.
     */
    private boolean flagRecuperar = false;
    /**
     * Built at field initialisation with this activity as both host and listener, so it exists
     * before onActivityResult can forward anything to it.
     */
    private final SocialCore socialCore = new SocialCore(this, this);
    private static final int RC_SIGN_IN = 111;
    private GoogleSignInClient mGoogleSignInClient;
    private boolean subHide = false;
    private Boolean isParticularRegister = false;
    private Bundle bundleExtrasRegistro;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to SocialCore so the Facebook and Google flows started in onClick
        // can finish and call socialSuccess or socialError.
        super.onActivityResult(requestCode, resultCode, data);
        socialCore.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: pending recovery, then the sub view state, then
        // either an exit confirmation or a plain finish.
        if (flagRecuperar) {
            flagRecuperar = false;
        } else {
            if (subHide) {
                subHide(false);
            } else {
                // When the screen was not opened to add an account, Back asks for confirmation in
                // a bottom sheet and exits the whole application on accept; when it was opened
                // from an account screen it just closes and returns there.
                if (!fromAccount) {
                    String strAux = String.format(getString(R.string.msg_salir_aplicacion), getString(R.string.app_name));
                    SDDialog.showDialogBottomSheetListenerWithCancel(context, strAux, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SDActivityGestor sdActividad = new SDActivityGestor();
                            sdActividad.exitApplication(thisContext, false);
                        }
                    });

                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user bean is restored from its JSON extra before super.onCreate, so it is already in
        // place for whatever the superclass runs during creation.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String iStrClienteUsuario = bundle.getString("BeanUsuario");
            if (iStrClienteUsuario != null) {
                ioClienteUsuario = BeanMapper.fromJson(iStrClienteUsuario, BeanClienteUsuario.class);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void subAccDesMensaje(long lputaskId) {

        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(this.getClass().getSimpleName(), "info <process>: " + lputaskId);
        Log.i(this.getClass().getSimpleName(), "info <getIdHttpResultado>: " + getIdHttpResultado(lputaskId));

        // The outer switch classifies the task outcome and the inner switch picks the handler by
        // process key; keys without a case for an outcome are ignored silently.
        switch (getIdHttpResultado(lputaskId)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (getHttpConexion(lputaskId).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:<PROCESS_VALIDAR_USUARIO_FACEBOOK>");
                        try {
                            // Before the new user is saved, the cached profile photo of the
                            // currently active user is deleted; any failure here is only logged so
                            // the login still proceeds.
                            String imageUri = SDUtilImage.getImageUri(getContext(), SDUtilImage.NAME_PHOTO_PERFIL + ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
                            File file = new File(imageUri);
                            if (file.exists()) {
                                file.delete();
                                Log.i("DELETE_FILE", "DELETE CORRECT");
                            }
                        } catch (Exception e) {
                            Log.e("ERROR_DELETE", "NO SE ELIMINA :/");
                            e.printStackTrace();

                        }
                        subValidarGuardarUsuarioWithMaestros(lputaskId);
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_DESCARGAR_MAESTROS>:");
                        subGuardarDataMaestra(lputaskId);
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        // ACTUALIZA EL IMEI
                        Util.fnUpdatePreferenceImeiUpdate(thisContext);
                        subGuardarParametrosConfig((BeanConfig) getHttpConexion(lputaskId).getHttpResponseObject());
                        break;
                    case PROCESS_RECUPERAR_CONTRASENA:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_RECUPERAR_CONTRASENA>:");
                        subCorreoEnviado(lputaskId);
                        break;
                    case PROCESS_VALIDAR_USUARIO_WITH_MAESTROS:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_MAESTROS>:");
                        subValidarGuardarUsuarioWithMaestros(lputaskId);
                        break;

                    // A social-network validation saves the returned user through the same path as
                    // a normal login; subGuardarUsuarioWithMaestros uses this key to mark the
                    // login event as social.
                    case PROCESS_VALIDAR_REDES:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_CORREO>:");
                        BeanClienteUsuario beanClienteUsuario = (BeanClienteUsuario) getHttpConexion(lputaskId).getHttpResponseObject();
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_REDES>:");
                        subValidarGuardarUsuarioWithMaestros(lputaskId);
                        break;
                }
                break;
            case ERROR_MSG:
                switch (getHttpConexion(lputaskId).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            String strValue = BeanMapper.toJson((BeanClienteUsuario) getHttpConexion(lputaskId).getHttpResponseObject());
                            Log.e(this.getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_USUARIO> :" + strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        try
                          {
                            // The server text is matched case-sensitively here, while the
                            // ERROR_NOMSG branch below upper-cases both sides; either match opens
                            // the registration offer.
                            if (getHttpResultado(lputaskId).contains("Usuario no existe")) {
                            showDialogRegisterParticular();
                            }
                            else {
                            String strValue = BeanMapper.toJson((BeanClienteUsuario) getHttpConexion(lputaskId).getHttpResponseObject());
                            Log.e(this.getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :" + strValue);
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            String strValue = BeanMapper.toJson((BeanDescMaestros) getHttpConexion(lputaskId).getHttpResponseObject());
                            Log.e(this.getClass().getSimpleName(), "ERROR_MSG <PROCESS_DESCARGAR_MAESTROS> :" + strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        // A failed configuration request still saves an empty configuration and
                        // continues navigating, so login is not blocked by a missing
                        // configuration.
                        subGuardarParametrosConfig(null);
                        break;
                }
                break;
            case ERROR_NOMSG:
                switch (getHttpConexion(lputaskId).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            String strValue = BeanMapper.toJson((BeanClienteUsuario) getHttpConexion(lputaskId).getHttpResponseObject());
                            Log.e(this.getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO> :" + strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        try {
                            Log.e(this.getClass().getName(), "valor = " + getHttpResultado(5));
                            // Upper-casing both strings makes the match case-insensitive, so
                            // "USUARIO NO EXISTE" also opens the registration offer.
                            if (getHttpResultado(lputaskId).toUpperCase().contains("Usuario no existe".toUpperCase())) {
                                showDialogRegisterParticular();
                            } else {
                                String strValue = BeanMapper.toJson((BeanClienteUsuario) getHttpConexion(lputaskId).getHttpResponseObject());
                                Log.e(this.getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :" + strValue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            String strValue = BeanMapper.toJson((BeanDescMaestros) getHttpConexion(lputaskId).getHttpResponseObject());
                            Log.e(this.getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_DESCARGAR_MAESTROS> :" + strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        // NO EXISTE CONFIGURACION
                        subGuardarParametrosConfig(null);
                        break;
                    case PROCESS_RECUPERAR_CONTRASENA:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_RECUPERAR_CONTRASENA>:");
                        // Without a message, the reset response flag decides whether a toast is
                        // shown.
                        subVerificarRespuesta(lputaskId);
                        break;
                }
                break;
        }
    }

    @Override
    public void socialError(Social social, String error) {
        // Sign-in was cancelled or failed, so the user is asked with a toast to choose an account;
        // a failure while showing it is only logged.
        try {
            Log.e("Tomas", "No ingreso una cuenta de red");
            SDToast.showToastCustom(getApplicationContext(), "Elija una cuenta para acceder a Velocab");
        } catch (Exception e) {
            Log.e("Tomas", e.getMessage());
        }
    }

    @Override
    public void socialSuccess(Social social,
                              SocialData socialData) {
        Log.e("Tomas/Social:", "Respuesta");
        Log.e(this.getClass().getName(), BeanMapper.toJson(socialData));


        String strCorreo = socialData.getEmail();
        String strRedSocial = socialData.getSocial().toString();
        String strTokenID = socialData.getIdToken();
        String strNombres = socialData.getFirstName();
        String strApellidos = socialData.getLastName();
        // Joins first and last name with a single space, for example "Ana" and "Ruiz" give "Ana
        // Ruiz".
        String strNombreCompleto = strNombres + " " + strApellidos;
        try {
            // Only Google and Facebook start a validation; any other network value falls through
            // without a request.
            switch (socialData.getSocial()) {
                case GOOGLE:
                    subHttpValidarUsuarioRedes(strCorreo, strRedSocial, strNombres, strNombreCompleto, strApellidos, strTokenID);
                    break;
                case FACEBOOK:
                    // The network name is sent as "FB" for Facebook, while Google keeps its own
                    // text unchanged.
                    strRedSocial = strRedSocial.replaceAll("FACEBOOK", "FB");
                    subHttpValidarUsuarioRedes(strCorreo, strRedSocial, strNombres, strNombreCompleto, strApellidos, strTokenID);
                    break;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <No eligio un correo>: " + e.getMessage());
        }
    }

    @Override
    protected void subSetControles() {

        // The layout must be set before the bound buttons below are touched, and the extras are
        // read before subHide uses isParticularRegister.
        setContentView(R.layout.activity_act_choose);
        SDPreference.fnWrite(context, "PREF_KEY_MOSTRAR_PROMP_MATERIAL", "");
        getExtras();

        if (getIntent().getExtras() != null) {
            // Missing extra or key leaves fromAccount false, which makes Back ask to exit the
            // application.
            fromAccount = getIntent().getExtras().getBoolean("keyAddAccount", false);
        }

        subHide(isParticularRegister);

        if (Client.isTaxiDirecto(context))
            setStatusBarDark(false);

        Client.isCorporativo(context);

        // Each social button is hidden when the client parameters turn that login off; hidden
        // buttons still get the listener but cannot be tapped.
        if (Parameters.loginDisableFacebook(context)) {
            btnLoginWithFacebook.setVisibility(View.GONE);
        }

        if (Parameters.loginDisableGoogle(context)) {
            btn_login_google.setVisibility(View.GONE);
        }

        btnLoginWithFacebook.setOnClickListener(this);
        btn_correoelectronico.setOnClickListener(this);
        btn_login_google.setOnClickListener(this);

        Parameters.ocultarRegistrar(context);

        Util.validarInstanciaProduccion(context).isEmpty();
    }

    private void getExtras() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to false when the key is absent.
            isParticularRegister = extras.getBoolean("SHOW_VIEW_LOGIN", false);
        }

    }

    /**
     * Validates a social login remotely; the answer comes back through subAccDesMensaje with
     * PROCESS_VALIDAR_REDES as its key.
     */
    private void subHttpValidarUsuarioRedes(String strCorreo, String strRedSocial, String strNombres, String strNombreCompleto, String strApellidos, String strTokenID) {
        String strCorreoOriginal = strCorreo;
        strCorreo = strCorreo.trim();
        strRedSocial = strRedSocial.trim();
        strTokenID = strTokenID.trim();

        // An email that is empty after trimming stops the login with an alert and no request.
        if (strCorreo.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_redes_no_email));

        } else {
            // The untrimmed email is checked against accounts already stored on this device; a
            // match shows a toast and sends nothing.
            if (existEmail(strCorreoOriginal)) {
                return;
            }
            try {
                Log.e(this.getClass().getSimpleName(), "<subHttpValidarUsuarioRedes>: ");

                BeanClienteUsuario beanUsuario = new BeanClienteUsuario();
                beanUsuario.setEmail(strCorreo);

                beanUsuario.setRedSocial(strRedSocial);
                beanUsuario.setTokenId(strTokenID);

                beanUsuario.setNombreCompleto(strNombreCompleto);
                beanUsuario.setNombres(strNombres);
                beanUsuario.setApellidos(strApellidos);

                beanUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                beanUsuario.setCelular(UtilClient.fnIfClientUseServiceSms(thisContext) ? Util.fnGetNumEquipo(thisContext) : Util.fnGetNumEquipo(thisContext));


                // The configuration is built from ioClienteUsuario, so when no user extra was
                // supplied the client type and id come from the empty default bean.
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
                beanUsuario.setClientConfig(beanConfig);

                HttpValidarAccesoRedes httpTask = new HttpValidarAccesoRedes(this, beanUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_REDES);
                httpTask.execute();
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "Error <subHttpValidarUsuarioRedes>: " + e.getMessage());
            }
        }
    }

    private boolean existEmail(String strCorreo) {
        // Returns true, after telling the user, only when the local database already holds a
        // client with this exact email.
        BeanClienteUsuario cliente = new DaoMaestros(this).fnObtenerClienteByEmail(strCorreo);
        if (cliente == null) {
            return false;
        }
        SDToast.showToastCustom(this, String.format(getString(R.string.mp_login_existente), strCorreo));
        return true;

    }

    /**
     * Guarda usuario en base de datos
     *
     * @return Si guardo correctamente o no
     */
    public boolean subGuardarUsuarioWithMaestros(long lputaskId) {
        try {
            BeanClienteUsuario usuario = (BeanClienteUsuario) getHttpConexion(lputaskId).getHttpResponseObject();

            // The login event is recorded as a social login only for the PROCESS_VALIDAR_REDES
            // task.
            if (getHttpConexion(lputaskId).getIiProcessKey() == PROCESS_VALIDAR_REDES) {
                ApplicationClass.setAnswerLoginEvent(usuario.getNombreCompleto(), true);
            } else {
                ApplicationClass.setAnswerLoginEvent(usuario.getNombreCompleto(), false);

            }

            // The server user becomes the screen's user and gets the current push identifier and a
            // cleared payment flag before it is saved.
            ioClienteUsuario = usuario;
            ioClienteUsuario.setCodigoIMEI( UtilOneSignal.fnOneSignalID());


            ioClienteUsuario.setFlagRealizandoPago(0);

            Log.i(this.getClass().getSimpleName(), "info <subGuardarUsuario>: " + BeanMapper.toJson(ioClienteUsuario));

            // Login de usuario, Guardado de información.
            DaoMaestros daoMaestros = new DaoMaestros(this);
            DaoMaestros.INotifyError notifyError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };
            if (Client.isAloTaxi(context)) {
                Log.i("GUARDO VELOCAB USUARIO", " GUARDO USUARIO VELOCAB");

                // The && means the master SQL batch only runs after the client row saved, and the
                // client is marked active only when both succeeded; otherwise the method falls
                // through to false.
                if (daoMaestros.fnGrabarClienteAlo(ioClienteUsuario) && daoMaestros.fnExecuteSqlBatch(ioClienteUsuario.getLstQueryMaestro(), null)) {
                    Log.i( "GUARDE TODO","SETEO ACTIVO");
                    daoMaestros.fnSetClienteActivo(ioClienteUsuario.getIdCliente());
                    return true;
                }
            } else if (daoMaestros.fnGrabarClienteApp(ioClienteUsuario, null) && daoMaestros.fnExecuteSqlBatch(ioClienteUsuario.getLstQueryMaestro(), null)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
        }

        return false;
    }

    public void subGoToCamposDinamicos() {
        // Clears the stack above the target and finishes this screen so Back does not return to
        // login.
        Intent intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void subGoToMapsActivity() {

        Intent intent = new Intent();
        // The phone registration screen is chosen only when the parameter is on and flagLoginFb is
        // set; that flag is reset and a preference is written so it applies once.
        if (Parameters.loginFacebookRegistroTelefono(context)) {
            if (flagLoginFb) {
                flagLoginFb = false;
                SDPreference.fnWrite(this, "PREF_KEY_LOGIN_FACEBOOK", "Facebook");
                // Activity Registro
                intent = new Intent(this, ActRegistroTelefono.class);
            } else {
                intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
            }
        } else {
            intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void subGoToValidate() {
        // ibCamposDinamicos has to be set before this is called, either from the downloaded master
        // data or from the local data after saving a user.
        if (ibCamposDinamicos)
            subGoToCamposDinamicos();
        else
            subGoToMapsActivity();
    }

    private void subValidarGuardarUsuarioWithMaestros(long lputaskId) {
        // On success the dynamic fields flag is recomputed from local data before navigating; on
        // failure the user stays on this screen with a toast.
        if (subGuardarUsuarioWithMaestros(lputaskId)) {

            ibCamposDinamicos = Util.fnContentCamposDinamicos(this);
            subGoToValidate();

        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Guarda lista de campos combo items
     *
     * @param oBDescCombos descarga maestros
     * @return Si guardo correctamente o no
     */
    private boolean subGuardarCamposXMLComboItems(BeanDescMaestros oBDescCombos) {
        // Saves the item list of every combo that has one, skipping combos with null items; the
        // result is true only when no save failed, for example three combos with one failing give
        // one error and false.
        boolean blnGuardara = false;
        List<BeanCamposXMLCombo> listBeanCamposXMLCombo = oBDescCombos.getListBeanCamposXMLCombo();
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            int intNroErrores = 0;

            // A null combo list throws here and is caught below, giving false.
            for (BeanCamposXMLCombo camposXMLCombo : listBeanCamposXMLCombo) {
                if (camposXMLCombo.getLstBeanCamposXMLComboItems() != null) {
                    if (!daoMaestros.fnGrabarCamposXMLComboItem(camposXMLCombo.getLstBeanCamposXMLComboItems()))
                        intNroErrores += 1;
                }
            }

            blnGuardara = intNroErrores <= 0;

        } catch (Exception e) {
            blnGuardara = false;
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarCamposXMLComboItems>: " + e.getMessage());
        }

        return blnGuardara;
    }

    /**
     * Guardar información de campos dinamicos
     *
     * @param oBDescCombos descarga maestros
     * @return si guardo correctamente o no
     */
    private boolean subValidarCamposXML(BeanDescMaestros oBDescCombos) {
        boolean blnGuardara = false;
        List<BeanCamposXMLCombo> beanCamposXMLCombos = oBDescCombos.getListBeanCamposXMLCombo();
        List<BeanCamposXMLTexto> beanCamposXMLTextos = oBDescCombos.getListBeanCamposXMLTexto();
        DaoMaestros daoMaestros = new DaoMaestros(this);


        // Both lists null counts as success with nothing to save; null combos skip straight to the
        // texts; saved combos also need their items saved.
        if (beanCamposXMLCombos == null && beanCamposXMLTextos == null) {
            blnGuardara = true;
            Log.i(this.getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null -- beanCamposXMLTextos == null  ");
            return blnGuardara;
        } else if (beanCamposXMLCombos == null) {
            Log.i(this.getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null ");
            blnGuardara = true;
        } else if (daoMaestros.fnGrabarCamposXMLCombo(beanCamposXMLCombos)) {
            if (subGuardarCamposXMLComboItems(oBDescCombos)) {
                blnGuardara = true;
            }
        }

        // Texts are not saved when the combo step failed, so a combo failure returns false without
        // touching the texts.
        if (!blnGuardara)
            return blnGuardara;

        if (beanCamposXMLTextos == null) {
            Log.i(this.getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLTextos == null ");
            return true;
        }

        return daoMaestros.fnGrabarCamposXMLTexto(beanCamposXMLTextos);

    }

    /**
     * Obtener configuraciones
     */
    private void subHttpObtenerConfiguraciones() {
        try {
            // Holds the same fields as the configuration sent with a social login; the response
            // reaches subAccDesMensaje under PROCESS_OBTENER_CONFIGURACIONES.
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

            Log.i(this.getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(beanConfig));

            WSServiciosCliente wSServiciosCliente = new WSServiciosCliente(this, PROCESS_OBTENER_CONFIGURACIONES);
            wSServiciosCliente.subObtenerConfiguraciones(BeanMapper.toJson(beanConfig), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage());
        }
    }

    /**
     * Guardado de información
     */
    private void subGuardarDataMaestra(long lputaskId) {
        Log.v(this.getClass().getSimpleName(), "subGuardarDataMaestra");

        BeanDescMaestros beanDescMaestros = (BeanDescMaestros) getHttpConexion(lputaskId).getHttpResponseObject();
        DaoMaestros daoMaestros = new DaoMaestros(this);

        // The local tables are wiped before refilling, so a failure at any later step leaves them
        // only partly filled and configurations are never requested.
        daoMaestros.fnBorrarDatosBD();

        // The groups are saved in a fixed order, and the first failure shows a retry message and
        // stops the chain.
        boolean blnOk = true;
        // Guardar Tipo Servicio
        DaoTipoServicio daoTipoServicio = new DaoTipoServicio(context);
        blnOk = daoTipoServicio.fnGrabarTipoServicio(beanDescMaestros.getListBeanTServicio());

        if (!blnOk) {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            return;
        }


        blnOk = daoMaestros.fnGrabarParametro(beanDescMaestros.getListParametro());

        if (!blnOk) {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            return;
        }

        blnOk = daoMaestros.fnGrabarMotivoCancelacion(beanDescMaestros.getListMotivoCancelacion());

        if (!blnOk) {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            return;
        }

        blnOk = daoMaestros.fnGrabarLugaresFavorito(beanDescMaestros.getListLugarFavorito());

        if (!blnOk) {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            return;
        }

        blnOk = subValidarCamposXML(beanDescMaestros);

        if (!blnOk) {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            return;
        }

        blnOk = daoMaestros.fnGrabarFavAll(beanDescMaestros.getListBeanFavoritos());
        if (!blnOk) {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            return;
        }

        blnOk = daoMaestros.fnGrabarTipoPago(beanDescMaestros.getListBeanTipoPago());
        if (!blnOk) {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
            return;
        }




        // The dynamic fields screen is used when either the combo or the text list has at least
        // one entry; the flag is read later in subGoToValidate once configurations are saved.
        ibCamposDinamicos = (beanDescMaestros.getListBeanCamposXMLCombo() != null && beanDescMaestros.getListBeanCamposXMLCombo().size() != 0)
                || (beanDescMaestros.getListBeanCamposXMLTexto() != null && beanDescMaestros.getListBeanCamposXMLTexto().size() != 0);

        subHttpObtenerConfiguraciones();
    }

    private boolean subGrabarFechaDescargaDiaria() {
        try {
            // Stores today's date in the DATE format; the boolean result reports only whether the
            // write threw.
            String fechaDescargaDiaria = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            Log.i(this.getClass().getSimpleName(), "INFO <subGrabarFechaDescargaDiaria>: fechaDescargaDiaria " + fechaDescargaDiaria);
            SDPreference.fnWrite(this, "", fechaDescargaDiaria);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subGrabarFechaDescargaDiaria>: " + e.getMessage());
            return false;
        }
        return true;
    }

    private void subGuardarParametrosConfig(BeanConfig beanConfig) {

        // The download date is recorded first whatever the configuration result, and its return
        // value is not checked.
        subGrabarFechaDescargaDiaria();
        try {
            String preferenciaGuardar;
            // A null configuration, sent when the request failed, is stored as an empty string.
            if (beanConfig == null) {
                preferenciaGuardar = "";
            } else {
                preferenciaGuardar = BeanMapper.toJson(beanConfig);
            }
            Log.i(this.getClass().getSimpleName(), "subGuardarParametrosConfig info preferenciaGuardar:[" + preferenciaGuardar + "]");
            SDPreference.fnWrite(this, "ConfiguracionServicio", preferenciaGuardar);
            subGoToValidate();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subGuardarParametrosConfig>:" + e.getMessage());
            // LIMPIAR
            SDPreference.fnWrite(this, "ConfiguracionServicio", "");
            subGoToValidate();
        }

    }

    private void subCorreoEnviado(long lputaskId) {
        BeanResetearClave bRespuestaWeb = (BeanResetearClave) getHttpConexion(lputaskId).getHttpResponseObject();
        // Shows the server's message and leaves recovery mode so Back behaves normally again.
        SDToast.showToastCustom(this, bRespuestaWeb.getResultado());
        flagRecuperar = false;
    }

    private void subVerificarRespuesta(long lputaskId) {
        BeanResetearClave bRespuestaWeb = (BeanResetearClave) getHttpConexion(lputaskId).getHttpResponseObject();
        // Only the "email does not exist" and error flags show the server message; any other flag
        // value shows nothing.
        if (bRespuestaWeb.getFlagRespuestaWeb() == CORREO_NO_EXISTE) {
            SDToast.showToastCustom(this, bRespuestaWeb.getResultado());
        } else if (bRespuestaWeb.getFlagRespuestaWeb() == ERROR) {
            SDToast.showToastCustom(this, bRespuestaWeb.getResultado());
        }
    }

    private void subHide(boolean flag) {
    }

    public void showDialogRegisterParticular() {
        // On accept, the registration screen is picked by the client type checks and the
        // phone-registration parameter, extras are copied when present, and this screen is
        // finished.
        SDDialog.showAlertDialogListener(this, getString(R.string.mp_login_facebook), new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = null;
                if (Client.isQueenTaxi(context)) {
                    intent = new Intent(context, ActRegistroIntro.class);
                } else if (Parameters.loginFacebookRegistroTelefono(context)) {
                    intent = new Intent(context, ActRegistroTelefono.class);
                } else {
                    intent = new Intent(context, ActNuevoRegistro.class);
                }
                // bundleExtrasRegistro is never assigned in this class
                if (bundleExtrasRegistro != null) {
                    intent.putExtras(bundleExtrasRegistro);
                }
                context.startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The email button opens the email screen and passes the "telefono" extra on as
        // "telefono2", which is null when this screen got none.
        if (v == btn_correoelectronico) {

            String strTelefono = getIntent().getStringExtra("telefono");
            Intent intent = new Intent(this, ActVerCorreo.class);
           intent.putExtra("telefono2", strTelefono);
            startActivity(intent);

        }  else if (v == btnLoginWithFacebook){

            // The sign-in result returns through onActivityResult to SocialCore and then to
            // socialSuccess or socialError.
            socialCore.signIn(Social.FACEBOOK);

        }else if (v == btn_login_google){
            socialCore.signIn(Social.GOOGLE);

        }
    }


}
