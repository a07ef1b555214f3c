/*
 * Sets up the app process at launch: multidex, a notification channel, OneSignal push registration
 * and tags, Firebase Crashlytics and Analytics, the Facebook SDK and the base application's name
 * and colours. onCreate runs these steps in a fixed order and leaves a static instance and a
 * static Analytics handle that the static helpers below rely on. The current customer is re-read
 * from the local database by getCurrentUsuario on every call, and that result drives the OneSignal
 * company tag, device-id updates and event names. The class also records the last notification id
 * in preferences, to spot repeats, and picks activity classes and a numeric business group from
 * client checks.
 */
package com.fenlero.client;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.activity.ActCalificarV2;
import com.fenlero.client.activity.ActServiceBeforeCreateNew;
import com.fenlero.client.util.UtilOneSignal;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.util.Properties;

import pe.com.sielibsdroid.SieMultiDexApplication;
import pe.com.sielibsdroid.bean.BeanChannel;
import pe.com.sielibsdroid.notification.SDNotificationManager;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDUtil;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.retrofit.request.HttpMapStyle;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.UtilClient;

public class ApplicationClass extends SieMultiDexApplication implements OSSubscriptionObserver {
    /**
     * Assigned near the end of onCreate; the static event methods dereference it, so they only
     * work after onCreate has finished.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static handle returned by getContext and getInstance, and stays null until onCreate runs.
     */
    private static ApplicationClass instance;

    // Control de ciclo de servicio
    private boolean resetViewSolicitarServicio=false;

    //DATOS DE USUARIO
    private BeanClienteUsuario currentUsuario;

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context is attached before MultiDex reads the APK to
        // load the secondary dex files.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate and every config step, because ConfigOneSignalIdEmpresa and
        // the static helpers reach the app through getInstance.
        this.instance = this;
        super.onCreate();

        configNotification();

        // The general OneSignal setup runs before the company-specific one, so the Product tag is
        // sent before any Empresa tag.
        configOneSignal();

        ConfigOneSignalIdEmpresa();

        //FIREBASE-ANALYTICS
        FirebaseApp.initializeApp(this);

        // Runs after OneSignal is initialised because the Crashlytics user id is built from the
        // OneSignal id.
        configCrashlytics();

        configSielibsdroid();

        configFacebook();

        //Obtenemos la firebase analitycs
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(this);

