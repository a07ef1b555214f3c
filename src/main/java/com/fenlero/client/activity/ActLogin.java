/*
 * Runs the login screen, where an email/password login or a Facebook login sends the user to a web
 * service. Each reply comes back through subAccDesMensaje, which picks a handler by the request's
 * process key; that handler saves the user locally and then opens the next screen. The same form
 * doubles as a password-reset form, switched by flagRecuperar, and a slide animation moves between
 * the registration-type view and the login form. Fields such as ioClienteUsuario,
 * bundleExtrasRegistro, flagLoginFb and ibCamposDinamicos carry state from one asynchronous step
 * to the next. In debug builds, one set of credentials opens a dialog for choosing the service
 * instance instead of logging in.
 */
package com.fenlero.client.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.AdapterInstancias;
import com.fenlero.client.activity.intro.ActRegistroIntro;
import com.fenlero.client.util.UtilOneSignal;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDActivityGestor;
import pe.com.sielibsdroid.util.SDDateTime;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDUtilImage;
import pe.com.sielibsdroid.util.app.SDApp;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBottomSheet;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanCamposXMLTexto;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanResetearClave;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.renlerel.http.HttpValidarAccesoEmailApiFB;
import pe.com.renlerel.http.HttpValidarUsuario;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

/**
 * Implements View.OnClickListener only for the two Facebook buttons; every other control gets its
 * own anonymous listener in subSetControles.
 */
public class ActLogin extends SDCompactActivity implements View.OnClickListener {

    /**
     * Process keys are passed to the HTTP helpers when a request starts and read back with
     * getIiProcessKey in subAccDesMensaje, so each value must stay distinct from the others.
     */
    private final int PROCESS_VALIDAR_USUARIO = 1;
    private final int PROCESS_DESCARGAR_MAESTROS = 2;
    private final int PROCESS_OBTENER_CONFIGURACIONES = 3;
    private final int PROCESS_RECUPERAR_CONTRASENA = 4;
    private final int PROCESS_VALIDAR_USUARIO_FACEBOOK = 5;
    private final int PROCESS_VALIDAR_USUARIO_WITH_MAESTROS = 6;
    /**
     * CORREO_NO_EXISTE and ERROR are compared with BeanResetearClave.getFlagRespuestaWeb, not with
     * process keys, so sharing the value 2 with PROCESS_DESCARGAR_MAESTROS causes no clash.
     */
    private final int CORREO_NO_EXISTE = 2;
    private final int ERROR = 0;

    /**
     * True when the intent extra "keyAddAccount" is set; the back button then just finishes this
     * screen instead of offering to exit the app.
     */
    private boolean fromAccount = false;


    /**
     * True while the form is in password-reset mode; the login button then sends a reset request
     * instead of a login.
     */
    private boolean flagRecuperar = false;
    /**
     * Set once the Facebook profile arrives and cleared in subGoToMapsActivity, which uses it to
     * send a Facebook user to phone registration.
     */
    private boolean flagLoginFb = false;

    //Variable para determinar a que actividad dirigirse.
    private boolean ibCamposDinamicos = false;

    /**
     * Starts as an empty bean and is replaced by the "BeanUsuario" extra or by the server's reply;
     * its tipoCliente and idCliente are copied into each BeanConfig sent to the server.
     */
    private BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();
    /**
     * Holds the activity itself, so anonymous listeners can pass it where a bare this would mean
     * the listener.
     */
    private Context thisContext = this;

    @SDBindView(R.id.view_login)
    View viewLogin;
    @SDBindView(R.id.view_tipo_registro)
    View viewTipoRegistro;

    @SDBindView(R.id.edt_login_email)
    EditText edtEmail;
    @SDBindView(R.id.edt_login_contra)
    EditText edtClave;
    @SDBindView(R.id.btn_login_with_facebook)
    Button btnLoginWithFacebook;
    @SDBindView(R.id.btn_recuperar_contra)
    TextView btnRecuperarContra;
    @SDBindView(R.id.btn_login_ingresar)
    Button btnIngresar;
    @SDBindView(R.id.loginFacebook)
    LoginButton loginFacebook;
    @SDBindView(R.id.regp_btn_reg_fb)
    Button btnRegisterWithFacebook;
    @SDBindView(R.id.login_lyt_email)
    LinearLayout login_lyt_email;
    @SDBindView(R.id.login_lyt_contrasena)
    LinearLayout login_lyt_contrasena;
    @SDBindView(R.id.login_lyt_rs)
    LinearLayout login_lyt_redes_sociales;
    @SDBindView(R.id.edt_icon_email)
    ImageView iconEmail;

    @SDBindView(R.id.btn_registro_corporativo)
    Button btnRegistroCorporativo;

    @SDBindView(R.id.btn_registrar)
    TextView btnRegistrar;

    @SDBindView(R.id.btn_login_corporativo)
    Button btnGoToLoginCorporativo;


    //Response Facebook
    private Bundle bundleExtrasRegistro;
    /**
     * Created in subSetControles before any login callback is registered; onActivityResult
     * forwards results to it, and the Facebook callbacks only fire through that forwarding.
     */
    private CallbackManager callbackManager;


    /**
     * Read from the "SHOW_VIEW_LOGIN" extra and passed to subHide, so true opens the screen with
     * the login form already shown.
     */
    private Boolean isParticularRegister = false;

    /**
     * Built in validarInstancias each time the dialog opens; the dialog's accept button reads the
     * selected name from it.
     */
    private AdapterInstancias adapterInstancias;

    /**
     * Created once in subCreateDialogInstancias; validarInstancias shows it and the cancel button
     * dismisses it.
     */
    private SDDialogBottomSheet dlgInstancias;

