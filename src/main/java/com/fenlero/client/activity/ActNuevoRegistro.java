/*
 * Runs the customer sign-up screen. The customer either fills a form or signs in with Google or
 * Facebook, and the request goes to the server through HTTP helpers tagged with a process key.
 * subAccDesMensaje receives every result and routes it by result kind and process key. A form
 * sign-up goes through HttpRegistrarUsuarioV2, is saved locally by subValidarGuardarUsuario, shows
 * a welcome dialog and then opens the next flow. A social sign-in goes through
 * HttpValidarAccesoRedes and then subValidarGuardarUsuarioWithMaestros, which leads to the
 * dynamic-fields screen or the next flow. The master-data download chains into the configuration
 * request and then navigation, and all of these steps share the ioClienteUsuario and fotoUsuario
 * fields.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.facebook.CallbackManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.util.UtilOneSignal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.com.fenlero.core.social.SocialCore;
import pe.com.fenlero.core.social.data.SocialData;
import pe.com.fenlero.core.social.enums.Social;
import pe.com.fenlero.core.social.interfaces.SocialListener;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDUtilImage;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.country.CountryCodePicker;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.sielibsdroid.view.imagepicker.ImagePicker;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.renlerel.http.HttpRegistrarUsuarioV2;
import pe.com.renlerel.http.HttpValidarAccesoRedes;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

/**
 * Implements SocialListener so that socialCore can report Google and Facebook sign-in results back
 * through socialSuccess and socialError.
 */
public class ActNuevoRegistro extends SDCompactActivity implements SocialListener {
    //VARIABLES
    private final int PICK_IMAGE_REQUEST_CODE = 234;
    /**
     * Checked only in requestPermissions, where it opens the image picker.
     */
    private final int REQUEST_CAMERA = 1000;
    /**
     * Process keys travel with each HTTP request and come back through getIiProcessKey in
     * subAccDesMensaje; each key must stay distinct from the others (1, 2, 4 and 7) or results
     * would be routed to the wrong handler.
     */
    private int PROCESS_DESCARGAR_MAESTROS = 2;
    private int PROCESS_DESCARGAR_REGISTROPART = 1;
    private int PROCESS_OBTENER_CONFIGURACIONES = 4;
    /**
     * Rescaled photo bytes from the image picker; stays null until a pick succeeds, and a null
     * value blocks registration when UtilClient requires a photo.
     */
    private byte[] fotoUsuario;
    private final int PROCESS_VALIDAR_REDES = 7;
    /**
     * Held as a field so the welcome dialog's own button listener can dismiss it.
     */
    private AlertDialog dlgDescargarMaestro;


    //interfaces BIND
    @SDBindView(R.id.sign_in_button2)
    Button btn_login_google;
    @SDBindView(R.id.regp_btn_reg_fb2)
    Button btn_facebook;
    @SDBindView(R.id.regp_edt_contrasena)
    EditText edtClave;
    @SDBindView(R.id.regp_edt_repet_contraseña)
    EditText edtRepiteClave;
    @SDBindView(R.id.regp_edt_dni)
    EditText edtDNI;
    @SDBindView(R.id.regp_edt_telefono2)
    AppCompatEditText edtTelefono;
    @SDBindView(R.id.regp_edt_nombre2)
    EditText edtNombre;
    @SDBindView(R.id.regp_edt_apellido)
    EditText edtapellido;
    @SDBindView(R.id.regp_edt_ciudad)
    EditText edtCiudad;
    @SDBindView(R.id.btn_new_registro)
    Button btn_registro;
    @SDBindView(R.id.btn_atras)
    TextView btn_Atras;

    private EditText prueba;

    /**
     * Set in the constructor so the Util phone-number helpers can receive this activity as a
     * Context.
     */
    private Context thisContext;
    private BeanVerificacionTelefono poBeanServCalif;
    /**
     * Cached result of fnContentCamposDinamicos, read by subGoToValidate to choose between the
     * dynamic-fields screen and the next flow.
     */
    private boolean ibCamposDinamicos = false;
    /**
     * Created at field initialisation with this activity as both host and listener;
     * onActivityResult must forward results to it for a social sign-in to finish.
     */
    private final SocialCore socialCore = new SocialCore(this, this);

