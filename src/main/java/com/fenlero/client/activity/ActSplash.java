/*
 * Runs the start-up screen. After a one-second timer it sends the client's device and version data
 * to download master data, then follows a chain of steps before opening the next screen and
 * finishing itself. Each HTTP task is tagged with a process key, and subAccDesMensaje routes each
 * response by that key and by whether it succeeded. The chain saves the downloaded user and master
 * data locally, checks for a newer app version, looks up the locally saved client, and, if a
 * service record is stored in preferences, asks the server whether that service is still active.
 * flagLogueado and ioBeanServicioEnCurso carry state between steps, so an earlier step must set
 * them before a later one reads them.
 */
package com.fenlero.client.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.util.UtilOneSignal;

import pe.com.sielibsdroid.GlideApp;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.dao.DaoConfiguracion;
import pe.com.sielibsdroid.util.CheckVersion;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDActivityGestor;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.app.SDApp;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.HttpDescMaestClienteData;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

/**
 * subAccDesMensaje is overridden from SDCompactActivity and receives the outcome of each
 * connection by its identifier; getHttpConexion on that identifier gives the process key and the
 * parsed response object.
 */
public class ActSplash extends SDCompactActivity {

    @SDBindView(R.id.splash_logo)
    ImageView imvLogo;

    @SDBindView(R.id.lyt_uno)
    LinearLayout lytUno;

    @SDBindView(R.id.lyt_dos)
    LinearLayout lytDos;

    @SDBindView(R.id.lyt_tres)
    LinearLayout lytTres;

    @SDBindView(R.id.lyt_cuatro)
    LinearLayout lytCuatro;

    @SDBindView(R.id.linear_color)
    LinearLayout linear_color;



    private final String COD_APP_ANDROID = "A";
    private final String COD_TIPO_CLIENTE = "P";
    /**
     * Process keys are passed to each HTTP task and read back with getIiProcessKey, so every key
     * must stay distinct for the switch in subAccDesMensaje to route responses correctly.
     */
    private final int PROCESS_DESCARGA_MAESTROS = 3;
    private final int PROCESS_OBTENER_IP = 1;


    private final int PROCESS_OBTENER_CONFIGURACIONES = 2;
    private final int PROCESS_VALIDAR_ESTADO_SERVICIO = 4;
    private final int PROCESS_DESCARGA_MAESTROS_DATA = 5;

    /**
     * Set only by subValidarEstadoServicio from the stored JSON; subHttpVerificarEstadoServicio
     * and subGotoActiviyCorrespondiente read it without a null check, so they must run after it is
     * set.
     */
    private BeanServicioEnCurso ioBeanServicioEnCurso;
    private CountDownTimer countDownTimer;
    private AlertDialog dlgActualizacion;

    private final int REQUEST_CODE_UPDATE = 1;

    private EnumSplashGoTo enumSplashGoTo = EnumSplashGoTo.DEFAULT;

    private boolean flagIniciar = false;

    /**
     * Set by subValidarUsuarioLogeado and read by subFlagLogeado; it stays false until a local
     * client has been found.
     */
    private boolean flagLogueado = false;

    /**
     * Builds the screen, starts the optional animation and the one-second timer that starts the
     * data download, and wires the logo tap counter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        linear_color.setBackgroundColor(Color.parseColor("#ffffff"));

        setStatusBarDark(UtilClient.fnIfClientUseSplashStatusBarDark(this));

        ApplicationClass.getInstance().dowloadStyleMap();

        DaoConfiguracion dal = new DaoConfiguracion(this);
        dal.subDataFramework(getPackageName());

        if (!flagIniciar) {
            flagIniciar = true;
        }

        // When the client does not use the animation, the four panels are hidden at once, so
        // subSplashAnim never runs and nothing is left covering the logo.
        if (UtilClient.fnIfClientUseSplashAnimation(this)) {

            lytUno.setVisibility(View.VISIBLE);
            lytDos.setVisibility(View.VISIBLE);
            lytTres.setVisibility(View.VISIBLE);
            lytCuatro.setVisibility(View.VISIBLE);

            subSplashAnim();

        } else {

            lytUno.setVisibility(View.GONE);
            lytDos.setVisibility(View.GONE);
            lytTres.setVisibility(View.GONE);
            lytCuatro.setVisibility(View.GONE);

        }

        // The timer is the only step here that starts the network chain; everything after it runs
        // from HTTP callbacks.
        subIniciarContador();

        ApplicationClass.setAnswerEvent("Inicio del Aplicativo");

        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickcount starts at 1, so it reaches 10 on the ninth tap, for example taps 1 to
                // 9 move it from 2 to 10. Later taps move it past 10, so the branch below runs at
                // most once per activity instance.
                clickcount++;
                if (clickcount == 10) {
                    try {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(300);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The preference is written before the restart, so the restarted app reads the
                    // DESARROLLO instance value.
                    SDPreference.fnWrite(context, "PREF_KEY_INSTANCIA", "DESARROLLO");
                    SDToast.showToastCustom(getApplicationContext(), "Instancia " + "DESARROLLO");
                    SDApp.restartApp(context);

                }
            }
        });


        // For this client the static logo is replaced by an animated one loaded through Glide.
        if (Client.isSenorTaxi(context)) {
            loadGifLogo();
        }

    }

    private void validateclient() {
        if (Client.isTaxiAlo45(context)) {


        }
    }

    /**
     * Counter for the logo taps above; see the click handler for why it starts at 1.
     */
    int clickcount = 1;