        // The signatures are computed on every launch, but the result is not kept here.
        new AppSignatureHelper(getApplicationContext()).getAppSignatures();
    }

    /*******************************************************
     ////////////VERIFICA LA SUBSCRIPCION AL SERVICIO///////
     ******************************************************/
    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // Acts only on a change from unsubscribed to subscribed; other subscription changes are
        // just logged.
        if (!stateChanges.getFrom().getSubscribed() &&
                stateChanges.getTo().getSubscribed()) {

            if (UtilOneSignal.fnIsUpdateImei(getCurrentUsuario())) {
                BeanClienteUsuario beanClienteUsuario = getCurrentUsuario();
                // The device code stored for the customer becomes the OneSignal id and is then
                // written back through the DAO.
                beanClienteUsuario.setCodigoIMEI(UtilOneSignal.fnOneSignalID());
                DaoMaestros daoMaestros = new DaoMaestros(this);
                daoMaestros.fnActualizarClienteIMEI(beanClienteUsuario);
            }
        }

        Log.i("SDOneSignal", "onOSPermissionChanged: " + stateChanges);
    }

    /*******************************************************
     ////////////OBTENER CONTEXTO DE LA APLICACION /////////
     ******************************************************/
    public static Context getContext() {
        return instance;
    }

    /*******************************************************
     ////////////OBTENER APPLICATION DE INSTANCIA///////////
     ******************************************************/
    public static ApplicationClass getInstance() {
        return instance;
    }

    /*******************************************************
     ////////////REGISTRAR EVENTO EN FIREBASE ANALYTICS/////
     ******************************************************/
    public static void setAnswerEvent(String key) {
        // Used as the item name when no customer is stored locally.
        String conNombres = "SIN USUARIO";
        if (getInstance().getCurrentUsuario()!=null){
            conNombres = getInstance().getCurrentUsuario().getNombreCompleto();
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, conNombres);
        // Spaces become underscores before logging, e.g. "Solicitar servicio" is sent as
        // "Solicitar_servicio".
        key = key.replaceAll(" ", "_");
        mFirebaseAnalytics.logEvent(key, params);
    }

    /*******************************************************
     ////////////EVENTO PARA CUANDO INICIA SESION EL USUARIO/
     ******************************************************/
    public static void setAnswerLoginEvent(String conNombre, boolean esRedSocial) {
        Bundle params=new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, "Usuario");
        // The method param defaults to "Usuario" and is overwritten with "Facebook" for social
        // logins, since the Bundle keeps only the last value for a key.
        if(esRedSocial) params.putString(FirebaseAnalytics.Param.METHOD, "Facebook");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, conNombre);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }
    /*******************************************************
     ////////////EVENTO PARA CUANDO SE REGISTRA EL USUARIO///
     ******************************************************/
    public static void setAnswerSignUpEvent(String conNombre, boolean esRedSocial) {
        Bundle params=new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, "Usuario");
        // Same default-then-overwrite rule as the login event.
        if(esRedSocial) params.putString(FirebaseAnalytics.Param.METHOD, "Facebook");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, conNombre);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }

    /*******************************************************
     //////////// CONFIGURAR  FIREBASE CRASHLYTICS /////////
     ******************************************************/
    private void configCrashlytics() {
        FirebaseCrashlytics crashlytics= FirebaseCrashlytics.getInstance();
        try {

            // Any exception while reading the OneSignal id is printed and skipped, so a missing id
            // leaves Crashlytics without a user id and does not stop startup.
            crashlytics.setUserId("DeviceLog : " + UtilOneSignal.fnOneSignalID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*******************************************************
     ////////////CONFIGURAR FACEBOOK SDK  //////////////////
     ******************************************************/
    private void configFacebook(){
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    /*******************************************************
     ////////////CONFIGURANDO LA NOTIFICACION  /////////////
     ******************************************************/
    private void configNotification() {
        //En caso sea API 26 o mayor
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26 (Android O), so older devices skip this
            // block.
            SDNotificationManager notificationManager=new SDNotificationManager(this);
            BeanChannel channel=new BeanChannel();
            channel.setIdChannel(Configuracion.NOTIFICATION_CHANNEL);
            channel.setNameChannel("Actualizaciones del servicio");
            channel.setDescriptionChannel("Informa al usuario sobre los estados de su servicio");
            // High importance lets service status updates show as heads-up notifications.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.creatNotificationChannel(channel);
        }
    }

    /*******************************************************
     ////////////CONFIGURAR ONESIGNAL //////////////////////
     ******************************************************/
    private void configOneSignal(){
        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .autoPromptLocation(false)
                .init();
        // The product topic comes from a properties file read through the utility helper; its
        // value is sent as the Product tag and also logged.
        Properties properties=Utilitario.readProperties(this);
        OneSignal.setSubscription(true);
        OneSignal.sendTag("Product", properties.getProperty("ONESIGNAL_TOPIC"));
        // Registers this class so onOSSubscriptionChanged receives later subscription changes.
        OneSignal.addSubscriptionObserver(this);

        Log.e(String.valueOf(instance), properties.getProperty("ONESIGNAL_TOPIC"));
    }

    // Registra en OneSignal el id de empresa del usuario actual
    public void ConfigOneSignalIdEmpresa(){
        Integer empresaId=null;
        try {
            // getCurrentUsuario queries the database, so with no stored customer empresaId stays
            // null and the OneSignal block below is skipped.
            if (getInstance().getCurrentUsuario() != null) {
                empresaId=getInstance().getCurrentUsuario().getIdEmpresa();
                Log.e("IdEmpresa",empresaId.toString());
            }
            // OneSignal is initialised again here so that the Empresa tag is sent with the
            // customer's company id.
            if (empresaId!=null) {
                // OneSignal Initialization
                OneSignal.startInit(this)
                        .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                        .autoPromptLocation(false)
                        .init();

                OneSignal.setSubscription(true);
                OneSignal.sendTag("Empresa", String.valueOf(empresaId));
                OneSignal.addSubscriptionObserver(this);
            }

        } catch (Exception ex) {
            // Any exception in this method is logged and swallowed, so startup continues without
            // the company tag.
            Log.e("Exception", ex.getMessage());
        }

    }

    /*
     * CONFIGURAR LOS DATOS BASICOS DE SIELIBSDROID
     * */
    private void configSielibsdroid() {
        // RECUPERAMOS EL NOMBRE DE LA COMPANIA
        String companyName = getString(R.string.mg_company_name);
        //GUARDAMOS EL NOMBRE DE LA COMPANIA
        setNameApp(companyName);
        //RECUPERAMOS EL COLOR PRIMARY
        String colorPrimary=SDUtil.getColorHEX(this, R.color.colorPrimary);
        // Colours are handed to the base application as hex strings produced by
        // SDUtil.getColorHEX.
        setColorPrimary(colorPrimary);
        //RECUPERAMOS EL COLOR ACCENT
        String colorAccent=SDUtil.getColorHEX(this, R.color.colorAccentLib);
        setColorAccent(colorAccent);

        Log.e("ApplicationClass", "AppName = " + companyName);
        Log.e("ApplicationClass", "colorPrimary = " + colorPrimary);
        Log.e("ApplicationClass", "colorAccent = " + colorAccent);
    }

    public void dowloadStyleMap() {
        // The map style download is handed entirely to HttpMapStyle, with this application as its
        // context.
        new HttpMapStyle().GetStyle(this);
    }

    /*******************************************************
     ///////OBTENER EL ID Y COMPARAR CON LA GUARDADA/////////
     ///////SI TIENE ID DIFERENTE DEVUELVE FALSE/////////////
     ******************************************************/
    public boolean existIdNotificacion(int id) {
        //VERIFICAR SI EL ID RECIBIDO ES DIFERENTE AL OLD
        //RECUPERAMOS EL ID ANTIGUO DE LA NOTIFICACION
        String oldIdNotificacion=SDPreference.fnRead(this, "KEY_ID_NOTIFICACION");
        // Returns true only when the id matches the stored one; in every other case it stores the
        // new id and returns false. Example: stored empty, id 7, writes "7" and returns false; a
        // second 7 returns true; then 8 writes "8" and returns false.
        Log.i(getClass().getSimpleName(), "subRecibirMensaje: id = " + id + " - idOLD = " + oldIdNotificacion);
        //VERIFICAMOS SI DICHO ID NO ESTA VACIO
        if(oldIdNotificacion.isEmpty()) {
            SDPreference.fnWrite(this, "KEY_ID_NOTIFICACION", "" + id);
            return false;
        } else {
            // The stored string is parsed as a float, so "7" becomes 7.0 and equals id 7; a stored
            // value that is not a number makes parseFloat throw NumberFormatException.
            if(Float.parseFloat(oldIdNotificacion)!=id) {
                SDPreference.fnWrite(this, "KEY_ID_NOTIFICACION", "" + id);
                return false;
            }
        }
        return true;
    }

    /*******************************************************
     ///////        METODO CRUD DE DATOS DEL USUARIO      ///
     ******************************************************/
    public BeanClienteUsuario getCurrentUsuario() {
        // Each call reloads the customer from the database and overwrites the cached field, so a
        // value set through setCurrentUsuario lasts only until the next get.
        currentUsuario=subObtenerDatosCliente();
        return currentUsuario;
    }

    public void setCurrentUsuario(BeanClienteUsuario currentUsuario) {
        this.currentUsuario = currentUsuario;
    }

    public boolean isResetViewSolicitarServicio() {
        return resetViewSolicitarServicio;
    }

    public void setResetViewSolicitarServicio(boolean resetViewSolicitarServicio) {
        this.resetViewSolicitarServicio = resetViewSolicitarServicio;
    }

    //// MÉTODO PARA OBTENER DATOS DEL CLIENTE /////////
    private BeanClienteUsuario subObtenerDatosCliente() {
        try {
            DaoMaestros obDao=new DaoMaestros(getApplicationContext());

            // The client check picks which DAO query supplies the customer record.
            if (!Client.isAloTaxi(this)) {
                return obDao.fnListarClienteApp();
            } else {
                return obDao.fnObtenerClienteActivo();
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subObtenerDatosCliente>:" + ex.getMessage());
        }
        // Reached only when the DAO throws; callers then see no current customer.
        return null;
    }

    /*
     * Determina el Activity al que se dirigira segun el branding del cliente
     * */
    public Class<?> flujoServiceBeforeCreate() {
        // Clients on the new branding go to the new pre-creation screen; all others get the
        // same screen.
        if (UtilClient.fnIfClientUseNewBranding(this)) {
            return ActServiceBeforeCreateNew.class;
        }

        return ActServiceBeforeCreateNew.class;
    }

    /**
     * Picks the activity class for the service-resume step from the branding check; both branches
     * return ActCalificarV2.
     */
    public Class<?> flujoServiceResume() {
        if (UtilClient.fnIfClientUseNewBranding(this)) {
            return ActCalificarV2.class;
        }

        return ActCalificarV2.class;
    }

    public int getGrupoNegocio() {
        // Client checks are tried in order and the first match decides the group; anything that
        // matches neither returns 0.
        if (Client.isTaxiAlo45(getContext())) {
            return 1;
        } else if (Client.isMiTaxi(getContext())) {
            return 5;
        } else {
            return 0;
        }
    }

}
