/*
 * Lists the client accounts stored locally and lets the user switch, edit or remove them. Choosing
 * an account other than the current one sends its configuration through HttpDescMaestCliente; when
 * the reply reaches subAccDesMensaje under PROCESS_DESCARGA_MAESTROS, that account is made active
 * in DaoMaestros and the list reloads. Choosing the current account opens ActEditarPerfil instead,
 * and a result of 1 from it triggers the same download. isChange records any switch and, on
 * leaving, decides whether the caller gets RESULT_OK together with a service refresh, or
 * RESULT_CANCELED.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.AdapterUsers;
import com.fenlero.client.util.UtilOneSignal;
import com.fenlero.client.util.UtilService;

import java.util.ArrayList;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.HttpDescMaestCliente;
import pe.com.renlerel.listener.OnItemSelectedMultiListener;
import pe.com.renlerel.util.UtilClient;

public class ActCuentas extends SDCompactActivity implements OnItemSelectedMultiListener  {


    @SDBindView (R.id.ac_listUser)
    RecyclerView rvListUsuarios;

    private AdapterUsers adapterUsers;

    /**
     * The account last tapped; the download, the retry prompt and the delete confirmation all read
     * it when they run, not when they were set up.
     */
    private BeanClienteUsuario beanSelectedCliente;

    /**
     * App code sent in BeanConfig with every download request.
     */
    private final String COD_APP_ANDROID = "A";

    private final int REQUEST_PERFIL = 1;
    /**
     * Process key tagging the download request, so subAccDesMensaje only reacts to that request's
     * replies.
     */
    private int PROCESS_DESCARGA_MAESTROS = 3;
    private boolean flagClickVisa = false;
    /**
     * Set by a completed switch or a profile result of 1, and read only in goBackHome.
     */
    private boolean isChange = false;
    private Context thisContext = this;

    @Override
    protected void goBackHome() {
        Intent intentback = new Intent();
        if(isChange){
            UtilService.subObtenerServicioActivo(this);
            setResult(RESULT_OK, intentback); // correcto se actualizo la cuenta de usurario
        }else {
            setResult(RESULT_CANCELED, intentback); // no hubo cambio de cuenta
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks for 1, which is not RESULT_OK (-1); the current user is then re-read from
        // ApplicationClass and its data is downloaded again.
        if(requestCode == REQUEST_PERFIL){
            if(resultCode == 1){
                isChange = true;
                beanSelectedCliente = ApplicationClass.getInstance().getCurrentUsuario();
                subHttpDescMaestCliente(beanSelectedCliente);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBackHome();
    }

    @Override
    public void onItemSelected(int option, Object object) {
        BeanClienteUsuario item = (BeanClienteUsuario) object;
        beanSelectedCliente = item;
        switch (option) {
            case AdapterUsers.OPCION_SELECCIONAR:

                // Tapping the active account opens its profile editor; any other account starts
                // the switch download.
                if (item.getIdCliente() == ApplicationClass.getInstance().getCurrentUsuario().getIdCliente()) {
                    startActivityForResult(new Intent(this, ActEditarPerfil.class),REQUEST_PERFIL);
                } else {
                    subHttpDescMaestCliente(beanSelectedCliente);
                }
                break;
            case AdapterUsers.OPCION_ELIMINAR:
                // The active account cannot be deleted; for any other, the confirm action deletes
                // it by id and swaps in a fresh query of the stored accounts.
                if (item.getIdCliente() != ApplicationClass.getInstance().getCurrentUsuario().getIdCliente()) {
                    SDDialog.showAlertDialogListenerWithCancel(context,
                            getString(R.string.msg_eliminar_cuenta),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new DaoMaestros(getContext()).fnBorrarCliente(beanSelectedCliente.getIdCliente());
                                    adapterUsers.swap(new DaoMaestros(getContext()).fnListarClientesAlo());
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloads before super.onResume, so accounts added through ActChoose appear on return.
        loadClientes();
        super.onResume();
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + process);

        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGA_MAESTROS) {
                    subResponseDescargaMaestra();
                }
                break;
            // Both error kinds lead to the same retry prompt, and only for the download process
            // key.
            case ERROR_NOMSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGA_MAESTROS) {
                    fnVolverConsultar(process);
                }
                break;
            case ERROR_MSG:
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGA_MAESTROS) {
                    fnVolverConsultar(process);
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_cuentas);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ac_toolbar,true);

        rvListUsuarios.setLayoutManager(new LinearLayoutManager(this));
        rvListUsuarios.setHasFixedSize(true);
        loadClientes();

        findViewById(R.id.ac_addUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opened without asking for a result; a newly added account shows up through the
               // reload in onResume.
               Intent intent = new Intent(getContext(), ActChoose.class);
               intent.putExtra("keyAddAccount",true);
               startActivity(intent);
            }
        });
    }

    /**
     * The prompt's action resends the download for beanSelectedCliente as it stands when the
     * button is tapped.
     */
    public void fnVolverConsultar(final long process) {
        Log.i(getClass().getSimpleName(), "[fnVolverConsultar]-> process: " + process);

        SDDialog.showDialogBottomSheetListenerWithCancel(
                context,
                getString(R.string.mg_no_conectar_servidor),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subHttpDescMaestCliente(beanSelectedCliente);
                    }
                });
    }

    /**
     * Builds a new adapter on every call; an empty list hides the RecyclerView but leaves any
     * adapter set earlier attached.
     */
    private void loadClientes(){
        DaoMaestros daoMaestros = new DaoMaestros(getContext());
        ArrayList<BeanClienteUsuario> listClientes = daoMaestros.fnListarClientesAlo();
        if(listClientes.size() > 0) {
            rvListUsuarios.setVisibility(View.VISIBLE);
            adapterUsers = new AdapterUsers(this, this,  listClientes);
            rvListUsuarios.setAdapter(adapterUsers);
        }else{
            rvListUsuarios.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the config with app code, build version, device name, SDK level and the account's id
     * and type, and sets setUpdateImei to true, then attaches it to the account before the request
     * is built.
     */
    private void subHttpDescMaestCliente(BeanClienteUsuario usuario){
        try {
            BeanConfig beanConfig = new BeanConfig();
            beanConfig.setCodApp(COD_APP_ANDROID);
            beanConfig.setIdCliente(usuario == null ? 0 : usuario.getIdCliente());
            beanConfig.setVersionName(BuildConfig.VERSION_NAME);
            beanConfig.setVersionCode(BuildConfig.VERSION_CODE);
            beanConfig.setDeviceName(SDPhone.getDeviceName());
            beanConfig.setCodTipoCliente(usuario == null ? "" : usuario.getTipoCliente());
            beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
            beanConfig.setImei(UtilOneSignal.fnOneSignalID());
            beanConfig.setUpdateImei(true);


            // With a null usuario the ternaries above still succeed but this call throws, so the
            // catch logs the error and no request is sent.
            usuario.setClientConfig(beanConfig);
            HttpDescMaestCliente httpDescMaestCliente = new HttpDescMaestCliente(this, usuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGA_MAESTROS);
            httpDescMaestCliente.execute();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subHttpDescMaestCliente.ERROR.EXCEPTION[" + e.getMessage() + "]");
        }
    }

    /**
     * Runs only after a successful download: it marks the selected account active, flags the
     * change for goBackHome and redraws the list.
     */
    private void subResponseDescargaMaestra(){
        try {
            isChange = true;
            new DaoMaestros(getContext()).fnSetClienteActivo(beanSelectedCliente.getIdCliente());
            loadClientes();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR: <subCompararVersion>:" + e.getMessage());
        }
    }
}