    /**
     * Left empty so the back button cannot leave the splash while the start-up chain is still
     * running.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Central dispatcher for every HTTP result started from this screen: success results go to the
     * handler for their process key, and error results only matter for the IP and master-data
     * processes.
     */
    @Override
    public void subAccDesMensaje(long httpConexionIdentificador) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + httpConexionIdentificador);
        switch (getIdHttpResultado(httpConexionIdentificador)) {
            case OK_NOMSG:
            case OK_MSG:
                switch (getHttpConexion(httpConexionIdentificador).getIiProcessKey()) {
                    // Response to the download started in subHttpDescMaestCliente; it is saved
                    // locally before the chain continues.
                    case PROCESS_DESCARGA_MAESTROS_DATA:
                        Log.i(getClass().getSimpleName(), "info <Process.LZTSDixVHjTGXffS41y2HPDkCqQhu5yRJVS>:");
                        subValidarGuardarUsuarioWithMaestros(httpConexionIdentificador);
                        break;
                    case PROCESS_OBTENER_IP:
                        subConfigurarAmazon(httpConexionIdentificador);
                        break;
                    case PROCESS_DESCARGA_MAESTROS:
                        subResponseDescargaMaestra();
                        break;
                    case PROCESS_VALIDAR_ESTADO_SERVICIO:
                        subValidarRespBeanVerifServ(httpConexionIdentificador);
                        break;
                    // Saves the returned configuration as JSON and then branches on flagLogueado,
                    // which must already have been set by subValidarUsuarioLogeado for the
                    // logged-in path to be taken.
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        Util.fnUpdatePreferenceImeiUpdate(this.context);
                        subGuardarParametrosConfig((BeanConfig) getHttpConexion(httpConexionIdentificador).getHttpResponseObject());
                        subFlagLogeado();
                        break;
                    default:
                        break;
                }
                break;
            // Errors for any process other than the IP lookup and the master-data download are
            // ignored, so the splash stays on screen with no further step.
            case ERROR_MSG:
            case ERROR_NOMSG:
                if (getHttpConexion(httpConexionIdentificador).getIiProcessKey()
                        == PROCESS_OBTENER_IP) {
                    // The dialog only closes the activity when tapped; the code below runs
                    // straight away without waiting for it.
                    SDDialog.showAlertDialogListener(context,
                            getString(R.string.mg_act_splash_no_sincronizar),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    finish();
                                }
                            });
                    // Records that the connection parameters come from the URL entry, not from the
                    // company values that subConfigurarAmazon would have stored.
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
                    // INVOCAR METODO PARA VALIDAR
                    subValidarUsuarioLogeado();
                } else if (getHttpConexion(httpConexionIdentificador).getIiProcessKey()
                        == PROCESS_DESCARGA_MAESTROS_DATA) {
                    // A failed master-data download offers a retry or an exit instead of
                    // continuing the chain.
                    fnVolverConsultar(httpConexionIdentificador);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Final hand-off for a known user. Accounts flagged as Facebook logins go to phone
     * registration when the phone-after-Facebook parameter is on; every other case opens the
     * service screen class supplied by ApplicationClass.
     */
    private void fnGoToMapsActivity_ex1() {

        if (Parameters.loginFacebookRegistroTelefono(context)) {
            if (SDPreference.fnRead(this, "PREF_KEY_LOGIN_FACEBOOK").equals("Facebook")) {

                subGoToRegistroTelefono();
            } else {

                subGoToServiceBeforeCreate();
            }
        } else {

            subGoToServiceBeforeCreate();
        }

    }


    /**
     * Hand-off when no local client exists. An empty VerificarTelefono preference means the phone
     * has not been verified yet, so the verification route is taken; otherwise the login route is
     * taken.
     */
    private void fnGoToTipoRegistro_ex1() {
        if (SDPreference.fnRead(context, "VerificarTelefono").isEmpty()) {
            subGoToActVerificarTelefono();
        } else {
            subGoToLogin();
        }
    }

    /**
     * [ └] Función que lanza nuevamente la conexión HTTP
     */
    public void fnVolverConsultar(final long httpConexionIdentificador) {
        // The identifier is used only in this log line; the retry rebuilds and resends the whole
        // request through subHttpDescMaestCliente.
        Log.i(getClass().getSimpleName(), "[fnVolverConsultar]-> process: " + httpConexionIdentificador);
        SDDialog.showDialogBottomSheetListener(context,
                getString(R.string.mg_no_conectar_servidor),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subHttpDescMaestCliente();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second button leaves the app entirely rather than only closing this
                        // screen.
                        SDActivityGestor actividadGestor = new SDActivityGestor();
                        actividadGestor.exitApplication(context, false);
                    }
                });
    }

    /**
     * Clears the stored service record so later start-ups skip the server check, then continues to
     * the normal hand-off.
     */
    private void subBorrarPrefServicio() {
        SDPreference.fnWrite(context, "ServicioCurso", "");
        fnGoToMapsActivity_ex1();
    }

    /**
     * Stores the company connection values from the response, trimming each one, and then
     * continues with the local user check. Any exception, such as a missing value, is only logged,
     * so the user check is not reached and no screen is opened.
     */
    private void subConfigurarAmazon(final long httpConexionIdentificador) {
        try {
            BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(httpConexionIdentificador).getHttpResponseObject();
            String jsonBeanGeneric = BeanMapper.toJson(beanGeneric);
            Log.i(getClass().getSimpleName(), "INFO <subConfigurarAmazon>: jsonBeanGeneric" + jsonBeanGeneric);

            SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
            SDPreference.fnWrite(getApplicationContext(), "key_ServiceName", beanGeneric.getValues().get("SERVICE_NAME").trim());
            SDPreference.fnWrite(getApplicationContext(), "key_UrlName", beanGeneric.getValues().get("URL_SERVER").trim());
            SDPreference.fnWrite(getApplicationContext(), "key_Server", beanGeneric.getValues().get("SERVER").trim());
            SDPreference.fnWrite(getApplicationContext(), "key_MqttHost", beanGeneric.getValues().get("MQTT_HOST").trim());

            // INVOCAR METODO PARA VALIDAR EL USUARIO
            subValidarUsuarioLogeado();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
        }
    }

    /**
     * Chooses the next screen from the flag left by the last local user check.
     */
    private void subFlagLogeado() {
        if (flagLogueado) {
            fnGoToMapsActivity_ex1();
        } else {
            fnGoToTipoRegistro_ex1();
        }
    }


    /**
     * Each navigation helper calls finish after starting its screen, so the splash is not kept on
     * the back stack.
     */
    private void subGoToLogin() {
        // validar el caso de ALO
        if (Client.isAloTaxi(this.context)) {
            // ALO clients go to a chooser screen instead of the login screen.
            Intent intent = new Intent(this.context, ActChoose.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this.context, ActLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SHOW_VIEW_LOGIN", true);
            this.startActivity(intent);
            finish();
        }
    }

    private void subGoToLoginCorporativo() {
        Intent intent = new Intent(this.context, ActLoginCorporativoV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finish();
    }

    /**
     * ALO clients go to the same chooser screen here as in subGoToLogin.
     */
    private void subGoToRegistroTelefono() {
        // validar caso de ALO
        if (Client.isAloTaxi(this.context)) {
            Intent intent = new Intent(this.context, ActChoose.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this.context, ActRegistroTelefono.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();

        }
    }


    /**
     * The destination class comes from ApplicationClass, so the screen opened here depends on its
     * flujoServiceBeforeCreate setting.
     */
    private void subGoToServiceBeforeCreate() {
        Intent intent = new Intent(this.context, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
        finish();
    }

    /**
     * Only the ALO and Remisse21 clients get a phone verification screen; all others go to login
     * with the login view shown. Unlike the other helpers, these intents carry no flags.
     */
    private void subGoToActVerificarTelefono() {

        if (Client.isAloTaxi(this.context) || Client.isRemisse21(this.context)) {
            Intent intent = new Intent(this, ActVerificarTelefono.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(this, ActLogin.class);
            intent.putExtra("SHOW_VIEW_LOGIN", true);
            startActivity(intent);
            finish();
        }
    }


    /**
     * The resume screen class also comes from ApplicationClass, here through flujoServiceResume.
     */
    private void subGoToResumenServicioFinal() {
        Intent intent = new Intent(this, ApplicationClass.getInstance().flujoServiceResume());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finish();
    }


    private void subGoToServicioEnCurso() {
        Intent intent = new Intent(this.context, ActServiceProgress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finish();
    }


    /**
     * Abre la pantalla que corresponde al estado del servicio en curso.
     */
    private void subGotoActiviyCorrespondiente() {

        // Requires ioBeanServicioEnCurso to be set. States 2, 4 and 6 reopen the in-progress
        // screen, 14 opens the final summary, and any other value, for example 7, falls back to
        // the normal hand-off.
        int flagEstado = ioBeanServicioEnCurso.getFlagEstado();
        switch (flagEstado) {

            case 2:
            case 4:
            case 6:
                subGoToServicioEnCurso();
                break;
            case 14:
                subGoToResumenServicioFinal();
                break;
            default:
                fnGoToMapsActivity_ex1();
                break;
        }

    }


    /**
     * Stores the configuration as JSON under ConfiguracionServicio. A null configuration or a
     * serialization error stores an empty string, so readers must handle an empty value.
     */
    private void subGuardarParametrosConfig(BeanConfig beanConfig) {
        try {
            String preferenciaGuardar = "";
            if (beanConfig == null) {
                preferenciaGuardar = "";
            } else {
                preferenciaGuardar = BeanMapper.toJson(beanConfig);
            }
            Log.i(getClass().getSimpleName(), "subGuardarParametrosConfig info preferenciaGuardar:[" + preferenciaGuardar + "]");
            SDPreference.fnWrite(this.context, "ConfiguracionServicio", preferenciaGuardar);
        } catch (Exception error) {
            Log.e(getClass().getSimpleName(), "ERROR <subGuardarParametrosConfig>:" + error.getMessage());
            SDPreference.fnWrite(this.context, "ConfiguracionServicio", "");
        }
    }


    /**
     * Saves the downloaded user and runs the master-data SQL batch, returning true only when every
     * step succeeds. Any exception, including a response of another type, yields false.
     */
    public boolean subGuardarUsuarioWithMaestros(final long httpConexionIdentificador) {

        try {
            BeanClienteUsuario loClienteUsuario = (BeanClienteUsuario) getHttpConexion(httpConexionIdentificador).getHttpResponseObject();
            // An id of 0 means the response holds no client, so only the master-data batch is run,
            // in the else branch.
            if (loClienteUsuario.getIdCliente() != 0) {
                // The stored device code is replaced with the OneSignal id and the payment flag is
                // reset before saving.
                loClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                loClienteUsuario.setFlagRealizandoPago(0);

                DaoMaestros daoMaestros = new DaoMaestros(this);
                // The old row for this client id is deleted first, so the insert below replaces it
                // instead of adding a second copy.
                daoMaestros.fnBorrarCliente(loClienteUsuario.getIdCliente());

                if (!Client.isAloTaxi(this.context)) {
                    // The && short-circuits, so the SQL batch only runs after the client row has
                    // been saved.
                    if (daoMaestros.fnGrabarClienteApp(loClienteUsuario, null) && daoMaestros.fnExecuteSqlBatch(loClienteUsuario.getLstQueryMaestro(), null)) {
                        return true;
                    }
                } else {
                    Log.i("GUARDO ALO USUARIO", " GUARDO USUARIO ALO");
                    // ALO clients are saved with their own DAO method and must also be marked
                    // active, because subValidarUsuarioLogeado finds ALO users through
                    // fnObtenerClienteActivo.
                    if (daoMaestros.fnGrabarClienteAlo(loClienteUsuario) && daoMaestros.fnExecuteSqlBatch(loClienteUsuario.getLstQueryMaestro(), null)) {
                        Log.i("GUARDE TODO", "SETEO ACTIVO");
                        daoMaestros.fnSetClienteActivo(loClienteUsuario.getIdCliente());
                        return true;
                    }

                }


            } else {
                DaoMaestros daoMaestros = new DaoMaestros(this);
                if (daoMaestros.fnExecuteSqlBatch(loClienteUsuario.getLstQueryMaestro(), null)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
        }
        // Reached when a save step returned false or an exception was caught.
        return false;
    }

    /**
     * Método para descargar los maestros del cliente
     */
    private void subHttpDescMaestCliente() {

        try {
            BeanConfig beanConfig = new BeanConfig();

            // With no current user, a default user is built so the request can still be sent with
            // the device and version data.
            BeanClienteUsuario beanClienteUsuario = ApplicationClass.getInstance().getCurrentUsuario();
            if (beanClienteUsuario == null) {
                beanClienteUsuario = new BeanClienteUsuario();
                beanClienteUsuario.setDefaults();
            }

            // The company id is set on every call, whether the user came from ApplicationClass or
            // from the defaults.
            beanClienteUsuario.setIdCompany(ApplicationClass.getInstance().getGrupoNegocio());

            beanConfig.setCodApp(COD_APP_ANDROID);
            beanConfig.setIdCliente(beanClienteUsuario.getIdCliente());
            beanConfig.setVersionName(BuildConfig.VERSION_NAME);
            beanConfig.setVersionCode(BuildConfig.VERSION_CODE);
            beanConfig.setDeviceName(SDPhone.getDeviceName());
            beanConfig.setCodTipoCliente(beanClienteUsuario.getTipoCliente());
            beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
            beanConfig.setImei(UtilOneSignal.fnOneSignalID());
            // The flag is set just above, so the local IMEI update below runs on every call.
            beanConfig.setUpdateImei(true);

            if (beanConfig.isUpdateImei()) {
                // UPDATE FIRST LOCAL DATABASE WHIT NEW IMEI
                DaoMaestros daoMaestros = new DaoMaestros(this);
                daoMaestros.fnActualizarClienteIMEI(beanClienteUsuario);

            }

            // The configuration travels inside the user object, which is the single payload sent
            // to the server.
            beanClienteUsuario.setClientConfig(beanConfig);


            // Convertir a Json todos los parametros
            String sJson = BeanMapper.toJson(beanClienteUsuario);
            Log.i(getClass().getSimpleName(), "subHttpDescMaestCliente.INFO.beanClienteUsuario[" + sJson + "]");
            // Tagged with PROCESS_DESCARGA_MAESTROS_DATA, so the result comes back to
            // subAccDesMensaje and, on error, to fnVolverConsultar.
            HttpDescMaestClienteData task = new HttpDescMaestClienteData(ActSplash.this.context, beanClienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGA_MAESTROS_DATA);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subHttpDescMaestCliente.ERROR.EXCEPTION[" + e.getMessage() + "]");
        }

    }


    /**
     * Función que valida si existe un servicio activo
     */
    private void subHttpVerificarEstadoServicio() {
        try {
            // Requires ioBeanServicioEnCurso to be set; the request carries only the service id
            // and driver id of the stored service.
            BeanVerificarTerminoServicio beanVerificarTerminoServicio = new BeanVerificarTerminoServicio();
            beanVerificarTerminoServicio.setIdServicio(ioBeanServicioEnCurso.getIdServicio());
            beanVerificarTerminoServicio.setIdConductor(ioBeanServicioEnCurso.getIdConductor());
            String json = BeanMapper.toJson(beanVerificarTerminoServicio);
            // The result is routed by PROCESS_VALIDAR_ESTADO_SERVICIO to
            // subValidarRespBeanVerifServ.
            WSServiciosCliente taskWSServicioClient = new WSServiciosCliente(this.context, PROCESS_VALIDAR_ESTADO_SERVICIO);
            taskWSServicioClient.subVerificarEstadoServicio(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpVerificarEstadoServicio>: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from starting the download after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void subIniciarContador() {

        // Total time and tick interval are both 1000 ms, so onTick fires at most once and onFinish
        // runs after about one second.
        long lNumSegundos = 1000L;
        long lNumMiliSegundos = 1000L;
        this.countDownTimer = new CountDownTimer(lNumSegundos, lNumMiliSegundos) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                Log.i("SCALE", "SPLASH SCALE getWidth" + imvLogo.getWidth());
                Log.i("SCALE", "SPLASH SCALE getHeight" + imvLogo.getHeight());

                // The only place the start-up chain begins, apart from the retry button in
                // fnVolverConsultar.
                subHttpDescMaestCliente();

            }
        }.start();

    }


    private void subResponseDescargaMaestra() {
        // The force flag is read once, before the asynchronous version check, and captured for its
        // callback.
        boolean flagForzar = Parameters.forzarActualizacion(this);
        final CheckVersion appVersion = new CheckVersion(this).setOnTaskCompleteListener(new CheckVersion.ITaskComplete() {
            @Override
            public void onTaskComplete(CheckVersion.Result result) {
                // A newer version shows the update dialog; otherwise the chain goes straight on to
                // the local user check.
                if (result.hasNewVersion()) {
                    Log.e(getClass().getSimpleName(), "subResponseDescargaMaestra [V APP ES MAYOR A LA VERSION]");
                    subShowDialogNuevaVersion(flagForzar);
                } else {
                    Log.e(getClass().getSimpleName(), "subResponseDescargaMaestra [V APP ES IGUAL A LA VERSION]");
                    subValidarUsuarioLogeado();
                }
            }
        });
        //PARA LA ACTUALIZACION DE VERSION
        appVersion.execute();
    }

    /**
     * Shows the update dialog. A forced update offers only the store button, so the chain cannot
     * continue from this dialog; an optional one adds a button that continues with the user check.
     */
    private void subShowDialogNuevaVersion(boolean pbForce) {
        String msgVersion = String.format(getString(R.string.msg_ultima_version), getString(R.string.app_name));
        String msgForce = String.format(getString(R.string.mg_nueva_version_force), getString(R.string.app_name));
        String msg = pbForce ? msgForce : msgVersion;
        SDDialogBuilder builder = new SDDialogBuilder(context, msg);
        builder.setPositiveButton(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dlgActualizacion is assigned before show, so it is set by the time either button
                // can be tapped.
                dlgActualizacion.dismiss();
                String appPackageName = getPackageName();
                Log.i(getClass().getSimpleName(), "INFO appPackageName: " + appPackageName);
                SDApp.goPlayStore(context); //Para obligar a la actualizacion
            }
        });
        if (!pbForce) {
            //Esto para informar de la version pero no obligar a actualiza
            builder.setNegativeButton(getString(R.string.mp_solicicar_servicio_actualizar_no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgActualizacion.dismiss();
                    subValidarUsuarioLogeado();
                }
            });
        }
        // The field keeps the dialog so the button handlers above can dismiss it.
        dlgActualizacion = builder.getAlertDialog();
        dlgActualizacion.show();
    }


    /**
     * Slides the four panels off screen using the display size: for a 1080 by 1920 screen,
     * lytCuatro moves 1920 down, lytUno 1920 up, lytTres 1080 right and 1920 down, and lytDos 1080
     * left and 1920 down.
     */
    private void subSplashAnim() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        final float ejeY = height;
        final float ejeX = width;

        Log.i(getClass().getSimpleName(), "subPrepareAnimator.ejeY[" + ejeY + "]");

        // Every panel waits 500 ms before moving and is set to GONE when its animation ends;
        // lytUno takes 1500 ms, the other three 1000 ms.
        this.lytCuatro.animate()
                .setDuration(1000).setStartDelay(500).translationY(ejeY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lytCuatro.setVisibility(View.GONE);
                    }
                })
                .start();

        this.lytUno.animate()
                .setDuration(1500).setStartDelay(500).translationY(-ejeY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lytUno.setVisibility(View.GONE);
                    }
                })
                .start();

        this.lytTres.animate()
                .setDuration(1000).setStartDelay(500).translationX(ejeX).translationY(ejeY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lytTres.setVisibility(View.GONE);
                    }
                })
                .start();

        this.lytDos.animate()
                .setDuration(1000).setStartDelay(500).translationX(-ejeX).translationY(ejeY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lytDos.setVisibility(View.GONE);
                    }
                })
                .start();

    }

    /**
     * Reads the stored in-progress service. An empty value or JSON that parses to null skips the
     * server check and goes to the normal hand-off.
     */
    private void subValidarEstadoServicio() {
        String jsonServicio = SDPreference.fnRead(context, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<subValidarEstadoServicio> jsonServicio = " + jsonServicio);
        if (jsonServicio == null || jsonServicio.isEmpty()) {
            fnGoToMapsActivity_ex1();
        } else {
            ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            if (ioBeanServicioEnCurso == null) {
                fnGoToMapsActivity_ex1();
            } else {
                // ioBeanServicioEnCurso is now non-null, which the server check and its response
                // handler rely on.
                subHttpVerificarEstadoServicio();
            }
        }
    }

    /**
     * [ ❏] Método que guarda el usuario y los datos maestros descargados.
     */
    private void subValidarGuardarUsuarioWithMaestros(final long httpConexionIdentificador) {
        //Insertar en base de datos local
        if (subGuardarUsuarioWithMaestros(httpConexionIdentificador)) {
            // Only a successful local save moves on to the version check; on failure a toast is
            // shown and no further step is started.
            subResponseDescargaMaestra();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }

    }

    /**
     * VALIDAR RESPUESTA DE VERIFICACION DE ESTADO SERVICIO EN SERVER
     */
    private void subValidarRespBeanVerifServ(final long httpConexionIdentificador) {
        // Cast to the verification bean; the response's resultado value picks the next screen.
        BeanVerificarTerminoServicio beanServicio = (BeanVerificarTerminoServicio) getHttpConexion(httpConexionIdentificador).getHttpResponseObject();
        switch (beanServicio.getResultado()) {
            case Configuracion.RESPUESTA_SERVICIO_ACTIVO:
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ACTIVO");
                subGotoActiviyCorrespondiente();
                break;
            // An already finished service keeps its stored record and goes to the normal hand-off.
            case Configuracion.RESPUESTA_SERVICIO_YA_TERMINADO:
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                fnGoToMapsActivity_ex1();
                break;
            // A service the server cannot find has its stored record cleared before the normal
            // hand-off.
            case Configuracion.RESPUESTA_SERVICIO_NO_ENCONTRADO:
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                subBorrarPrefServicio();
                break;
            // Any unknown result is handled like a service that was not found.
            default:
                subBorrarPrefServicio();
                break;
        }
    }


    /**
     * [ ❏] Método encargado de validar que el usuario se encuentre logueado.
     */
    private void subValidarUsuarioLogeado() {
        // Looks up the locally saved client: ALO clients by their active flag, others through
        // fnListarClienteApp. A client found sets flagLogueado and moves on to the service check;
        // none found sends the user to registration or login.
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            BeanClienteUsuario beanClienteUsuario = new BeanClienteUsuario();
            beanClienteUsuario = (Client.isAloTaxi(this)) ? daoMaestros.fnObtenerClienteActivo() : daoMaestros.fnListarClienteApp();
            Log.i(getClass().getSimpleName(), "info jsonbeanClienteUsuario" + BeanMapper.toJson(beanClienteUsuario));
            if (beanClienteUsuario != null) {
                Log.v(getClass().getSimpleName(), "<subValidarUsuarioLogeado> jsonUsuario entro 1");
                flagLogueado = true;
                subValidarEstadoServicio();

            } else {
                Log.v(getClass().getSimpleName(), "<subValidarUsuarioLogeado> jsonUsuario entro 2");
                flagLogueado = false;
                //  LOGIN APP O FACEBOOK
                fnGoToTipoRegistro_ex1();
            }
        } catch (Exception e) {
            // An exception here is only logged, so no screen is opened.
            Log.e(getClass().getSimpleName(), "ERROR <subValidarUsuarioLogeado>:" + e.getMessage());
        }
    }

    /**
     * Glide shows the static company logo while the animated one loads and also if loading fails.
     */
    private void loadGifLogo() {

        GlideApp.with(context)
                .load(R.drawable.logo_srtaxi_animado_negro)
                .error(R.drawable.png_company_logo_splash)
                .placeholder(R.drawable.png_company_logo_splash).into(imvLogo);
    }

    private enum EnumSplashGoTo {
        DEFAULT,
        GO_TO_MAP,
        GO_TO_TIPO_REGISTRO
    }
}
