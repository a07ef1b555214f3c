/*
 * Launch screen that asks for phone permissions and then decides whether to fetch connection
 * parameters from the server before moving on to ActSplash. Once permissions are granted, go()
 * checks the demo client code and the age of the stored fetch timestamp. If a fetch is due, it
 * posts an operation-20 request, and the result comes back through subAccDesMensaje tagged with
 * PROCESS_OBTENER_IP. A successful response stores the returned service, URL, server and MQTT
 * values in preferences; failures either retry after a one-second delay or fall back to the
 * preference key_UrlName. The key_ParameterConnection preference records which source won, and
 * most outcomes end at the splash screen, the exceptions being the demo code prompt, a permission
 * denial and the demo error dialog.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.idescout.sql.SqlScoutServer;
import com.fenlero.client.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDActivityGestor;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.renlerel.bean.BeanEnvio;
import pe.com.renlerel.bean.BeanRespuesta;
import pe.com.renlerel.bean.GrParametro;
import pe.com.renlerel.http.HttpGetParameters;
import pe.com.renlerel.util.Enums;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

public class ActCloudSync extends SDCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback {


        /**
         * Counts consecutive ERROR_NOMSG retries; it goes back to zero only once the retry limit
         * has been passed.
         */
        private int cantIntentosErrorServer = 0;
        /**
         * Request code passed to askPermission and matched again in requestPermissions.
         */
        private static final int PERMISSION_REQUEST = 100;
        /**
         * Static, so assignPermissios rebuilds it on every onCreate before validatePermission
         * reads it.
         */
        private static String[] PERMISSIONS;

        /**
         * Process key attached to the parameter request; subAccDesMensaje compares it with the key
         * of the answering connection to tell which request finished.
         */
        private int PROCESS_OBTENER_IP = 1;
        /**
         * Toggled by subVerificarUseServer on every error retry.
         */
        private boolean isUseServerBackupFlag=false;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SqlScoutServer.create(this, getPackageName());
            // Must run first, because validatePermission reads the PERMISSIONS array this call
            // fills.
            assignPermissios();
            validatePermission();
        }


        @Override
        protected void onResume() {
            super.onResume();
        }

        @Override
        public void requestPermissions(int requestCode, boolean isAllGranted) {
            switch (requestCode) {
                case PERMISSION_REQUEST:
                    if (isAllGranted)
                        go();
                    else
                        SDDialog.showAlertDialogListener(
                                this,
                                getString(R.string.mp_act_cloud_no_permisos),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    break;
            }
        }


        @Override
        public void onBackPressed() {
            //aca se desactivan que deben hacer al presionar el back
        }

        @Override
        protected void subSetControles() {
            // requestWindowFeature has to come before setContentView, because Android throws if a
            // window feature is requested after content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_could_sync);
        }

        /**
         * In either branch the list holds CALL_PHONE and READ_PHONE_STATE, which are then copied
         * in order into PERMISSIONS.
         */
        private void assignPermissios() {
            List<String> mListPermisions = new ArrayList<>();
            if (UtilClient.fnIfClientSendSms(this)) {
                mListPermisions.add(Manifest.permission.CALL_PHONE);
                mListPermisions.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                mListPermisions.add(Manifest.permission.CALL_PHONE);
                mListPermisions.add(Manifest.permission.READ_PHONE_STATE);
            }
            PERMISSIONS = new String[mListPermisions.size()];
            for (int i = 0; i < mListPermisions.size(); i++) {
                PERMISSIONS[i] = mListPermisions.get(i);
            }
        }

        private void fnGoToCodigoSplash(){
            Intent intent = new Intent(context, ActSplash.class);
            startActivity(intent);
            // Finishing after starting the splash removes this screen from the back stack, so it
            // cannot be returned to.
            finish();
        }

        /**
         * Routing step, run once after permissions are granted and again after each error retry.
         * With the NXVDEMO properties code (compared ignoring case) and no stored demo client
         * code, the user is sent to ActCodigoDemo; otherwise a parameter download happens only
         * when subNeedDownloadAmazonToday reports the stored timestamp as stale, and the splash
         * opens directly if it does not.
         */
        private void go() {
            if (Util.fnGetCodNexusClientProperties(this).equalsIgnoreCase("NXVDEMO")) {
                if (Enums.EnumNexusClients.NEXUS_TAXI.getCodNexusClient(this).equals("")) {
                    Intent intent = new Intent(this, ActCodigoDemo.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (subNeedDownloadAmazonToday()) {
                        subHttpObtenerIp();
                    } else {
                        fnGoToCodigoSplash();
                    }
                }
            }else{
                if (subNeedDownloadAmazonToday()) {
                    subHttpObtenerIp();
                } else {
                    fnGoToCodigoSplash();
                }
            }
        }

        private void validatePermission() {
            // Skips the system prompt when every permission is already held; otherwise the answer
            // arrives later in requestPermissions.
            if (checkPermission(PERMISSIONS))
                go();
            else
                askPermission(PERMISSIONS, PERMISSION_REQUEST);
        }

        private void subHttpObtenerIp() {
            try {
                // key_pcAmazon is marked as the connection source before the request goes out, so
                // each failure path below has to overwrite it.
                SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcAmazon");
                BeanEnvio beanEnvio = new BeanEnvio();
                GrParametro grParametro = new GrParametro();
                // Exact NXVDEMO match here: demo builds read the client code from the demo
                // preference, and all others read it from properties.
                if (Util.fnGetCodNexusClientProperties(this).equals("NXVDEMO")) {
                    grParametro.setCodCliente(SDPreference.fnRead(this, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
                    grParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(context));
                } else {
                    grParametro.setCodCliente(Enums.ParamProperties.COD_NEXUS_CLIENT.getProperty(context));
                    grParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(context));
                }
                // Operation 20 is set both on the parameter and on the envelope that is serialized
                // to JSON.
                grParametro.setOperacion(20);
                beanEnvio.setObjeto(grParametro);
                beanEnvio.setOperacion(20);
                String json = BeanMapper.toJson(beanEnvio);
                Log.i(getClass().getSimpleName(), "AMAZON_URL - json : " + json);
                HttpGetParameters httpGetParameters = new HttpGetParameters(context, json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_OBTENER_IP);
                // The request runs asynchronously, and its outcome is delivered to
                // subAccDesMensaje; if building it throws, the error is only logged and no request
                // is sent.
                httpGetParameters.execute();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "ERROR" + e.getMessage());
            }
        }


        @Override
        public void subAccDesMensaje(long process) {
            Log.v(getClass().getSimpleName(), "subAccDesMensaje");
            Log.v(getClass().getSimpleName(), "process:" + process);
            Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));

            // ERROR_NOMSG goes straight to the retry counter without checking the process key,
            // whereas the OK and ERROR_MSG branches act only for PROCESS_OBTENER_IP.
            switch (getIdHttpResultado(process)) {
                case OK_NOMSG:
                case OK_MSG:
                    if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                        subConfigurarAmazon_ex1(process);
                    }
                    break;
                case ERROR_NOMSG:
                    validarContadorError(process);
                break;
                case ERROR_MSG:
                    if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                        Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                        // A server error that carries a message is not retried; the default-value
                        // path runs at once.
                        subValidateAppDemo();
                    }
                    break;
            }
        }

        private void validarContadorError(long process) {
            // The check comes before the increment, so counts 0 through 3 each trigger a retry:
            // four retries in all, after which the fifth ERROR_NOMSG resets the counter and falls
            // back.
            if (cantIntentosErrorServer <= 3) {
                cantIntentosErrorServer++;
                fnVolverConsultarPorErrorServidor(process);
            } else {
                cantIntentosErrorServer = 0;
                Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                subValidateAppDemo();
            }
        }

        /**
         * On the demo build the user chooses between resending the request and exiting the app;
         * any other build switches the connection source to key_UrlName and continues to the
         * splash.
         */
        private void subValidateAppDemo() {
            if (Util.fnGetCodNexusClientProperties(this).equals("NXVDEMO")) {
                SDDialog.showDialogBottomSheetListener(
                        context,
                        getString(R.string.mg_no_conectar_servidor),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                subHttpObtenerIp();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SDActivityGestor activityGestor = new SDActivityGestor();
                                activityGestor.exitApplication(context, false);
                            }
                        }
                );
            } else {
                SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
                fnGoToCodigoSplash();
            }
        }

        /**
         * Waits one second and then re-runs go() instead of resending directly, so the demo and
         * timestamp checks are evaluated again; if a download is no longer due, the retry goes
         * straight to the splash.
         */
        public void fnVolverConsultarPorErrorServidor(final long process) {
            Log.w("ewe", "[fnVolverConsultarPorErrorServidor]-> process: " + process);
            subVerificarUseServer();
            subDetenerServicioPush();
            CountDownTimer contador = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The process key is checked when the timer fires, not when the retry is
                    // scheduled.
                    if (getHttpConexion(process).getIiProcessKey() == PROCESS_OBTENER_IP) {
                        go();
                    }
                }
            };
            contador.start();
        }


        /**
         * Flips isUseServerBackupFlag and returns the new value: true when it was false, false
         * when it was true.
         */
        private boolean subVerificarUseServer() {
            if (isUseServerBackupFlag) {
                this.isUseServerBackupFlag = false;
                return false;
            } else {
                this.isUseServerBackupFlag = true;
                return true;
            }
        }


        /**
         * Returns false as soon as one key has both an empty new value and an empty stored
         * preference; a non-empty value on either side lets that key pass, and an empty map
         * returns true. Example: key_MqttHost mapped to "" with nothing stored fails the whole
         * set.
         */
        private boolean subValidateErrorProperties(HashMap<String, String> beanParameters) {

            for (String key : beanParameters.keySet()) {
                String propertie = SDPreference.fnRead(getApplicationContext(), key);
                if (!beanParameters.get(key).equals("") || !propertie.equals("")) {
                    continue;
                } else {
                    return false;
                }
            }
            return true;
        }


        /**
         * Reads the parsed response of the finished connection and turns it into preference
         * values, ending at the splash on every branch, including exceptions.
         */
        private void subConfigurarAmazon_ex1(long process) {
            try {
                final String propiedadLlave = "key_ParameterConnection";
                final String propiedad = "key_pcCompany";
                String jsonList;
                BeanRespuesta beanRespuesta = (BeanRespuesta) getHttpConexion(process).getHttpResponseObject();
                List<Object> listaActualizarServer = beanRespuesta.getLista();
                HashMap<String, String> propiedades = new HashMap<>();
                if (listaActualizarServer != null) {
                    if (listaActualizarServer.size() > 0) {
                        // Each element is converted to JSON and back into a GrParametro to build a
                        // code-to-value map; when a code appears twice, the later value overwrites
                        // the earlier one.
                        for (Object lista : listaActualizarServer) {
                            jsonList = BeanMapper.toJson(lista);
                            Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                            GrParametro grParametro = BeanMapper.fromJson(jsonList, GrParametro.class);
                            propiedades.put(grParametro.getCodParametro(), grParametro.getValor());
                        }
                        // key_pcCompany is written here, before validation, and again on success;
                        // the failure branch replaces it with key_UrlName.
                        SDPreference.fnWrite(getApplicationContext(), propiedadLlave, propiedad);
                        HashMap<String, String> beanParameters = new HashMap<>();
                        // A code missing from the response makes get return null and trim throw,
                        // which the catch below handles with the same key_UrlName fallback.
                        beanParameters.put("key_ServiceName", propiedades.get("SERVICE_NAME").trim());
                        beanParameters.put("key_UrlName", propiedades.get("URL_SERVER").trim());
                        beanParameters.put("key_Server", propiedades.get("SERVER").trim());
                        beanParameters.put("key_MqttHost", propiedades.get("MQTT_HOST").trim());
                        // The set is written only when each of the four keys has a value on at
                        // least one side.
                        if (subValidateErrorProperties(beanParameters)) {
                            subValidateAndwritePreference(beanParameters);
                            Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");
                            SDPreference.fnWrite(getApplicationContext(), propiedadLlave, propiedad);
                            fnGoToCodigoSplash();
                        } else {
                            Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                            SDPreference.fnWrite(getApplicationContext(), propiedadLlave, "key_UrlName");
                            fnGoToCodigoSplash();
                        }
                    } else {
                        Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                        SDPreference.fnWrite(getApplicationContext(), propiedadLlave, "key_UrlName");
                        fnGoToCodigoSplash();
                    }
                } else {
                    // A null list takes the same fallback as an empty list or a failed validation.
                    Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    SDPreference.fnWrite(getApplicationContext(), propiedadLlave, "key_UrlName");
                    fnGoToCodigoSplash();
                }
            } catch (Exception e) {
                // Any exception during parsing or writing falls back to key_UrlName and the
                // splash, so a malformed response never stops startup.
                Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
                SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
                fnGoToCodigoSplash();
            }
        }


        /**
         * Writes each non-empty new value over its preference; an empty value leaves the stored
         * one untouched, so earlier settings survive a blank field.
         */
        private void subValidateAndwritePreference(HashMap<String, String> beanParameters) {
            for (String key : beanParameters.keySet()) {
                String propertie = SDPreference.fnRead(getApplicationContext(), key);

                if (beanParameters.get(key).equals("")) {
                    if (propertie.equals("")) {
                        continue;
                    }
                } else {
                    SDPreference.fnWrite(getApplicationContext(), key, beanParameters.get(key));
                }
            }
        }

        /**
         * Returns true when no timestamp is stored, when the stored one fails to parse, or when
         * the whole days elapsed exceed one. Integer division truncates: 47 hours gives 1 (no
         * fetch) and 48 hours gives 2 (fetch), while a future timestamp gives a negative
         * difference and no fetch.
         */
        private boolean subNeedDownloadAmazonToday() {
            String timeMillis = SDPreference.fnRead(this, "PREFERENCE_KEY_FECHA_AMAZON");
            if (timeMillis.isEmpty()) {
                return true;
            }
            try {
                long fechaAmazonMillis = Long.parseLong(timeMillis);
                Calendar calendarAmazon = Calendar.getInstance();
                calendarAmazon.setTimeInMillis(fechaAmazonMillis);
                Calendar calendarToday = Calendar.getInstance();
                long differenceTimeMillis = calendarToday.getTimeInMillis() - calendarAmazon.getTimeInMillis();
                if ((differenceTimeMillis / (1000 * 60 * 60 * 24)) > 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            return false;
        }

        public void subDetenerServicioPush() {
        }
    }