    @SDBindView(R.id.edtrp_ccp_country)
    CountryCodePicker ccpCountryCode;


    private CallbackManager callbackManager;   //Manage the callbacks for facebook

    /**
     * Starts empty, may be replaced from the BeanUsuario intent extra, and is overwritten again by
     * form registration or by the social-login response.
     */
    private BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();
    private static String[] PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Runs before onCreate, so thisContext is already set when any lifecycle or click code uses
     * it.
     */
    public ActNuevoRegistro() {
        thisContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are parsed before super.onCreate, so the bean from BeanUsuario is in place
        // before the base class sets up the screen; a missing extra keeps the empty default bean.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String lsJson = extras.getString("BeanUsuario");
            if (lsJson != null) {
                ioClienteUsuario = BeanMapper.fromJson(lsJson, BeanClienteUsuario.class);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Unless Client.isAloTaxi reports true, the login screen is reopened with CLEAR_TOP; in
        // every case this activity then finishes.
        if (!Client.isAloTaxi(context)) {
            Intent intent = new Intent(this, ActLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to socialCore first, so a Google or Facebook sign-in can
        // complete no matter which request code it came back with.
        super.onActivityResult(requestCode, resultCode, data);
        socialCore.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            Bitmap loBitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (loBitmap != null) {
                try {
                    // The bitmap is rescaled before it is converted to bytes; if either step
                    // throws, fotoUsuario keeps its previous value.
                    fotoUsuario = SDUtilImage.getByteFromBitmap(SDUtilImage.subReescalarBitmap(loBitmap));
                } catch (Exception loEx) {
                    Log.e(getClass().getSimpleName(), "ERROR <onActivityResult>:" + loEx.getMessage());
                }
            }
        }
    }

    @Override
    public void requestPermissions(int requestCode, boolean isPermissionGranted) {
        // For the camera request code the picker opens whatever the value of isPermissionGranted.
        if (requestCode == REQUEST_CAMERA) {
            subTomarFoto();
        }
    }

    // FUNCIONES NO ESTANDAR
    @Override
    public void subAccDesMensaje(long lHttpConexion) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Both OK kinds handle configuration and social-login results the same way, but
        // registration and master-data results are acted on only under OK_NOMSG. An error on the
        // configuration request still continues with a null config, and ERROR_NOMSG on
        // registration or master data offers a retry sheet.
        switch (getIdHttpResultado(lHttpConexion)) {
            case OK_MSG:
                if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_OBTENER_CONFIGURACIONES) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                    Util.fnUpdatePreferenceImeiUpdate(context);
                    subGuardarParametrosConfig((BeanConfig) getHttpConexion(lHttpConexion).getHttpResponseObject());
                } else if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_VALIDAR_REDES) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_CORREO>:");
                    BeanClienteUsuario loBeanClienteUsuario = (BeanClienteUsuario) getHttpConexion(lHttpConexion).getHttpResponseObject();
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_REDES>:");
                    subValidarGuardarUsuarioWithMaestros(lHttpConexion);
                }
                break;
            case OK_NOMSG:
                if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_DESCARGAR_REGISTROPART) {
                    subValidarGuardarUsuario(lHttpConexion);
                } else if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subGuardarDataMaestra(lHttpConexion);
                } else if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_OBTENER_CONFIGURACIONES) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                    Util.fnUpdatePreferenceImeiUpdate(context);
                    subGuardarParametrosConfig((BeanConfig) getHttpConexion(lHttpConexion).getHttpResponseObject());
                } else if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_VALIDAR_REDES) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_CORREO>:");
                    BeanClienteUsuario loBeanClienteUsuario = (BeanClienteUsuario) getHttpConexion(lHttpConexion).getHttpResponseObject();
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_REDES>:");
                    subValidarGuardarUsuarioWithMaestros(lHttpConexion);
                }
                break;
            case ERROR_MSG:
                if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_OBTENER_CONFIGURACIONES) {
                    // Passing null stores an empty configuration string and still moves on to the
                    // next flow, so a configuration failure never leaves the user on this screen.
                    subGuardarParametrosConfig(null);
                }
                break;
            case ERROR_NOMSG:
                if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_DESCARGAR_REGISTROPART) {
                    // Registration and master-data failures both show the same retry sheet;
                    // subVolverConsultar decides what the retry re-sends.
                    subVolverConsultar(lHttpConexion);
                } else if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subVolverConsultar(lHttpConexion);
                } else if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_OBTENER_CONFIGURACIONES) {
                    subGuardarParametrosConfig(null);
                }
                break;
        }
    }

    /**
     * After a successful local save, the dynamic-fields check is stored in ibCamposDinamicos
     * before routing; if the save fails the user stays here and sees a toast.
     */
    private void subValidarGuardarUsuarioWithMaestros(long lHttpConexion) {
        if (subGuardarUsuarioWithMaestros(lHttpConexion)) {
            ibCamposDinamicos = Util.fnContentCamposDinamicos(this);
            subGoToValidate();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Relies on ibCamposDinamicos having been set just before; with the default false it goes
     * straight to the next flow.
     */
    private void subGoToValidate() {
        if (ibCamposDinamicos) {
            subGoToCamposDinamicos();
        } else {
            subGoToMapsActivity();
        }
    }

    /**
     * Persists the customer returned by the social-login request and returns true only if both the
     * customer row and the master SQL batch were written. Any exception, including a failed cast
     * of the response, is logged and gives false.
     */
    public boolean subGuardarUsuarioWithMaestros(long lHttpConexion) {
        boolean lbOk = false;
        try {
            // This local shadows the field, and after the assignment below both names point at the
            // same object, so the IMEI set on the local also reaches the field.
            BeanClienteUsuario ioClienteUsuario = (BeanClienteUsuario) getHttpConexion(lHttpConexion).getHttpResponseObject();
            if (getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_VALIDAR_REDES) {
                // The second argument is true only for results that came from the social-login
                // process key.
                ApplicationClass.setAnswerLoginEvent(ioClienteUsuario.getNombreCompleto(), true);
            } else {
                ApplicationClass.setAnswerLoginEvent(ioClienteUsuario.getNombreCompleto(), false);
            }
            this.ioClienteUsuario = ioClienteUsuario;
            ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
            this.ioClienteUsuario.setFlagRealizandoPago(0);
            Log.i(getClass().getSimpleName(), "info <subGuardarUsuario>: " + this.ioClienteUsuario.getIdCliente());
            DaoMaestros ioDaoMaestro = new DaoMaestros(this);
            DaoMaestros.INotifyError inError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            // One branch writes the customer with fnGrabarClienteApp and the other with
            // fnGrabarClienteAlo. Because of &&, a false from the customer write skips the SQL
            // batch; for example, a failed fnGrabarClienteApp returns false without running any
            // master queries.
            if (!Client.isAloTaxi(context)) {
                lbOk = ioDaoMaestro.fnGrabarClienteApp(this.ioClienteUsuario, null) &&
                        ioDaoMaestro.fnExecuteSqlBatch(this.ioClienteUsuario.getLstQueryMaestro(), null);
            } else {
                Log.i("GUARDO ALO USUARIO", " GUARDO USUARIO ALO");
                boolean lbResp = ioDaoMaestro.fnGrabarClienteAlo(this.ioClienteUsuario);
                if (lbResp && ioDaoMaestro.fnExecuteSqlBatch(this.ioClienteUsuario.getLstQueryMaestro(), null)) {
                    lbOk = true;
                    Log.i("GUARDE TODO", "SETEO ACTIVO");
                    // In this path the customer is marked active only after both writes succeed.
                    ioDaoMaestro.fnSetClienteActivo(this.ioClienteUsuario.getIdCliente());
                }
            }
        } catch (Exception loEx) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + loEx.getMessage());
        }

        return lbOk;
    }

    //SETEAR DATOS DEL LAYOUT

    @Override
    protected void subSetControles() {
        // Fills the phone field with the device number right after the layout is inflated, so a
        // returning user sees it already filled.
        setContentView(R.layout.activity_act_nuevo_registro);
        boolean sinFormat = Parameters.sinFormato(context);
        if (Client.isTaxiDirecto(context)) {
            setStatusBarDark(false);
        }
        String num = Util.fnGetNumEquipo(thisContext);

        edtTelefono.setText(num);
        // Deshabilitar botones si corresponde
        if (Parameters.loginDisableFacebook(context)) {
            btn_facebook.setVisibility(View.GONE);
        }

        if (Parameters.loginDisableGoogle(context)) {
            btn_login_google.setVisibility(View.GONE);
        }

        // With formatting on, the country picker is bound to the phone field and its hint is
        // turned on. The device number is written again after each of these calls, so the field
        // ends up holding that number.
        if (!sinFormat) {
            edtTelefono.setText(num);
            ccpCountryCode.registerPhoneNumberTextView(edtTelefono);
            edtTelefono.setText(num);
            ccpCountryCode.enableHint(true);
            edtTelefono.setText(num);

        } else {
            // Only the picker view is hidden here; flavours outside the Client list in
            // registration still read the phone number from ccpCountryCode.
            ccpCountryCode.setVisibility(View.GONE);

        }

        //EVENTOS
        btn_registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so the toast messages are not covered
                // by it.
                keyboardHide();
                subHttpRegistrarUsuarioParticular();
            }
        });
        btn_login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialCore.signIn(Social.GOOGLE);
            }
        });

        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialCore.signIn(Social.FACEBOOK);
            }
        });


        btn_Atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ActVerCorreo without finishing this screen, so this screen stays on the
                // back stack below it.
                Intent intent = new Intent(ActNuevoRegistro.this, ActVerCorreo.class);
                startActivity(intent);

            }
        });

    }


    /**
     * Only email, network and token are trimmed. These three must be non-null: the trim calls run
     * before the try, so a null throws back into socialSuccess, which logs it. An empty email
     * shows an alert, and an email already stored locally stops here because existEmail has
     * already shown its toast.
     */
    private void subHttpValidarUsuarioRedes(String email, String red, String nombres, String nomCompleto, String apellidos, String token) {
        String lsEmail = email.trim();
        String lsTipoRed = red.trim();
        String lsToken = token.trim();


        if (lsEmail.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_redes_no_email));
        } else if (existEmail(email)) {
            return;
        } else {
            try {
                Log.e(getClass().getSimpleName(), "<subHttpValidarUsuarioRedes>: ");
                BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();
                ioClienteUsuario.setEmail(lsEmail);
                ioClienteUsuario.setRedSocial(lsTipoRed);
                ioClienteUsuario.setTokenId(lsToken);
                ioClienteUsuario.setNombreCompleto(nomCompleto);
                ioClienteUsuario.setNombres(nombres);
                ioClienteUsuario.setApellidos(apellidos);
                ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                // Both sides of the conditional call fnGetNumEquipo, so the mobile number is the
                // device number whether or not the SMS service is used.
                ioClienteUsuario.setCelular(UtilClient.fnIfClientUseServiceSms(thisContext) ? Util.fnGetNumEquipo(thisContext) : Util.fnGetNumEquipo(thisContext));

                // Configuración tomada del usuario actual de la actividad
                BeanConfig ioBeanConfig = new BeanConfig();
                ioBeanConfig.setCodApp(Configuracion.COD_APP_ANDROID);
                // The type and id come from the field bean (from the intent extra, or the empty
                // default), not from the new local bean built above.
                ioBeanConfig.setCodTipoCliente(this.ioClienteUsuario.getTipoCliente());
                ioBeanConfig.setIdCliente(this.ioClienteUsuario.getIdCliente());
                ioBeanConfig.setVersionName(BuildConfig.VERSION_NAME);
                ioBeanConfig.setVersionCode(BuildConfig.VERSION_CODE);
                ioBeanConfig.setDeviceName(SDPhone.getDeviceName());
                ioBeanConfig.setVersionSDK(Build.VERSION.SDK_INT);
                ioBeanConfig.setImei(UtilOneSignal.fnOneSignalID());
                ioBeanConfig.setUpdateImei(true);

                ioClienteUsuario.setClientConfig(ioBeanConfig);
                // The result comes back to subAccDesMensaje under PROCESS_VALIDAR_REDES and is
                // handled by subValidarGuardarUsuarioWithMaestros.
                new HttpValidarAccesoRedes(this, ioClienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_REDES).execute();
            } catch (Exception loEx) {
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioRedes>: " + loEx.getMessage());
            }
        }

    }


    /**
     * Returns true and shows a toast naming the email when the local database already holds a
     * customer with it; otherwise it returns false and shows nothing.
     */
    private boolean existEmail(String email) {
        boolean existe = false;
        DaoMaestros ioDaoMaestro = new DaoMaestros(this);
        BeanClienteUsuario oBeanClienteUsuario = ioDaoMaestro.fnObtenerClienteByEmail(email);

        if (oBeanClienteUsuario != null) {
            SDToast.showToastCustom(this, String.format(getString(R.string.mp_login_existente), email));
            existe = true;
        }
        return existe;
    }

    @Override
    public void socialError(Social social, String error) {
        try {
            Log.e("SocialAuth", "No ingreso una cuenta de red");
            // The same fixed toast is shown whatever the network or error text;
            // getApplicationContext is used, so it does not depend on this window.
            SDToast.showToastCustom(getApplicationContext(), "Elija una cuenta para acceder a Aló Taxi");
        } catch (Exception loEx) {
            Log.e("SocialAuth", loEx.getMessage());
        }
    }

    /**
     * Builds the full name as first + " " + last, for example "Ana" and "Ruiz" give "Ana Ruiz"; a
     * null last name would be joined as the text "null".
     */
    @Override
    public void socialSuccess(Social social, SocialData socialData) {
        Log.e(getClass().getName(), String.valueOf(socialData.getSocial()));
        String lsEmail = socialData.getEmail();
        String lsToken = socialData.getIdToken();
        String lsNombre = socialData.getFirstName();
        String lsApellido = socialData.getLastName();
        String lsNombreCompleto = lsNombre + " " + lsApellido;
        String Redes = socialData.getSocial().toString();

        try {
            // Facebook results are sent with "FACEBOOK" replaced by "FB", Google results with the
            // enum's text unchanged, and any other network value sends nothing.
            switch (socialData.getSocial()) {
                case FACEBOOK:
                    Redes = Redes.replaceAll("FACEBOOK", "FB");
                    subHttpValidarUsuarioRedes(lsEmail, Redes, lsNombre, lsNombreCompleto, lsApellido, lsToken);
                    break;
                case GOOGLE:
                    subHttpValidarUsuarioRedes(lsEmail, Redes, lsNombre, lsNombreCompleto, lsApellido, lsToken);
                    break;
            }
        } catch (Exception loEx) {
            Log.e(getClass().getSimpleName(), "Error <No eligio un correo>: " + loEx.getMessage());
        }
    }

    /**
     * Opens the dynamic-fields screen with the marker extra registrarUsuario and finishes, so Back
     * does not return here.
     */
    public void subGoToCamposDinamicos() {
        Intent loIntent;
        loIntent = new Intent(this, ActServiceBeforeCreateNew.class);
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loIntent.putExtra("CamposDinamicos", "registrarUsuario");
        startActivity(loIntent);
        finish();
    }

    /**
     * The target activity is chosen at runtime by ApplicationClass.flujoServiceBeforeCreate;
     * CLEAR_TOP plus finish removes this screen from the stack.
     */
    public void subGoToMapsActivity() {
        Intent loIntent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loIntent);
        finish();
    }

    /**
     * Clears the local database before writing the downloaded master lists.
     */
    private void subGuardarDataMaestra(long lHttpConexion) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestros ioDescMaestros = (BeanDescMaestros) getHttpConexion(lHttpConexion).getHttpResponseObject();
        DaoMaestros ioDaoMaestros = new DaoMaestros(this);
        ioDaoMaestros.fnBorrarDatosBD();
        boolean bOK = false;

        DaoTipoServicio ioDaoTipoServicio = new DaoTipoServicio(this.context);
        // The six writes run in order and && stops at the first one that fails. A failure
        // therefore leaves the database cleared and only partly refilled, shows a retry toast, and
        // skips the configuration request.
        bOK = ioDaoTipoServicio.fnGrabarTipoServicio(ioDescMaestros.getListBeanTServicio()) &&
                ioDaoMaestros.fnGrabarParametro(ioDescMaestros.getListParametro()) &&
                ioDaoMaestros.fnGrabarMotivoCancelacion(ioDescMaestros.getListMotivoCancelacion()) &&
                ioDaoMaestros.fnGrabarLugaresFavorito(ioDescMaestros.getListLugarFavorito()) &&
                ioDaoMaestros.fnGrabarFavAll(ioDescMaestros.getListBeanFavoritos()) &&
                ioDaoMaestros.fnGrabarTipoPago(ioDescMaestros.getListBeanTipoPago());

        if (bOK)
            subHttpObtenerConfiguraciones();
        else
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
    }

    /**
     * A null config is saved as an empty string under ConfiguracionServicio. Success goes straight
     * to the next flow, while an exception routes through the dynamic-fields check instead.
     */
    private void subGuardarParametrosConfig(BeanConfig loBeanConfig) {
        try {
            String lsConfiguracion = "";
            if (loBeanConfig != null) {
                lsConfiguracion = BeanMapper.toJson(loBeanConfig);
            }
            SDPreference.fnWrite(this, "ConfiguracionServicio", lsConfiguracion);
            subGoToMapsActivity();
        } catch (Exception loEx) {
            loEx.printStackTrace();
            Log.e(getClass().getSimpleName(), "EROR <subGuardarParametrosConfig>:" + loEx.getMessage());
            subValidateCamposDinamicosAndGoTo();
        }
    }

    /**
     * Copies the server-assigned client id, company id and user token into the bean built from the
     * form, then persists it. Returns false on any exception or failed write.
     */
    public boolean subGuardarUsuario(long lHttpConexion) {
        boolean lbOk = false;
        try {
            BeanResSuscriptor ioResSuscriptor = (BeanResSuscriptor) getHttpConexion(lHttpConexion).getHttpResponseObject();
            ioClienteUsuario.setIdCliente(ioResSuscriptor.getIdCliente());
            ioClienteUsuario.setIdEmpresa(ioResSuscriptor.getIdEmpresa());
            ioClienteUsuario.setUserTokenId(ioResSuscriptor.getUserTokenId());
            ioClienteUsuario.setFlagRealizandoPago(0);
            DaoMaestros ioDaoMaestro = new DaoMaestros(this);
            DaoMaestros.INotifyError inError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            if (!Client.isAloTaxi(context)) {
                lbOk = ioDaoMaestro.fnGrabarClienteApp(ioClienteUsuario, inError) &&
                        ioDaoMaestro.fnExecuteSqlBatch(ioResSuscriptor.getLstQueryMaestro(), inError);
            } else {
                // In this branch the customer is marked active as soon as its row is written,
                // before the SQL batch runs; a batch failure then returns false with the customer
                // already active.
                boolean lbResp = ioDaoMaestro.fnGrabarClienteAlo(ioClienteUsuario);
                if (lbResp) {
                    ioDaoMaestro.fnSetClienteActivo(ioClienteUsuario.getIdCliente());
                }

                Log.i("GUARDO ALO USUARIO", " GUARDO USUARIO ALO");
                if (lbResp && ioDaoMaestro.fnExecuteSqlBatch(ioResSuscriptor.getLstQueryMaestro(), inError)) {
                    lbOk = true;
                }
            }
        } catch (Exception loEx) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + loEx.getMessage());
        }
        return lbOk;
    }

    /**
     * The whole current bean is sent as JSON; the result returns under PROCESS_DESCARGAR_MAESTROS
     * and is stored by subGuardarDataMaestra.
     */
    private void subHttpDescargarMaestros() {
        try {
            new WSServiciosCliente(this, PROCESS_DESCARGAR_MAESTROS).subDescMaestCliente(BeanMapper.toJson(ioClienteUsuario), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception loEx) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + loEx.getMessage());
        }
    }

    /**
     * Built from ioClienteUsuario, so it must run after the customer id and type are set; the
     * reply is stored by subGuardarParametrosConfig.
     */
    private void subHttpObtenerConfiguraciones() {
        try {
            BeanConfig ioBeanConfig = new BeanConfig();
            ioBeanConfig.setCodApp(Configuracion.COD_APP_ANDROID);
            ioBeanConfig.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
            ioBeanConfig.setIdCliente(ioClienteUsuario.getIdCliente());
            ioBeanConfig.setVersionName(BuildConfig.VERSION_NAME);
            ioBeanConfig.setVersionCode(BuildConfig.VERSION_CODE);
            ioBeanConfig.setDeviceName(SDPhone.getDeviceName());
            ioBeanConfig.setVersionSDK(Build.VERSION.SDK_INT);
            ioBeanConfig.setImei(UtilOneSignal.fnOneSignalID());
            ioBeanConfig.setUpdateImei(true);

            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(ioBeanConfig));
            new WSServiciosCliente(this, PROCESS_OBTENER_CONFIGURACIONES).subObtenerConfiguraciones(BeanMapper.toJson(ioBeanConfig), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception loEx) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + loEx.getMessage());
        }
    }

    /**
     * The email comes from the intent extra correo, not from a form field, and the matcher is
     * built from it before any check and outside the try, so that extra must be present.
     */
    private void subHttpRegistrarUsuarioParticular() {
        boolean sinFormato = Parameters.sinFormato(context);

        String lsCelular = edtTelefono.getText().toString().trim();
        String Nombre = edtNombre.getText().toString().trim();
        String Apellido = edtapellido.getText().toString().trim();
        String Nombres = Nombre + " " + Apellido;
        String Correo = getIntent().getStringExtra("correo");
        String Dni = edtDNI.getText().toString().trim();
        String Password = edtClave.getText().toString().trim();
        String RepitePassword = edtRepiteClave.getText().toString().trim();
        String Ciudad = edtCiudad.getText().toString().trim();

        Pattern pattern = Pattern
                .compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");

        Matcher mather = pattern.matcher(Correo);


        // For one Client flavour these checks come first: the phone text must be exactly 11
        // characters long and the city must not be empty.
        if (Client.isEvans(context)) {
            if (lsCelular.length() != 11) {
                SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_formato));
                Toast.makeText(getApplicationContext(), "1", Toast.LENGTH_LONG).show();
                return;
            } else if (Ciudad.isEmpty()) {
                SDToast.showToastCustom(this, "Falta ciudad");
                return;
            }
        }

        // Checks run in this order and only the first failure is shown: required fields (DNI and
        // city are not required here), password of at least 5 characters ("abcd" fails, "abcde"
        // passes), matching confirmation, email format, then the photo when one is required.
        if (lsCelular.isEmpty() || Nombre.isEmpty() || Apellido.isEmpty() || Password.isEmpty() || RepitePassword.isEmpty()) {
            SDToast.showToastCustom(this, getString(R.string.mg_datos_requeridos));
        } else if (Password.length() < 5) {
            SDToast.showToastCustom(this, getString(R.string.msg_contrasena_minimo));
        } else if (!RepitePassword.equals(Password)) {
            SDToast.showToastCustom(this, getString(R.string.msg_contrasena_no_coincide));
        } else if (!mather.matches()) {
            SDToast.showToastCustom(this, getString(R.string.mp_reg_particular_mail_incorrect));
        } else if (UtilClient.fnIfClientIUseRegistroFoto(this) && fotoUsuario == null) {
            SDToast.showToastCustom(this, getString(R.string.mp_reg_particular_foto_incorrect));
        } else {
            try {
                // A fresh bean replaces any bean from the intent, so values from BeanUsuario are
                // not carried into the registration.
                ioClienteUsuario = new BeanClienteUsuario();
                ioClienteUsuario.setIdCliente(0);
                ioClienteUsuario.setImage(fotoUsuario);
                ioClienteUsuario.setIdCompany(ApplicationClass.getInstance().getGrupoNegocio());
                ioClienteUsuario.setNombreCompleto(Nombres);
                ioClienteUsuario.setDtfechaNacimiento("");
                ioClienteUsuario.setNombres(Nombre);
                ioClienteUsuario.setApellidos(Apellido);
                ioClienteUsuario.setEmail(Correo);
                ioClienteUsuario.setClave(Password);
                ioClienteUsuario.setCodigoActivacion("");
                ioClienteUsuario.setMaterno("");
                ioClienteUsuario.setPaterno("");

                //CAPTURA EL NUMERO DEL EDITTEXT PARA CIERTOS CLIENTES
                if (Client.isLevelTaxi(context) || Client.isIvanCar(context) || Client.isVets(context) || Client.isNancyCar(context)) {
                    ioClienteUsuario.setCelular(lsCelular);
                }
                //EN OTRO CASO, CAPTURA EL NUMERO CON EL CODIGO DE PAIS
                else if (Client.isLevelTaxi(context)) {
                    ioClienteUsuario.setCelular(lsCelular);
                } else {
                    ioClienteUsuario.setCelular(ccpCountryCode.getFullNumberWithPlusTrim());
                }

                ioClienteUsuario.setCiudad(Ciudad);
                ioClienteUsuario.setDni(Dni);
                ioClienteUsuario.setCodCentroCosto("");
                ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                // The config below copies this type and the id 0 just set on the bean.
                ioClienteUsuario.setTipoCliente("P");

                BeanConfig ioBeanConfig = new BeanConfig();
                ioBeanConfig.setCodApp(Configuracion.COD_APP_ANDROID);
                ioBeanConfig.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
                ioBeanConfig.setIdCliente(ioClienteUsuario.getIdCliente());
                ioBeanConfig.setVersionName(BuildConfig.VERSION_NAME);
                ioBeanConfig.setVersionCode(BuildConfig.VERSION_CODE);
                ioBeanConfig.setDeviceName(SDPhone.getDeviceName());
                ioBeanConfig.setVersionSDK(Build.VERSION.SDK_INT);
                ioBeanConfig.setImei(UtilOneSignal.fnOneSignalID());
                ioBeanConfig.setUpdateImei(true);

                ioClienteUsuario.setClientConfig(ioBeanConfig);


                Log.i(getClass().getSimpleName(), "subHttpRegistrarUsuarioParticular.ioClienteUsuario[" + ioClienteUsuario.getTipoCliente() + "]");
                // The reply comes back under PROCESS_DESCARGAR_REGISTROPART and is saved by
                // subValidarGuardarUsuario.
                HttpRegistrarUsuarioV2 ioHttp = new HttpRegistrarUsuarioV2(this, ioClienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGAR_REGISTROPART);
                ioHttp.execute();
            } catch (Exception loEx) {
                Log.e("ActRegistroParticular", "Error <subHttpRegistrarUsuarioParticular>: " + loEx.getMessage());
            }
        }
    }

    private void subMostrarNombreDescargarMaestros() {
        // The dialog text is the welcome string followed directly by the customer's full name,
        // with no separator added.
        SDDialogBuilder ioDialogBuilder = new SDDialogBuilder(this.context, (getString(R.string.msg_bienvenido) + ioClienteUsuario.getNombreCompleto()));
        ioDialogBuilder.setPositiveButton(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is dismissed before navigating; any exception is logged, and the
                    // user then stays on this screen.
                    dlgDescargarMaestro.dismiss();
                    subGoToMapsActivity();
                } catch (Exception loEx) {
                    Log.e(getClass().getSimpleName(), "Error <dialogBienvenido>: " + loEx.getMessage());
                }
            }
        });
        dlgDescargarMaestro = ioDialogBuilder.getAlertDialog();
        dlgDescargarMaestro.show();
    }

    private void subTomarFoto() {
        // The picker result is handled in onActivityResult only when it arrives with
        // PICK_IMAGE_REQUEST_CODE.
        ImagePicker.pickImage(this, "");
    }

    /**
     * On a successful save the welcome dialog is shown and the VerificarTelefono preference is
     * reset to an empty string; on failure a toast is shown and the user can submit again.
     */
    private void subValidarGuardarUsuario(long lHttpConexion) {
        if (subGuardarUsuario(lHttpConexion)) {
            subMostrarNombreDescargarMaestros();
            SDPreference.fnWrite(context, "VerificarTelefono", "");
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Works like subGoToValidate but reads the dynamic-fields setting directly and does not update
     * ibCamposDinamicos.
     */
    private void subValidateCamposDinamicosAndGoTo() {
        if (Util.fnContentCamposDinamicos(this)) {
            subGoToCamposDinamicos();
        } else {
            subGoToMapsActivity();
        }
    }

    private void subVolverConsultar(final long lHttpConexion) {
        SDDialog.showDialogBottomSheetListener(context, getString(R.string.msg_lo_sentimos_no_se_envio_data), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap re-sends only the master-data download; for a failed registration the
                // sheet's button leaves the request unsent.
                if (getHttpConexion(lHttpConexion).getIiProcessKey() != PROCESS_DESCARGAR_REGISTROPART && getHttpConexion(lHttpConexion).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subHttpDescargarMaestros();
                }
            }
        });
    }
}