    private RecyclerView rcvInstancias;

    @SDBindView(R.id.aca_txvInstancia)
    TextView txvInstancia;

    // Quita el margen superior del email cuando el texto queda vacio
    private TextWatcher textWatcher = new TextWatcher() {
        // Only ever sets the margin to zero when the text becomes empty; nothing here restores a
        // margin when text is typed again.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().isEmpty()) {
                setMargin(login_lyt_email, 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's login activity returns here, so callbackManager must receive the result or
        // the onSuccess, onCancel and onError callbacks never run.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Back is handled in priority order: first leave reset mode, then slide the login form
        // away, and only then exit or finish.
        if (flagRecuperar) {
            flagRecuperar = false;
            // flagRecuperar is cleared first so subRecuperarContrasena rebuilds the normal login
            // layout.
            subRecuperarContrasena();
        } else {
            if (subHide) {
                subHide(false);
            } else {
                if (!fromAccount) {
                    String mensaje = String.format(
                            getString(R.string.msg_salir_aplicacion),
                            getString(R.string.app_name)
                    );

                    // The exit confirmation quits the whole application through SDActivityGestor
                    // rather than only finishing this activity.
                    SDDialog.showDialogBottomSheetListenerWithCancel(context, mensaje, new View.OnClickListener() {
                        public void onClick(View v) {
                            SDActivityGestor gestor = new SDActivityGestor();
                            gestor.exitApplication(thisContext, false);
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
        // The user is parsed from the extras before super.onCreate runs; subSetControles later
        // copies this user's email and password into the fields.
        Bundle beanBundle = getIntent().getExtras();
        if (beanBundle != null) {
            String ioClienteUsuarioJson = beanBundle.getString("BeanUsuario");
            if (ioClienteUsuarioJson != null) {
                this.ioClienteUsuario = BeanMapper.fromJson(
                        ioClienteUsuarioJson,
                        BeanClienteUsuario.class
                );
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Dispatches each finished request first by result type (OK_MSG/OK_NOMSG, ERROR_MSG,
     * ERROR_NOMSG) and then by the process key the request was started with.
     */
    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + process);
        Log.i(getClass().getSimpleName(), "info <getIdHttpResultado>: " + getIdHttpResultado(process));
        // En este metodo se valida los diferentes estados que retorna
        // un WS(Servicio Web), y se redirecciona a su respectivo metodo.
        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        Log.i(getClass().getSimpleName(),
                                "info <PROCESS_VALIDAR_USUARIO>:" +
                                        "<PROCESS_VALIDAR_USUARIO_FACEBOOK>"
                        );
                        // The photo path is built from the user currently held by
                        // ApplicationClass, so the stored profile photo is deleted before the new
                        // user is saved; a failure is only logged, and the save still goes ahead.
                        try {
                            //VALIDAR PERFIL
                            String photoPath = SDUtilImage.getImageUri(getContext(), SDUtilImage.NAME_PHOTO_PERFIL + ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
                            File fdelete = new File(photoPath);
                            if (fdelete.exists()) {
                                fdelete.delete();
                                Log.i("DELETE_FILE", "DELETE CORRECT");
                            }
                        } catch (Exception e) {
                            Log.e("ERROR_DELETE", "NO SE ELIMINA :/");
                            e.printStackTrace();
                        }
                        // Facebook and password logins share the save-and-navigate step from here
                        // on.
                        subValidarGuardarUsuarioWithMaestros(process);
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        Log.i(getClass().getSimpleName(),
                                "info <PROCESS_DESCARGAR_MAESTROS>:"
                        );

                        subGuardarDataMaestra(process);
                        break;
                    // Marks the IMEI preference as updated, then stores the returned BeanConfig,
                    // which leads on to navigation.
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        Log.i(getClass().getSimpleName(),
                                "info <PROCESS_VALIDAR_USUARIO>:"
                        );


                        Util.fnUpdatePreferenceImeiUpdate(thisContext);

                        subGuardarParametrosConfig(
                                (BeanConfig) getHttpConexion(process).getHttpResponseObject()
                        );

                        break;
                    case PROCESS_RECUPERAR_CONTRASENA:
                        Log.i(getClass().getSimpleName(),
                                "info <PROCESS_RECUPERAR_CONTRASENA>:"
                        );
                        subCorreoEnviado(process);
                        break;
                    case PROCESS_VALIDAR_USUARIO_WITH_MAESTROS:
                        Log.i(getClass().getSimpleName(),
                                "info <PROCESS_VALIDAR_USUARIO_WITH_MAESTROS>:"
                        );
                        subValidarGuardarUsuarioWithMaestros(process);
                        break;
                }
                break;
            // For most processes an error with a message is only logged here; the user-facing
            // message is not shown by this switch.
            case ERROR_MSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            String JsonCliente = BeanMapper.toJson(
                                    (BeanClienteUsuario) getHttpConexion(process).getHttpResponseObject()
                            );
                            Log.e(getClass().getSimpleName(),
                                    "ERROR_MSG <PROCESS_VALIDAR_USUARIO> :" + JsonCliente);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            String JsonBeanDescMaestros = BeanMapper.toJson(
                                    (BeanDescMaestros) getHttpConexion(process).getHttpResponseObject()
                            );
                            Log.e(getClass().getSimpleName(),
                                    "ERROR_MSG <PROCESS_DESCARGAR_MAESTROS> :" + JsonBeanDescMaestros);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        // A failed configuration request still calls subGuardarParametrosConfig
                        // with null, so an empty configuration is stored and login still moves on
                        // to the next screen.
                        subGuardarParametrosConfig(null);
                        break;
                    case PROCESS_RECUPERAR_CONTRASENA:
                        break;
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        try {

                            // Obtener mensaje
                            String message = this.getHttpResultado(process);
                            // This check is case-sensitive, unlike the ERROR_NOMSG branch; a match
                            // starts the offer to register with the Facebook data and skips the
                            // logging below.
                            if (message.contains("Usuario no existe")) {
                                showDialogRegisterParticular();
                                return;
                            }

                            String JsonCliente = BeanMapper.toJson(
                                    (BeanClienteUsuario) getHttpConexion(process).getHttpResponseObject());
                            Log.e(getClass().getSimpleName(),
                                    "ERROR_MSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :" + JsonCliente);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
                break;
            // Errors without a message follow the same routing, except that a password-reset reply
            // is checked for its response flag.
            case ERROR_NOMSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            String JsonCliente = BeanMapper.toJson(
                                    (BeanClienteUsuario) getHttpConexion(process).getHttpResponseObject()
                            );
                            Log.e(getClass().getSimpleName(),
                                    "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO> :" + JsonCliente);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            String JsonBeanDescMaestros = BeanMapper.toJson(
                                    (BeanDescMaestros) getHttpConexion(process).getHttpResponseObject()
                            );
                            Log.e(getClass().getSimpleName(),
                                    "ERROR_NOMSG <PROCESS_DESCARGAR_MAESTROS> :" + JsonBeanDescMaestros);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        subGuardarParametrosConfig(null);
                        break;
                    case PROCESS_RECUPERAR_CONTRASENA:
                        Log.i(getClass().getSimpleName(),
                                "info <PROCESS_RECUPERAR_CONTRASENA>:"
                        );
                        subVerificarRespuesta(process);
                        break;
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        try {
                            String error = this.getHttpResultado(process);
                            Log.e(this.getClass().getName(), "valor = " + error);

                            //Usuario no existe.
                            if (getHttpResultado(process).toUpperCase().contains("Usuario no existe".toUpperCase())) {
                                showDialogRegisterParticular();
                                return;
                            } else {
                                String JsonCliente = BeanMapper.toJson((BeanClienteUsuario) getHttpConexion(process).getHttpResponseObject());
                                Log.e(getClass().getSimpleName(),
                                        "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :" + JsonCliente);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Builds the screen; the order matters because getExtras must set isParticularRegister before
     * subHide uses it, and the Facebook callback manager must exist before callbacks are
     * registered.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_login);

        // Clears this preference on every visit to the login screen by writing an empty value.
        SDPreference.fnWrite(this.context, "PREF_KEY_MOSTRAR_PROMP_MATERIAL", "");

        getExtras();

        if (getIntent().getExtras() != null) {
            fromAccount = getIntent().getExtras().getBoolean("keyAddAccount", false);
        }

        subHide(isParticularRegister);

        // Client flavor checks adjust the status bar style and the registration button text.
        if (Client.isTaxiDirecto(this.context)) {

            setStatusBarDark(false);

        }

        if (Client.isCorporativo(context)) {

            btnRegistrar.setText("Registrarse");

        }

        // Facebook
        loginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Sets the Facebook button's visibility from configuration; the register-with-Facebook
        // button is then hidden separately when Parameters.loginDisableFacebook is true.
        validateFacebookShow();

        if (Parameters.loginDisableFacebook(this.context)) {
            btnRegisterWithFacebook.setVisibility(View.GONE);
        }

        callbackManager = CallbackManager.Factory.create();
        // The LoginButton requests four read permissions, while subFacebookLogin asks only for
        // email and public_profile.
        loginFacebook.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        loginFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getRequestValuesFacebook();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), com.facebook.R.string.com_facebook_loginview_cancel_action, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), com.facebook.R.string.com_facebook_loginview_cancel_action, Toast.LENGTH_SHORT).show();
            }
        });

        // The instance dialog and its RecyclerView are built here so that validarInstancias can
        // fill and show them later.
        subCreateDialogInstancias();
        configOneSignal();

        btnLoginWithFacebook.setOnClickListener(this);
        btnRegisterWithFacebook.setOnClickListener(this);

        if (Parameters.ocultarRegistrar(context)) {
            btnRegistrar.setVisibility(View.GONE);
        }

        // Pre-fills the form from the user passed in the intent; with no extra, the fields take
        // the empty bean's values.
        edtEmail.setText(ioClienteUsuario.getEmail());
        edtClave.setText(ioClienteUsuario.getClave());


        btnRecuperarContra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles between login mode and reset mode, and subRecuperarContrasena
                // redraws the form for the new state.
                flagRecuperar = !flagRecuperar;
                subRecuperarContrasena();
            }
        });

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In reset mode the button requests a password reset for the typed email;
                // otherwise it checks the debug instance credentials before a normal login.
                if (flagRecuperar) {
                    subHttpRecuperarContrasena();
                } else {
                    // funcionalidad instancias
                    if (validarInstancias()) {
                        return;
                    }
                    subHttpValidarUsuarioWithMaestros();
                }
                keyboardHide();
            }
        });

        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subGoToRegistrar();
            }
        });

        btnRegistroCorporativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                subGoToRegistroCorporativo();

            }
        });

        btnGoToLoginCorporativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToLoginCorporativo();
            }
        });

        //Borramos las fotos
        deletePhoto();

        // Shows the instance label only when Util returns a non-empty name for it.
        String instancia = Util.validarInstanciaProduccion(context);
        if (!instancia.isEmpty()) {
            txvInstancia.setText(instancia);
        } else {
            txvInstancia.setVisibility(View.GONE);
        }

    }

    private void subGoToLoginCorporativo() {

        startActivity(new Intent(this, ActLoginCorporativo.class));

    }

    /**
     * Remembers whether the login form is currently slid in, so that onBackPressed can slide it
     * back out.
     */
    private boolean subHide = false;

    /**
     * With flag true, the registration-type view slides left by the full screen width and the
     * login form appears when the animation ends; with flag false, it slides back to 0 and the
     * form is hidden and cleared. For example, on a 1080-pixel-wide screen, true moves it to
     * -1080.
     */
    private void subHide(final boolean flag) {
        subHide = flag;
        // Hiding the form before the animation starts keeps it out of view while the type view
        // slides back.
        if (!flag) {
            viewLogin.setVisibility(View.GONE);
        }
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        int height = display.heightPixels;
        float width = display.widthPixels;

        Log.i(getClass().getSimpleName(), "subPrepareAnimator.ejeY[" + (float) height + "]");
        // The 50 ms duration makes the slide almost instant, and the listener does the visibility
        // change only once the translation ends.
        viewTipoRegistro.animate().setDuration(50)
                .translationX(flag ? -width : 0)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!flag) {
                            viewLogin.setVisibility(View.GONE);
                            // Sliding back clears both fields, so typed credentials do not stay
                            // behind in the hidden form.
                            edtClave.setText("");
                            edtEmail.setText("");
                        } else {
                            viewLogin.setVisibility(View.VISIBLE);
                        }
                    }
                }).start();

    }

    private void getExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing "SHOW_VIEW_LOGIN" extra leaves the field false, which opens the screen on
            // the registration-type view.
            isParticularRegister = bundle.getBoolean("SHOW_VIEW_LOGIN", false);
        }
    }

    private void setMargin(View v, int margin) {
        // Assumes the parent gives the view MarginLayoutParams; another layout type would throw
        // ClassCastException. Only the top margin is written into the existing params.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        p.topMargin = margin;
    }

    private void configOneSignal() {
        // Only logs the OneSignal permission and subscription state; it changes nothing.
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        Log.i("SDOneSignal", "getPermissionStatus().getEnabled() = " + status.getPermissionStatus().getEnabled());
        Log.i("SDOneSignal", "getSubscriptionStatus().getSubscribed() = " + status.getSubscriptionStatus().getSubscribed());
        Log.i("SDOneSignal", "getSubscriptionStatus().getUserSubscriptionSetting() = " + status.getSubscriptionStatus().getUserSubscriptionSetting());
        Log.i("SDOneSignal", "getSubscriptionStatus().getUserId() = " + status.getSubscriptionStatus().getUserId());
        Log.i("SDOneSignal", "getSubscriptionStatus().getPushToken() = " + status.getSubscriptionStatus().getPushToken());
    }


    //Borramos todos los archivos dentro de la carpeta
    private void deletePhoto() {
        // Deletes only the folder's direct entries, and File.delete cannot remove a subfolder that
        // still has files in it.
        String dir = SDUtilImage.getImageFolderUri(getContext());
        File file = new File(dir);
        if (file.isDirectory()) {
            for (String s : file.list()) {
                new File(file, s).delete();
            }
        }

    }

    private void subFacebookLogin() {
        // Logs out of Facebook first so the user is asked to log in again, instead of an earlier
        // session being reused.
        LoginManager.getInstance().logOut();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            // Requests only email and public_profile; the email is required later, because
            // subHttpValidarUsuarioFacebook refuses an empty one.
            LoginManager.getInstance().logInWithReadPermissions(getActivity(),
                    Arrays.asList("email", "public_profile"));

            // This callback ignores cancel and error, unlike the LoginButton callback, which shows
            // a toast for both.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    getRequestValuesFacebook();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {

                }
            });
        } else {
            getRequestValuesFacebook();
        }
    }

    // Validation Email Exist
    private boolean existEmail(String email) {

        BeanClienteUsuario client;

        // Looks up the email in the local database and returns true, with a toast, when a client
        // with that email is already stored, which stops the Facebook login from going on.
        DaoMaestros daoMaestros = new DaoMaestros(this);
        client = daoMaestros.fnObtenerClienteByEmail(email);

        if (client == null) {
            return false;
        }

        SDToast.showToastCustom(this,
                String.format(getString(R.string.mp_login_existente), email)
        );

        return true;
    }

    /**
     * Asks the Graph API for the logged-in profile; in its callback the name and email are kept
     * for a later registration and then the email is checked against the server.
     */
    private void getRequestValuesFacebook() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.e("RequestValuesFacebook", "getRequestValuesFacebook = " + object.toString());
                        try {

                            // Setting this before the server check lets subGoToMapsActivity tell a
                            // Facebook login apart from a password login.
                            flagLoginFb = true;

                            // This bundle is copied into the registration intent if the server
                            // reports an unknown user, so it must be filled before the validation
                            // request goes out.
                            bundleExtrasRegistro = new Bundle();
                            bundleExtrasRegistro.putString("email", object.getString("email"));
                            bundleExtrasRegistro.putString("first_name", object.getString("first_name"));
                            bundleExtrasRegistro.putString("last_name", object.getString("last_name"));

                            subHttpValidarUsuarioFacebook(object.getString("email"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph response to these four fields; email and the two name parts are read in
        // the callback above.
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Offers to register with the Facebook data. It picks the registration screen by client flavor
     * and the phone-registration setting, passes the Graph fields plus "correo", and closes the
     * login screen.
     */
    public void showDialogRegisterParticular() {
        String message = this.getString(R.string.mp_login_facebook);

        SDDialog.showAlertDialogListener(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentRegistro;
                if (Client.isQueenTaxi(context)) {
                    intentRegistro = new Intent(context, ActRegistroIntro.class);
                } else {
                    if (Parameters.loginFacebookRegistroTelefono(context)) {
                        intentRegistro = new Intent(context, ActRegistroTelefono.class);
                    } else {
                        intentRegistro = new Intent(context, ActNuevoRegistro.class);
                    }
                }
                // Relies on bundleExtrasRegistro from getRequestValuesFacebook; this dialog is
                // reached only from the Facebook validation reply, which that callback starts.
                intentRegistro.putExtras(bundleExtrasRegistro);
                intentRegistro.putExtra("correo", bundleExtrasRegistro.getString("email"));
                context.startActivity(intentRegistro);
                finish();
            }
        });

    }

    /**
     * Handles a successful reset request by showing the server's text and putting the form back
     * into login mode.
     */
    private void subCorreoEnviado(long process) {
        BeanResetearClave resetearClave = (BeanResetearClave) this.getHttpConexion(process).getHttpResponseObject();
        SDToast.showToastCustom(this, resetearClave.getResultado());
        flagRecuperar = false;
        subRecuperarContrasena();
    }

    /**
     * Builds the bottom-sheet dialog used for choosing an instance; the list adapter is attached
     * later by validarInstancias.
     */
    private void subCreateDialogInstancias() {

        SDDialogBottomSheet dialogInstancias = new SDDialogBottomSheet(this,
                R.layout.dialog_instancias,
                "Seleccione la instancia");

        dialogInstancias.setPositiveButton(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Guardamos la instancia seleccionada
                String nombreInstancia = adapterInstancias.getValue();
                // Accepting stores the chosen instance name and restarts the app so the new
                // instance takes effect; this works only after validarInstancias has created
                // adapterInstancias.
                SDPreference.fnWrite(context, "PREF_KEY_INSTANCIA", nombreInstancia);
                SDToast.showToastCustom(getApplicationContext(), "Instancia " + nombreInstancia);
                SDApp.restartApp(context);

            }
        });

        dialogInstancias.setNegativeButton(getString(R.string.mp_dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgInstancias.dismiss();
            }
        });

        rcvInstancias = (RecyclerView) dialogInstancias.findViewById(R.id.dlg_instancia_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcvInstancias.setLayoutManager(layoutManager);

        // Kept in a field so the cancel listener and validarInstancias can reach the dialog.
        dlgInstancias = dialogInstancias;

    }


    /**
     * Used when dynamic fields exist; opens the screen that ApplicationClass chooses and finishes
     * this one.
     */
    public void subGoToCamposDinamicos() {
        Intent intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The next screen depends on the phone-registration setting and flagLoginFb: with both true, a
     * Facebook user goes to phone registration and the flag is consumed; every other case goes to
     * ApplicationClass.flujoServiceBeforeCreate.
     */
    public void subGoToMapsActivity() {
        Intent intent = new Intent();

        //validar comportamiento de intent segun tipo de cliente.
        if (Parameters.loginFacebookRegistroTelefono(context)) {
            // Si es registro de un usuario de facebook.
            if (flagLoginFb) {
                flagLoginFb = false;
                SDPreference.fnWrite(this, "PREF_KEY_LOGIN_FACEBOOK", "Facebook");
                intent = new Intent(this, ActRegistroTelefono.class);
            } else {
                intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
            }

        } else {
            //activity con flujo standard
            intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        }

        // FLAG_ACTIVITY_CLEAR_TOP together with finish means that login is not left underneath the
        // next screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the registration screen for the client flavor and passes the trimmed email under
     * "correo" so it can be pre-filled; this activity stays open.
     */
    public void subGoToRegistrar() {
        Intent intent;
        if (Client.isQueenTaxi(context)) {
            intent = new Intent(this, ActRegistroIntro.class);
        } else {
            intent = new Intent(this, ActNuevoRegistro.class);
        }
        intent.putExtra("correo", edtEmail.getText().toString().trim());
        startActivity(intent);
    }

    public void subGoToRegistroCorporativo() {

        Intent intent = new Intent(this, ActRegistroCorporativo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    // Campos Dinamicos
    private void subGoToValidate() {
        // Final routing step for every login path: dynamic fields lead to subGoToCamposDinamicos,
        // and otherwise to subGoToMapsActivity.
        if (ibCamposDinamicos) {
            subGoToCamposDinamicos();
        } else {
            subGoToMapsActivity();
        }
    }

    /**
     * Stores today's date in DATE format and returns false only when formatting or writing throws;
     * subGuardarParametrosConfig ignores the result.
     */
    private boolean subGrabarFechaDescargaDiaria() {
        try {
            String fechaDescargaDiaria = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subGrabarFechaDescargaDiaria>: fechaDescargaDiaria " + fechaDescargaDiaria);

            SDPreference.fnWrite(this, "", fechaDescargaDiaria);

            return true;
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subGrabarFechaDescargaDiaria>: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Saves the items of each combo whose item list is not null, counting failures. It returns
     * true only with zero failures; for example, three combos with one failed save give a count of
     * 1, so the result is false.
     */
    private boolean subGuardarCamposXMLComboItems(BeanDescMaestros ioBeanDescMaestros) {
        int liRsGrabar = 0;
        List<BeanCamposXMLCombo> listBeanCamposXMLCombo = ioBeanDescMaestros.getListBeanCamposXMLCombo();
        try {
            DaoMaestros ioDaoMaestros = new DaoMaestros(this);
            for (BeanCamposXMLCombo ioBeanCamposXMLCombo : listBeanCamposXMLCombo) {
                if (ioBeanCamposXMLCombo.getLstBeanCamposXMLComboItems() != null) {
                    if (!ioDaoMaestros.fnGrabarCamposXMLComboItem(ioBeanCamposXMLCombo.getLstBeanCamposXMLComboItems()))
                        liRsGrabar++;
                }
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarCamposXMLComboItems>: " + ex.getMessage());
            return false;
        }
        return liRsGrabar <= 0;
    }

    /**
     * Replaces the local master data with the downloaded set. Every earlier row is deleted before
     * anything is written, so a failure part way leaves the tables only partly filled.
     */
    private void subGuardarDataMaestra(long process) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestros resultado = (BeanDescMaestros) this.getHttpConexion(process).getHttpResponseObject();
        DaoMaestros ioDaoMaestros = new DaoMaestros(this);
        //Borramos todos los datos anteriores si tuviera
        ioDaoMaestros.fnBorrarDatosBD();
        DaoTipoServicio daoTipoServicio = new DaoTipoServicio(this.context);
        // The && chain stops at the first save that fails. For example, if the payment-type save
        // fails, the configuration request is never made and the user sees the retry toast.
        if (daoTipoServicio.fnGrabarTipoServicio(resultado.getListBeanTServicio()) &&
                ioDaoMaestros.fnGrabarParametro(resultado.getListParametro()) &&
                ioDaoMaestros.fnGrabarMotivoCancelacion(resultado.getListMotivoCancelacion()) &&
                ioDaoMaestros.fnGrabarLugaresFavorito(resultado.getListLugarFavorito()) &&
                subValidarCamposXML(resultado) &&
                ioDaoMaestros.fnGrabarFavAll(resultado.getListBeanFavoritos()) &&
                ioDaoMaestros.fnGrabarTipoPago(resultado.getListBeanTipoPago())) {

            // Dynamic fields count as present when either the combo list or the text list has at
            // least one entry.
            ibCamposDinamicos = (resultado.getListBeanCamposXMLCombo().size() != 0) ||
                    (resultado.getListBeanCamposXMLTexto().size() != 0);
            subHttpObtenerConfiguraciones();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
        }
    }

    /**
     * Always ends in subGoToValidate, both after a normal save and after an exception, so a bad or
     * missing configuration never blocks login.
     */
    private void subGuardarParametrosConfig(BeanConfig configuracionServicio) {
        subGrabarFechaDescargaDiaria();
        try {
            // A null config, from a failed request, is stored as an empty string, the same value
            // the catch block writes.
            String preferenciaGuardar = configuracionServicio == null ? "" : BeanMapper.toJson(configuracionServicio);
            Log.i(getClass().getSimpleName(), "subGuardarParametrosConfig info preferenciaGuardar:[" + preferenciaGuardar + "]");

            SDPreference.fnWrite(this, "ConfiguracionServicio", preferenciaGuardar);

            subGoToValidate();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subGuardarParametrosConfig>:" + ex.getMessage());
            SDPreference.fnWrite(this, "ConfiguracionServicio", "");
            subGoToValidate();
        }


    }

    /**
     * Saves the user from the login reply. It returns true only when the client row and the batch
     * of master SQL both succeed; for one client flavor, that client is also marked active.
     */
    public boolean subGuardarUsuarioWithMaestros(long process) {
        try {
            BeanClienteUsuario beanClienteUsuario = (BeanClienteUsuario) getHttpConexion(process).getHttpResponseObject();

            // Records the login event, flagged as a Facebook login only for the Facebook process
            // key.
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_VALIDAR_USUARIO_FACEBOOK) {
                ApplicationClass.setAnswerLoginEvent(beanClienteUsuario.getNombreCompleto(), true);
            } else {
                ApplicationClass.setAnswerLoginEvent(beanClienteUsuario.getNombreCompleto(), false);
            }

            // Replaces the screen's user with the server's copy, adding the OneSignal id as the
            // IMEI field and resetting the payment flag to 0 before saving.
            this.ioClienteUsuario = beanClienteUsuario;
            ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
            ioClienteUsuario.setFlagRealizandoPago(0);
            Log.i(getClass().getSimpleName(), "info <subGuardarUsuario>: " + BeanMapper.toJson(ioClienteUsuario));

            DaoMaestros daoMaestros = new DaoMaestros(this);
            DaoMaestros.INotifyError iNotifyError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception error) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(error);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // For the flavor where Client.isAloTaxi is true, a different save call is used and the
            // client is marked active; all other flavors save and run the SQL batch only.
            if (!Client.isAloTaxi(context)) {
                return (daoMaestros.fnGrabarClienteApp(ioClienteUsuario, null) &&
                        daoMaestros.fnExecuteSqlBatch(ioClienteUsuario.getLstQueryMaestro(), null));
            } else {
                Log.i("GUARDO ALO USUARIO", " GUARDO USUARIO ALO");
                if (daoMaestros.fnGrabarClienteAlo(ioClienteUsuario) &&
                        daoMaestros.fnExecuteSqlBatch(ioClienteUsuario.getLstQueryMaestro(), null)) {
                    Log.i("GUARDE TODO", "SETEO ACTIVO");
                    daoMaestros.fnSetClienteActivo(ioClienteUsuario.getIdCliente());
                    return true;
                }
                return false;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Sends app, device and version data for the logged-in user; the reply comes back as
     * PROCESS_OBTENER_CONFIGURACIONES and is stored by subGuardarParametrosConfig.
     */
    private void subHttpObtenerConfiguraciones() {
        try {
            BeanConfig configuracionServicio = new BeanConfig();
            configuracionServicio.setCodApp(Configuracion.COD_APP_ANDROID);
            configuracionServicio.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
            configuracionServicio.setIdCliente(ioClienteUsuario.getIdCliente());
            configuracionServicio.setVersionName(BuildConfig.VERSION_NAME);
            configuracionServicio.setVersionCode(BuildConfig.VERSION_CODE);
            configuracionServicio.setDeviceName(SDPhone.getDeviceName());
            configuracionServicio.setVersionSDK(Build.VERSION.SDK_INT);
            configuracionServicio.setImei(UtilOneSignal.fnOneSignalID());
            configuracionServicio.setUpdateImei(true);

            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(configuracionServicio));

            new WSServiciosCliente(this, PROCESS_OBTENER_CONFIGURACIONES)
                    .subObtenerConfiguraciones(BeanMapper.toJson(configuracionServicio),
                            ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY
                    );
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    /**
     * Sends a reset request for the typed email; an empty email shows an alert and no request is
     * made.
     */
    private void subHttpRecuperarContrasena() {
        String mail = edtEmail.getText().toString().trim();

        if (mail.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_ingrese_email));
            return;
        }

        try {
            BeanResetearClave resetearClave = new BeanResetearClave();
            resetearClave.setEmail(mail);

            new WSServiciosCliente(this, PROCESS_RECUPERAR_CONTRASENA)
                    .subResetearClaveUser(BeanMapper.toJson(resetearClave),
                            ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    /**
     * Validates a Facebook email with the server. An empty email shows an alert; an email already
     * stored locally ends the flow after existEmail's toast; otherwise the request goes out under
     * the Facebook process key.
     */
    private void subHttpValidarUsuarioFacebook(String email) {
        String mail = email.trim();
        String clave = edtClave.getText().toString().trim();

        if (mail.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_facebook_no_email));
        } else {
            if (existEmail(email)) return;
            try {
                Log.e(getClass().getSimpleName(), "<subHttpValidarUsuarioFacebook>: ");
                BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();
                clienteUsuario.setEmail(mail);
                clienteUsuario.setClave(clave);
                clienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                clienteUsuario.setCelular(UtilClient.fnIfClientUseServiceSms(thisContext) ?
                        Util.fnGetNumEquipo(thisContext) :
                        Util.fnGetNumEquipo(thisContext)
                );

                BeanConfig beanConfig = new BeanConfig();
                beanConfig.setCodApp(Configuracion.COD_APP_ANDROID);
                // The config uses the screen's current ioClienteUsuario, so before any login it
                // carries whatever the intent supplied or the empty bean's values.
                beanConfig.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
                beanConfig.setIdCliente(ioClienteUsuario.getIdCliente());
                beanConfig.setVersionName(BuildConfig.VERSION_NAME);
                beanConfig.setVersionCode(BuildConfig.VERSION_CODE);
                beanConfig.setDeviceName(SDPhone.getDeviceName());
                beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
                beanConfig.setImei(UtilOneSignal.fnOneSignalID());
                beanConfig.setUpdateImei(true);

                clienteUsuario.setClientConfig(beanConfig);

                new HttpValidarAccesoEmailApiFB(
                        this,
                        clienteUsuario,
                        ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                        PROCESS_VALIDAR_USUARIO_FACEBOOK).execute();
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
            }
        }
    }

    /**
     * Starts the email/password login. Both fields are trimmed and must be non-empty, and the
     * reply comes back as PROCESS_VALIDAR_USUARIO_WITH_MAESTROS.
     */
    private void subHttpValidarUsuarioWithMaestros() {
        String mail = edtEmail.getText().toString().trim();
        String clave = edtClave.getText().toString().trim();

        if (mail.isEmpty() || clave.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_ingrese_datos));
            return;
        }

        try {
            BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();
            clienteUsuario.setEmail(mail);
            clienteUsuario.setClave(clave);
            clienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
            // Unlike the Facebook request, this one also sends the business group id from
            // ApplicationClass.
            clienteUsuario.setIdCompany(ApplicationClass.getInstance().getGrupoNegocio());
            clienteUsuario.setCelular(UtilClient.fnIfClientUseServiceSms(thisContext) ?
                    Util.fnGetNumEquipo(thisContext) :
                    Util.fnGetNumEquipo(thisContext)
            );
            //configuracion del client_config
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

            clienteUsuario.setClientConfig(beanConfig);

            Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + mail + "]");

            new HttpValidarUsuario(
                    this, clienteUsuario,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                    PROCESS_VALIDAR_USUARIO_WITH_MAESTROS
            ).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + ex.getMessage());
        }
    }

    /**
     * Redraws the form for the current flagRecuperar. Reset mode hides the password, registration
     * and social-login controls; login mode brings them back, applies the new-branding texts when
     * enabled, and shows the register button only when it is not configured hidden.
     */
    private void subRecuperarContrasena() {
        if (flagRecuperar) {
            btnIngresar.setText(getString(R.string.mp_login_recuperar_pass));
            login_lyt_contrasena.setVisibility(View.GONE);
            btnRecuperarContra.setText(getString(R.string.mp_login_cuenta_login));

            // Both modes clear the fields, so switching modes never carries an email or password
            // across.
            edtClave.setText("");
            edtEmail.setText("");
            iconEmail.setVisibility(View.GONE);
            btnRegistrar.setVisibility(View.GONE);
            btnRegistroCorporativo.setVisibility(View.GONE);
            btnLoginWithFacebook.setVisibility(View.GONE);
            setMargin(login_lyt_email, 0);
            login_lyt_redes_sociales.setVisibility(View.GONE);
        } else {
            btnIngresar.setText(getString(R.string.mp_login_ingresar));
            if (UtilClient.fnIfClientUseNewBranding(context)) {
                btnIngresar.setText(getString(R.string.mp_login_title));
                btnRecuperarContra.setText(getString(R.string.mp_login_forgot_password));
                iconEmail.setVisibility(View.GONE);
                setMargin(login_lyt_email, 0);
                validateFacebookShow();
            }
            if (!Parameters.ocultarRegistrar(context)) {
                btnRegistrar.setVisibility(View.VISIBLE);
            }
            login_lyt_contrasena.setVisibility(View.VISIBLE);
            edtClave.setText("");
            edtEmail.setText("");
            // The corporate registration button stays hidden in both modes once this method has
            // run.
            btnRegistroCorporativo.setVisibility(View.GONE);
            login_lyt_redes_sociales.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the dynamic-field definitions. A missing list counts as success, and the texts are
     * saved only after the combos succeed. For example, with combos saved but a text save failing,
     * it returns false; with both lists null, it returns true at once.
     */
    private boolean subValidarCamposXML(BeanDescMaestros ioBeanDescMaestros) {
        boolean lbRsCamposXMLCombo = false;
        boolean lbRsCamposXMLTexto = false;

        List<BeanCamposXMLCombo> beanCamposXMLCombos = ioBeanDescMaestros.getListBeanCamposXMLCombo();
        List<BeanCamposXMLTexto> beanCamposXMLTextos = ioBeanDescMaestros.getListBeanCamposXMLTexto();
        DaoMaestros ioDaoMaestros = new DaoMaestros(this);

        if (beanCamposXMLCombos == null && beanCamposXMLTextos == null) {
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null -- beanCamposXMLTextos == null  ");
            return true;
        }

        if (beanCamposXMLCombos == null) {
            lbRsCamposXMLCombo = true;
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null ");
        } else {
            if (ioDaoMaestros.fnGrabarCamposXMLCombo(beanCamposXMLCombos)) {
                if (subGuardarCamposXMLComboItems(ioBeanDescMaestros))
                    lbRsCamposXMLCombo = true;
            }
        }

        if (lbRsCamposXMLCombo) {
            if (beanCamposXMLTextos == null) {
                Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLTextos == null ");
                return true;
            } else {
                if (ioDaoMaestros.fnGrabarCamposXMLTexto(beanCamposXMLTextos))
                    lbRsCamposXMLTexto = true;
            }
        }
        return lbRsCamposXMLTexto;
    }

    /**
     * A successful save decides whether dynamic fields exist from the stored data and then moves
     * on; a failed save shows a toast and leaves the user on this screen.
     */
    private void subValidarGuardarUsuarioWithMaestros(long process) {
        if (subGuardarUsuarioWithMaestros(process)) {
            ibCamposDinamicos = Util.fnContentCamposDinamicos(this);
            subGoToValidate();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Shows the server's text only for the ERROR and CORREO_NO_EXISTE flags; any other flag value
     * shows nothing.
     */
    private void subVerificarRespuesta(long process) {
        BeanResetearClave resetearClave = (BeanResetearClave) this.getHttpConexion(process).getHttpResponseObject();

        if (resetearClave.getFlagRespuestaWeb() == ERROR) {
            SDToast.showToastCustom(this, resetearClave.getResultado());
        } else if (resetearClave.getFlagRespuestaWeb() == CORREO_NO_EXISTE) {
            SDToast.showToastCustom(this, resetearClave.getResultado());
        }
    }

    // Metodo para permitir el cambio de instancia manualmente
    private boolean validarInstancias() {
        int posicion = 0;
        // The expected password is today's date formatted "yyyyhhMM": four year digits, the
        // two-digit 12-hour-clock hour, then the two-digit month, so it changes every hour.
        String fecha = DateFormat.format("yyyyhhMM", new Date()).toString();
        String mail = edtEmail.getText().toString().trim();
        String clave = edtClave.getText().toString().trim();
        // Only debug builds with this exact email and the date-based password open the instance
        // dialog; in every other case the method returns false and normal login continues.
        if (BuildConfig.DEBUG && mail.equals("root@instancia.example") && clave.equals(fecha)) {
            ArrayList<String> instancias = new ArrayList<>();
            instancias.add("PRODUCCION");
            instancias.add("CERTIFICACION");
            instancias.add("DESARROLLO");
            String instancia = SDPreference.fnRead(context, "PREF_KEY_INSTANCIA");
            // Preselects the stored instance by a case-insensitive match; an unknown or missing
            // value leaves position 0, the first entry.
            for (int i = 0; i < instancias.size(); i++) {
                if (instancias.get(i).equalsIgnoreCase(instancia)) {
                    posicion = i;

                    break;
                }
            }

            adapterInstancias = new AdapterInstancias(instancias, posicion, context);
            rcvInstancias.setAdapter(adapterInstancias);
            dlgInstancias.show();

            return true;
        }
        return false;
    }

    /**
     * Shows the Facebook login button only when Parameters enables Facebook login and the
     * Client.isMaggyTaxi flavor check is false.
     */
    private void validateFacebookShow() {
        if (Parameters.loginFacebook(this.context)) {
            if (Client.isMaggyTaxi(this.context)) {
                btnLoginWithFacebook.setVisibility(View.GONE);
            } else {
                btnLoginWithFacebook.setVisibility(View.VISIBLE);
            }
        } else {
            btnLoginWithFacebook.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Both Facebook buttons start the same login flow; whether a new user is sent to
        // registration depends on the server's reply.
        if (v == btnRegisterWithFacebook) {
            subFacebookLogin();
        } else if (v == btnLoginWithFacebook) {
            subFacebookLogin();
        }
    }

}
