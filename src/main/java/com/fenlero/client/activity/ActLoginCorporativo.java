/*
 * Runs the corporate login screen, which has two modes switched by flagRecuperar: sign-in and
 * password recovery. In sign-in mode the entered credentials go to HttpValidarUsuario. The reply
 * comes back through subAccDesMensaje, which routes it by process key: a valid user is saved with
 * the master SQL sent by the server, and the app then moves to ActServiceBeforeCreateNew. A
 * separate master-download reply wipes and refills the local master tables, then asks for the
 * client configuration, stores it in preferences and navigates. In debug builds a fixed credential
 * pair opens a bottom sheet that switches the server instance and restarts the app.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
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
import java.util.Date;
import java.util.List;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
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
import pe.com.renlerel.http.HttpValidarUsuario;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

public class ActLoginCorporativo extends SDCompactActivity {

    /**
     * Process keys are handed to the HTTP helpers and read back with getIiProcessKey in
     * subAccDesMensaje to route each reply, so every key must stay distinct.
     */
    private final int PROCESS_VALIDAR_USUARIO = 1;
    private final int PROCESS_DESCARGAR_MAESTROS = 2;
    private final int PROCESS_OBTENER_CONFIGURACIONES = 3;
    private final int PROCESS_RECUPERAR_CONTRASENA = 4;
    private final int PROCESS_VALIDAR_USUARIO_FACEBOOK = 5;
    private final int PROCESS_VALIDAR_USUARIO_WITH_MAESTROS = 6;

    /**
     * Compared with BeanResetearClave.getFlagRespuestaWeb in subVerificarRespuesta; only these two
     * codes show the server's message, and any other code on the no-message error path shows
     * nothing.
     */
    private final int CORREO_NO_EXISTE = 2;
    private final int ERROR = 0;

    /**
     * True while the screen is in password-recovery mode; every toggle is followed by
     * subRecuperarContrasena so that the visible views match the flag.
     */
    private boolean flagRecuperar = false;
    /**
     * Set after a user or master save and read only by subGoToValidate to pick the next screen.
     */
    private boolean ibCamposDinamicos = false;

    /**
     * Starts as the bean passed in the BeanUsuario extra, or an empty bean. It is replaced by the
     * server's user once validation is saved, and its tipoCliente and idCliente feed every
     * BeanConfig built here.
     */
    private BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();

    @SDBindView(R.id.edt_login_email)
    EditText edtEmail;

    @SDBindView(R.id.edt_login_contra)
    EditText edtClave;

    @SDBindView(R.id.btn_recuperar_contra)
    TextView btnRecuperarContra;

    @SDBindView(R.id.desc_recuperar_contra)
    TextView txvDescripcionContra;

    @SDBindView(R.id.login_lyt_email)
    LinearLayout login_lyt_email;

    @SDBindView(R.id.login_lyt_contrasena)
    LinearLayout login_lyt_contrasena;

    @SDBindView(R.id.btn_login_particular_ingresar)
    Button btnIngresar;

    @SDBindView(R.id.aca_txvInstancia)
    TextView txvInstancia;

    private CallbackManager callbackManager;
    private Bundle bundleExtrasRegistro;
    private Context thisContext = this;

    private SDDialogBottomSheet dlgInstancias;
    private AdapterInstancias adapterInstancias;
    private RecyclerView rcvInstancias;

    private boolean subHide = false;
    private Boolean isParticularRegister = false;

    public ActLoginCorporativo() {
    }

    @Override
    public void onBackPressed() {
        // In recovery mode, back returns to sign-in mode instead of leaving the screen.
        if (flagRecuperar) {
            flagRecuperar = !flagRecuperar;
            subRecuperarContrasena();
        } else {
            // Outside recovery, the client for which Client.isAloTaxi is true just finishes; other
            // clients start ActLogin with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above
            // an existing ActLogin in the task.
            if(Client.isAloTaxi(context)){
                finish();
            }else {
                Intent data = new Intent(this,ActLogin.class);
                data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(data);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user bean is read from the extras before super.onCreate, so it is already set if the
        // base class runs its setup during that call; subSetControles copies its email and clave
        // into the fields.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String strObjClienteUsuario = bundle.getString("BeanUsuario");
            if (strObjClienteUsuario != null) {
                ioClienteUsuario = BeanMapper.fromJson(strObjClienteUsuario, BeanClienteUsuario.class);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void subAccDesMensaje(long lngIdProceso) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + lngIdProceso);
        Log.i(getClass().getSimpleName(), "info <getIdHttpResultado>: " + getIdHttpResultado(lngIdProceso));
        // Called with the id of a finished request; getIdHttpResultado picks the outcome class
        // (success with or without message, error with or without message), and the stored process
        // key then picks the handler.
        switch (getIdHttpResultado(lngIdProceso)) {
            case OK_MSG:
            case OK_NOMSG:

                switch (getHttpConexion(lngIdProceso).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:<PROCESS_VALIDAR_USUARIO_FACEBOOK>");
                        try {
                            // Removes the cached profile photo named by NAME_PHOTO_PERFIL plus the
                            // current user's idCliente; any exception here is only logged, so the
                            // login still proceeds.
                            String filePathToDelete = SDUtilImage.getImageUri(getContext(),
                                    SDUtilImage.NAME_PHOTO_PERFIL+ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());

                            File file = new File(filePathToDelete);

                            if (file.exists()) {
                                file.delete();
                                Log.i("DELETE_FILE", "DELETE CORRECT");
                            }
                        } catch (Exception e) {
                            Log.e("ERROR_DELETE", "NO SE ELIMINA :/");
                            e.printStackTrace();
                        }

                        // Classic and Facebook validation share the save-and-navigate path with
                        // the WITH_MAESTROS key.
                        subValidarGuardarUsuarioWithMaestros(lngIdProceso);
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_DESCARGAR_MAESTROS>:");
                        subGuardarDataMaestra(lngIdProceso);
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        // On configuration success the IMEI-update preference is marked first,
                        // then the returned BeanConfig is stored and the screen navigates.
                        Util.fnUpdatePreferenceImeiUpdate(thisContext);
                        subGuardarParametrosConfig((BeanConfig) getHttpConexion(lngIdProceso).getHttpResponseObject());
                        break;
                    case PROCESS_RECUPERAR_CONTRASENA:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_RECUPERAR_CONTRASENA>:");
                        subCorreoEnviado(lngIdProceso);
                        break;
                    case PROCESS_VALIDAR_USUARIO_WITH_MAESTROS:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_MAESTROS>:");
                        subValidarGuardarUsuarioWithMaestros(lngIdProceso);
                        break;
                    default:
                        break;
                }

                break;
            // For most keys this branch only logs the response object; the configuration key still
            // stores an empty configuration and navigates, so a failed configuration request does
            // not block the user.
            case ERROR_MSG: // Error Informativo con mensaje
                switch (getHttpConexion(lngIdProceso).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            BeanClienteUsuario rpta = (BeanClienteUsuario) getHttpConexion(lngIdProceso).getHttpResponseObject();
                            String strObjRpta = BeanMapper.toJson(rpta);
                            Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_USUARIO> :" + strObjRpta);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            BeanDescMaestros rpta = (BeanDescMaestros) getHttpConexion(lngIdProceso).getHttpResponseObject();
                            String strObjRpta = BeanMapper.toJson(rpta);
                            Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_DESCARGAR_MAESTROS> :" + strObjRpta);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        subGuardarParametrosConfig(null);
                        break;
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        try {
                            // The Facebook case offers registration when the result text contains
                            // the phrase exactly as written (case-sensitive); the ERROR_NOMSG
                            // branch below upper-cases both sides instead.
                            if (getHttpResultado(lngIdProceso).contains("Usuario no existe")) {
                                showDialogRegisterParticular();
                            } else {
                                BeanClienteUsuario rpta = (BeanClienteUsuario) getHttpConexion(lngIdProceso).getHttpResponseObject();
                                String strObjRpta = BeanMapper.toJson(rpta);
                                Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :" + strObjRpta);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Password-recovery errors arrive only on this path and are shown through
            // subVerificarRespuesta; the other keys behave as in ERROR_MSG.
            case ERROR_NOMSG: // Error Informativo sin mensaje
                switch (getHttpConexion(lngIdProceso).getIiProcessKey()) {
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            BeanClienteUsuario rpta = (BeanClienteUsuario) getHttpConexion(lngIdProceso).getHttpResponseObject();
                            String strObjRpta = BeanMapper.toJson(rpta);
                            Log.e(getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO> :" + strObjRpta);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            BeanDescMaestros rpta = (BeanDescMaestros) getHttpConexion(lngIdProceso).getHttpResponseObject();
                            String strObjRpta = BeanMapper.toJson(rpta);
                            Log.e(getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_DESCARGAR_MAESTROS> :" + strObjRpta);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        subGuardarParametrosConfig(null);
                        break;
                    case PROCESS_VALIDAR_USUARIO_FACEBOOK:
                        try {
                            Log.e(getClass().getName(), "valor = " + getHttpResultado(lngIdProceso));
                            if (getHttpResultado(lngIdProceso).toUpperCase().contains("Usuario no existe".toUpperCase())) {
                                showDialogRegisterParticular();
                            } else {
                                BeanClienteUsuario rpta = (BeanClienteUsuario) getHttpConexion(lngIdProceso).getHttpResponseObject();
                                String strObjRpta = BeanMapper.toJson(rpta);
                                Log.e(getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :" + strObjRpta);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_RECUPERAR_CONTRASENA:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_RECUPERAR_CONTRASENA>:");
                        subVerificarRespuesta(lngIdProceso);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {
        // Builds the screen. subCreateDialogInstancias must run before any click, because
        // validarInstancias uses rcvInstancias and dlgInstancias from it.
        setContentView(R.layout.activity_login_corporativo);
        SDPreference.fnWrite(context, "PREF_KEY_MOSTRAR_PROMP_MATERIAL", "");

        getExtras();
        subCreateDialogInstancias();
        configOneSignal();

        // Prefills the fields from the bean parsed in onCreate; with no extra both get the empty
        // bean's values.
        edtEmail.setText(ioClienteUsuario.getEmail());
        edtClave.setText(ioClienteUsuario.getClave());

        btnRecuperarContra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagRecuperar = !flagRecuperar;
                subRecuperarContrasena();
            }
        });

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button sends the recovery request in recovery mode and the login
                // request otherwise.
                if (flagRecuperar) {
                    subHttpRecuperarContrasena();
                } else {
                    // Credenciales de instancia: se abre el selector y no se valida el usuario
                    if (validarInstancias()) {
                        return;
                    }
                    subHttpValidarUsuarioWithMaestros();
                }
                // Runs after both branches, but not when the instance selector opens, because that
                // path returns early.
                keyboardHide();
            }
        });

        // Clears every cached image in the image folder each time the screen is built.
        deletePhoto();
        // The returned instance label is shown in txvInstancia; an empty result hides the label
        // entirely.
        String instancia = Util.validarInstanciaProduccion(context);

        if (!instancia.isEmpty()) {
            txvInstancia.setText(instancia);
        } else {
            txvInstancia.setVisibility(View.GONE);
        }
    }

    /**
     * Reads SHOW_VIEW_LOGIN, defaulting to false when the extra is absent.
     */
    private void getExtras() {
        Bundle bundle  = getIntent().getExtras();
        if(bundle != null){
            isParticularRegister = bundle.getBoolean("SHOW_VIEW_LOGIN", false);
        }
    }

    /**
     * Casts the view's layout params to MarginLayoutParams, which throws ClassCastException if the
     * parent supplies params without margins; the value is a raw pixel top margin.
     */
    private void setMargin(View view, int margin){
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();

        params.topMargin = margin;
    }

    /**
     * Only logs the OneSignal permission and subscription state; nothing is changed.
     */
    private void configOneSignal(){
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        Log.i("SDOneSignal", "getPermissionStatus().getEnabled() = " + status.getPermissionStatus().getEnabled());
        Log.i("SDOneSignal", "getSubscriptionStatus().getSubscribed() = " + status.getSubscriptionStatus().getSubscribed());
        Log.i("SDOneSignal", "getSubscriptionStatus().getUserSubscriptionSetting() = " + status.getSubscriptionStatus().getUserSubscriptionSetting());
        Log.i("SDOneSignal", "getSubscriptionStatus().getUserId() = " + status.getSubscriptionStatus().getUserId());
        Log.i("SDOneSignal", "getSubscriptionStatus().getPushToken() = " + status.getSubscriptionStatus().getPushToken());
    }

    /**
     * Deletes each entry directly inside the image folder; File.delete returns false for a
     * non-empty subdirectory, so such a folder and its contents stay.
     */
    private void deletePhoto(){
        String filePathtoFolder = SDUtilImage.getImageFolderUri(getContext());
        File fichero = new File( filePathtoFolder);

        if (fichero.isDirectory()){
            for (String file : fichero.list()) {
                new File(fichero, file).delete();
            }

        }
    }

    /**
     * Shown when Facebook validation reports that the user does not exist; accepting opens the
     * client-specific registration screen with bundleExtrasRegistro and closes this one.
     */
    public void showDialogRegisterParticular(){
        String message = getString(R.string.mp_login_facebook);
        SDDialog.showAlertDialogListener(this, message, new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                Intent intent = null;

                // QueenTaxi clients get ActRegistroIntro and every other client gets
                // ActNuevoRegistro; subGoToRegistrar applies the same rule.
                if (Client.isQueenTaxi(context)){
                    intent = new Intent(context, ActRegistroIntro.class);
                }else{
                    intent = new Intent(context, ActNuevoRegistro.class);
                }

                intent.putExtras(bundleExtrasRegistro);
                context.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows the server's result text, then drops back to sign-in mode, which also clears both
     * fields.
     */
    private void subCorreoEnviado(long lngIdProceso) {

        BeanResetearClave resetearClave = (BeanResetearClave) getHttpConexion(lngIdProceso).getHttpResponseObject();
        SDToast.showToastCustom(this, resetearClave.getResultado());
        flagRecuperar = false;
        subRecuperarContrasena();

    }

    /**
     * Built once per screen. Accept writes the adapter's selected name to PREF_KEY_INSTANCIA and
     * restarts the app; cancel only dismisses the sheet.
     */
    private void subCreateDialogInstancias() {
        dlgInstancias = new SDDialogBottomSheet(this, R.layout.dialog_instancias, "Seleccione la instancia");
        dlgInstancias.setPositiveButton(
                getString(R.string.mp_dialog_aceptar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newInstancia = adapterInstancias.getValue();
                        SDPreference.fnWrite(context, "PREF_KEY_INSTANCIA", newInstancia);
                        SDToast.showToastCustom(getApplicationContext(), "Instancia " + newInstancia);
                        SDApp.restartApp(context);
                    }
                }
        );
        dlgInstancias.setNegativeButton(
                getString(R.string.mp_dialog_cancelar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlgInstancias.dismiss();
                    }
                }
        );

        // Only the layout manager is set here; validarInstancias attaches a fresh adapter each
        // time the sheet opens.
        rcvInstancias = (RecyclerView) dlgInstancias.findViewById(R.id.dlg_instancia_list);
        rcvInstancias.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Opens ActServiceBeforeCreateNew with CLEAR_TOP and finishes the login, so back does not
     * return here.
     */
    public void subGoToCamposDinamicos() {
        Intent intent = new Intent(this, ActServiceBeforeCreateNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same navigation as subGoToCamposDinamicos: ActServiceBeforeCreateNew with CLEAR_TOP, then
     * finish.
     */
    public void subGoToMapsActivity() {
        Intent intent = new Intent(this, ActServiceBeforeCreateNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the post-login navigations, this does not finish the login screen, so back comes back
     * here.
     */
    public void subGoToRegistrar() {
        Intent intent = null;

       if (Client.isQueenTaxi(context)){
            intent = new Intent(this, ActRegistroIntro.class);
       }else{
            intent = new Intent(this, ActNuevoRegistro.class);
       }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Also leaves the login screen on the back stack.
     */
    public void subGoToRegistroCorporativo() {
        Intent intent = new Intent(this, ActRegistroCorporativo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Single exit after a successful login or configuration step; the target depends on
     * ibCamposDinamicos.
     */
    private void subGoToValidate() {
        if (ibCamposDinamicos) {
            subGoToCamposDinamicos();
        } else {
            subGoToMapsActivity();
        }
    }

    /**
     * Formats today's date with SDDateTime's DATE format and writes it to preferences. It returns
     * true unless formatting or writing throws; subGuardarParametrosConfig ignores the result.
     */
    private boolean subGrabarFechaDescargaDiaria() {
        boolean resultado = false;
        try {
            String fechaDescargaDiaria = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subGrabarFechaDescargaDiaria>: fechaDescargaDiaria " + fechaDescargaDiaria);
            SDPreference.fnWrite(this, "", fechaDescargaDiaria);
            resultado = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subGrabarFechaDescargaDiaria>: " + e.getMessage());
        }
        return resultado;
    }

    /**
     * Saves the item lists of each combo and skips combos whose item list is null. Each failed
     * save adds one to errorCount, and the method returns true only when none failed; for example,
     * three combos with one failure give errorCount 1 and false. Any exception returns false at
     * once.
     */
    private boolean subGuardarCamposXMLComboItems(BeanDescMaestros beanDescMaestros) {
        List<BeanCamposXMLCombo> lstBeanCamposXMLCombos = beanDescMaestros.getListBeanCamposXMLCombo();
        int errorCount = 0;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            for (BeanCamposXMLCombo beanCamposXMLCombo : lstBeanCamposXMLCombos) {
                if (beanCamposXMLCombo.getLstBeanCamposXMLComboItems() != null) {
                    if (!daoMaestros.fnGrabarCamposXMLComboItem(beanCamposXMLCombo.getLstBeanCamposXMLComboItems())) {
                        ++errorCount;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarCamposXMLComboItems>: " + e.getMessage());
            return false;
        }
        return errorCount <= 0;
    }

    /**
     * Wipes the master tables first, then saves each list in order. Because the && chain
     * short-circuits, the first failing save skips all later ones, leaving the tables partly
     * filled; for example, if the parameter save fails, the cancellation reasons, favourites, XML
     * fields and payment types are not written.
     */
    private void subGuardarDataMaestra(long lngIdProceso) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestros descMaestros = (BeanDescMaestros) getHttpConexion(lngIdProceso).getHttpResponseObject();

        DaoMaestros daoMaestros = new DaoMaestros(this);
        boolean res = false;
        daoMaestros.fnBorrarDatosBD();
        DaoTipoServicio daoTS = new DaoTipoServicio(context);
        if (daoTS.fnGrabarTipoServicio(descMaestros.getListBeanTServicio())
                && daoMaestros.fnGrabarParametro(descMaestros.getListParametro())
                && daoMaestros.fnGrabarMotivoCancelacion(descMaestros.getListMotivoCancelacion())
                && daoMaestros.fnGrabarLugaresFavorito(descMaestros.getListLugarFavorito())
                && subValidarCamposXML(descMaestros)
                && daoMaestros.fnGrabarFavAll(descMaestros.getListBeanFavoritos())
                && daoMaestros.fnGrabarTipoPago(descMaestros.getListBeanTipoPago())) {
            res = true;
        }
        if (res) {
            // Dynamic fields are on when either the combo list or the text list exists and has at
            // least one element; two null or empty lists give false.
            ibCamposDinamicos = ((descMaestros.getListBeanCamposXMLCombo() != null && descMaestros.getListBeanCamposXMLCombo().size() != 0)
                    || (descMaestros.getListBeanCamposXMLTexto() != null && descMaestros.getListBeanCamposXMLTexto().size() != 0));
            // Continues the chain: the configuration reply is handled in subAccDesMensaje, which
            // then stores it and navigates.
            subHttpObtenerConfiguraciones();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
        }
    }

    /**
     * Stores the configuration as JSON under ConfiguracionServicio. A null config from the error
     * paths, or a serialisation exception, stores an empty value instead; every path ends in
     * subGoToValidate.
     */
    private void subGuardarParametrosConfig(BeanConfig beanConfig) {
        subGrabarFechaDescargaDiaria();
        try {
            String strObjPreferenciaGuardar = beanConfig == null ? "" : BeanMapper.toJson(beanConfig);
            Log.i(getClass().getSimpleName(), "subGuardarParametrosConfig info preferenciaGuardar:[" + strObjPreferenciaGuardar + "]");
            SDPreference.fnWrite(this, "ConfiguracionServicio", strObjPreferenciaGuardar);
            subGoToValidate();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subGuardarParametrosConfig>:" + e.getMessage());
            SDPreference.fnWrite(this, "ConfiguracionServicio", "");
            subGoToValidate();
        }
    }

    /**
     * Returns true only when the client row and the server-sent SQL batch are both saved. Any
     * exception, including a response object that is not a BeanClienteUsuario, is logged and gives
     * false.
     */
    public boolean subGuardarUsuarioWithMaestros(long lngIdProceso) {
        boolean res = false;
        try {
            BeanClienteUsuario clienteUsuario = (BeanClienteUsuario) getHttpConexion(lngIdProceso).getHttpResponseObject();

            // The login event's boolean marks whether the login came through the Facebook key.
            if (getHttpConexion(lngIdProceso).getIiProcessKey() == PROCESS_VALIDAR_USUARIO_FACEBOOK) {
                ApplicationClass.setAnswerLoginEvent(clienteUsuario.getNombreCompleto(), true);
            } else {
                ApplicationClass.setAnswerLoginEvent(clienteUsuario.getNombreCompleto(), false);
            }

            // The server's user replaces the field before saving; the OneSignal id is stored as
            // its IMEI code and flagRealizandoPago is reset to 0.
            this.ioClienteUsuario = clienteUsuario;
            this.ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
            this.ioClienteUsuario.setFlagRealizandoPago(0);

            Log.i(getClass().getSimpleName(), "info <subGuardarUsuario>: " + BeanMapper.toJson(this.ioClienteUsuario));
            final DaoMaestros daoMaestros = new DaoMaestros(this);
            DaoMaestros.INotifyError iNotifyError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // Non-AloTaxi clients use fnGrabarClienteApp. AloTaxi clients use fnGrabarClienteAlo
            // and also mark the client active, but only after both saves succeed; in both branches
            // the batch runs only if the client save succeeded.
            if (!Client.isAloTaxi(context)){
                if (daoMaestros.fnGrabarClienteApp(this.ioClienteUsuario, null) &&
                        daoMaestros.fnExecuteSqlBatch(this.ioClienteUsuario.getLstQueryMaestro(), null)) {
                    res = true;
                }
            }else {
                Log.i("GUARDO ALO USUARIO", " GUARDO USUARIO ALO");
                if (daoMaestros.fnGrabarClienteAlo(this.ioClienteUsuario) &&
                        daoMaestros.fnExecuteSqlBatch(this.ioClienteUsuario.getLstQueryMaestro(), null)) {
                    Log.i("GUARDE TODO", "SETEO ACTIVO");
                    daoMaestros.fnSetClienteActivo(this.ioClienteUsuario.getIdCliente());
                    res = true;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
        }
        return res;
    }

    // TODO - INICIO -- Manejo REST
    private void subHttpObtenerConfiguraciones() {
        try {
            BeanConfig beanClientConfig = new BeanConfig();
            beanClientConfig.setCodApp(Configuracion.COD_APP_ANDROID);
            beanClientConfig.setCodTipoCliente(this.ioClienteUsuario.getTipoCliente());
            beanClientConfig.setIdCliente(this.ioClienteUsuario.getIdCliente());
            beanClientConfig.setVersionName(BuildConfig.VERSION_NAME);
            beanClientConfig.setVersionCode(BuildConfig.VERSION_CODE);
            beanClientConfig.setDeviceName(SDPhone.getDeviceName());
            beanClientConfig.setVersionSDK(Build.VERSION.SDK_INT);
            beanClientConfig.setImei(UtilOneSignal.fnOneSignalID());
            beanClientConfig.setUpdateImei(true);
            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(beanClientConfig));
            WSServiciosCliente webServiceClient = new WSServiciosCliente(this, PROCESS_OBTENER_CONFIGURACIONES);
            webServiceClient.subObtenerConfiguraciones(BeanMapper.toJson(beanClientConfig), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage());
        }
    }

    /**
     * An empty trimmed email shows an alert and sends nothing; otherwise the reply is routed with
     * the PROCESS_RECUPERAR_CONTRASENA key.
     */
    private void subHttpRecuperarContrasena() {

        String correo = this.edtEmail.getText().toString().trim();
        if (correo.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_ingrese_email));
        } else {
            try {
                BeanResetearClave resetearClave = new BeanResetearClave();
                resetearClave.setEmail(correo);
                WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_RECUPERAR_CONTRASENA);
                wsServiciosCliente.subResetearClaveUser(BeanMapper.toJson(resetearClave), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage());
            }
        }
    }

    /**
     * Both trimmed fields must be non-empty, or an alert is shown and nothing is sent. The request
     * carries the credentials, OneSignal id, business group and device phone number, plus a
     * BeanConfig built from the current ioClienteUsuario, which before login is the extras bean or
     * an empty one.
     */
    private void subHttpValidarUsuarioWithMaestros() {
        String ls_email = this.edtEmail.getText().toString().trim();
        String ls_password = this.edtClave.getText().toString().trim();

        if (ls_email.isEmpty() || ls_password.isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_ingrese_datos));
        } else {
            try {
                BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();
                clienteUsuario.setEmail(ls_email);
                clienteUsuario.setClave(ls_password);
                clienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());

                String line1Number = UtilClient.fnIfClientUseServiceSms(thisContext) ?
                        Util.fnGetNumEquipo(thisContext) : Util.fnGetNumEquipo(thisContext);

                clienteUsuario.setIdCompany(ApplicationClass.getInstance().getGrupoNegocio());
                clienteUsuario.setCelular(line1Number);

                BeanConfig beanClientConfig = new BeanConfig();
                beanClientConfig.setCodApp(Configuracion.COD_APP_ANDROID);
                beanClientConfig.setCodTipoCliente(this.ioClienteUsuario.getTipoCliente());
                beanClientConfig.setIdCliente(this.ioClienteUsuario.getIdCliente());
                beanClientConfig.setVersionName(BuildConfig.VERSION_NAME);
                beanClientConfig.setVersionCode(BuildConfig.VERSION_CODE);
                beanClientConfig.setDeviceName(SDPhone.getDeviceName());
                beanClientConfig.setVersionSDK(Build.VERSION.SDK_INT);
                beanClientConfig.setImei(UtilOneSignal.fnOneSignalID());
                beanClientConfig.setUpdateImei(true);
                clienteUsuario.setClientConfig(beanClientConfig);

                Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + ls_email + "]");

                // The reply returns through subAccDesMensaje under
                // PROCESS_VALIDAR_USUARIO_WITH_MAESTROS, which leads to
                // subValidarGuardarUsuarioWithMaestros.
                HttpValidarUsuario httpValidarUsuario = new HttpValidarUsuario(this, clienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_USUARIO_WITH_MAESTROS);
                httpValidarUsuario.execute();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + e.getMessage());
            }
        }
    }

    /**
     * Renders the mode held in flagRecuperar. Both branches clear the email and password, so a
     * toggle always discards what was typed.
     */
    private void subRecuperarContrasena() {
        if (this.flagRecuperar) {
            this.btnIngresar.setText(getString(R.string.mp_login_recuperar_pass));
            this.login_lyt_contrasena.setVisibility(View.GONE);
            this.btnRecuperarContra.setText(getString(R.string.mp_login_cuenta_login));
            this.txvDescripcionContra.setVisibility(View.GONE);
            this.edtClave.setText("");
            this.edtEmail.setText("");
            // Recovery mode hides the password block and pushes the email block down 100 pixels;
            // sign-in mode resets the margin to 0.
            setMargin(login_lyt_email,100);
        } else {
            this.txvDescripcionContra.setVisibility(View.VISIBLE);
            this.btnIngresar.setText(getString(R.string.mp_login_title));
            this.btnRecuperarContra.setText(getString(R.string.mp_login_forgot_password));
            setMargin(login_lyt_email,0);
            this.login_lyt_contrasena.setVisibility(View.VISIBLE);
            this.edtClave.setText("");
            this.edtEmail.setText("");
            keyboardHide();
        }
    }

    /**
     * Accepts null lists. Both null returns true at once; otherwise combos and their items are
     * saved before texts, and a combo failure returns false without saving the texts. Non-null
     * empty lists are still passed to the DAO.
     */
    private boolean subValidarCamposXML(BeanDescMaestros beanDescMaestros) {
        List<BeanCamposXMLCombo> beanCamposXMLCombos = beanDescMaestros.getListBeanCamposXMLCombo();
        List<BeanCamposXMLTexto> beanCamposXMLTextos = beanDescMaestros.getListBeanCamposXMLTexto();

        DaoMaestros daoMaestros = new DaoMaestros(this);

        if (beanCamposXMLCombos == null && beanCamposXMLTextos == null) {
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null -- beanCamposXMLTextos == null  ");
            return true;
        }

        boolean res1;
        if (beanCamposXMLCombos == null) {
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null ");
            res1 = true;
        } else res1 = (daoMaestros.fnGrabarCamposXMLCombo(beanCamposXMLCombos) && subGuardarCamposXMLComboItems(beanDescMaestros));

        if (!res1) return false;

        boolean res2;
        if (beanCamposXMLTextos == null) {
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLTextos == null ");
            res2 = true;
        } else res2 = daoMaestros.fnGrabarCamposXMLTexto(beanCamposXMLTextos);

        return res2;
    }

    /**
     * On a successful save, the dynamic-fields flag is recomputed from local data through Util
     * rather than from the reply, and then the screen navigates; otherwise a toast is shown and
     * the user stays on the login screen.
     */
    private void subValidarGuardarUsuarioWithMaestros(long lngIdProceso) {
        if (subGuardarUsuarioWithMaestros(lngIdProceso)) {
            ibCamposDinamicos = Util.fnContentCamposDinamicos(this);
            subGoToValidate();
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Handles only the recovery no-message error: CORREO_NO_EXISTE and ERROR both toast the
     * server's resultado, and any other flag returns silently.
     */
    private void subVerificarRespuesta(long lngIdProceso) {

        BeanResetearClave resetearClave = (BeanResetearClave) getHttpConexion(lngIdProceso).getHttpResponseObject();
        if (resetearClave.getFlagRespuestaWeb() == CORREO_NO_EXISTE) {
            SDToast.showToastCustom(this,
                    resetearClave.getResultado());
        } else {
            if (resetearClave.getFlagRespuestaWeb() != ERROR) return;
            SDToast.showToastCustom(this, resetearClave.getResultado());
        }
    }

    /**
     * Only in debug builds: when the email equals the fixed address and the password equals the
     * current time formatted as yyyyhhMM (four-digit year, 12-hour hour, two-digit month), the
     * instance sheet opens. The method then returns true so the caller skips the normal login.
     */
    private boolean validarInstancias() {
        boolean result = false;
        String dateNow = DateFormat.format("yyyyhhMM", new Date()).toString();
        String instanciaEmail = "root@empresa.example";
        String email = edtEmail.getText().toString().trim();
        String password = edtClave.getText().toString().trim();
        if (BuildConfig.DEBUG && email.equals(instanciaEmail) && password.equals(dateNow)) {
            ArrayList<String> instancias = new ArrayList<>();
            instancias.add("PRODUCCION");
            instancias.add("CERTIFICACION");
            instancias.add("DESARROLLO");
            int selectedIndex = 0;
            // Preselects the saved instance with a case-insensitive match; an unset or unknown
            // value keeps index 0, the first entry.
            String instanciaSelect = SDPreference.fnRead(context, "PREF_KEY_INSTANCIA");
            for (int i = 0; i < instancias.size(); i++) {
                if (instancias.get(i).equalsIgnoreCase(instanciaSelect)){
                    selectedIndex=i;
                    break;
                }
            }

            // A new adapter is built on every opening, so the preselection reflects the latest
            // saved preference.
            adapterInstancias = new AdapterInstancias(instancias, selectedIndex, context);
            rcvInstancias.setAdapter(adapterInstancias);
            dlgInstancias.show();
            result = true;
        }
        return result;
    }
    // TODO - FIN -- Manejo REST
}
