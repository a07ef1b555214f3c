/*
 * Runs the corporate login screen: the user enters a client code, user code and password, and the
 * login button sends them with device and app details through HttpValidarCorporativoV2. The base
 * class reports the result to subAccDesMensaje, which uses the process key to route a successful
 * validation to subGuardarUsuarioWithMaestros. That method saves the returned user and runs its
 * SQL batch through DaoMaestros, and only if both succeed does the screen open the next activity
 * and finish. In debug builds, one user code combined with an empty client code opens an instance
 * selector instead of logging in; it stores the choice in preferences and restarts the app.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.AdapterInstancias;
import com.fenlero.client.util.UtilOneSignal;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import pe.com.sielibsdroid.GlideApp;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDActivityGestor;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDUtilImage;
import pe.com.sielibsdroid.util.app.SDApp;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDImageViewCompat;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBottomSheet;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.HttpValidarCorporativoV2;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

public class ActLoginCorporativoV2 extends SDCompactActivity {
    /**
     * Key passed to HttpValidarCorporativoV2 and matched against getIiProcessKey() in
     * subAccDesMensaje, so both places must use the same value.
     */
    private final int PROCESS_VALIDAR_CORPORATIVO = 0x01;

    @SDBindView(R.id.act_lgc_btn_ingresar)
    AppCompatButton      btnIngresar;
    @SDBindView(R.id.act_lgc_edt_cod_cliente)
    AppCompatEditText    txtCodCliente;
    @SDBindView(R.id.act_lgc_edt_cod_usuario)
    AppCompatEditText    txtCodUsuario;
    @SDBindView(R.id.act_lgc_edt_password)
    AppCompatEditText    txtPassword;
    @SDBindView(R.id.ad_image_view_logo)
    SDImageViewCompat    imageViewLogo;
    @SDBindView(R.id.lblTerminos)
    TextView             lblterminos;
    @SDBindView(R.id.aca_txvInstancia)
    TextView             txvInstancia;
    private RecyclerView rcvInstancias;


    /**
     * Starts as an empty bean and is replaced by the user passed in the intent, then by the
     * validated user. Its client type and id feed the request config in subHttpValidarCorporativo.
     */
    private BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();

    private AdapterInstancias adapterInstancias;
    private SDDialogBottomSheet dlgInstancias;

    /**
     * Kept so anonymous listeners can reach the activity, since inside them `this` refers to the
     * listener.
     */
    private Context thisContext = this;

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a confirmation sheet; the app exits only when
        // the user confirms.
        final String mensaje = String.format(getString(R.string.msg_salir_aplicacion), getString(R.string.app_name));
        SDDialog.showDialogBottomSheetListenerWithCancel(context, mensaje, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SDActivityGestor().exitApplication(thisContext, false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "BeanUsuario" extra is parsed from JSON before super.onCreate, so the user is
        // already set when the base class runs its creation steps.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String clientUsuario = extras.getString("BeanUsuario");
            if (clientUsuario != null) {
                ioClienteUsuario = BeanMapper.fromJson(clientUsuario, BeanClienteUsuario.class);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void subAccDesMensaje(long iiProcess) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + iiProcess);
        Log.i(getClass().getSimpleName(), "info <getIdHttpResultado>: " + getIdHttpResultado(iiProcess));

        // The outer switch picks success or error and the inner switch picks the request by its
        // process key. Keys other than PROCESS_VALIDAR_CORPORATIVO are ignored in both branches.
        switch (getIdHttpResultado(iiProcess)) {
            case OK_MSG:
            case OK_NOMSG: {

                switch (getHttpConexion(iiProcess).getIiProcessKey()) {
                    case PROCESS_VALIDAR_CORPORATIVO: {
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_MAESTROS>:");
                        subValidarGuardarUsuarioWithMaestros(iiProcess);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case ERROR_MSG:
            case ERROR_NOMSG: {
                switch (getHttpConexion(iiProcess).getIiProcessKey()) {
                    case PROCESS_VALIDAR_CORPORATIVO: {
                        try {
                            // On error the response object is only serialized and logged; no
                            // message reaches the user, and a failed cast or serialization is
                            // caught here.
                            BeanClienteUsuario resultado = (BeanClienteUsuario) getHttpConexion(iiProcess).getHttpResponseObject();
                            String message = BeanMapper.toJson(resultado);
                            Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_USUARIO> :" + message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {
        // The layout must be set before the steps below, which use the bound views.
        // subCreateDialogInstancias must also run before any click, because validarInstancias uses
        // rcvInstancias and dlgInstancias.
        setContentView(R.layout.activity_login_corporativo_v2);
        SDPreference.fnWrite(context, "PREF_KEY_MOSTRAR_PROMP_MATERIAL","");
        configOneSignal();
        deletePhoto();
        ViewInstancia();
        subCreateDialogInstancias();

        lblterminos.setMovementMethod(LinkMovementMethod.getInstance());

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means the click was taken by the instance dialog, so validation
                // against the server is skipped.
                if(validarInstancias()) return;
                subHttpValidarCorporativo();
            }
        });

        if (Client.isSenorTaxi(context)) {
            loadGifLogo();

        }
    }

    /**
     * Only logs the OneSignal permission and subscription state; nothing here changes it.
     */
    private void configOneSignal() {
        /*estado del permiso y de la suscripcion a las notificaciones*/
        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        String TAG = "SDOneSignal";
        Log.i(TAG, "getPermissionStatus().getEnabled() = " + status.getPermissionStatus().getEnabled());
        Log.i(TAG, "getSubscriptionStatus().getSubscribed() = " + status.getSubscriptionStatus().getSubscribed());
        Log.i(TAG, "getSubscriptionStatus().getUserSubscriptionSetting() = " + status.getSubscriptionStatus().getUserSubscriptionSetting());
        Log.i(TAG, "getSubscriptionStatus().getUserId() = " + status.getSubscriptionStatus().getUserId());
        Log.i(TAG, "getSubscriptionStatus().getPushToken() = " + status.getSubscriptionStatus().getPushToken());
    }

    private void deletePhoto() {
        // Deletes every file directly inside the app image folder each time the screen is built.
        // Subfolders are not walked.
        String imagenFolder = SDUtilImage.getImageFolderUri(getContext());
        File fileImageFolder = new File(imagenFolder);
        if (fileImageFolder.isDirectory()) {
            String[] children = fileImageFolder.list();
            for (String aChildren : children) {
                new File(fileImageFolder, aChildren).delete();
            }
        }
    }

    public void subGoToMapsActivity() {
        Intent intent;
        // The target activity comes from ApplicationClass. CLEAR_TOP together with finish() keeps
        // the login screen off the back stack.
        intent = new Intent(ActLoginCorporativoV2.this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public boolean subGuardarUsuarioWithMaestros(long iiProcess) {
        try {
            BeanClienteUsuario usuario = (BeanClienteUsuario) getHttpConexion(iiProcess).getHttpResponseObject();
            // Records a login event with the full name, passing true only when the process key
            // equals 7 and false otherwise.
            if (getHttpConexion(iiProcess).getIiProcessKey() == 7) {
                ApplicationClass.setAnswerLoginEvent(usuario.getNombreCompleto(), true);
            } else {
                ApplicationClass.setAnswerLoginEvent(usuario.getNombreCompleto(), false);
            }

            // The server response replaces the stored user. Before saving, it gets the OneSignal
            // id as its IMEI code and a payment flag of 0.
            ioClienteUsuario = usuario;
            ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
            ioClienteUsuario.setFlagRealizandoPago(0);
            Log.i(getClass().getSimpleName(), "info <subGuardarUsuario>: " + BeanMapper.toJson(ioClienteUsuario));

            DaoMaestros daoMaestro = new DaoMaestros(this);
            // DAO failures are sent to Crashlytics; an error while reporting is only printed.
            DaoMaestros.INotifyError notifyError = new DaoMaestros.INotifyError() {
                @Override
                public void sendError(Exception exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    } catch (Exception loError) {
                        loError.printStackTrace();
                    }
                }
            };

            // Because && short-circuits, the master-data SQL batch runs only if saving the client
            // succeeds. The method returns true only when both steps succeed, and any exception
            // gives false.
            return daoMaestro.fnGrabarClienteApp(ioClienteUsuario, notifyError)
                    && daoMaestro.fnExecuteSqlBatch(usuario.getLstQueryMaestro(), notifyError);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
            return false;
        }
    }

    private void subHttpValidarCorporativo() {

        final String codigoCliente = txtCodCliente.getText().toString();
        final String usuario = txtCodUsuario.getText().toString();
        final String clave = txtPassword.getText().toString();


        // The fields are checked untrimmed, so a value made only of spaces passes this check. If
        // any field is empty, an alert is shown and no request is sent.
        if (!codigoCliente.isEmpty() && !usuario.isEmpty() && !clave.isEmpty()) {

            try {
                // This local bean shadows the field. It carries only the typed credentials and
                // device data, while the client type and id below are read from the field through
                // this.
                BeanClienteUsuario ioClienteUsuario = new BeanClienteUsuario();

                ioClienteUsuario.setOrdenInterno(codigoCliente);
                ioClienteUsuario.setCodigoTrabajador(usuario);
                ioClienteUsuario.setClave(clave);

                ioClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                ioClienteUsuario.setCelular(UtilClient.fnIfClientUseServiceSms(thisContext) ? Util.fnGetNumEquipo(thisContext): Util.fnGetNumEquipo(thisContext) );

                BeanConfig objConfiguracion = new BeanConfig();
                objConfiguracion.setCodApp(Configuracion.COD_APP_ANDROID);
                objConfiguracion.setCodTipoCliente(this.ioClienteUsuario.getTipoCliente());
                objConfiguracion.setIdCliente(this.ioClienteUsuario.getIdCliente());
                objConfiguracion.setVersionName(BuildConfig.VERSION_NAME);
                objConfiguracion.setVersionCode(BuildConfig.VERSION_CODE);
                objConfiguracion.setDeviceName(SDPhone.getDeviceName());
                objConfiguracion.setVersionSDK(Build.VERSION.SDK_INT);
                objConfiguracion.setImei(UtilOneSignal.fnOneSignalID());
                // Sends the OneSignal id as the IMEI with the update flag set, together with app
                // version, device name and SDK level.
                objConfiguracion.setUpdateImei(true);

                ioClienteUsuario.setClientConfig(objConfiguracion);

                Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:["+usuario+"]");

                // The request runs asynchronously; its result comes back through subAccDesMensaje
                // under PROCESS_VALIDAR_CORPORATIVO.
                new HttpValidarCorporativoV2(ActLoginCorporativoV2.this, ioClienteUsuario
                        , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_CORPORATIVO)
                        .execute();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + e.getMessage());
            }
        } else {
            SDDialog.showAlertDialog(ActLoginCorporativoV2.this, getString(R.string.mp_login_ingrese_datos));
        }
    }

    private void subValidarGuardarUsuarioWithMaestros(long iiProcess) {
        // Opens the next screen only after the save fully succeeds; otherwise a toast is shown and
        // the user stays on this screen.
        if (subGuardarUsuarioWithMaestros(iiProcess)) {
            subGoToMapsActivity();
        } else {
            SDToast.showToastCustom(ActLoginCorporativoV2.this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }


    private void loadGifLogo() {
        // Loads an animated logo, used only for the client checked in subSetControles. The static
        // logo is shown while loading and if loading fails.
        GlideApp.with(context)
                .load(R.drawable.logo_srtaxi_animado)
                .error(R.drawable.png_company_logo_dark)
                .placeholder(R.drawable.png_company_logo_dark)
                .into(imageViewLogo);
    }

    /**
     * Returns true only in a debug build, when the user code matches the fixed value, the password
     * equals the current date formatted with the "yyyyhhMM" pattern, and the client code is empty.
     * In every other case it returns false and the normal login goes on.
     */
    private boolean validarInstancias() {

        String contraseniaInstancia = DateFormat.format("yyyyhhMM", new Date()).toString();
        String usuario = txtCodUsuario.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();
        String cliente = txtCodCliente.getText().toString().trim();
        int selected = 0;
        if (BuildConfig.DEBUG && usuario.equals("root@login.example")) {
            if (password.equals(contraseniaInstancia) && cliente.isEmpty()) {
                ArrayList<String> lstInstancias = new ArrayList<>();
                lstInstancias.add("PRODUCCION");
                lstInstancias.add("CERTIFICACION");
                lstInstancias.add("DESARROLLO");
                // The stored instance is matched to a list entry ignoring case; for example, a
                // stored "certificacion" preselects index 1. With no match, the selection stays at
                // 0, which is PRODUCCION.
                String pref_instancia = SDPreference.fnRead(context, "PREF_KEY_INSTANCIA");

                for (int i = 0; i < lstInstancias.size(); i++) {
                    if (lstInstancias.get(i).equalsIgnoreCase(pref_instancia)) {
                        selected = i;
                        break;
                    }
                }
                // A new adapter is built every time the dialog opens, and the accept button reads
                // its value.
                adapterInstancias = new AdapterInstancias(lstInstancias, selected, context);
                rcvInstancias.setAdapter(adapterInstancias);
                dlgInstancias.show();
                return true;
            }
        }
        return false;
    }

    private void subCreateDialogInstancias() {
        SDDialogBottomSheet dlg = new SDDialogBottomSheet(this, R.layout.dialog_instancias,"Seleccione la instancia");
        dlg.setPositiveButton(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on adapterInstancias having been set by validarInstancias, which always
                // happens before the dialog is shown. The chosen instance is saved and the app is
                // restarted.
                String instancia = adapterInstancias.getValue();
                SDPreference.fnWrite(context, "PREF_KEY_INSTANCIA", instancia);
                SDToast.showToastCustom(getApplicationContext(), "Instancia " + instancia);
                SDApp.restartApp(context);
            }
        });
        dlg.setNegativeButton(getString(R.string.mp_dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgInstancias.dismiss();
            }
        });
        // The list is found inside the sheet's own layout, not the activity's, and is kept in a
        // field so validarInstancias can attach the adapter later.
        rcvInstancias = (RecyclerView) dlg.findViewById(R.id.dlg_instancia_list);
        rcvInstancias.setLayoutManager(new LinearLayoutManager(this));
        dlgInstancias = dlg;
    }

    private void ViewInstancia() {
        // The label shows whatever text Util.validarInstanciaProduccion returns and is hidden when
        // that text is empty.
        String result = Util.validarInstanciaProduccion(context);
        if (!result.isEmpty()) {
            txvInstancia.setText(result);
        } else {
            txvInstancia.setVisibility(TextView.GONE);
        }
    }


}
