/*
 * Drives a sign-in screen that asks first for an e-mail, then for a password, and finally opens
 * the service screen. Each button starts an HTTP request tagged with one of the PROCESS_* keys.
 * The base class later hands the result back through subAccDesMensaje, which sends it on by key.
 * The e-mail check decides whether the password panel appears or registration opens. The password
 * check saves the returned user and its SQL batch through DaoMaestros and then navigates. A
 * separate chain of master-data download, local save and configuration request also ends in
 * subGoToValidate. A debug-only path lets a fixed e-mail and a time-based password pick the server
 * instance and restart the app.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.AdapterInstancias;
import com.fenlero.client.util.UtilOneSignal;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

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
import pe.com.renlerel.bean.BeanCodigoActivacion;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.renlerel.http.HttpCodigoLogin;
import pe.com.renlerel.http.HttpValidarFlujos;
import pe.com.renlerel.http.HttpValidarUsuario;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

public class ActVerCorreo extends SDCompactActivity implements View.OnClickListener, OSSubscriptionObserver{

    @SDBindView(R.id.edt_correo_val)
    EditText edt_reg_email;
    @SDBindView(R.id.edt_contra_val)
    EditText edt_val_contraseña;
    @SDBindView(R.id.btn_validar_correo)
    Button btn_validarcorreo;
    @SDBindView(R.id.btn_validar_recContra)
    Button btn_validar_recupeContra;
    @SDBindView(R.id.btn_validar_contraseña)
    Button btn_validar_contraseña;
    @SDBindView(R.id.btn_olvido_contra)
    Button btn_olvido_contra;
    @SDBindView(R.id.txt_mensacorreo)
    TextView txt_mensajecorreo;
    @SDBindView(R.id.title_correo)
    TextView title_correo;
    @SDBindView(R.id.lyt_correo)
    LinearLayout lyt_correo;
    @SDBindView(R.id.lyt_contrasena)
    LinearLayout lyt_contraseña;
    @SDBindView(R.id.lyt_olvdo_contraseña)
    LinearLayout lyt_olvd_contraseña;
    @SDBindView(R.id.btn_flecha_Atras)
    TextView btn_flec_atras;
    @SDBindView(R.id.ingresar_correo)
    LinearLayout lyt_ingresar_correo;
    @SDBindView(R.id.edt_contra_val)
    EditText edt_contraseña;
    @SDBindView(R.id.mensaje_nocuenta)
    TextView title_usuario;
    @SDBindView(R.id.btn_validar_instancia)
    Button btn_validarinstancia;
    @SDBindView(R.id.aca_txvInstancia)
    TextView txvInstancia;

    /**
     * Created once in subCreateDialogInstancias and shown by validarInstancias; the cancel button
     * dismisses it through this field.
     */
    private SDDialogBottomSheet dlgInstancias;
    /**
     * Only assigned in validarInstancias right before the dialog is shown, so the accept button
     * can read the chosen value.
     */
    private AdapterInstancias adapterInstancias;
    private RecyclerView rcvInstancias;
    /**
     * Set to false after every e-mail check attempt, whichever branch ran.
     */
    private boolean flagRecuperar = true;
    private boolean flagLoginFb = false;
    /**
     * Filled from the "BeanUsuario" JSON extra in onCreate, replaced by the server user after
     * login, and reloaded from the database by getCurrentUsuario.
     */
    private BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();
    BeanCodigoActivacion ioCodigoActivacion = new BeanCodigoActivacion();

    private Boolean isParticularRegister=false;
    /**
     * Chooses the screen subGoToValidate opens; set from the downloaded master lists or from
     * Util.fnContentCamposDinamicos after login.
     */
    private boolean ibCamposDinamicos = false;
    private Context thisContext = this;

    /**
     * Tags passed to each request and matched again in subAccDesMensaje to pick the handler, so
     * the values must stay distinct.
     */
    private final int
            PROCESS_VALIDAR_USUARIO_WITH_MAESTROS = 6,
            PROCESS_VALIDAR_USUARIO_CORREO = 4,
            PROCESS_VALIDAR_USUARIO = 1,
            PROCESS_DESCARGAR_MAESTROS = 2,
            PROCESS_OBTENER_CONFIGURACIONES = 3,
            PROCESS_CODIGO_ACTIVACION = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extra is read before super.onCreate, so any setup the base class performs already
        // sees the passed user; subSetControles copies its email and clave into the fields.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            String clientString = extras.getString("BeanUsuario");
            if (clientString != null){
                ioClienteUsuario = BeanMapper.fromJson(clientString, BeanClienteUsuario.class);
            }
        }
        super.onCreate(savedInstanceState);
    }
    /**
     * Sends only the e-mail to HttpValidarFlujos under PROCESS_VALIDAR_USUARIO_CORREO; the reply
     * decides the next panel in subAccDesMensaje.
     */
    private void subHttpValidarUsuarioWithMaestrosCorreo(){
        String correo = edt_reg_email.getText().toString().trim();

        if(correo.isEmpty()){
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_ingrese_email));
        } else {

            // The instance-selection e-mail never reaches the server: it shows the password panel
            // with the instance button in place of the normal validate buttons.
            if(Objects.equals(correo, "root@instancias.example")) {
                lyt_correo.setVisibility(View.GONE);
                lyt_contraseña.setVisibility(View.VISIBLE);
                lyt_olvd_contraseña.setVisibility(View.VISIBLE);
                btn_validarinstancia.setVisibility(View.VISIBLE);
                btn_validar_contraseña.setVisibility(View.GONE);
                btn_validarcorreo.setVisibility(View.GONE);

            } else {

                try {
                    BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();

                    clienteUsuario.setEmail(correo);

                    Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + BeanMapper.toJson(clienteUsuario) + "]");

                    new HttpValidarFlujos(this,clienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_USUARIO_CORREO).execute();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + exception.getMessage());
                }
            }

        }
        flagRecuperar = false;
    }

    /**
     * Saves the item list of each combo field; combos whose item list is null are skipped. The
     * result is true only when no save failed. For example, three combos where one has null items
     * and one save fails give errores = 1 and so false. Any exception also returns false.
     */
    private boolean subGuardarCamposXMLComboItems(BeanDescMaestros beanDescMaestros){

        List<BeanCamposXMLCombo> beanCamposXMLCombos = beanDescMaestros.getListBeanCamposXMLCombo();
        int errores = 0;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            for (BeanCamposXMLCombo item : beanCamposXMLCombos){
                if(item.getLstBeanCamposXMLComboItems() != null)
                    if(!daoMaestros.fnGrabarCamposXMLComboItem(item.getLstBeanCamposXMLComboItems())){
                        errores++;
                    }
            }

        } catch (Exception e){
            Log.e(getClass().getSimpleName(), "Error <subGuardarCamposXMLComboItems>: " + e.getMessage());
            return false;
        }
        return errores <= 0;
    }

    /**
     * Saves the dynamic form definitions: combos with their items first, then text fields. Both
     * lists null counts as success. If the combo part fails, the text fields are not saved. A null
     * text list after successful combos also returns true.
     */
    private boolean subValidarCamposXML(BeanDescMaestros beanDescMaestros){
        List<BeanCamposXMLCombo> beanCamposXMLCombos = beanDescMaestros.getListBeanCamposXMLCombo();
        List<BeanCamposXMLTexto> beanCamposXMLTextos = beanDescMaestros.getListBeanCamposXMLTexto();

        boolean resultado = true;

        DaoMaestros daoMaestros = new DaoMaestros(this);

        if(beanCamposXMLCombos == null && beanCamposXMLTextos == null){
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null -- beanCamposXMLTextos == null  ");
            return true;
        }

        if(beanCamposXMLCombos == null)
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null ");
        else
            resultado = daoMaestros.fnGrabarCamposXMLCombo(beanCamposXMLCombos) && subGuardarCamposXMLComboItems(beanDescMaestros);

        if(!resultado){
            return false;
        }

        if(beanCamposXMLTextos == null){
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLTextos == null ");
            return true;
        }

        return daoMaestros.fnGrabarCamposXMLTexto(beanCamposXMLTextos);
    }

    /**
     * Sends app, device and client data as JSON; the reply arrives in subAccDesMensaje under
     * PROCESS_OBTENER_CONFIGURACIONES, whose success and error paths both continue to
     * subGuardarParametrosConfig.
     */
    private void subHttpObtenerConfiguraciones(){
        try {
            BeanConfig config = new BeanConfig();
            config.setCodApp(Configuracion.COD_APP_ANDROID);
            config.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
            // Client type and id come from ioClienteUsuario, so by this point it should hold the
            // user saved earlier.
            config.setIdCliente(ioClienteUsuario.getIdCliente());
            config.setVersionName(BuildConfig.VERSION_NAME);
            config.setVersionCode(BuildConfig.VERSION_CODE);
            config.setDeviceName(SDPhone.getDeviceName());
            config.setVersionSDK(Build.VERSION.SDK_INT);
            // The OneSignal player id is what goes in the imei field, and setUpdateImei asks the
            // server to store it.
            config.setImei(UtilOneSignal.fnOneSignalID());
            config.setUpdateImei(true);

            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(config));

            WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_OBTENER_CONFIGURACIONES);
            wsServiciosCliente.subObtenerConfiguraciones(BeanMapper.toJson(config), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception exception) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + exception.getMessage());
        }
    }

    /**
     * Handles a successful master-data download by rebuilding the local tables from the response.
     */
    private void subGuardarDataMaestra(long processKey){
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestros beanDescMaestros = (BeanDescMaestros) getHttpConexion(processKey).getHttpResponseObject();

        DaoMaestros daoMaestros = new DaoMaestros(this);
        // The stored data is wiped before any save, so the saved rows replace the previous ones
        // rather than adding to them.
        daoMaestros.fnBorrarDatosBD();

        boolean resultado = false;

        DaoTipoServicio daoTipoServicio = new DaoTipoServicio(context);
        // Each save runs only if the previous one succeeded, in a fixed order: service types,
        // parameters, cancel reasons, favourite places, dynamic fields, favourites, payment types.
        // The first failure stops the chain with resultado false.
        if(daoTipoServicio.fnGrabarTipoServicio(beanDescMaestros.getListBeanTServicio())){

            if(daoMaestros.fnGrabarParametro(beanDescMaestros.getListParametro())) {
                if(daoMaestros.fnGrabarMotivoCancelacion(beanDescMaestros.getListMotivoCancelacion())){
                    if(daoMaestros.fnGrabarLugaresFavorito(beanDescMaestros.getListLugarFavorito())) {
                        if (subValidarCamposXML(beanDescMaestros)) {

                            if (daoMaestros.fnGrabarFavAll(beanDescMaestros.getListBeanFavoritos())) {
                                if (daoMaestros.fnGrabarTipoPago(beanDescMaestros.getListBeanTipoPago())) {
                                    resultado = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if(resultado){
            // Dynamic fields count as present when either the combo list or the text list is
            // non-null and non-empty.
            if (  (beanDescMaestros.getListBeanCamposXMLCombo() != null && beanDescMaestros.getListBeanCamposXMLCombo().size() != 0) ||
                  (beanDescMaestros.getListBeanCamposXMLTexto() != null && beanDescMaestros.getListBeanCamposXMLTexto().size() != 0)){
                ibCamposDinamicos = true;
            } else{
                ibCamposDinamicos = false;
            }

            subHttpObtenerConfiguraciones();
        }else {
            // On failure the user only sees a retry toast and no configuration request is sent.
            SDToast.showToastCustom(this, getString(R.string.msg_intente_otra_vez));
        }
    }

    /**
     * Saves the user returned by the login request together with its SQL batch and reports whether
     * both succeeded. Any exception, such as a response of another type, is logged and gives
     * false.
     */
    public boolean subGuardarUsuarioWithMaestros(long processKey){

        boolean resultado = false;
        try {
            BeanClienteUsuario objetoUsuario = (BeanClienteUsuario) getHttpConexion(processKey).getHttpResponseObject();


            // The declared process keys are 6, 4, 1, 2, 3 and 8, so requests made with them report
            // false here.
            if (getHttpConexion(processKey).getIiProcessKey() == 7){
                ApplicationClass.setAnswerLoginEvent(objetoUsuario.getNombreCompleto(), true);
            } else {
                ApplicationClass.setAnswerLoginEvent(objetoUsuario.getNombreCompleto(), false);
            }

            this.ioClienteUsuario = objetoUsuario;
            // The OneSignal id is stored as the device code, and the paying flag is reset to 0
            // before the user is persisted.
            ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());

            ioClienteUsuario.setFlagRealizandoPago(0);

            Log.i(getClass().getSimpleName(), "info <subGuardarUsuario>: " + BeanMapper.toJson(ioClienteUsuario));

            ApplicationClass.getInstance().ConfigOneSignalIdEmpresa();

            DaoMaestros daoMaestros = new DaoMaestros(this);
            // Hands DAO errors to Crashlytics; a failure while reporting is only printed, so
            // reporting never breaks the save.
            DaoMaestros.INotifyError iNotifyError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            // Clients for which Client.isAloTaxi is false are saved with fnGrabarClienteApp. The
            // other clients use fnGrabarClienteAlo and are also marked active by id, which is the
            // record subObtenerDatosCliente later reads back.
            if(!Client.isAloTaxi(context)){
                resultado = daoMaestros.fnGrabarClienteApp(ioClienteUsuario, null) &&
                        daoMaestros.fnExecuteSqlBatch(ioClienteUsuario.getLstQueryMaestro(), null);

            }else {
                Log.i("GUARDO ALO USUARIO", " GUARDO USUARIO ALO");
                if(daoMaestros.fnGrabarClienteAlo(ioClienteUsuario) &&
                        daoMaestros.fnExecuteSqlBatch(ioClienteUsuario.getLstQueryMaestro(), null)){
                    Log.i("GUARDE TODO", "SETEO ACTIVO");
                    daoMaestros.fnSetClienteActivo(ioClienteUsuario.getIdCliente());
                    resultado = true;
                }

            }
        }catch (Exception e){
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
        }
        return resultado;
    }

    /**
     * On a successful save the dynamic-field flag is recomputed from what is now stored and the
     * user is sent on; otherwise a toast says the data could not be saved and the screen stays.
     */
    private void subValidarGuardarUsuarioWithMaestros(long processKey){
        if(subGuardarUsuarioWithMaestros(processKey)){
            ibCamposDinamicos = Util.fnContentCamposDinamicos(this);
            subGoToValidate();
        }
        else{
            SDToast.showToastCustom(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Sends the typed e-mail in ioCodigoActivacion to HttpCodigoLogin; its success is handled with
     * PROCESS_VALIDAR_USUARIO in subAccDesMensaje.
     */
    private void subHttpValidarcodigoactivacion(){
        String correo = edt_reg_email.getText().toString().trim();
        try {
            ioCodigoActivacion.setEmail(correo);

            Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + BeanMapper.toJson(ioCodigoActivacion) + "]");

            new HttpCodigoLogin(this,ioCodigoActivacion, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CODIGO_ACTIVACION).execute();

        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error <SubHTTPCODIGOLOGIN_ERROR>: " + exception.getMessage());
        }
    }

    /**
     * Called back with the key of a finished request. It dispatches first on the result class
     * (success with or without message, error with or without message) and then on the PROCESS_*
     * key the request was created with. Keys not listed in a branch are ignored.
     */
    @Override
    protected void subAccDesMensaje(long processKey) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + processKey);
        Log.i(getClass().getSimpleName(), "info <getIdHttpResultado>: " + getIdHttpResultado(processKey));

        switch (getIdHttpResultado(processKey)){
            case OK_NOMSG:
            case OK_MSG:
                switch (getHttpConexion(processKey).getIiProcessKey()){
                    case PROCESS_VALIDAR_USUARIO_WITH_MAESTROS:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_MAESTROS>:");
                        subValidarGuardarUsuarioWithMaestros(processKey);
                        break;

                    case PROCESS_VALIDAR_USUARIO_CORREO:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_CORREO>:");
                        BeanClienteUsuario beanUsuarioenviacorreo = (BeanClienteUsuario) getHttpConexion(processKey).getHttpResponseObject();
                        // Flujo and name are serialised to JSON, so the name arrives wrapped in
                        // quote characters.
                        String flujoCuenta = BeanMapper.toJson(beanUsuarioenviacorreo.getValues().getFlujo());
                        String nombre = BeanMapper.toJson(beanUsuarioenviacorreo.getValues().getNombreCompleto());
                        // Flujo 1 means the account exists and the password panel is shown; 3
                        // opens registration with the typed e-mail. Any other number is only
                        // logged. A non-numeric flujo makes parseInt throw here.
                        if(Integer.parseInt(beanUsuarioenviacorreo.getValues().getFlujo()) == 1){
                            Log.w(flujoCuenta, beanUsuarioenviacorreo.getValues().getFlujo());
                            Log.w(flujoCuenta,beanUsuarioenviacorreo.getValues().getNombreCompleto());

                            lyt_correo.setVisibility(View.GONE);
                            lyt_contraseña.setVisibility(View.VISIBLE);
                            lyt_olvd_contraseña.setVisibility(View.VISIBLE);
                            title_correo.setText("INGRESA TU CONTRASEÑA");
                            btn_validarcorreo.setVisibility(View.GONE);
                            btn_validar_contraseña.setVisibility(View.VISIBLE);
                            // Removes the JSON quotes so the greeting shows the bare name.
                            nombre = nombre.replaceAll("\"", "");
                            title_usuario.setText(nombre);
                            title_usuario.setVisibility(View.VISIBLE);


                        }else if(Integer.parseInt(beanUsuarioenviacorreo.getValues().getFlujo()) == 3){
                            String correo = edt_reg_email.getText().toString().trim();

                            Log.e("FlujoCorreo","Debe Registrase");
                            Intent intent = new Intent(this, ActNuevoRegistro.class);
                            intent.putExtra("correo", correo);
                            startActivity(intent);
                            SDToast.showToastCustom(this, "Esta cuenta no existe, tiene que  registrarse");

                        }else{
                            Log.e("FlujoCorreo","No elijio ninguno de las opciones");
                        }
                        break;

                    case PROCESS_DESCARGAR_MAESTROS:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_DESCARGAR_MAESTROS>:");
                        subGuardarDataMaestra(processKey);
                        break;
                    case PROCESS_VALIDAR_USUARIO:
                    case PROCESS_CODIGO_ACTIVACION:
                        try {
                            // Deletes the cached profile photo of the current user before the new
                            // login is saved; any failure is only logged so login still continues.
                            String path = SDUtilImage.getImageUri(getContext(), SDUtilImage.NAME_PHOTO_PERFIL + ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
                            File fileImageSolicitud = new File(path);
                            if (fileImageSolicitud.exists()) {
                                fileImageSolicitud.delete();
                                Log.i("DELETE_FILE", "DELETE CORRECT");
                            }
                        } catch (Exception e) {
                            Log.e("ERROR_DELETE", "NO SE ELIMINA :/");
                            e.printStackTrace();
                        }
                        subValidarGuardarUsuarioWithMaestros(processKey);
                        break;


                    case PROCESS_OBTENER_CONFIGURACIONES:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        Util.fnUpdatePreferenceImeiUpdate(thisContext);
                        subGuardarParametrosConfig((BeanConfig) getHttpConexion(processKey).getHttpResponseObject());
                        break;
                }
                break;
            // Errors for user validation and master download are only logged and leave the user on
            // this screen.
            case ERROR_MSG:
                switch (getHttpConexion(processKey).getIiProcessKey()){
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            BeanClienteUsuario clienteUsuario = (BeanClienteUsuario) getHttpConexion(processKey).getHttpResponseObject();
                            Log.e(getClass().getSimpleName(),"ERROR_MSG <PROCESS_VALIDAR_USUARIO> :"+BeanMapper.toJson(clienteUsuario));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            BeanDescMaestros descMaestros = (BeanDescMaestros) getHttpConexion(processKey).getHttpResponseObject();
                            Log.e(getClass().getSimpleName(),"ERROR_MSG <PROCESS_DESCARGAR_MAESTROS> :"+BeanMapper.toJson(descMaestros));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    // A failed configuration request still proceeds: a null config is saved and
                    // navigation follows.
                    case PROCESS_OBTENER_CONFIGURACIONES:

                        subGuardarParametrosConfig(null);
                        break;
                }
                break;
            case ERROR_NOMSG:
                switch (getHttpConexion(processKey).getIiProcessKey()){
                    case PROCESS_VALIDAR_USUARIO:
                        try {
                            BeanClienteUsuario clienteUsuario = (BeanClienteUsuario) getHttpConexion(processKey).getHttpResponseObject();
                            Log.e(getClass().getSimpleName(),"ERROR_NOMSG <PROCESS_VALIDAR_USUARIO> :"+BeanMapper.toJson(clienteUsuario));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case PROCESS_DESCARGAR_MAESTROS:
                        try {
                            BeanDescMaestros descMaestros = (BeanDescMaestros) getHttpConexion(processKey).getHttpResponseObject();
                            Log.e(getClass().getSimpleName(),"ERROR_NOMSG <PROCESS_DESCARGAR_MAESTROS> :"+BeanMapper.toJson(descMaestros));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case PROCESS_OBTENER_CONFIGURACIONES:
                        subGuardarParametrosConfig(null);
                        break;
                }
                break;
        }
    }

    /**
     * Stores today's date, formatted as a date only, in preferences; an exception is logged and
     * returns false.
     */
    private boolean subGrabarFechaDescargaDiaria(){
        try {
            String fechaDescargaDiaria = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subGrabarFechaDescargaDiaria>: fechaDescargaDiaria " + fechaDescargaDiaria );
            SDPreference.fnWrite(this, "", fechaDescargaDiaria);
            return true;

        } catch (Exception e){
            Log.e(getClass().getSimpleName(), "ERROR <subGrabarFechaDescargaDiaria>: " + e.getMessage());
            return false;
        }
    }

    /**
     * This and subGoToMapsActivity both open ActServiceBeforeCreateNew with CLEAR_TOP and finish
     * this screen, so back does not return here.
     */
    public void subGoToCamposDinamicos(){
        Intent intent = new Intent(this, ActServiceBeforeCreateNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void subGoToMapsActivity(){
        Intent intent = new Intent(this, ActServiceBeforeCreateNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the destination from ibCamposDinamicos, which the caller must have set first.
     */
    private void subGoToValidate(){
        if (ibCamposDinamicos){
            subGoToCamposDinamicos();
        } else {
            subGoToMapsActivity();
        }
    }

    /**
     * Saves the download date and the configuration as JSON, or an empty string when beanConfig is
     * null or serialising fails. Every path ends in subGoToValidate.
     */
    private void subGuardarParametrosConfig(BeanConfig beanConfig){
        subGrabarFechaDescargaDiaria();
        String preferenciaGuardar = "";
        try {
            preferenciaGuardar = beanConfig == null ? "" : BeanMapper.toJson(beanConfig);
            Log.i(getClass().getSimpleName(), "subGuardarParametrosConfig info preferenciaGuardar:[" + preferenciaGuardar + "]");
            SDPreference.fnWrite(this, "ConfiguracionServicio", preferenciaGuardar);
            subGoToValidate();

        }catch (Exception e){
            Log.e(getClass().getSimpleName(), "ERROR <subGuardarParametrosConfig>:" + e.getMessage());
            preferenciaGuardar = "";
            SDPreference.fnWrite(this, "ConfiguracionServicio", preferenciaGuardar);
            subGoToValidate();
        }
    }


    /**
     * Defaults to false when the extra is missing.
     */
    private void getExtras(){
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            isParticularRegister = extras.getBoolean("SHOW_VIEW_LOGIN", false);
        }
    }

    /**
     * Builds the instance picker once. The local variable shadows the field until the last line
     * copies it there, which happens before any button can be clicked.
     */
    private void subCreateDialogInstancias(){
        SDDialogBottomSheet dlgInstancias = new SDDialogBottomSheet(ActVerCorreo.this, R.layout.dialog_instancias, "Seleccione la instancia");
        dlgInstancias.setPositiveButton(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stores the chosen instance and restarts the app so the new instance is used from
                // startup.
                String instancia = adapterInstancias.getValue();
                SDPreference.fnWrite(context, "PREF_KEY_INSTANCIA", instancia);

                SDToast.showToastCustom(getApplicationContext(), "Instancia " + instancia);
                SDApp.restartApp(context);

            }
        });

        dlgInstancias.setNegativeButton(getString(R.string.mp_dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActVerCorreo.this.dlgInstancias.dismiss();
            }
        });

        rcvInstancias = (RecyclerView) dlgInstancias.findViewById(R.id.dlg_instancia_list);
        rcvInstancias.setLayoutManager(new LinearLayoutManager(ActVerCorreo.this));

        this.dlgInstancias = dlgInstancias;
    }

    /**
     * Lays out the screen and binds the listeners. The dialog is built here so validarInstancias
     * can fill and show it later.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_act_ver_correo);

        // Clears this preference each time the screen is set up.
        SDPreference.fnWrite(context, "PREF_KEY_MOSTRAR_PROMP_MATERIAL", "");

        btn_flec_atras.setOnClickListener(this);
        btn_validarcorreo.setOnClickListener(this);
        btn_validar_recupeContra.setOnClickListener(this);
        btn_validar_contraseña.setOnClickListener(this);
        btn_olvido_contra.setOnClickListener(this);
        btn_validarinstancia.setOnClickListener(this);
        subCreateDialogInstancias();

        getExtras();
        configOneSignal();

        // Prefills the fields from the user passed in onCreate, or from an empty bean when none
        // was given.
        edt_reg_email.setText(ioClienteUsuario.getEmail());
        edt_val_contraseña.setText(ioClienteUsuario.getClave());

        // The instance label is shown only when Util returns a non-empty text and is hidden
        // otherwise.
        String dirInstancia = Util.validarInstanciaProduccion(context);
        if(!dirInstancia.isEmpty()){
            txvInstancia.setText(dirInstancia);
        } else {
            txvInstancia.setVisibility(View.GONE);
        }

    }

    /**
     * Buttons are told apart by reference, so each must be the bound view instance. The
     * recover-password validate button has no action here.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_olvido_contra){
            String correo = edt_reg_email.getText().toString().trim();
            Intent intent = new Intent(this, ActRecupContrasena.class);
            intent.putExtra("correo", correo);
            startActivity(intent);
        }else if(v == btn_flec_atras) {
            startActivity(new Intent(this, ActChoose.class));
        }else if(v == btn_validarcorreo){
            subHttpValidarUsuarioWithMaestrosCorreo();
        }else if(v == btn_validar_recupeContra){

        }else if(v == btn_validar_contraseña){
            subHttpValidarUsuarioWithMaestros();
        } else if(v == btn_validarinstancia){
            validarInstancias();
        }
    }

    /**
     * Opens the instance picker only in debug builds, for the fixed e-mail and a password equal to
     * the current date formatted as year, 12-hour clock hour and month. Any other input returns
     * false and does nothing; onClick ignores the result.
     */
    private boolean validarInstancias(){

        String fecha =  DateFormat.format("yyyyhhMM",  new Date()).toString();
        String mail = edt_reg_email.getText().toString().trim();
        String pass = edt_contraseña.getText().toString().trim();

        if(BuildConfig.DEBUG && mail.equals("root@instancias.example") && pass.equals(fecha)){

            ArrayList<String> instancias = new ArrayList<>();

            instancias.add("PRODUCCION");
            instancias.add("CERTIFICACION");
            instancias.add("DESARROLLO");

            // Preselects the stored instance, compared ignoring case; when none matches, index
            // stays 0, the first entry.
            String actualInstancia = SDPreference.fnRead(context, "PREF_KEY_INSTANCIA");
            int index = 0;
            for(int i = 0; i < instancias.size(); i++){
                String item = instancias.get(i);

                if(item.equalsIgnoreCase(actualInstancia)){
                    index = i;
                    break;
                }
            }

            adapterInstancias = new AdapterInstancias(instancias, index, context);
            rcvInstancias.setAdapter(adapterInstancias);
            dlgInstancias.show();
            return true;
        } else {
            return false;

        }
    }

    /**
     * Sends e-mail, password, OneSignal id, company group, phone number and a client configuration
     * to HttpValidarUsuario; the reply is handled under PROCESS_VALIDAR_USUARIO_WITH_MAESTROS.
     * Empty e-mail or password only shows an alert.
     */
    private void subHttpValidarUsuarioWithMaestros(){

        String correo = edt_reg_email.getText().toString().trim();
        String contrasena = edt_val_contraseña.getText().toString().trim();

        if(correo.isEmpty() || contrasena.isEmpty()){
            SDDialog.showAlertDialog(this, getString(R.string.mp_login_ingrese_datos));
        }else {

            try {
                BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();

                clienteUsuario.setEmail(correo);
                clienteUsuario.setClave(contrasena);

                clienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                String celular = UtilClient.fnIfClientUseServiceSms(thisContext) ? Util.fnGetNumEquipo(thisContext) : Util.fnGetNumEquipo(thisContext);
                clienteUsuario.setIdCompany(ApplicationClass.getInstance().getGrupoNegocio());
                clienteUsuario.setCelular(celular);

                BeanConfig config = new BeanConfig();
                config.setCodApp(Configuracion.COD_APP_ANDROID);
                // Type and id come from ioClienteUsuario, which before login is the user from the
                // extras or an empty bean.
                config.setCodTipoCliente(ioClienteUsuario.getTipoCliente());
                config.setIdCliente(ioClienteUsuario.getIdCliente());
                config.setVersionName(BuildConfig.VERSION_NAME);
                config.setVersionCode(BuildConfig.VERSION_CODE);
                config.setDeviceName(SDPhone.getDeviceName());
                config.setVersionSDK(Build.VERSION.SDK_INT);
                config.setImei(UtilOneSignal.fnOneSignalID());
                config.setUpdateImei(true);

                clienteUsuario.setClientConfig(config);
                // The request carries the password, so only the e-mail is logged
                Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + correo + "]");

                new HttpValidarUsuario(this,clienteUsuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_USUARIO_WITH_MAESTROS).execute();

            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + exception.getMessage());
            }
        }
    }

    /**
     * Only logs the current OneSignal permission and subscription state; nothing is changed.
     */
    private void configOneSignal() {
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        Log.i("SDOneSignal","getPermissionStatus().getEnabled() = "+status.getPermissionStatus().getEnabled());
        Log.i("SDOneSignal","getSubscriptionStatus().getSubscribed() = "+status.getSubscriptionStatus().getSubscribed());
        Log.i("SDOneSignal","getSubscriptionStatus().getUserSubscriptionSetting() = "+status.getSubscriptionStatus().getUserSubscriptionSetting());
        Log.i("SDOneSignal","getSubscriptionStatus().getUserId() = "+status.getSubscriptionStatus().getUserId());
        Log.i("SDOneSignal","getSubscriptionStatus().getPushToken() = "+status.getSubscriptionStatus().getPushToken());
    }

    /**
     * Reloads the client from the database and overwrites ioClienteUsuario on every call; may
     * return null when the read throws.
     */
    public BeanClienteUsuario getCurrentUsuario(){
        return ioClienteUsuario = subObtenerDatosCliente();
    }

    private BeanClienteUsuario subObtenerDatosCliente() {
        try {
            DaoMaestros obeDaoMaestros = new DaoMaestros(getApplicationContext());
            BeanClienteUsuario objetoUsuario = new BeanClienteUsuario();

            // Reads the same kind of record each save path wrote: the app client, or the client
            // marked active.
            if(!Client.isAloTaxi(this)){
                objetoUsuario = obeDaoMaestros.fnListarClienteApp();
            }else {
                objetoUsuario = obeDaoMaestros.fnObtenerClienteActivo();
            }
            return objetoUsuario;

        }catch (Exception e){
            Log.e(getClass().getSimpleName(), "ERROR <subObtenerDatosCliente>:" + e.getMessage());
            return null;
        }
    }

    /**
     * When push subscription turns from off to on and UtilOneSignal says the device id needs
     * updating, stores the new OneSignal id on the saved client. getCurrentUsuario runs twice
     * here, so the record is read again before the update.
     */
    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        if (!stateChanges.getFrom().getSubscribed() && stateChanges.getTo().getSubscribed()) {
            if(UtilOneSignal.fnIsUpdateImei(getCurrentUsuario())){
                BeanClienteUsuario obeClienteUsuario = getCurrentUsuario();
                obeClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID() );
                new DaoMaestros(this).fnActualizarClienteIMEI(obeClienteUsuario);
            }
        }
        Log.i("SDOneSignal", "onOSPermissionChanged: " + stateChanges);
    }
}
