/*
 * Drives the screen where a client picks a pickup point, and optionally a drop-off point, on a map
 * before asking for a fare. The enum field ieCurrentProcessService is the shared state. Continue
 * moves UBICAR_ORIGEN to UBICAR_DESTINO, the RESELECCIONAR_ steps are entered when the detail
 * screen sends the trip back to change one point, and each change is followed by subReconfigViews.
 * When the camera comes to rest, its centre is reverse-geocoded on the device or on the server,
 * and the callback writes the address into beanServicioDetalle and the labels. Continuing ends in
 * subHttpSolicitarPrecio, whose reply reaches subAccDesMensaje, gets time surcharges added and
 * opens the detail screen with the trip and the fares as JSON. Meanwhile a periodic job polls
 * drivers near the map centre and moves their markers, and onResume checks a stored in-progress
 * service that may send the user to the progress or rating screen.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.maps.android.PolyUtil;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.AdapterAirports;
import com.fenlero.client.activity.adapter.AdapterServiciosV2;
import com.fenlero.client.activity.indriver.ActServiceDetailIndriver;
import com.fenlero.client.util.UtilNotification;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.sielibsdroid.actividad.SDMapActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.location.LocationAssistant_v2;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDActivityGestor;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDUtilGPS;
import pe.com.sielibsdroid.util.SDUtilImage;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.sielibsdroid.util.map.SDUtilMap;
import pe.com.sielibsdroid.view.SDFloatingActionButton;
import pe.com.sielibsdroid.view.SDImageViewCompat;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBottomSheet;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.SDMapView;
import pe.com.renlerel.async.AsyncHttpGetDrivers;
import pe.com.renlerel.async.AsyncSearchAddressPlacePre;
import pe.com.renlerel.async.AsyncSearchAddressServer;
import pe.com.renlerel.async.CoroutinesAsyncTask;
import pe.com.renlerel.bean.BeanAirport;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocalizacionCliente;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanRecargoHorario;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.BeanTipoServicio;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaGrupo;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.renlerel.bean.zona.BeanZona;
import pe.com.renlerel.bean.zona.BeanZonaPunto;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.renlerel.estados.EstadoServicios;
import pe.com.renlerel.http.HttpCalificarConductor;
import pe.com.renlerel.http.HttpDownloadFotoPerfil;
import pe.com.renlerel.http.HttpGetAirports;
import pe.com.renlerel.http.HttpLocalizacionCliente;
import pe.com.renlerel.http.HttpSolicitarPrecioV2;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.http.place.HttpSaveFavoritos;
import pe.com.renlerel.http.servicio.HttpObtenerServicios;
import pe.com.renlerel.listener.OnAsyncSearchAddressPlace;
import pe.com.renlerel.listener.OnItemSelectedListener;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.CustomArrayList;
import pe.com.renlerel.util.Enums;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilArray;
import pe.com.renlerel.util.UtilClient;
import pe.com.renlerel.util.UtilMapAnim;
import pe.com.renlerel.util.UtilText;

/**
 * Every clickable view on this screen goes to onClick, which tells them apart by reference. The
 * map arrives through onMapReady and driver polls through onAsyncGetDrivers. Replies to the HTTP
 * calls started here come back through subAccDesMensaje, keyed by the PROCESS_ constants, and
 * jobHandler is the periodic hook used for driver polling.
 */
public class ActServiceBeforeCreateNew extends SDMapActivity implements View.OnClickListener, OnMapReadyCallback, AsyncHttpGetDrivers.OnAsyncGetDrivers {

    /**
     * Hosts the GoogleMap. Its lifecycle calls are forwarded by hand from loadMAPS (onCreate),
     * onResume, onPause and onDestroy, so any new lifecycle step has to be forwarded here as well.
     */
    @SDBindView(R.id.asbc_mapView)
    SDMapView mapFragment;
    @SDBindView(R.id.asbc_toolbar)
    Toolbar toolbarMain;
    @SDBindView(R.id.pre_serv_toolbar_home_custom)
    ImageView customHomeIcon;

    /**
     * btnContinue, customContinue and materialCardContinuar all lead to subBtnContinueClick.
     * subReconfigViews rewrites their text and colours on every step change.
     */
    @SDBindView(R.id.pre_serv_btn_continue)
    Button btnContinue;
    @SDBindView(R.id.pre_serv_btn_favorito)
    View btnFavorito;
    @SDBindView(R.id.pre_serv_custom_continue)
    View customContinue;

    /**
     * imbAeropuerto, customAeropuerto and materialCardAeropuerto all start the airport lookup in
     * subHttpGetAirports. subSetControles hides the first and the last when
     * Parameters.ocultarAereopuerto is true.
     */
    @SDBindView(R.id.pre_serv_imb_aeropuerto)
    ImageButton imbAeropuerto;
    @SDBindView(R.id.pre_serv_custom_aeropuerto)
    View customAeropuerto;

    //Menu
    @SDBindView(R.id.drawer_layout)
    DrawerLayout dlyMenu;
    @SDBindView(R.id.dmenu_btn_empresa_phone)
    View viewPhone;
    @SDBindView(R.id.dmenu_btn_empresa_email)
    View viewEmail;
    @SDBindView(R.id.dmenu_txv_version_app)
    TextView txvVersionApp;
    @SDBindView(R.id.pre_serv_dmenu_imv_foto_perfil)
    ImageView imvFotoPerfil;
    @SDBindView(R.id.pre_serv_dmenu_txv_nombre)
    TextView txvNombre;
    @SDBindView(R.id.pre_serv_dmenu_txv_email)
    TextView txvEmail;
    @SDBindView(R.id.pre_serv_dmenu_txv_number_phone)
    TextView txvPhoneNumber;
    @SDBindView(R.id.pre_serv_dmenu_telefono)
    TextView txvPhone;
    @SDBindView(R.id.pre_serv_dmenu_acerca_de)
    TextView txtMenuAcercaDe;
    @SDBindView(R.id.pre_serv_dmenu_servicio_conduce)
    TextView txtConduceCon;
    @SDBindView(R.id.pre_serv_dmenu_btn_edit_reservas)
    View dMenuButtonEditReservas;
    @SDBindView(R.id.pre_serv_dmenu_btn_mis_reservas)
    View dMenuButtonMisReservas;
    @SDBindView(R.id.pre_serv_dmenu_btn_configurar_perfil)
    ImageView btnConfigPerfil;
    @SDBindView(R.id.pre_serv_dmenu_btn_mis_servicios)
    View dMenuButtonServicioCurso;
    @SDBindView(R.id.pre_serv_dmenu_btn_mis_servicios2)
    View dMenuButtonServicioCurso2;
    @SDBindView(R.id.pre_serv_dmenu_btn_en_curso)
    View dMenuButtonEnCurso;
    @SDBindView(R.id.pre_serv_dmenu_btn_metodo_pagos)
    View dMenuButtonMetodoPago;
    @SDBindView(R.id.pre_serv_dmenu_btn_hist_serv)
    View dMenuButtonHistorialServ;
    @SDBindView(R.id.pre_serv_dmenu_btn_reservas)
    View dMenuButtonReservas;
    @SDBindView(R.id.pre_serv_dmenu_btn_vuelos)
    View dMenuButtonVuelos;
    @SDBindView(R.id.pre_serv_dmenu_btn_datos_empresa)
    View dMenuButtonDatosEmpresa;
    @SDBindView(R.id.pre_serv_dmenu_btn_ayuda)
    View dMenuButtonAyuda;
    @SDBindView(R.id.pre_serv_dmenu_btn_terminos_condiciones)
    View dMenuButtonTerminosYCondiciones;
    @SDBindView(R.id.dmenu_btn_conduce_nosotros)
    View dMenuButtonConduceNosotros;
    @SDBindView(R.id.pre_serv_dmenu_btn_favoritos)
    View dMenuButtonFavoritos;
    @SDBindView(R.id.pre_serv_dmenu_btn_promociones)
    View dMenuButtonPromociones;
    @SDBindView(R.id.pre_serv_dmenu_informacion_ayuda)
    LinearLayout lytMenuInformacion;
    @SDBindView(R.id.pre_serv_dmenu_btn_acerca_de)
    View dMenuButtonAcercaDe;
    @SDBindView(R.id.pre_serv_dmenu_btn_close_menu)
    View btnCloseMenu;
    /**
     * Drawer list of the client's current services. It gets a layout manager only when
     * Client.isAloTaxi is true, and loadServicios fills it from the PROCESS_LISTAR_SERVICIOS
     * reply.
     */
    @SDBindView(R.id.main_dmenu_lst_serv)
    RecyclerView dMenuListServicios;
    @SDBindView(R.id.main_dmenu_btn_llamar_central)
    View dMenuButtonLlamarCentral;
    @SDBindView(R.id.main_dmenu_btn_solicitar_factura)
    View dMenuButtonSolicitarFactura;
    @SDBindView(R.id.main_dmenu_btn_reporte_gastos)
    View dMenuButtonReporteGastos;
    @SDBindView(R.id.main_dmenu_btn_reporte_aprobacion)
    View dMenuButtonReporteAprobacion;
    /**
     * Toolbar badge. loadServicios makes it visible and viewNotification scales it to full size
     * when at least one current service comes back.
     */
    @SDBindView(R.id.frag_main_toolbar_imb_notification)
    View imbDrawerNotificationText;
    @SDBindView(R.id.frag_main_toolbar_message_notification)
    TextView toolbarMessageNotification;
    @SDBindView(R.id.main_dmenu_btn_informacion_tarifa)
    View dMenuButtonInformacionTarifas;
    @SDBindView(R.id.main_dmenu_btn_mis_ruc)
    View dMenuButtonMisRuc;
    //Main
    @SDBindView(R.id.pre_serv_imv_marker)
    ImageView imvMarker;

    /**
     * imvSearchDestiny, imvSearchOrigin and imvSeparator are tinted dark or faint by
     * _subHabilitarBotones to show whether the address controls can be used.
     */
    @SDBindView(R.id.pre_serv_imv_search_destiny)
    SDImageViewCompat imvSearchDestiny;
    @SDBindView(R.id.pre_serv_imv_search_origin)
    SDImageViewCompat imvSearchOrigin;
    @SDBindView(R.id.pre_serv_imv_separator)
    SDImageViewCompat imvSeparator;

    /**
     * When this view is an SDFloatingActionButton, subReconfigCustomGPS tints it with the primary
     * or the secondary button colour for the current step. Clicking it recentres the camera on the
     * device location.
     */
    @SDBindView(R.id.pre_serv_imb_posicion_actual)
    View customPosition;
    @SDBindView(R.id.pre_serv_imv_search_custom_origin)
    SDImageViewCompat customSearchOrigin;
    @SDBindView(R.id.asbc_position)
    ImageView btnSetPosition;
    @SDBindView(R.id.asbc_imv_foto_perfil)
    CircleImageView imvFotoPerfil_;
    /**
     * Second circle of the route line. It is shown, together with the two stroke layouts, only in
     * UBICAR_DESTINO.
     */
    @SDBindView(R.id.pre_serv_lyt_circle_directions_second)
    View lytCircleDirectionsSecondary;
    @SDBindView(R.id.pre_serv_lyt_info_origin)
    LinearLayout lytInfoOrigen;
    @SDBindView(R.id.pre_serv_lyt_dir_destino)
    LinearLayout lytDirectionsDestino;
    @SDBindView(R.id.pre_serv_lyt_dir_origen)
    LinearLayout lytDirectionsOrigen;
    /**
     * Address card that subAnimDestiny and subAnimOrigen slide between the two
     * LAYOUT_DIRECTIONS_POSITION_ offsets.
     */
    @SDBindView(R.id.pre_serv_lyt_directions)
    LinearLayout lytDirections;
    @SDBindView(R.id.pre_serv_lyt_toolbar)
    LinearLayout lytToolbar;
    @SDBindView(R.id.pre_serv_lyt_stroke_directions)
    LinearLayout lytStrokeDirections;
    @SDBindView(R.id.pre_serv_lyt_stroke_directions_left)
    LinearLayout lytStrokeDirectionsLeft;
    @SDBindView(R.id.pre_serv_txv_info_origin)
    TextView txvInfoOrigen;
    @SDBindView(R.id.pre_serv_txv_dir_origen)
    TextView txvDirectionsOrigen;
    @SDBindView(R.id.pre_serv_txv_dir_origen_two)
    TextView txvDirectionsOrigenTwo;
    @SDBindView(R.id.pre_serv_txv_dir_destino)
    TextView txvDirectionsDestino;
    @SDBindView(R.id.pre_serv_txv_dir_destino_two)
    TextView txvDirectionsDestinoTwo;
    @SDBindView(R.id.asbc_txvTitleAirport)
    TextView txvTitleAirport;
    @SDBindView(R.id.logo_app)
    SDImageViewCompat logo;

    @SDBindView(R.id.asbc_txvTitleContinuar)
    TextView txvTitleContinuar;
    /**
     * Shows the label returned by Util.validarInstanciaProduccion and is removed when that label
     * is empty.
     */
    @SDBindView(R.id.main_lyt_menu_developer)
    TextView viewDeveloper;
    @SDBindView(R.id.asbc_txvSubTitleContinuar)
    TextView txvSubTitleContinuar;
    @SDBindView(R.id.asbc_title_toolbar)
    TextView titleToolbar;
    @SDBindView(R.id.alertaServicio)
    TextView alertaTienesServicio;
    /**
     * Its tag doubles as a flag. An origin step sets "1". Choosing an airport, picking a flight
     * type or an origin inside an airport zone sets "0", and "0" keeps the card disabled and grey
     * in the destination steps.
     */
    @SDBindView(R.id.asbc_viewAeropuerto)
    MaterialCardView materialCardAeropuerto;
    @SDBindView(R.id.asbc_viewContinuar)
    MaterialCardView materialCardContinuar;
    /**
     * Loading cover over the map. It fades out after the first address lookup, and only at the end
     * of that fade are the camera listeners attached.
     */
    @SDBindView(R.id.viewLoadingGPS)
    View viewLoadingGPS;


    /**
     * Asks for a contact name, phone and notes. It is built once in subCreateDialogDetalleEnvio
     * and shown before the fare request when idTipoServicio is 100.
     */
    private AlertDialog dialogDetalleEnvio;
    /**
     * Built lazily by subCreateDialogCalificar, which returns at once when this is already set. It
     * is dismissed when the PROCESS_CALIFICAR_CONDUCTOR reply arrives.
     */
    private AlertDialog dialogCalificar  = null;
    /**
     * Toolbar drawable. animateDrawable(true) is used in the destination and reselect steps and
     * false in UBICAR_ORIGEN, matching the back or home image of customHomeIcon.
     */
    private MenuArrowDrawable drawerArrowDrawable;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    private AnimationDrawable frameAnimation;
    /**
     * Latest fare reply with the surcharges already added. It is kept so that the
     * REQUEST_CODE_DETAIL_PACKAGE return can reopen the detail screen without sending a new
     * request.
     */
    public BeanTarifaV2 beanTarifaGeneral;
    /**
     * Status-bar style chosen at start from UtilClient.fnIfClientStatusBarDark. Opening the drawer
     * forces setStatusBarDark(false), and closing it reapplies this value.
     */
    private Boolean isLightStatusBarNow;
    /**
     * Minimum number of stars the rating dialog accepts for Client.isLevelTaxi. It is 1 when
     * Parameters.minimaPuntuacion1 is true and otherwise 0, so any rating passes.
     */
    private int estrellas_minimas = 0;

    /**
     * Vertical offsets in pixels for lytDirections: 12 while a destination step is shown, 0 for
     * the origin steps.
     */
    private final float LAYOUT_DIRECTIONS_POSITION_DESTINY = 12.0f;
    private final float LAYOUT_DIRECTIONS_POSITION_ORIGIN = 0.0f;

    /**
     * The request codes are matched only in onActivityResult and the PROCESS_ keys only in
     * subAccDesMensaje. Equal values in the two groups, such as REQUEST_CUENTAS and
     * PROCESS_GET_AIRPORTS both being 5, therefore never meet.
     */
    private final int REQUEST_CUENTAS = 5;
    private final int PROCESS_VALIDAR_ESTADO_SERVICIO = 1;
    /**
     * A result with this request code is handed straight to the location assistant.
     */
    private final int REQUEST_CHECK_SETTINGS = 0x0;

    private final int PROCESS_GET_AIRPORTS = 5;

    private final int PROCESS_SAVE_PLACES = 6;
    public LocationManager locationManager;
    public String bestProvider;

    /**
     * Favourite being saved. It is a field because the PROCESS_SAVE_PLACES reply later writes the
     * server id into it and stores it in the local database.
     */
    private BeanFavorito beanFavorito;
    private final int REQUEST_CODE_PLACES = 1;
    private final int REQUEST_CODE_DETAIL_SERVICES = 2;
    private final int REQUEST_CODE_DETAIL_PACKAGE = 3;
    //DESCARGA FOTO CLIENTE
    private final int PROCESS_DESCARGA_FOTO_CLIENTE = 7;
    private final int PROCESS_LOCALOZACION_CLIENTE = 8;
    /**
     * subHttpSolicitarPrecio sends its request with PROCESS_SOLICITAR_PRECIO. subAccDesMensaje
     * treats a reply keyed PROCESS_SOLICITAR_PRECIO_PARTICULAR the same way.
     */
    private final int PROCESS_SOLICITAR_PRECIO = 3;
    private final int PROCESS_SOLICITAR_PRECIO_PARTICULAR = 4;
    private final int PROCESS_LISTAR_SERVICIOS = 18;
    private final int PROCESS_CALIFICAR_CONDUCTOR = 77;

    /**
     * Current step of the pickup and drop-off flow. Many methods branch on it, so any assignment
     * should be followed by subReconfigViews to keep the marker, labels, buttons and drawer lock
     * in line.
     */
    public Enums.ProcesoSolicitarServicio ieCurrentProcessService = Enums.ProcesoSolicitarServicio.UBICAR_ORIGEN;
    private ListView lvAirportList;
    /**
     * Airports shown in the list dialog. The item click looks up the tapped row here by position,
     * so this must be the same list that was given to the adapter.
     */
    private List<BeanAirport> itemsAirport;
    private AlertDialog dialogAirportList;
    /**
     * Flight-type dialog, national or international, shown when the origin falls inside an airport
     * zone. Both choices set tipoVuelo.
     */
    private AlertDialog dialogAeropuertoORIGEN;
    /**
     * Fields of the contact dialog. Its accept button checks them, subSetMotoService copies them
     * into the trip, and reConfigDetalleEnvio clears them.
     */
    private EditText txtContactoName, txtContactoPhone, txtContactoObs;
    private TextView lblMessageEnvio;
    /**
     * Geocoder source, read once in subSetControles. GEOCODER_TIPO_BUSQUEDA_DEVICE and
     * GEOCODER_TIPO_BUSQUEDA_SERVER each pick a lookup task; with any other value no address
     * lookup is ever started.
     */
    int TIPO_BUSQUEDA = 0;
    /**
     * Duration in milliseconds of each driver marker move between two polled positions.
     */
    private long MOVE_ANIMATION_DURATION = 4000;

    /**
     * Trip being built: points, addresses, payment and contact data. initLocationMap replaces it
     * with a fresh bean and subSaveReselectBackUp with the detail screen's copy, so code that kept
     * the old reference would see stale data.
     */
    private BeanServicioDet beanServicioDetalle = new BeanServicioDet();

    /**
     * Null until onMapReady. onResume and onNewLocationAvailable check it before starting work
     * that needs the map.
     */
    private GoogleMap mMap;
    /**
     * Last lookup tasks started from camera moves, kept so that a running one can be cancelled
     * before the next one starts.
     */
    private AsyncSearchAddressServer asyncSearchAddressServer;
    private AsyncSearchAddressPlacePre asyncSearchAddressPlacePre;
    private CameraPosition cameraPosition;

    /**
     * Fixed marker left at the chosen origin while the destination is picked. It is removed when
     * going back to the origin or when entering a reselect step.
     */
    private Marker markerOrigin;
    private EditText txvCelular;

    /**
     * Interval in milliseconds handed to startHandler, which drives jobHandler and therefore the
     * driver polling.
     */
    private int intevaloGpsHandler = 4000;
    /**
     * Compared with 100 to decide whether continuing first asks for contact details and whether
     * those details are copied into the trip.
     */
    private int idTipoServicio = 0;

    /**
     * On Android 6 and later the map is set up only when fine or coarse location is granted;
     * otherwise onRequestPermissionsResult calls this again after a grant. The launching intent's
     * extras are passed as the map view's saved state, and getMapAsync later calls onMapReady.
     */
    private void loadMAPS(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                MapsInitializer.initialize(context);
                mapFragment.onCreate(getIntent().getExtras());
                mapFragment.getMapAsync(this);
            }
        } else {
            MapsInitializer.initialize(context);
            mapFragment.onCreate(getIntent().getExtras());
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Builds the screen in the order its parts depend on. Layout and action bar come first, then
     * the drawer toggle and the map, then listeners and per-client visibility, and finally the
     * dialogs whose fields other methods read later.
     */
    @Override
    protected void subSetControles() {

        // Runs before the layout is set, so a configured promotion message is posted as a
        // notification as soon as the screen is built.
        notificarPromocion();

        setContentView(R.layout.activity_service_before_create_v2);
        setStatusBarDark(true);
        setSupportActionBar(toolbarMain);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);

            drawerArrowDrawable = new MenuArrowDrawable(this, getSupportActionBar());
        }

        drawerArrowDrawable = new MenuArrowDrawable(this, getSupportActionBar());
        // Drawer toggle with no description strings. Its two overrides switch the status-bar style
        // while the drawer is open.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, dlyMenu, 0, 0) {
            @Override
            public void onDrawerClosed(View view) {
                subChangeToolColor(isLightStatusBarNow);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                subChangeToolColor(false);
            }
        };
        dlyMenu.addDrawerListener(actionBarDrawerToggle);
        // Aligns the toggle with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // Starts the asynchronous map setup. Anything that uses mMap has to wait for onMapReady.
        loadMAPS();
        estrellas_minimas = getEstrellasMinimas();

        customHomeIcon.setOnClickListener(this);
        customContinue.setOnClickListener(this);
        customAeropuerto.setOnClickListener(this);
        customPosition.setOnClickListener(this);


        // Only these clients list their current services in the drawer. The reply is handled by
        // loadServicios.
        if (Client.isAloTaxi(context)) {
            dMenuListServicios.setLayoutManager(new LinearLayoutManager(this));
            dMenuListServicios.setHasFixedSize(true);
            dMenuListServicios.setNestedScrollingEnabled(false);

            subHttpListarReservas();
        }

        // A non-empty string marks a non-production instance and is shown in the drawer; an empty
        // one hides the label.
        String instacia = Util.validarInstanciaProduccion(context);
        if (!instacia.isEmpty()) {
            viewDeveloper.setText(instacia);
        } else {
            viewDeveloper.setVisibility(View.GONE);
        }


        // Read once here, so a change to the parameter takes effect only when the screen is built
        // again.
        TIPO_BUSQUEDA = Parameters.tipoBusquedaGeocoder(this);
        // Both run while the step is still UBICAR_ORIGEN. The favourite button therefore follows
        // its parameter, and the animated origin marker is shown.
        subButtonFavorito();
        subSetMarker();

        btnFavorito.setOnClickListener(this);
        materialCardContinuar.setOnClickListener(this);
        dMenuButtonServicioCurso.setOnClickListener(this);
        dMenuButtonMetodoPago.setOnClickListener(this);
        dMenuButtonHistorialServ.setOnClickListener(this);
        dMenuButtonTerminosYCondiciones.setOnClickListener(this);
        dMenuButtonReservas.setOnClickListener(this);
        dMenuButtonMisReservas.setOnClickListener(this);
        dMenuButtonEditReservas.setOnClickListener(this);
        dMenuButtonFavoritos.setOnClickListener(this);
        dMenuButtonAcercaDe.setOnClickListener(this);
        dMenuButtonLlamarCentral.setOnClickListener(this);
        dMenuButtonAyuda.setOnClickListener(this);
        dMenuButtonPromociones.setOnClickListener(this);
        dMenuButtonVuelos.setOnClickListener(this);
        imvFotoPerfil.setOnClickListener(this);
        btnConfigPerfil.setOnClickListener(this);
        btnCloseMenu.setOnClickListener(this);
        dMenuButtonDatosEmpresa.setOnClickListener(this);
        dMenuButtonConduceNosotros.setOnClickListener(this);
        dMenuButtonReporteGastos.setOnClickListener(this);
        dMenuButtonReporteAprobacion.setOnClickListener(this);
        dMenuButtonInformacionTarifas.setOnClickListener(this);
        dMenuButtonMisRuc.setOnClickListener(this);

        btnContinue.setOnClickListener(this);
        imbAeropuerto.setOnClickListener(this);
        materialCardAeropuerto.setOnClickListener(this);

        lytDirectionsOrigen.setOnClickListener(this);
        lytDirectionsDestino.setOnClickListener(this);

        btnSetPosition.setOnClickListener(this);

        customHomeIcon.setImageResource(R.drawable.vector_custom_icon_home);
        // Starts the toolbar drawable in its menu form to match UBICAR_ORIGEN.
        drawerArrowDrawable.animateDrawable(false);

        // The chosen style is stored so the drawer-close callback can restore it.
        isLightStatusBarNow = UtilClient.fnIfClientStatusBarDark(this);
        setStatusBarDark(isLightStatusBarNow);

        // The profile photo is cached as a file named after the client id and is downloaded only
        // when that file is missing. Any cached copy is shown right away, and configFotoPerfil
        // redraws the photo after a download.
        String pathFile = SDUtilImage.getImageUri(getContext(), SDUtilImage.NAME_PHOTO_PERFIL + ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
        File imageFile = new File(pathFile);
        if (!imageFile.exists()) {
            downloadFotoPerfil();
        }
        subMostrarFotografia();

        // The three dialogs are built once here, so later code only shows, dismisses or reads
        // them. reConfigDetalleEnvio and subSetMotoService read fields that exist only after the
        // contact dialog is built.
        subConfigDrawerForClient();
        subCreateDialogAeropuertoVuelos();
        subCreateDialogDetalleEnvio();

        subCreateDialogGPS();

        // Hides both airport triggers. customAeropuerto keeps its listener.
        if (Parameters.ocultarAereopuerto(context)) {
            imbAeropuerto.setVisibility(View.GONE);
            materialCardAeropuerto.setVisibility(View.GONE);
        }

        if (Parameters.mostrarInformacionTarifa(context)) {
            dMenuButtonInformacionTarifas.setVisibility(View.VISIBLE);
        } else {
            dMenuButtonInformacionTarifas.setVisibility(View.GONE);
        }

        // This only ever shows the terms entry. When the parameter is false, the visibility from
        // the layout stays.
        if (Parameters.mostrardmTerminosCondiciones(context))
            dMenuButtonTerminosYCondiciones.setVisibility(View.VISIBLE);

        // Recolours the airport button for Client.isRemisseSanBorja. subReconfigViews repeats this
        // on every step change with that step's colours.
        if (Client.isRemisseSanBorja(context)) {
            imbAeropuerto.setColorFilter(ContextCompat.getColor(context, R.color.background_white), android.graphics.PorterDuff.Mode.SRC_IN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imbAeropuerto.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
            }

        }
    }

    /*
     * ==============================================================================================
     * LISTENERS
     * ==============================================================================================
     * */

    @Override
    public void onClick(View view) {
        // Branches that open a plain screen store an Intent here, and it is started once at the
        // end. Branches that start a screen for a result, show a dialog or only close the drawer
        // leave it null. Drawer entries close the drawer first, so it is shut when the user
        // returns.
        Intent intent = null;
        if (view == customPosition) {
            subCurrentPosition();
        } else if (view == customHomeIcon) {
            subHomeButton();
        } else if (view == imvFotoPerfil) {
            // For Client.isAloTaxi the accounts screen is opened for a result, so a change made
            // there reloads this screen through REQUEST_CUENTAS.
            dlyMenu.closeDrawer(GravityCompat.START);
            if (Client.isAloTaxi(context))
                startActivityForResult(new Intent(this, ActCuentas.class), REQUEST_CUENTAS);
            else
                intent = new Intent(this, ActEditarPerfil.class);
        } else if (view == btnConfigPerfil) {
            dlyMenu.closeDrawer(GravityCompat.START);
            if (Client.isAloTaxi(context))
                startActivityForResult(new Intent(this, ActCuentas.class), REQUEST_CUENTAS);
            else
                intent = new Intent(this, ActEditarPerfil.class);
        } else if (view == btnCloseMenu) {
            dlyMenu.closeDrawer(GravityCompat.START);
        } else if (view == dMenuButtonMetodoPago) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActMetodoPago.class);
        } else if (view == dMenuButtonHistorialServ) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActHistorialServicios.class);
        } else if (view == dMenuButtonReservas) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActReservas.class);
        } else if (view == dMenuButtonMisReservas) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActMisReservas.class);
        } else if (view == dMenuButtonEditReservas) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActEditarReservas.class);
        } else if (view == dMenuButtonFavoritos) {
            // Favourites and About only close the drawer here.
            dlyMenu.closeDrawer(GravityCompat.START);
        } else if (view == dMenuButtonAcercaDe) {
            dlyMenu.closeDrawer(GravityCompat.START);
        } else if (view == dMenuButtonServicioCurso) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActServicios.class);
        } else if (view == dMenuButtonAyuda) {
            dlyMenu.closeDrawer(GravityCompat.START);

            // Help dialog whose link opens an external page in the browser. It can be cancelled
            // and has no title.
            SDDialogBuilder alertAyuda = new SDDialogBuilder(context, R.layout.dialog_ayuda);

            TextView dialogTerminosAyuda = (TextView) alertAyuda.findViewById(R.id.da_link);
            dialogTerminosAyuda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent dialogIntentAyuda = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                    startActivity(dialogIntentAyuda);
                }
            });

            alertAyuda.setCancelable(true);
            alertAyuda.setTitleEmpty(true);
            alertAyuda.show();

        } else if (view == dMenuButtonLlamarCentral) {
            dlyMenu.closeDrawer(GravityCompat.START);
            // ACTION_DIAL opens the dialer with the company number filled in and does not place
            // the call.
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + Parameters.telefonoEmpresa(context)));
        } else if (view == dMenuButtonSolicitarFactura) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActWebView.class);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL", Parameters.urlSolicitarFactura(context));
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE", "Solicitar Factura");
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR", Configuracion.WEB_VIEW_WITH_TOOLBAR);
        } else if (view == dMenuButtonReporteGastos) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActWebView.class);
            // The company id is appended to the configured report URL. For example, a base ending
            // in "/" and id 25 give the base followed by "25".
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL", Parameters.urlReporteGastos(context) + ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE", "Moveline");
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR", Configuracion.WEB_VIEW_NO_TOOLBAR);
        } else if (view == dMenuButtonReporteAprobacion) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActWebView.class);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL", Parameters.urlReporteAprobacion(context) + ApplicationClass.getInstance().getCurrentUsuario().getIdCliente() + "/" + ApplicationClass.getInstance().getCurrentUsuario().getEmail());
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE", "");
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR", Configuracion.WEB_VIEW_NO_TOOLBAR);
        } else if (view == dMenuButtonTerminosYCondiciones) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActWebView.class);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL", Parameters.UrlTerminosYCondiciones(context));
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE", getString(R.string.mp_ayuda_terminos_y_condiciones));
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR", Configuracion.WEB_VIEW_WITH_TOOLBAR);
        } else if (view == dMenuButtonInformacionTarifas) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActWebView.class);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL", Parameters.urlTarifa(context));
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE", getString(R.string.mp_solicicar_servicio_informacion_tarifa));
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR", Configuracion.WEB_VIEW_WITH_TOOLBAR);
        } else if (view == dMenuButtonMisRuc) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActMisRuc.class);

        } else if (view == dMenuButtonPromociones) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActPromociones.class);
        } else if (view == dMenuButtonVuelos) {
            dlyMenu.closeDrawer(GravityCompat.START);
            intent = new Intent(this, ActVuelos.class);
        } else if (view == dMenuButtonDatosEmpresa) {
            dlyMenu.closeDrawer(GravityCompat.START);
            // When there are no dynamic company fields, a notice is shown and the method returns
            // before any screen opens.
            if (!Util.fnContentCamposDinamicos(this)) {
                SDToast.showToastCustom(this, getString(R.string.mp_solicicar_servicio_no_datos_empresas));
                return;
            }

            intent = new Intent(this, ActCamposDinamicos.class);
            // The extra tells the dynamic-fields screen which flow opened it.
            intent.putExtra("CamposDinamicos", "solicitarServicio");
        } else if (view == dMenuButtonConduceNosotros) {
            dlyMenu.closeDrawer(GravityCompat.START);
            String urlConduceNosotros = "http://drivers.moveline.example/webconductor/";
            intent = new Intent(this, ActWebView.class);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL", urlConduceNosotros);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE", "Moveline");
            intent.putExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR", Configuracion.WEB_VIEW_NO_TOOLBAR);
        }
        else if (view == btnContinue || view == customContinue || view == materialCardContinuar) {
            subBtnContinueClick();
        }
        else if (view == imbAeropuerto || view == customAeropuerto || view == materialCardAeropuerto) {
            subHttpGetAirports();
        } else if (view == lytDirectionsOrigen) {
            subLytDirectionsOriginClick();
        } else if (view == lytDirectionsDestino) {
            subLytDirectionsDestinyClick();
        } else if (view == btnFavorito) {
            saveFavorito();
        } else if (view == btnSetPosition) {
            subCurrentPosition();
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The GPS item is hidden when new branding is on. customPosition and btnSetPosition still
        // recentre the map.
        getMenuInflater().inflate(R.menu.menu_gps, menu);
        MenuItem itemGps = menu.findItem(R.id.menu_asbc_gps);
        if (UtilClient.fnIfClientUseNewBranding(context)) {
            itemGps.setVisible(false);
        } else {
            itemGps.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home arrow takes the same path as the custom home icon: it opens the
        // drawer in UBICAR_ORIGEN and otherwise steps back.
        if (itemId == android.R.id.home) {
            subHomeButton();
            return true;
        }
        if (itemId == R.id.menu_asbc_gps) {
            subCurrentPosition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only moves the camera. The address is filled in afterwards by the camera-idle lookup set up
     * in setListenerCameraChange.
     */
    private void subCurrentPosition() {
        subPosicionarUbicacionActualAndSetValues();
    }

    /**
     * Acts only while a destination is being chosen. The placeholder texts are cleared so the
     * search screen starts empty instead of searching for them; for example, a label that reads
     * the "searching" string is passed on as "".
     */
    private void subLytDirectionsDestinyClick() {
        switch (ieCurrentProcessService) {
            case UBICAR_DESTINO:
            case RESELECCIONAR_DESTINO:
                String addressMapper = txvDirectionsDestino.getText().toString();

                if (addressMapper.equalsIgnoreCase(getString(R.string.mp_registrar_servicio_buscando)) || addressMapper.equalsIgnoreCase(getString(R.string.mp_registrar_servicio_buscar_destino))) {
                    addressMapper = "";
                }

                subGoToAndReturnSearchPlaces(addressMapper);
                break;
        }
    }

    /**
     * Same as the destination case, but for the origin steps. Only the "searching" placeholder is
     * cleared, because the origin label never shows the "search destination" prompt.
     */
    private void subLytDirectionsOriginClick() {
        switch (ieCurrentProcessService) {
            case UBICAR_ORIGEN:
            case RESELECCIONAR_ORIGEN:
                String addressMapper = txvDirectionsOrigen.getText().toString();

                if (addressMapper.equalsIgnoreCase(getString(R.string.mp_registrar_servicio_buscando))) {
                    addressMapper = "";
                }

                subGoToAndReturnSearchPlaces(addressMapper);
                break;
        }
    }

    /**
     * Asks for confirmation and then posts the current origin as a favourite. The result is shown
     * when PROCESS_SAVE_PLACES returns to subAccDesMensaje.
     */
    private void saveFavorito() {
        beanFavorito = new BeanFavorito();
        beanFavorito = getBeanFavorito();

        SDDialog.showAlertDialogListenerWithCancel(context, getString(R.string.mp_act_search_place_save, beanFavorito.getNombreOrigen()), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpSaveFavoritos httpSaveFavoritos = new HttpSaveFavoritos(getContext(), beanFavorito, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_PLACES);
                httpSaveFavoritos.execute();
            }
        });

    }

    /**
     * The home control opens the drawer only in UBICAR_ORIGEN, the one step where the drawer is
     * unlocked. Every other step uses it as back.
     */
    private void subHomeButton() {
        switch (ieCurrentProcessService) {
            case UBICAR_ORIGEN:
                dlyMenu.openDrawer(GravityCompat.START);
                break;
            default:
                subProcessBack();
                break;
        }
    }

    /**
     * Does not call super, so Back never finishes the screen directly. Leaving the app goes
     * through the confirmation in subProcessBack.
     */
    @Override
    public void onBackPressed() {
        subProcessBack();
    }

    /**
     * Back handling per step. The origin step asks to exit, the destination step returns to the
     * origin, and the reselect steps request the fare again, which reopens the detail screen with
     * the unchanged trip.
     */
    private void subProcessBack() {
        switch (ieCurrentProcessService) {
            case UBICAR_ORIGEN: {
                String message = String.format(getString(R.string.msg_salir_aplicacion), getString(R.string.app_name));
                SDDialog.showDialogBottomSheetListenerWithCancel(context, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SDActivityGestor().exitApplication(ActServiceBeforeCreateNew.this, false);
                    }
                });
                return;
            }
            case RESELECCIONAR_ORIGEN:
                subCancelReselection();
                return;
            // Going back to the origin removes the origin marker and the destination text.
            // initLocationMap(true) then replaces the trip with a fresh one and animates to the
            // device location, whose address refills the origin.
            case UBICAR_DESTINO:
                if (markerOrigin != null) markerOrigin.remove();
                txvDirectionsDestino.setText("");
                ieCurrentProcessService = Enums.ProcesoSolicitarServicio.UBICAR_ORIGEN;
                subReconfigViews();
                initLocationMap(true);
                return;
            case RESELECCIONAR_DESTINO:
                subCancelReselection();
                return;
        }
    }

    /**
     * Cancelling a reselection sends the trip as it stands, so the detail screen reopens with the
     * previous point.
     */
    private void subCancelReselection() {
        subHttpSolicitarPrecio();
    }

    /*
     * ==============================================================================================
     * CONFIG
     * ==============================================================================================
     * */

    //CALIFICACIÓN
    private MaterialRatingBar rtbConductorEstrellas;
    private EditText edtCalificarComentario;
    /**
     * Star count last reported by the rating bar listener. subHttpCalificarServicio sends it as
     * is.
     */
    private double cantStarsGlobal;

    private boolean pressBtnCalificar = false;
    private boolean flagClick = false;

    /**
     * The colour follows the step: secondary for destination steps, primary for origin steps, and
     * black only for a step not listed here. Nothing happens when the view is of another type.
     */
    private void subReconfigCustomGPS() {
        if (customPosition instanceof SDFloatingActionButton) {
            SDFloatingActionButton fab = (SDFloatingActionButton) customPosition;

            int colorId = R.color.md_black_1000;

            switch (ieCurrentProcessService) {
                case UBICAR_DESTINO:
                case RESELECCIONAR_DESTINO:
                    colorId = R.color.colorButtonSecondary;
                    break;
                case UBICAR_ORIGEN:
                case RESELECCIONAR_ORIGEN:
                    colorId = R.color.colorButtonPrimary;
                    break;

            }
            ImageViewCompat.setImageTintList(fab, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorId)));
        }
    }

    /**
     * Rebuilds the labels, buttons, colours, marker, drawer lock and card animation for the
     * current step. Call it after every change of ieCurrentProcessService.
     */
    private void subReconfigViews() {
        subReconfigCustomGPS();
        switch (ieCurrentProcessService) {
            case RESELECCIONAR_ORIGEN:
            case UBICAR_ORIGEN:
                // Re-enables the airport card for the origin steps. The destination steps read
                // this tag back to choose its colour.
                materialCardAeropuerto.setTag("1");
                txvTitleContinuar.setText(getString(R.string.mp_solicitar_title_continue_origen));
                txvSubTitleContinuar.setText(getString(R.string.mp_solicitar_sub_title_continue_origen));
                txvTitleAirport.setText(getString(R.string.mp_solicitar_title_airport_origen));
                btnContinue.setText(getString(R.string.mp_solicicar_servicio_recoger_aqui));
                btnContinue.setTextColor(getColor(this, R.color.colorButtonPrimaryText));
                txvInfoOrigen.setText(getString(R.string.mp_solicicar_servicio_donde_recogemos));

                // subSetMarker reads ieCurrentProcessService, so it has to run after the step is
                // set, as it does here.
                subSetMarker();
                subAnimOrigen();

                lytCircleDirectionsSecondary.setVisibility(View.GONE);
                lytStrokeDirections.setVisibility(View.GONE);
                lytStrokeDirectionsLeft.setVisibility(View.GONE);
                lytDirectionsOrigen.setVisibility(View.VISIBLE);
                lytDirectionsDestino.setVisibility(View.GONE);

                titleToolbar.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);
                imvSearchOrigin.setVisibility(View.VISIBLE);
                customSearchOrigin.setVisibility(View.VISIBLE);

                // Only UBICAR_ORIGEN keeps the drawer usable. A reselect step locks it closed and
                // shows a back arrow.
                switch (ieCurrentProcessService) {
                    case UBICAR_ORIGEN:
                        drawerArrowDrawable.animateDrawable(false);
                        customHomeIcon.setImageResource(R.drawable.vector_custom_icon_home);
                        dlyMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        break;
                    case RESELECCIONAR_ORIGEN:
                        // The origin is being chosen again from the moving map, so its fixed
                        // marker would point at the old spot.
                        if (markerOrigin != null) markerOrigin.remove();
                        drawerArrowDrawable.animateDrawable(true);
                        customHomeIcon.setImageResource(R.drawable.vector_custom_icon_back);
                        dlyMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        break;
                }

                materialCardContinuar.setCardBackgroundColor(getColor(context, R.color.colorButtonPrimary));
                materialCardAeropuerto.setCardBackgroundColor(getColor(context, R.color.colorButtonPrimary));

                btnContinue.setBackground(getDrawable(this, R.drawable.selector_btn_origen_v3));
                imbAeropuerto.setBackground(getDrawable(this, R.drawable.shape_circle));

                // Same colours as in subSetControles, applied with MULTIPLY instead of SRC_IN.
                if (Client.isRemisseSanBorja(context)) {
                    imbAeropuerto.setColorFilter(ContextCompat.getColor(context, R.color.background_white), android.graphics.PorterDuff.Mode.MULTIPLY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imbAeropuerto.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
                    }
                } else {
                    imbAeropuerto.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                }

                txvDirectionsOrigen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                txvDirectionsOrigen.setTextColor(Color.parseColor("#878786"));

                imvSeparator.setVisibility(View.VISIBLE);

                break;
            // Destination steps lock the drawer, switch to the back arrow and bold the origin
            // label, because the origin is now fixed.
            case RESELECCIONAR_DESTINO:
            case UBICAR_DESTINO:
                txvTitleAirport.setText(getString(R.string.mp_solicitar_title_airport_destino));
                btnContinue.setTextColor(getColor(this, R.color.colorButtonSecondaryText));

                subSetMarker();

                customHomeIcon.setImageResource(R.drawable.vector_custom_icon_back);
                drawerArrowDrawable.animateDrawable(true);

                lytDirectionsDestino.setVisibility(View.VISIBLE);
                titleToolbar.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                subAnimDestiny();

                dlyMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                txvDirectionsOrigen.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                txvDirectionsOrigen.setTextColor(Color.parseColor("#474026"));
                drawerArrowDrawable.setColor(ContextCompat.getColor(context, R.color.colorGray));

                switch (ieCurrentProcessService) {
                    case UBICAR_DESTINO:
                        txvDirectionsDestino.setText(getString(R.string.mp_registrar_servicio_buscar_destino));
                        txvDirectionsDestinoTwo.setText(getString(R.string.mp_registrar_servicio_buscar_destino_mover));

                        // "SIN" and "DESTINO" stay until a destination address arrives.
                        // subOnAsyncSearchAddressPlace then puts the destination titles in their
                        // place.
                        txvTitleContinuar.setText("SIN");
                        txvSubTitleContinuar.setText("DESTINO");

                        txvInfoOrigen.setText("");
                        btnContinue.setText(getString(R.string.mp_solicicar_servicio_btn_continuar_continuar));

                        lytCircleDirectionsSecondary.setVisibility(View.VISIBLE);
                        lytStrokeDirections.setVisibility(View.VISIBLE);
                        lytStrokeDirectionsLeft.setVisibility(View.VISIBLE);
                        imvSearchOrigin.setVisibility(View.GONE);
                        imvSeparator.setVisibility(View.GONE);
                        customSearchOrigin.setVisibility(View.GONE);
                        break;

                    // While the destination is reselected, the origin row is hidden and the card
                    // slides back up as in an origin step, because only one point is being edited.
                    case RESELECCIONAR_DESTINO:
                        txvInfoOrigen.setText(getString(R.string.mp_solicicar_servicio_adonde_ir));
                        btnContinue.setText(getString(R.string.mp_solicicar_servicio_dejar_aqui));

                        lytCircleDirectionsSecondary.setVisibility(View.GONE);
                        lytStrokeDirections.setVisibility(View.GONE);
                        lytStrokeDirectionsLeft.setVisibility(View.GONE);
                        lytDirectionsOrigen.setVisibility(View.GONE);

                        imvSearchOrigin.setVisibility(View.VISIBLE);
                        imvSeparator.setVisibility(View.VISIBLE);
                        customSearchOrigin.setVisibility(View.VISIBLE);
                        subAnimOrigen();

                        if (markerOrigin != null) markerOrigin.remove();
                        break;
                }

                materialCardContinuar.setCardBackgroundColor(getColor(context, R.color.colorButtonSecondary));

                // Grey when an airport was already used (tag "0"), otherwise the secondary colour.
                if (materialCardAeropuerto.getTag().equals("0")) {
                    materialCardAeropuerto.setCardBackgroundColor(getColor(context, R.color.materialCardGrey));
                } else {
                    materialCardAeropuerto.setCardBackgroundColor(getColor(context, R.color.colorButtonSecondary));
                }

                btnContinue.setBackground(getDrawable(this, R.drawable.selector_btn_destino_v3));
                imbAeropuerto.setBackground(getDrawable(this, R.drawable.shape_circle));

                if (Client.isRemisseSanBorja(context)) {
                    imbAeropuerto.setColorFilter(ContextCompat.getColor(context, R.color.card_background_dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imbAeropuerto.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.background_white));
                    }
                } else {
                    imbAeropuerto.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                }

                break;
        }
    }

    /*
     * ==============================================================================================
     * PRIVATES
     * ==============================================================================================
     * */

    private void subGoToAndReturnSearchPlaces(String valueAddress) {
        // Opens the place search with the current origin text and the device location. If no
        // location is known, it returns without opening anything. The boolean extra is true when
        // the origin search icon is visible, which is in the origin steps and in
        // RESELECCIONAR_DESTINO.
        Intent intent = new Intent(this, ActSearchPlace.class);

        Location location = getBestLocation();

        if (location == null) return;

        String dirOrigen = txvDirectionsOrigen.getText().toString();
        boolean originHidden = imvSearchOrigin.getVisibility() == View.VISIBLE;

        intent.putExtra("EXTRA_KEY_PLACE_ORIGEN", dirOrigen);
        intent.putExtra("EXTRA_KEY_HIDEN_ORIGWN", originHidden);
        // The coordinates are sent as strings, so the receiving screen has to parse them.
        intent.putExtra("EXTRA_KEY_LATITUD", "" + location.getLatitude());
        intent.putExtra("EXTRA_KEY_LONGITUD", "" + location.getLongitude());

        intent.putExtra("valueAddress", valueAddress);
        // The chosen place comes back to onActivityResult under REQUEST_CODE_PLACES.
        startActivityForResult(intent, REQUEST_CODE_PLACES);
    }

    private void subChangeToolColor(boolean isLightStatusBar) {
        setStatusBarDark(isLightStatusBar);
    }

    /**
     * Sends an empty request. The airport list comes back through subAccDesMensaje to
     * subGetAirportsResponse.
     */
    private void subHttpGetAirports() {
        BeanGeneric beanGeneric = new BeanGeneric();
        HttpGetAirports httpGetAirports = new HttpGetAirports(this, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_GET_AIRPORTS);
        httpGetAirports.execute();
    }

    /**
     * Two or more airports open a list dialog that is built on first use, and exactly one is
     * applied without asking. A null or empty list does nothing, and any exception, such as a
     * failed cast, is logged and dropped.
     */
    private void subGetAirportsResponse(long process) {
        try {
            BeanGeneric responsebeanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            Log.e(this.getClass().getSimpleName(), "subGetAirportsResponse:[" + BeanMapper.toJson(responsebeanGeneric) + "]");
            if (responsebeanGeneric.getList() != null && responsebeanGeneric.getList().size() > 0) {
                List<BeanAirport> beanAirports = Util.getListGenericCast(responsebeanGeneric.getList(), BeanAirport.class);
                // With more than one entry the user picks; the list and adapter are replaced
                // before showing.
                if (beanAirports.size() > 1) {
                    if (dialogAirportList == null)
                        subCreateDialogAirport();
                    subCargarListAirport(beanAirports);
                    dialogAirportList.show();
                } else {//SOLO SE POSICIONA
                    subSetearPuntoAirport(beanAirports.get(0));

                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR.EXCEPTION:" + e.getMessage());
        }

    }

    /**
     * Built once and reused. The item click maps the tapped row to itemsAirport, applies it as the
     * current point and closes the dialog.
     */
    private void subCreateDialogAirport() {
        SDDialogBuilder alertAirportList = new SDDialogBuilder(this, R.layout.dialog_airport_list, R.string.mp_solicicar_servicio_detalle_aeropuerto_title);
        alertAirportList.setCancelable(true);

        dialogAirportList = alertAirportList.getAlertDialog();

        lvAirportList = (ListView) alertAirportList.findViewById(R.id.dlg_air_list);
        lvAirportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                BeanAirport beanAirport = itemsAirport.get(position);
                subSetearPuntoAirport(beanAirport);
                dialogAirportList.dismiss();
            }
        });
    }


    /**
     * Applies an airport as the point of the current step, then advances as if continue had been
     * pressed. The step is saved first because subBtnContinueClick changes it. From UBICAR_ORIGEN,
     * for example, the airport becomes the origin, the step becomes UBICAR_DESTINO, and the camera
     * moves to the device location, whose address the idle lookup offers as the destination.
     */
    private void subSetearPuntoAirport(BeanAirport beanAirport) {
        Enums.ProcesoSolicitarServicio processActual = ieCurrentProcessService;

        BeanLocationPlaces locationPlaces = new BeanLocationPlaces();
        locationPlaces.setmLatitude(beanAirport.getLatitud());
        locationPlaces.setmLongitude(beanAirport.getLongitud());
        locationPlaces.setmAddress(beanAirport.getNombre());
        locationPlaces.setmAddressDesc(beanAirport.getDescripcion());

        subOnAsyncSearchAddressPlace(locationPlaces);
        // Marks the airport as used, so the airport card stays disabled and grey.
        materialCardAeropuerto.setTag("0");
        subBtnContinueClick();

        if (processActual == Enums.ProcesoSolicitarServicio.UBICAR_ORIGEN) {
            subPosicionarUbicacionActualAndSetValues();
        }
    }

    /**
     * Replaces the list and the adapter on each call. On an error the message is logged and the
     * dialog keeps its previous list.
     */
    private void subCargarListAirport(List<BeanAirport> beanAirportList) {
        try {
            itemsAirport = beanAirportList;
            adapterAirports = new AdapterAirports(this, itemsAirport);
            lvAirportList.setAdapter(adapterAirports);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subCargarListaTipoPago>: " + e.getMessage());
        }
    }

    /**
     * Saves the route preference and the contact fields into the trip before it is serialised, so
     * the detail screen sees them. The reply arrives under REQUEST_CODE_DETAIL_SERVICES.
     */
    private void subGoToDetailService(BeanTarifaV2 beanTarifaV2) {
        try {
            subFavoritePreference();
            subSetMotoService();

            Intent intent = new Intent(this, ActServiceDetailIndriver.class);

            String jsonServicioDetalle = BeanMapper.toJson(beanServicioDetalle);
            String jsonBeanTarifa = BeanMapper.toJson(beanTarifaV2);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", jsonServicioDetalle);
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA", jsonBeanTarifa);

            startActivityForResult(intent, REQUEST_CODE_DETAIL_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGoToDetailService.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    /**
     * Opens the rating screen and finishes this one, so this screen is closed behind it.
     */
    private void subGoToResumenServicioFinal() {

        Intent intent = new Intent(this, ActCalificarV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same pattern for a service in progress: open the progress screen and finish this one.
     */
    private void subGoToServicioEnCurso() {
        Intent intent = new Intent(this, ActServiceProgress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToCalificar() {
        Intent intent = new Intent(this, ActCalificarV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the cached photo by client id. The drawer image is left unchanged when no file is
     * found.
     */
    private void subMostrarFotografia() {
        Bitmap bitmap = SDUtilImage.getBitmapFromPath(SDUtilImage.getImageUri(getContext(), SDUtilImage.NAME_PHOTO_PERFIL + ApplicationClass.getInstance().getCurrentUsuario().getIdCliente()));

        if (bitmap != null) imvFotoPerfil.setImageBitmap(bitmap);
        imvFotoPerfil_.setImageBitmap(bitmap);
    }

    /**
     * Slides the address card down to the destination offset over 300 ms, fading it to full
     * opacity, and hides the origin hint when the slide ends.
     */
    private void subAnimDestiny() {
        lytDirections.animate().translationY(LAYOUT_DIRECTIONS_POSITION_DESTINY)
                .alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lytInfoOrigen.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Reverse of subAnimDestiny: the card goes back to the origin offset and the origin hint is
     * shown when done.
     */
    private void subAnimOrigen() {
        lytDirections.animate().translationY(LAYOUT_DIRECTIONS_POSITION_ORIGIN)
                .alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lytInfoOrigen.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * On Android 5 and later the marker is a frame animation set as the view's background, and the
     * previous one is stopped first so only one runs. Earlier versions get a static image. onStop
     * stops and drops the animation, and onResume calls this again.
     */
    private void subSetMarker() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (frameAnimation != null) {
                frameAnimation.stop();
            }

            imvMarker.setBackgroundResource(getMarkerBackground());
            frameAnimation = (AnimationDrawable) imvMarker.getBackground();
            frameAnimation.start();
        } else
            imvMarker.setImageResource(getMarkerBackground());
    }

    /**
     * The favourite button shows only in UBICAR_ORIGEN, and only when
     * Parameters.showBtnGuardarFavorito allows it.
     */
    private void subButtonFavorito() {

        if (!Parameters.showBtnGuardarFavorito(getContext())) {
            btnFavorito.setVisibility(View.GONE);
            return;
        }


        switch (ieCurrentProcessService) {
            case UBICAR_ORIGEN:
                btnFavorito.setVisibility(View.VISIBLE);
                break;
            case RESELECCIONAR_ORIGEN:
            case UBICAR_DESTINO:
            case RESELECCIONAR_DESTINO:
                btnFavorito.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * An empty promotion message posts nothing.
     */
    private void notificarPromocion() {
        String promocionMensaje = Parameters.getPromocionMensaje(context);
        if (!promocionMensaje.isEmpty()) {
            BeanNotificationOS beanNotification = new BeanNotificationOS();
            beanNotification.setTitle(getString(R.string.app_name));
            beanNotification.setBody(promocionMensaje);
            UtilNotification.fnNotificarMensaje(beanNotification, null, this);
        }
    }

    /*
     * ==============================================================================================
     * LOCATIONS
     * ==============================================================================================
     * */

    private BeanClienteUsuario getCurrentUsuario() {
        return ApplicationClass.getInstance().getCurrentUsuario();
    }

    private String getCountryCode() {
        String countryCode = "";
        try {
            Location location = new Location("");
            location.setLatitude(beanServicioDetalle.getMOrigen().getLatitud());
            location.setLongitude(beanServicioDetalle.getMOrigen().getLongitud());
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            countryCode = addresses.size() > 0 ? addresses.get(0).getCountryCode()
                    : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countryCode;
    }

    /**
     * Starts a new trip at the device location. The trip bean is replaced, and the camera is
     * placed at zoom 15, animated when canAnim is true and moved at once otherwise. The address is
     * then looked up with the configured geocoder. The first GPS fix calls this with false, and
     * going back to the origin calls it with true.
     */
    private void initLocationMap(boolean canAnim) {
        // Drops any earlier points, destination included, so the trip starts over.
        beanServicioDetalle = new BeanServicioDet();

        Location objetolocation = getBestLocation();

        // A usable fix becomes the new origin's coordinates; its address comes later from the
        // lookup.
        if (objetolocation != null) {

            Double latitude, longitude;
            latitude = objetolocation.getLatitude();
            longitude = objetolocation.getLongitude();

            beanServicioDetalle.getMOrigen().setLatitud(latitude);
            beanServicioDetalle.getMOrigen().setLongitud(longitude);

            Log.e("Latitude", "Pinta con objeto detalle" + latitude);
            Log.e("Longitud", "Pinta aqui con variable" + longitude);

        } else {
            Toast.makeText(this, "ERROOOOOR", Toast.LENGTH_SHORT).show();
        }

        try {
            LatLng myLocation = new LatLng(objetolocation.getLatitude(), objetolocation.getLongitude());
            CameraPosition position = new CameraPosition.Builder().target(myLocation).zoom(15).build();

            if (canAnim) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }

            BeanLocationPlaces locationPlaces = new BeanLocationPlaces(position.target.latitude, position.target.longitude);

            // With a TIPO_BUSQUEDA other than these two, no lookup starts, so the loading cover
            // never fades and the camera listeners are never attached.
            switch (TIPO_BUSQUEDA) {
                case Configuracion.GEOCODER_TIPO_BUSQUEDA_DEVICE:
                    new AsyncSearchAddressPlacePre(getContext(), searchInitLocation(canAnim), locationPlaces).execute(position);
                    break;
                case Configuracion.GEOCODER_TIPO_BUSQUEDA_SERVER:
                    new AsyncSearchAddressServer(getContext(), searchInitLocation(canAnim), locationPlaces).execute(position);
                    break;
            }

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subPosicionarUbicacion>: " + e.getMessage());
        }
    }

    /**
     * Callback for the lookups started by initLocationMap. It writes the address, and on the first
     * fix (canAnim false) it goes straight to destination picking when
     * Parameters.seleccionarPrimeroDestino is set. It then fades the loading cover over 2000 ms
     * and attaches the camera listeners when the fade ends, so camera moves before that start no
     * lookups.
     */
    private OnAsyncSearchAddressPlace searchInitLocation(boolean canAnim) {
        return new OnAsyncSearchAddressPlace() {
            @Override
            public void onAsyncSearchAddressPlace(BeanLocationPlaces place) {
                subOnAsyncSearchAddressPlace(place);

                if (!canAnim && Parameters.seleccionarPrimeroDestino(context))
                    subBtnContinueClick();

                viewLoadingGPS.animate().alpha(0f).setDuration(2000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewLoadingGPS.setVisibility(View.GONE);
                        setListenerCameraChange();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        };
    }

    /**
     * Also refreshes the favourite button for the current step. Returns 0 when the step matches
     * none of the four cases.
     */
    private int getMarkerBackground() {
        subButtonFavorito();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (ieCurrentProcessService) {
                case UBICAR_ORIGEN:
                case RESELECCIONAR_ORIGEN:
                    return R.drawable.drawable_list_marker_origin;
                case UBICAR_DESTINO:
                case RESELECCIONAR_DESTINO:
                    return R.drawable.drawable_list_marker_destiny;
            }
        } else {
            switch (ieCurrentProcessService) {
                case UBICAR_ORIGEN:
                case RESELECCIONAR_ORIGEN:
                    return R.drawable.vector_ic_marker_origen_1;
                case UBICAR_DESTINO:
                case RESELECCIONAR_DESTINO:
                    return R.drawable.vector_ic_marker_destino_1;
            }
        }
        return 0;
    }

    private int getMarkerOrigin() {
        return R.drawable.vector_ic_marker_origen_1;
    }

    /**
     * Throws while mMap is still null; subUpdatePosDrivers catches that inside its try.
     */
    private LatLng getMapCenter() {
        return mMap.getCameraPosition().target;
    }

    private boolean flagUpdatePos = true;
    /**
     * Counts the poll replies that held at least one driver.
     */
    private int contConsultasDrivers = 0;

    /**
     * Handles one driver poll on the UI thread, because it creates, shows and moves markers.
     * Drivers with a service id above 0 are only logged and left out of the free list, so the
     * hiding step after the loop hides their markers. A new driver gets a position list, marker
     * and bitmap stored under its id. A known driver gets the new position appended when it
     * differs from the last one, and an animation while positions remain to be shown.
     */
    @Override
    public void onAsyncGetDrivers(final BeanGeneric poBeanGeneric) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BeanTracking> listBeanTrackigns = new ArrayList<>();
                    // Keeps the latest reply.
                    ioBeanGeneric = poBeanGeneric;
                    List<Object> listObject = ioBeanGeneric.getList();
                    if (listObject != null && listObject.size() > 0) {
                        contConsultasDrivers++;
                        for (Object object : listObject) {
                            // Each entry is serialised to JSON and read back as BeanTracking,
                            // whatever generic type the reply list holds.
                            BeanTracking beanTracking = BeanMapper.fromJson(BeanMapper.toJson(object), BeanTracking.class);
                            if (beanTracking.getIdServicio() > 0) {
                                Log.i(getClass().getSimpleName(), "ID_CONDUCTOR_CONSERVICIO:[" + beanTracking.getIdConductor() + "][" + beanTracking.getIdServicio() + "]");
                            } else {
                                listBeanTrackigns.add(beanTracking);

                                // Looks up the driver's history by id; null means this is the
                                // first time the driver is seen.
                                CustomArrayList<BeanTracking> posDriver = getArrayFromMap(beanTracking.getIdConductor());

                                if (posDriver == null) {
                                    Log.i(getClass().getSimpleName(), "posDriver:[" + posDriver + "]");

                                    CustomArrayList<BeanTracking> customArrayList = new CustomArrayList<>();
                                    // First sighting: the list starts with this position and a
                                    // visibility count of 1.
                                    customArrayList.contVisibleDriver = 1;
                                    customArrayList.addNewPosition(beanTracking);
                                    customArrayList.idConductor = beanTracking.getIdConductor();

                                    customArrayList.driverMarker = subAddMarkerMapp(
                                            new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()),
                                            beanTracking.getModalidadTrabajo(), beanTracking.getIdConductor());
                                    customArrayList.markerBitmap = subAddBitmap(beanTracking.getModalidadTrabajo());

                                    hashMapCustom.put(customArrayList.idConductor, customArrayList);

                                } else {

                                    // The visibility count grows on every poll in which the driver
                                    // appears.
                                    posDriver.contVisibleDriver++;
                                    if (posDriver.idConductor.equals("9950")) {
                                        Log.i("INGRESO", "INGRESO 9950");
                                        posDriver.contVisibleDriver = 10;
                                    }
                                    // Equal coordinates add nothing, so a driver who does not move
                                    // does not grow the list.
                                    if (!subEqualsPosition(posDriver, beanTracking)) {
                                        posDriver.addNewPosition(beanTracking);
                                        posDriver.driverMarker.setVisible(true);
                                    }
                                    // currentPosition below the last index means at least one
                                    // newer point is waiting. For example, with two stored points
                                    // and currentPosition 0 the marker moves from point 0 to point
                                    // 1. Otherwise the entry is put back as it is.
                                    if (posDriver.currentPosition < posDriver.size() - 1) {
                                        debug_subStartAnimation(posDriver);
                                    } else {
                                        hashMapCustom.put(posDriver.idConductor, posDriver);
                                    }
                                }
                            }
                        }
                        // After each poll, markers for drivers missing from the response or busy
                        // are hidden, not removed, so they can reappear without being recreated.
                        subRemoveDriversMarkersNoPosition(listBeanTrackigns);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(this.getClass().getSimpleName(), "subGetDrivers.Exception:[" + e.getMessage() + "]");
                }
            }
        });


    }

    /**
     * Moves the marker from getCurr to getNext over MOVE_ANIMATION_DURATION and hands the list to
     * the helper along with the marker.
     */
    private void debug_subStartAnimation(CustomArrayList<BeanTracking> posDriver) {
        Log.e("DRIVERS", "PASO 1 "+"debug_subStartAnimation - idConductor["+posDriver.idConductor+"]");
        UtilMapAnim.animateCarMove(
                posDriver.driverMarker,
                new LatLng(posDriver.getCurr().getLatitud(), posDriver.getCurr().getLongitud()),
                new LatLng(posDriver.getNext().getLatitud(), posDriver.getNext().getLongitud()),
                MOVE_ANIMATION_DURATION,
                posDriver);
    }

    /**
     * For each stored driver, one linear search over the latest free list decides visibility. The
     * cost is the number of stored drivers times the number of drivers returned.
     */
    private void subRemoveDriversMarkersNoPosition(List<BeanTracking> posDrivers) {
        for (Map.Entry<String, CustomArrayList<BeanTracking>> entry : hashMapCustom.entrySet()) {
            String key = entry.getKey();
            CustomArrayList<BeanTracking> element = entry.getValue();
            if (subIsExistDriverInMap(posDrivers, key)) {
                element.driverMarker.setVisible(true);
            } else {
                element.driverMarker.setVisible(false);
            }
        }
    }

    private boolean subIsExistDriverInMap(List<BeanTracking> posDrivers, String idKey) {
        for (BeanTracking beanTracking : posDrivers) {
            if (beanTracking.getIdConductor().equals(idKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares with the last stored point using exact double equality. Each stored list holds at
     * least one point, because entries are created with one.
     */
    private boolean subEqualsPosition(CustomArrayList<BeanTracking> posDriver, BeanTracking beanTracking) {
        BeanTracking lastPos = posDriver.get(posDriver.size() - 1);
        if (lastPos.getLatitud() == beanTracking.getLatitud() && lastPos.getLongitud() == beanTracking.getLongitud()) {
            Log.i(this.getClass().getSimpleName(), "POSICION IGUAL EN EL CONDUCTOR :[" + posDriver.idConductor + "]");
            return true;
        }
        Log.i(this.getClass().getSimpleName(), "POSICION DISTINTA EN EL CONDUCTOR :[" + posDriver.idConductor + "]");
        return false;
    }

    private CustomArrayList<BeanTracking> getArrayFromMap(String idKey) {
        return hashMapCustom.get(idKey);
    }

    /**
     * Position history per driver id. onAsyncGetDrivers fills it and the hiding step reads it.
     */
    private HashMap<String, CustomArrayList<BeanTracking>> hashMapCustom = new HashMap<>();

    private BeanGeneric ioBeanGeneric = new BeanGeneric();

    /**
     * Renders the marker layout with the given icon into a bitmap and adds it to the map as a
     * marker. It is used for the fixed origin marker.
     */
    private Marker subAddMarkerCustom(LatLng latLng, int idResource) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customMarkerView = inflater.inflate(R.layout.custom_marker_from_xml, null);
        ImageView markerImageView = (ImageView) customMarkerView.findViewById(R.id.cmf_imv_icon);
        markerImageView.setImageResource(idResource);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(SDUtilMap.createDrawableFromView(this, customMarkerView)));
        return mMap.addMarker(markerOptions);
    }

    /**
     * modalidadTrabajo 100 selects the moto drawable and any other value the car drawable. The
     * marker is anchored at its centre so the icon sits on the coordinate while it moves, and it
     * carries the driver id as title and snippet. Taps are consumed by the listener set in
     * setListenerCameraChange, so no info window opens.
     */
    private Marker subAddMarkerMapp(LatLng latLng, int modalidadTrabajo, String idConductor) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customMarkerView = inflater.inflate(R.layout.custom_marker_driver, null);

        Log.e("subAddMarkerMapp", "Configuracion.TIPO_SERVICIO = " + modalidadTrabajo);

        //---- DECISIÓN PARA EL ICONO A MOTOCICLETA O AUTOMOVIL ----
        if (modalidadTrabajo != 100)
            ((ImageView) customMarkerView.findViewById(R.id.cmd_imv_icon)).setImageResource(R.drawable.ic_driver_auto_top);
        else
            ((ImageView) customMarkerView.findViewById(R.id.cmd_imv_icon)).setImageResource(R.drawable.ic_driver_moto_top);

        //---- Marcadores de Taxis
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.snippet(idConductor);
        markerOptions.title(idConductor);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(SDUtilMap.createDrawableFromView(this, customMarkerView)));

        return mMap.addMarker(markerOptions);
    }

    /**
     * Same rendering as subAddMarkerMapp without adding a marker. The bitmap is kept on the
     * driver's entry.
     */
    private Bitmap subAddBitmap(int modalidadTrabajo) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customMarkerView = inflater.inflate(R.layout.custom_marker_driver, null);

        //---- DECISIÓN PARA EL ICONO A MOTOCICLETA O AUTOMOVIL ----
        if (modalidadTrabajo != 100)
            ((ImageView) customMarkerView.findViewById(R.id.cmd_imv_icon)).setImageResource(R.drawable.ic_driver_auto_top);
        else
            ((ImageView) customMarkerView.findViewById(R.id.cmd_imv_icon)).setImageResource(R.drawable.ic_driver_moto_top);

        return SDUtilMap.createDrawableFromView(this, customMarkerView);
    }

    /*
     * ==============================================================================================
     * HANDLER
     * ==============================================================================================
     * */

    @Override
    protected void jobHandler() {
        // Each tick of the periodic job polls drivers around the map centre.
        subUpdatePosDrivers();
    }

    @Override
    protected void changeGPSState() {
        // A change in GPS state shows or hides the enable-GPS dialog.
        validateGPS();
    }

    /*
     * ==============================================================================================
     * OnHttp
     * ==============================================================================================
     * */

    @Override
    public void subAccDesMensaje(long process) {
        // Dispatches each finished HTTP call. The first switch acts on the result type and the
        // process key. The second switch handles the save-favourite and rating calls whatever the
        // result was.
        Log.v(getClass().getSimpleName(), "subAccDesMensaje.process :[" + process + "]");
        Log.v(getClass().getSimpleName(), "subAccDesMensaje.getIiProcessKey :[" + getHttpConexion(process).getIiProcessKey() + "]");

        ConfiguracionLib.EnumServerResponse ienServerResponse = getIdHttpResultado(process);

        switch (ienServerResponse) {
            case OK_MSG:
            case OK_NOMSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_LISTAR_SERVICIOS:
                        loadServicios(process);
                        break;

                    case PROCESS_GET_AIRPORTS:
                        subGetAirportsResponse(process);
                        break;
                    case PROCESS_SOLICITAR_PRECIO_PARTICULAR:
                    case PROCESS_SOLICITAR_PRECIO:

                        // In each fare group, the first vehicle type's time surcharge is added to
                        // its fare, both parsed from strings to doubles. For example, tarifa
                        // "12.50" with recargo "3.00" becomes "15.5". A null reply skips this, and
                        // subResponseCalcularTarifa then shows the no-fare message.
                        BeanTarifaV2 beanTarifaV2 = null;

                        if (getHttpConexion(process).getHttpResponseObject() != null) {
                            beanTarifaV2 = (BeanTarifaV2) getHttpConexion(process).getHttpResponseObject();
                            beanTarifaGeneral = (BeanTarifaV2) getHttpConexion(process).getHttpResponseObject();

                            if (beanTarifaV2 != null) {
                                List<BeanTarifaGrupo> listTarifaGrupo = beanTarifaV2.getListTarifaGrupo();
                                List<BeanTarifaGrupo> listTemporal = new ArrayList<>();
                                for (BeanTarifaGrupo beanTarifaGrupo : listTarifaGrupo) {
                                    BeanDetalleTipoServicio detalleTipoServicio = beanTarifaGrupo.getListTipoVehServicio().get(0);
                                    BeanRecargoHorario recargo = detalleTipoServicio.getRecargo();
                                    if (recargo != null && recargo.isTieneRecargo()) {
                                        double tarifa = Double.parseDouble(detalleTipoServicio.getTarifa());
                                        double tarifaRecargo = Double.parseDouble(recargo.getRecargoHorario());
                                        detalleTipoServicio.setTarifa(String.valueOf((tarifa + tarifaRecargo)));
                                    }
                                    listTemporal.add(beanTarifaGrupo);
                                }

                                beanTarifaV2.setListTarifaGrupo(listTemporal);
                                beanTarifaGeneral.setListTarifaGrupo(listTemporal);
                            }
                        }

                        subResponseCalcularTarifa(beanTarifaV2);

                        break;
                    case PROCESS_DESCARGA_FOTO_CLIENTE:
                        configFotoPerfil(process);
                        break;
                    case PROCESS_VALIDAR_ESTADO_SERVICIO:
                        subValidarRespBeanVerifServ(process);
                        break;
                }
                break;
            // Errors that carry a message get no extra handling here.
            case ERROR_MSG:
                break;
            // Errors without a message offer a retry of either the service-state check or the fare
            // request.
            case ERROR_NOMSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_VALIDAR_ESTADO_SERVICIO:
                        subVolverAConsultar();
                        break;
                    case PROCESS_SOLICITAR_PRECIO:
                        subVolverASolicitarPrecio(PROCESS_SOLICITAR_PRECIO);
                        break;
                    case PROCESS_SOLICITAR_PRECIO_PARTICULAR:
                        subVolverASolicitarPrecio(PROCESS_SOLICITAR_PRECIO_PARTICULAR);
                        break;
                }
                break;
        }
        // Runs after the result switch for every reply.
        switch (getHttpConexion(process).getIiProcessKey()) {
            case PROCESS_SAVE_PLACES:
                ConfiguracionLib.EnumServerResponse ienResponse = getIdHttpResultado(process);
                // Anything other than OK_MSG or OK_NOMSG shows the save-failed notice.
                if (ienResponse != ConfiguracionLib.EnumServerResponse.OK_MSG
                        && ienResponse != ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
                    SDToast.showToastCustom(this, getString(R.string.msg_problema_guardar_favorito));
                } else {
                    BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
                    // On success the server's value is the new favourite id, and it has to parse
                    // as an int.
                    beanFavorito.setIdClienteFavorito(Integer.parseInt(beanGeneric.getValue()));
                    beanFavorito.setFavorito(true);

                    DaoMaestros daoMaestros = new DaoMaestros(this);
                    daoMaestros.fnGrabarFavorito(beanFavorito);

                    SDToast.showToastCustom(this, getString(R.string.mp_act_search_place_fav, beanFavorito.getNombreOrigen()));
                }
                break;
            // The rating dialog is closed and the stored service cleared whatever the outcome.
            case PROCESS_CALIFICAR_CONDUCTOR:
                dialogCalificar.dismiss();
                subBorrarPrefServicio();
                break;
        }
    }

    /**
     * Fills the drawer list with current services. The intent to the progress screen is built
     * once, and each tapped item adds its service as JSON before starting it and finishing this
     * screen.
     */
    private void loadServicios(long process) {
        Intent intent = new Intent(this, ActServiceProgress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ArrayList<BeanServicioEnCurso> beanServicioEnCursoList = UtilArray.objectToArrayList(getHttpConexion(process).getHttpResponseObject(), BeanServicioEnCurso.class);

        // With no current services, the in-progress entry and the alert are hidden and the list
        // keeps its previous adapter.
        if (beanServicioEnCursoList.isEmpty() || beanServicioEnCursoList == null) {
            dMenuButtonServicioCurso2.setVisibility(View.GONE);
            alertaTienesServicio.setVisibility(View.GONE);
            return;
        }

        imbDrawerNotificationText.setVisibility(View.VISIBLE);
        // Only the first service's state is shown in the toolbar notice.
        int flagEstadoNotification = beanServicioEnCursoList.get(0).getFlagEstado();
        viewNotification(flagEstadoNotification);

        adapterServicios = new AdapterServiciosV2(
                beanServicioEnCursoList, context,
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Object object) {
                        dlyMenu.closeDrawer(GravityCompat.START);
                        BeanServicioEnCurso beanServicioEnCurso = (BeanServicioEnCurso) object;
                        String jsonServicioEnCurso = BeanMapper.toJson(beanServicioEnCurso);
                        intent.putExtra("KEY_SERVICIO_CURSO", jsonServicioEnCurso);
                        startActivity(intent);
                        finish();
                    }
                });


        dMenuListServicios.setAdapter(adapterServicios);
    }

    /**
     * Puts the state text into the notice format and scales the badge to full size.
     */
    private void viewNotification(int estadoServicio) {
        String notificationMessage = String.format(getString(R.string.mp_main_notificacion_mensaje),EstadoServicios.subEstadoServicio(context,estadoServicio));
        toolbarMessageNotification.setText(notificationMessage);

        imbDrawerNotificationText.animate().scaleX(1.0f).scaleY(1.0f).start();
    }

    /**
     * A null reply means no fare could be worked out for the route, so a notice is shown instead
     * of the detail screen.
     */
    private void subResponseCalcularTarifa(BeanTarifaV2 beanTarifaV2) {
        if (beanTarifaV2 != null) {
            beanTarifaV2.setDefaults();
            subGoToDetailService(beanTarifaV2);
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_no_pudo_registrar_tarifa_ruta));
        }
    }

    /**
     * Writes the downloaded image only when idResultado is 2 and an image came back. It replaces
     * the cached file and then shows it; write errors are printed and the view keeps its old
     * picture.
     */
    private void configFotoPerfil(long process) {
        BeanFotoPerfil beanFotoPerfil = (BeanFotoPerfil) getHttpConexion(process).getHttpResponseObject();
        if (beanFotoPerfil.getIdResultado() == 2) {
            if (beanFotoPerfil.getImage() != null) {
                String pathFile = SDUtilImage.getImageUri(getContext(), SDUtilImage.NAME_PHOTO_PERFIL + ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
                File imageFile = new File(pathFile);
                imageFile.mkdirs();
                if (imageFile.exists()) {
                    imageFile.delete();
                }

                // try-with-resources closes the stream even when the write fails.
                try (FileOutputStream fos = new FileOutputStream(pathFile)) {
                    fos.write(beanFotoPerfil.getImage());
                    fos.flush();
                    subMostrarFotografia();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An active service goes to its screen, a finished one goes to rating unless it was already
     * rated, and any other result clears the stored service.
     */
    private void subValidarRespBeanVerifServ(long process) {
        BeanVerificarTerminoServicio terminoServicio = (BeanVerificarTerminoServicio) getHttpConexion(process).getHttpResponseObject();
        switch (terminoServicio.getResultado()) {
            case Configuracion.RESPUESTA_SERVICIO_ACTIVO: // Servicio en curso
                Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ACTIVO");
                subGotoActiviyCorrespondiente();
                break;

            case Configuracion.RESPUESTA_SERVICIO_YA_TERMINADO:
                Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                subValidateRating();
                break;

            case Configuracion.RESPUESTA_SERVICIO_NO_ENCONTRADO:
                Log.i(this.getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                subBorrarPrefServicio();
                break;

            default:
                subBorrarPrefServicio();
                break;
        }
    }

    /**
     * The stored flag says whether the driver was already rated. If so, the only thing left is to
     * forget the service.
     */
    private void subValidateRating() {
        boolean ratingKey = Util.fnRateDriveRead(this);
        if (ratingKey)
            subBorrarPrefServicio();
        else
            goToCalificar();
    }

    /**
     * Shows the server's message and retries through subHttpSolicitarPrecio, which always uses
     * PROCESS_SOLICITAR_PRECIO, whichever of the two keys failed.
     */
    private void subVolverASolicitarPrecio(long process) {
        BeanTarifaV2 beanTarifaV2 = (BeanTarifaV2) getHttpConexion(process).getHttpResponseObject();
        SDDialog.showAlertDialogListener(context, beanTarifaV2.getResultado(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpSolicitarPrecio();
            }
        });
    }

    /**
     * Offers to send the service-state check again after it failed without a message.
     */
    private void subVolverAConsultar() {
        SDDialog.showAlertDialogListener(context, getString(R.string.msg_lo_sentimos_no_se_envio_data), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpVerificarEstadoServicio();
            }
        });
    }

    /**
     * Asks for the photo of the current client and company. The reply goes to configFotoPerfil.
     */
    public void downloadFotoPerfil() {
        BeanClienteUsuario beanClienteUsuario = ApplicationClass.getInstance().getCurrentUsuario();
        BeanFotoPerfil beanFotoPerfil = new BeanFotoPerfil();
        beanFotoPerfil.setIdCliente(beanClienteUsuario.getIdCliente());
        beanFotoPerfil.setIdEmpresa(beanClienteUsuario.getIdEmpresa());

        HttpDownloadFotoPerfil httpDownloadFotoPerfil = new HttpDownloadFotoPerfil(this, beanFotoPerfil, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGA_FOTO_CLIENTE);
        httpDownloadFotoPerfil.execute();
    }

    /**
     * Reports the client's first location fix. subAccDesMensaje has no case for
     * PROCESS_LOCALOZACION_CLIENTE, so the reply is not used.
     */
    public void LocalizacionCliente(double latitud, double longitud) {
        BeanClienteUsuario beanClienteUsuario = ApplicationClass.getInstance().getCurrentUsuario();
        BeanLocalizacionCliente beanLocalizacionCliente = new BeanLocalizacionCliente();
        beanLocalizacionCliente.setIdCliente(beanClienteUsuario.getIdCliente());
        beanLocalizacionCliente.setLatitud(latitud);
        beanLocalizacionCliente.setLongitud(longitud);

        HttpLocalizacionCliente httpLocalizacionCliente = new HttpLocalizacionCliente(this, beanLocalizacionCliente, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LOCALOZACION_CLIENTE);
        httpLocalizacionCliente.execute();
    }

    /*
     * ==============================================================================================
     * MENUS
     * ==============================================================================================
     * */

    private void subConfigDrawerForClient() {

        // Fills the drawer header, then sets each entry's visibility from parameters, client
        // checks and the user's role. A later check can override an earlier one for the same
        // entry.
        txvEmail.setText(ApplicationClass.getInstance().getCurrentUsuario().getEmail());
        txvNombre.setText(ApplicationClass.getInstance().getCurrentUsuario().getNombreCompleto());
        txvPhoneNumber.setText(ApplicationClass.getInstance().getCurrentUsuario().getCelular());

        // The email text is set above but the view is hidden here.
        txvEmail.setVisibility(View.GONE);

        if (!Parameters.clienteMenuPromocion(getContext()))
            dMenuButtonPromociones.setVisibility(View.GONE);

        if (!Parameters.clienteMenuSolicitarFactura(getContext()))
            dMenuButtonSolicitarFactura.setVisibility(View.GONE);

        if (!Parameters.clienteMenuMisReservas(getContext()))
            dMenuButtonMisReservas.setVisibility(View.GONE);

        if (!Parameters.clienteMenuReserva(getContext()))
            dMenuButtonReservas.setVisibility(View.GONE);

        if (!Parameters.clienteMenuEnCurso(getContext()))
            dMenuButtonEnCurso.setVisibility(View.GONE);

        // This entry's listener is set here rather than in subSetControles.
        dMenuButtonSolicitarFactura.setOnClickListener(this);

        txvPhone.setText(Parameters.telefonoEmpresa(context));

        String acercaDe = String.format(getString(R.string.mp_solicicar_servicio_acerca_de), getString(R.string.app_name));
        txtMenuAcercaDe.setText(acercaDe);

        String conducde = String.format(getString(R.string.mp_solicicar_servicio_conduce), getString(R.string.app_name));
        txtConduceCon.setText(conducde);

        txvVersionApp.setText(BuildConfig.VERSION_NAME);

        // A true value from Parameters.clienteMenuVuelos hides the flights entry.
        if (Parameters.clienteMenuVuelos(this))
            dMenuButtonVuelos.setVisibility(View.GONE);

        // Client type "C" shows the company data entry, but Parameters.clienteMenuEmpresa is
        // checked next and can hide it again.
        if (getCurrentUsuario().getTipoCliente().equals("C"))
            dMenuButtonDatosEmpresa.setVisibility(View.VISIBLE);

        if (Parameters.clienteMenuEmpresa(this))
            dMenuButtonDatosEmpresa.setVisibility(View.GONE);

        if (Parameters.clienteHideServiciosEnCurso(this)) {
            dMenuButtonServicioCurso.setVisibility(View.GONE);
        }

        if (Parameters.clienteMenuCentralMostrar(context)) {
            dMenuButtonLlamarCentral.setVisibility(View.VISIBLE);
        } else {
            dMenuButtonLlamarCentral.setVisibility(View.GONE);
        }

        if (Client.isTaxiDirecto(context)) {
            dMenuButtonMisRuc.setVisibility(View.VISIBLE);
        } else {
            dMenuButtonMisRuc.setVisibility(View.GONE);
        }

        if (!Parameters.clienteMenuEditarReserva(context)) {
            dMenuButtonEditReservas.setVisibility(View.GONE);
        }

        String appName = getText(R.string.mg_company_name).toString();
        final String numeroEmpresa = Parameters.telefonoEmpresa(context);
        // The phone entry needs the parameter to be on and a non-empty number. It is also hidden
        // for Client.isTaxisPe and for one app name checked below.
        if (Parameters.mostrarTelefonoMenu(context) && !numeroEmpresa.isEmpty()) {

            if (!Client.isTaxisPe(context)) {

                if (appName.equals("Taxi Business"))
                    viewPhone.setVisibility(View.GONE);
                else
                    viewPhone.setVisibility(View.VISIBLE);

                viewPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", numeroEmpresa, null));
                        startActivity(intent);
                    }
                });
            } else
                viewPhone.setVisibility(View.GONE);
        } else
            viewPhone.setVisibility(View.GONE);

        final String emailEmpresa = Parameters.emailEmpresa(context);
        // Tapping opens a mail app with the company address as recipient, through a mailto URI.
        if (Parameters.mostrarEmailMenu(context) && !emailEmpresa.isEmpty()) {
            viewEmail.setVisibility(View.VISIBLE);
            viewEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mailto = "mailto:" + emailEmpresa;
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(mailto));
                    startActivity(emailIntent);
                }
            });
        }

        // Help is shown only for the one payment gateway tested here.
        if (Enums.ProviderPayment.get(Parameters.tipoPasarelaPago(context)) == Enums.ProviderPayment.OPENPAY)
            dMenuButtonAyuda.setVisibility(View.VISIBLE);
        else
            dMenuButtonAyuda.setVisibility(View.GONE);

        // The expense report is shown only for Client.isTaxSat users whose role is 13.
        if (Client.isTaxSat(context)) {
            if (ApplicationClass.getInstance().getCurrentUsuario().getRol()==13) {
                dMenuButtonReporteGastos.setVisibility(View.VISIBLE);
            } else {
                dMenuButtonReporteGastos.setVisibility(View.GONE);
            }
        } else {
            dMenuButtonReporteGastos.setVisibility(View.GONE);
        }
        // The approval report is shown only when the parameter is on and the role is 13 or 5.
        if (Parameters.clienteMenuAprobacion(context)) {
            if (ApplicationClass.getInstance().getCurrentUsuario().getRol()==13 || ApplicationClass.getInstance().getCurrentUsuario().getRol() == 5) {
                dMenuButtonReporteAprobacion.setVisibility(View.VISIBLE);
            } else {
                dMenuButtonReporteAprobacion.setVisibility(View.GONE);
            }
        } else {
            dMenuButtonReporteAprobacion.setVisibility(View.GONE);
        }

        // 2000 ms later, the information header is hidden if every entry listed in the condition
        // is gone.
        this.runOnUiThread(new Runnable() {
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (dMenuButtonPromociones.getVisibility() == View.GONE &&
                                dMenuButtonMetodoPago.getVisibility() == View.GONE &&
                                dMenuButtonVuelos.getVisibility() == View.GONE &&
                                dMenuButtonLlamarCentral.getVisibility() == View.GONE &&
                                dMenuButtonAcercaDe.getVisibility() == View.GONE &&
                                dMenuButtonAyuda.getVisibility() == View.GONE &&
                                dMenuButtonSolicitarFactura.getVisibility() == View.GONE &&
                                dMenuButtonReporteGastos.getVisibility() == View.GONE) {
                            lytMenuInformacion.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
        });


    }

    /*
     * ==============================================================================================
     * onActivityResult
     * ==============================================================================================
     * */

    /**
     * Retorno de una actividad
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // The location-settings result is passed to the assistant together with its request
            // code.
            case REQUEST_CHECK_SETTINGS:
                assistant.onActivityResult(requestCode, resultCode);
                break;
            // A cancel from the detail screen is handled by forcing UBICAR_DESTINO and running the
            // normal back step. That clears the destination, removes the origin marker and returns
            // to picking the origin.
            case REQUEST_CODE_DETAIL_SERVICES://REGRESO DE LA ACTIVITY DETALLE SERVICIOS
                // Setting placesSeleccionarDireccion makes the next camera idle keep the returned
                // point instead of looking up the map centre again.
                if (resultCode == Activity.RESULT_OK) {
                    placesSeleccionarDireccion = true;
                    String result = intent.getStringExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN");
                    String processReselect = intent.getStringExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS");
                    // The process string names the point the detail screen wants changed.
                    subSaveReselectBackUp(result, processReselect);
                } else if (resultCode == Activity.RESULT_CANCELED){
                    Log.i(this.getClass().getSimpleName(), "Cancelado:");
                    ieCurrentProcessService = Enums.ProcesoSolicitarServicio.UBICAR_DESTINO;
                    reConfigDetalleEnvio();
                    subProcessBack();
                }
                break;
            // A saved route fills both points and goes straight to the fare request. A single
            // place moves the camera there at zoom 18 and fills the current step's point.
            case REQUEST_CODE_PLACES:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isRutaGuardada = intent.getBooleanExtra("ExtraKeyResponsePlaceRuta", false);
                    //Venimos de una ruta guardada
                    if (isRutaGuardada) {
                        String beanObject = intent.getStringExtra("ExtraKeyResponseFavorite");
                        setRoute(beanObject);
                    } else {
                        //PROCESO NORMAL DE PLACES
                        placesSeleccionarDireccion = true;
                        String result = intent.getStringExtra("ExtraKeyResponsePlace");
                        Log.i(this.getClass().getSimpleName(), "Resultado: " + result);

                        // The flag set above makes the camera idle that follows keep this place.
                        subPosicionarResponsePlace(result);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED){
                    Log.i(this.getClass().getSimpleName(), "Cancelado:");
                }
                break;
            // Only the reference, contact and instruction fields come back and the rest of the
            // trip is kept. The detail screen reopens with the stored beanTarifaGeneral, with no
            // new fare request.
            case REQUEST_CODE_DETAIL_PACKAGE:
                if (resultCode == Activity.RESULT_OK) {
                    String beanServicioDetailJson = intent.getStringExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
                    BeanServicioDet servicioDetRetorno = BeanMapper.fromJson(beanServicioDetailJson, BeanServicioDet.class);

                    beanServicioDetalle.setReferencia(servicioDetRetorno.getReferencia());
                    beanServicioDetalle.setReferenciaDestino(servicioDetRetorno.getReferenciaDestino());
                    beanServicioDetalle.setClienteCargo(servicioDetRetorno.getClienteCargo());
                    beanServicioDetalle.setObservacion(servicioDetRetorno.getObservacion());
                    beanServicioDetalle.setNumeroContacto(servicioDetRetorno.getNumeroContacto());
                    beanServicioDetalle.setInstruccion(servicioDetRetorno.getInstruccion());
                    subGoToDetailService(beanTarifaGeneral);

                }
                break;
            // Reloads the screen by finishing it and starting it again with its own intent.
            case REQUEST_CUENTAS:
                if (resultCode == Activity.RESULT_OK) {
                    //Reload current activity
                    Intent intentRefresh = getIntent();
                    finish();
                    startActivity(intentRefresh);
                }
                break;
        }
    }


    /**
     * Copies both points of a saved route into the trip and requests the fare. A bad JSON string
     * is logged and nothing is sent.
     */
    private void setRoute(String beanObject){
        try {
            BeanFavorito beanFavorito = BeanMapper.fromJson(beanObject, BeanFavorito.class);
            beanServicioDetalle.getMOrigen().setLatitud(beanFavorito.getLatitudOrigen());
            beanServicioDetalle.getMOrigen().setLongitud(beanFavorito.getLongitudOrigen());
            beanServicioDetalle.getMOrigen().setDireccion(beanFavorito.getNombreOrigen());
            beanServicioDetalle.getMOrigen().setDistrito(beanFavorito.getDescripcionOrigen());

            beanServicioDetalle.getMDestino().setLatitud(beanFavorito.getLatitudDestino());
            beanServicioDetalle.getMDestino().setLongitud(beanFavorito.getLongitudDestino());
            beanServicioDetalle.getMDestino().setDireccion(beanFavorito.getNombreDestino());
            beanServicioDetalle.getMDestino().setDistrito(beanFavorito.getDescripcionDestino());
            subHttpSolicitarPrecio();
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error Expection:" + ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configGPS and addGpsListener run right after super.onCreate, before the onResume that
        // calls startLocation.
        super.onCreate(savedInstanceState);
        configGPS();
        addGpsListener();
    }

    /**
     * Restarts what onPause stopped: the map view, driver polling, location updates and the marker
     * animation. Polling starts here only once the map exists; otherwise onMapReady starts it. It
     * also rechecks any stored in-progress service, which may send the user elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mapFragment != null) {
                mapFragment.onResume();
            }
        } catch (Exception e) {
        }
        if (mMap != null) {
            startHandler(intevaloGpsHandler);
        }
        startLocation();
        subValidarEstadoServicio();
        Util.fnRequiredToUpdateGooglePlayServicesAndShowDialog(this);
        subSetMarker();
    }

    @Override
    protected void onStop() {
        // onResume starts the animation again through subSetMarker.
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            mapFragment.onDestroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private AdapterAirports adapterAirports;
    private AdapterServiciosV2 adapterServicios;

    /**
     * Positions the map on a place chosen in the search screen and stores it for the current step
     * without a lookup.
     */
    private void subPosicionarResponsePlace(String response) {
        BeanPlaces beanPlaces = BeanMapper.fromJson(response, BeanPlaces.class);

        cameraPosition = new CameraPosition.Builder().target(new LatLng(beanPlaces.getLatitud(), beanPlaces.getLongitud())).zoom(18).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        BeanLocationPlaces locationPlaces = new BeanLocationPlaces();
        locationPlaces.setmLatitude(beanPlaces.getLatitud());
        locationPlaces.setmLongitude(beanPlaces.getLongitud());
        locationPlaces.setmAddress(beanPlaces.getNombre());
        locationPlaces.setmAddressDesc(beanPlaces.getDescripcion());

        subOnAsyncSearchAddressPlace(locationPlaces);
    }

    /**
     * Clears the contact dialog after the detail screen was cancelled.
     */
    private void reConfigDetalleEnvio() {

        txtContactoName.requestFocus();
        txtContactoName.setText("");
        txtContactoPhone.setText("");
        txtContactoObs.setText("");
    }

    /**
     * Only animates the camera to the device location at zoom 15. The address follows from the
     * camera-idle lookup. With no location, the error is logged.
     */
    private void subPosicionarUbicacionActualAndSetValues() {
        try {
            Location location = getBestLocation();

            LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder().target(myLocation).zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
        }
    }

    /**
     * Builds the flight-type dialog. National moves on like a normal choice, while international
     * requests the fare only in the reselect steps. Both dismiss the dialog, mark the airport as
     * used and set tipoVuelo for the next fare request.
     */
    private void subCreateDialogAeropuertoVuelos() {
        SDDialogBuilder alertAeropuertoVuelos = new SDDialogBuilder(this, R.layout.dialog_aeropuerto_taxidirecto);
        alertAeropuertoVuelos.setTitleEmpty(true);

        alertAeropuertoVuelos.findViewById(R.id.dat_viewNacional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAeropuertoORIGEN.dismiss();
                materialCardAeropuerto.setTag("0");
                //Si sera un vuelo nacional
                tipoVuelo = Configuracion.VUELOS_ORIGEN_NACIONAL;
                // In the UBICAR_ steps the map recentres on the device, and in the reselect steps
                // the fare is requested with the new flight type.
                switch (ieCurrentProcessService) {
                    case UBICAR_ORIGEN:
                        subPosicionarUbicacionActualAndSetValues();
                        break;
                    case RESELECCIONAR_ORIGEN:
                        subHttpSolicitarPrecio();
                        break;
                    case UBICAR_DESTINO:
                        subPosicionarUbicacionActualAndSetValues();
                        break;
                    case RESELECCIONAR_DESTINO:
                        subHttpSolicitarPrecio();
                        break;
                }
            }
        });
        // Consumes every key. Back also closes the dialog and takes the screen's own back step.
        alertAeropuertoVuelos.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    onBackPressed();
                }
                return true;
            }
        });
        alertAeropuertoVuelos.findViewById(R.id.dat_viewInternacional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialCardAeropuerto.setTag("0");
                //Si sera un vuelo internacional
                tipoVuelo = Configuracion.VUELOS_ORIGEN_INTERNACIONAL;
                dialogAeropuertoORIGEN.dismiss();
                switch (ieCurrentProcessService) {
                    case RESELECCIONAR_ORIGEN:
                        subHttpSolicitarPrecio();
                        break;
                    case RESELECCIONAR_DESTINO:
                        subHttpSolicitarPrecio();
                        break;
                }


            }
        });
        dialogAeropuertoORIGEN = alertAeropuertoVuelos.getAlertDialog();
    }

    /**
     * Metodo para validar si la ruta es dentro del aeropuerto.
     * */
    private boolean validarZonaAeropuerto(double actualLatitude, double actualLongitude) {
        // Checks the point against every zone polygon in the local database. The first hit greys
        // the airport card, tags it "0" and stops; a zone with no points never matches.
        boolean isAeropuerto = false;
        LatLng latLng = new LatLng(actualLatitude, actualLongitude);
        DaoMaestros daoMaestros = new DaoMaestros(context);
        List<BeanZona> beanZonas = daoMaestros.fnAllZonas();

        for (BeanZona beanZona : beanZonas) {

            ArrayList<BeanZonaPunto> zonaPuntoList = new DaoMaestros(context).fnAllZonasPuntos(beanZona.getIdZona());
            List<LatLng> mListZonaPuntos = new ArrayList<>();
            for (BeanZonaPunto punto : zonaPuntoList) {
                mListZonaPuntos.add(new LatLng(punto.getLatitud(), punto.getLongitud()));
            }

            // true asks for geodesic edges, which follow great circles instead of straight map
            // lines.
            boolean esZona = PolyUtil.containsLocation(latLng, mListZonaPuntos, true);

            if (esZona) {
                isAeropuerto = true;
                materialCardAeropuerto.setTag("0");
                materialCardAeropuerto.setCardBackgroundColor(getColor(context,R.color.materialCardGrey));
                break;
            }
        }

        return isAeropuerto;
    }

    /**
     * Inside an airport zone the flight-type dialog opens. Outside one, only RESELECCIONAR_DESTINO
     * goes on to the fare request, and other steps do nothing more.
     */
    private void directoDialogAeropuerto() {
        boolean esAeropuerto = validarZonaAeropuerto(
                beanServicioDetalle.getMOrigen().getLatitud(),
                beanServicioDetalle.getMOrigen().getLongitud());

        if (esAeropuerto) {
            dialogAeropuertoORIGEN.show();
        } else {
            switch (ieCurrentProcessService) {
                case RESELECCIONAR_DESTINO:
                    subHttpSolicitarPrecio();
                    break;
            }
        }

    }

    /**
     * Passive accuracy with a 5000 ms interval, given to initLocation.
     */
    private void configGPS() {
        LocationAssistant_v2.AssistantConf assistantConf = new LocationAssistant_v2.AssistantConf();
        assistantConf.setAccuracy(LocationAssistant_v2.Accuracy.PASSIVE);
        assistantConf.setInterval(5000);
        assistantConf.setLog(true);
        assistantConf.setMockup(true);

        initLocation(assistantConf);
    }

    @Override
    public void onNeedLocationPermission() {
        Log.e("SDMapActivity", "onNeedLocationPermission");
        requestAndPossiblyExplainLocationPermission();
    }

    @Override
    public void onExplainLocationPermission() {
        requestLocationPermission();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        validateGPS();
    }

    /**
     * Runs the assistant's fallback by performing a click on a throwaway view that carries its
     * listener.
     */
    @Override
    public void onFallBackToSystemSettings(View.OnClickListener fb_source, DialogInterface.OnClickListener fb_dialog) {
        View view = new View(context);
        view.setOnClickListener(fb_source);
        view.performClick();
    }

    /**
     * Acts only on the first fix after the map is ready. firstGPS is cleared at once, which also
     * lets the camera listeners start working. The trip then starts at this location without
     * animation, the payment entry is shown when a payment type with id 7 exists, and the location
     * is reported; later fixes are ignored here.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
        if(location == null){
            return;
        }

        if (firstGPS && mMap != null) {
            firstGPS = false;

            initLocationMap(false);

            if (validatePayu()) {
                dMenuButtonMetodoPago.setVisibility(View.VISIBLE);
            } else {
                dMenuButtonMetodoPago.setVisibility(View.GONE);
            }

            try {
                LocalizacionCliente(location.getLatitude(), location.getLongitude());
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onError(LocationAssistant_v2.ErrorType type, String message) {
        SDToast.showToastCustom(context, message);
    }

    /**
     * A grant repeats the map setup. A refusal shows a dialog that cannot be dismissed, whose
     * button opens this app's settings page and closes this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (assistant.onPermissionsUpdated(requestCode, grantResults)) {
            loadMAPS();
        } else {
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setTitle("Cityride")
                    .setMessage("Habilita los sevicios de locacion para poder recogerte")
                    .setCancelable(false)
                    .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
        }
    }


    /**
     * Stops polling, the map view and location updates, and closes the drawer, so onResume can
     * start them again.
     */
    @Override
    protected void onPause() {
        pauseHandler();
        try {
            if (mapFragment != null) {
                mapFragment.onPause();
            }
        } catch (Exception e) {
        }
        dlyMenu.closeDrawer(GravityCompat.START);
        stopLocation();
        pauseHandler();
        super.onPause();
    }

    /**
     * Any database error gives an empty list, which subHttpSolicitarPrecio treats as having no
     * payment methods.
     */
    private List<BeanTipoPago> obtenerTipoDePago() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(context);
            return daoMaestros.fnAllTipoPago();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private List<BeanTipoServicio> obtenerTipoDeServicio() {
        try {
            DaoTipoServicio daoTipoServicio = new DaoTipoServicio(context);
            return daoTipoServicio.fnAllTipoServicios();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private SDDialogBottomSheet dialogGPS;

    /**
     * Built once. validateGPS shows and dismisses it, and its button opens the system location
     * settings.
     */
    private void subCreateDialogGPS() {
        dialogGPS = new SDDialogBottomSheet(context, getString(R.string.sd_msg_gps_deshabilitado_habilitar));
        dialogGPS.setPositiveButton(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDUtilGPS.goSettings(context);
            }
        });
    }

    /**
     * Contact dialog used when idTipoServicio is 100. Accept needs a name and, for
     * Client.isIvanCar, a phone of at least 10 characters; other clients need a non-empty phone.
     * Passing all checks closes the dialog and requests the fare.
     */
    private void subCreateDialogDetalleEnvio() {
        SDDialogBuilder alertDetalleEnvio = new SDDialogBuilder(this, R.layout.dialog_detalles_envio, R.string.msg_detalle_del_servicio);
        alertDetalleEnvio.setPositiveButton(getString(R.string.mp_dlg_button_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clienteCargo = txtContactoName.getText().toString();
                String clienteNumero = txtContactoPhone.getText().toString();

                // Only the exact empty string fails, so a name made only of spaces passes.
                if (clienteCargo.equals("")) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_nombre_obligatorio));
                    txtContactoName.requestFocus();
                } else if (!Client.isIvanCar(context) && clienteNumero.equals("")) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio));
                    txtContactoPhone.requestFocus();
                } else if (Client.isIvanCar(context) && clienteNumero.length() < 10) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_tamaño));
                    txtContactoPhone.requestFocus();
                } else {
                    dialogDetalleEnvio.dismiss();
                    subHttpSolicitarPrecio();
                }

            }
        });

        alertDetalleEnvio.setNegativeButton(getString(R.string.mp_dlg_button_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardHide();
                dialogDetalleEnvio.dismiss();
            }
        });

        dialogDetalleEnvio = alertDetalleEnvio.getAlertDialog();

        txtContactoName = (EditText) alertDetalleEnvio.findViewById(R.id.detalles_envio_txv_name_destino);
        txtContactoPhone = (EditText) alertDetalleEnvio.findViewById(R.id.detalles_envio_txv_phone_destino);
        txtContactoObs = (EditText) alertDetalleEnvio.findViewById(R.id.detalles_envio_txv_comentario);

        lblMessageEnvio = (TextView) alertDetalleEnvio.findViewById(R.id.detalles_envio_lbl_message);

        if (Client.isIvanCar(context)) {
            // The filter caps input at 10 characters, and the length check in the accept button
            // then requires exactly 10; for example "98765432" is rejected.
            txtContactoPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }

        if (Parameters.showDescripcionServicio(this)) {
            // Shows the stored description of service type 100 above the fields.
            lblMessageEnvio.setText(new DaoTipoServicio(this.getContext()).fnDescripcionTipoServicio(100));
        }

    }

    private void subShowDialogDetalleEnvio() {
        dialogDetalleEnvio.show();
    }

    /**
     * True when any local payment type has id 7. Errors count as false.
     */
    private boolean validatePayu() {
        try {
            List<BeanTipoPago> list = obtenerTipoDePago();

            for (BeanTipoPago beanTipoPago : list) {
                if (beanTipoPago.getIdTipoPago() == 7) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Styles the map and turns off the toolbar, compass, rotation, tilt and the built-in position
     * button, then starts driver polling.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapFragment.init(googleMap);
        mMap = googleMap;
        mMap.setMapStyle(SDUtilMap.getMapStyle(context));
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                return;
            }
        }

        startHandler(intevaloGpsHandler);
    }

    /**
     * True until the first usable fix. The camera listeners ignore moves while it is true.
     */
    private boolean firstGPS = true;

    /**
     * Stores the route for later use, or an empty string when there is no destination, so only
     * complete routes are kept. It reads the flat fields that setDirecciones fills.
     */
    private void subFavoritePreference() {
        BeanFavorito beanFavorito = new BeanFavorito();
        beanFavorito.setNombreOrigen(beanServicioDetalle.getDirOrigen());
        beanFavorito.setDescripcionOrigen(beanServicioDetalle.getDirOrigenDistrito());
        beanFavorito.setLatitudOrigen(beanServicioDetalle.getOrigenLatitud());
        beanFavorito.setLongitudOrigen(beanServicioDetalle.getOrigenLongitud());

        beanFavorito.setNombreDestino(beanServicioDetalle.getDirDestino());
        beanFavorito.setDescripcionDestino(beanServicioDetalle.getDirDestinoDistrito());
        beanFavorito.setLatitudDestino(beanServicioDetalle.getDestinoLatitud());
        beanFavorito.setLongitudDestino(beanServicioDetalle.getDestinoLongitud());

        SDPreference.fnWrite(this, "key_beanFavorito", beanServicioDetalle.isMDestinoEmpty() ? "" : BeanMapper.toJson(beanFavorito));
    }

    /**
     * Enables or disables every address and continue control at once. The icons get the _75 tint
     * when enabled and the _10 tint when disabled.
     */
    public void _subHabilitarBotones(boolean habilitado) {
        materialCardContinuar.setEnabled(habilitado);

        // Tag "0" means an airport was already used, so the card stays off even when the others
        // are enabled.
        if (materialCardAeropuerto.getTag().equals("0")) {
            materialCardAeropuerto.setEnabled(false);
        } else {
            materialCardAeropuerto.setEnabled(habilitado);
        }

        btnFavorito.setEnabled(habilitado);
        customContinue.setEnabled(habilitado);
        customAeropuerto.setEnabled(habilitado);
        btnContinue.setEnabled(habilitado);
        imbAeropuerto.setEnabled(habilitado);
        lytDirections.setEnabled(habilitado);
        lytDirectionsDestino.setEnabled(habilitado);
        imbAeropuerto.setEnabled(habilitado);

        if (habilitado) {
            imvSearchOrigin.setTint(R.color.md_black_1000_75);
            imvSearchDestiny.setTint(R.color.md_black_1000_75);
            imvSeparator.setTint(R.color.md_black_1000_75);
        } else {
            imvSearchOrigin.setTint(R.color.md_black_1000_10);
            imvSearchDestiny.setTint(R.color.md_black_1000_10);
            imvSeparator.setTint(R.color.md_black_1000_10);
        }
    }

    /**
     * Shows the GPS dialog while location is off. When location is back on and the dialog is still
     * showing, location updates restart and the dialog closes.
     */
    private void validateGPS() {

        if (!isLocationEnabled()) {
            if (!dialogGPS.isShowing()) {
                dialogGPS.show();
            }
        } else if (dialogGPS.isShowing()) {
            startLocation();
            dialogGPS.dismiss();
        }
    }

    /**
     * Writes a found address into the trip. Origin steps fill the origin and its labels, and
     * destination steps fill the destination.
     */
    public void subOnAsyncSearchAddressPlace(BeanLocationPlaces beanResult) {
        // Both strings go through Utilitario.fnConvertStringToUnicode before they are stored and
        // shown.
        String placeAddress = Utilitario.fnConvertStringToUnicode(beanResult.getAddress());
        String placeDistrito = Utilitario.fnConvertStringToUnicode(beanResult.getAddressDesc());

        switch (ieCurrentProcessService) {
            case UBICAR_ORIGEN:
            case RESELECCIONAR_ORIGEN:
                beanServicioDetalle.setMOrigenDireccion(placeAddress);
                beanServicioDetalle.setMOrigenDistrito(placeDistrito);
                beanServicioDetalle.setMOrigenLatitud(beanResult.getLatitude());
                beanServicioDetalle.setMOrigenLongitud(beanResult.getLongitude());

                txvDirectionsOrigen.setText(UtilText.capitalizeFully(placeAddress));
                txvDirectionsOrigenTwo.setText(placeDistrito);

                if (Client.isLevelTaxi(context)) {
                    txvDirectionsOrigenTwo.setVisibility(View.GONE);
                } else {
                    txvDirectionsOrigenTwo.setVisibility(View.VISIBLE);
                }

                break;
            case UBICAR_DESTINO:
            case RESELECCIONAR_DESTINO:
                beanServicioDetalle.setMDestinoDireccion(placeAddress);
                beanServicioDetalle.setMDestinoDistrito(placeDistrito);
                beanServicioDetalle.setMDestinoLatitud(beanResult.getLatitude());
                beanServicioDetalle.setMDestinoLongitud(beanResult.getLongitude());

                // An empty destination clears both labels and resets the continue text, so no
                // stale address is shown.
                if (placeAddress.isEmpty()) {
                    txvDirectionsDestino.setText("");
                    txvDirectionsDestinoTwo.setText("");

                    btnContinue.setText(getString(R.string.mp_solicicar_servicio_btn_continuar_continuar));
                } else {
                    txvDirectionsDestino.setText(UtilText.capitalizeFully(placeAddress));
                    txvDirectionsDestinoTwo.setText(placeDistrito);

                    txvTitleContinuar.setText(getString(R.string.mp_solicitar_title_continue_destino));
                    txvSubTitleContinuar.setText(getString(R.string.mp_solicitar_sub_title_continue_destino));

                    btnContinue.setText(getString(R.string.mp_solicicar_servicio_btn_continuar_dejar_aqui));

                    if (Client.isLevelTaxi(context)) {
                        txvDirectionsDestinoTwo.setVisibility(View.GONE);
                    } else {
                        txvDirectionsDestinoTwo.setVisibility(View.VISIBLE);
                    }

                }

                break;
        }

        // A blank address in any step leaves the controls disabled until a later lookup finds one.
        if (placeAddress.isEmpty()) {
            _subHabilitarBotones(false);
        } else {
            _subHabilitarBotones(true);
        }

    }

    /**
     * Set when a point was chosen outside the map, in the search or the detail screen. The next
     * camera idle clears it instead of looking up the centre.
     */
    private boolean placesSeleccionarDireccion = false;

    /**
     * Attached once the first address is known. When a move starts, the controls are disabled and
     * the label shows the searching text, or keeps the chosen address while
     * placesSeleccionarDireccion is set. When the camera stops, it either clears that flag or
     * looks up the new centre.
     */
    private void setListenerCameraChange() {
        // Returning true consumes marker taps, so driver markers open no info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {

            @Override
            public void onCameraMoveStarted(int reason) {
                // Moves before the first fix leave the controls and labels as they are.
                if (firstGPS)
                    return;

                mapReason = reason;
                _subHabilitarBotones(false);

                String mensaje = getString(R.string.mp_registrar_servicio_buscando);

                switch (ieCurrentProcessService) {
                    case UBICAR_ORIGEN:
                    case RESELECCIONAR_ORIGEN:
                        txvDirectionsOrigenTwo.setVisibility(View.GONE);

                        // A point chosen elsewhere keeps its address on screen while the camera
                        // flies to it.
                        if (placesSeleccionarDireccion) {
                            mensaje = beanServicioDetalle.getMOrigen().getDireccion();


                            if (Client.isLevelTaxi(context)) {
                                txvDirectionsOrigenTwo.setVisibility(View.GONE);
                            } else {
                                txvDirectionsOrigenTwo.setVisibility(View.VISIBLE);
                            }
                        }
                        txvDirectionsOrigen.setText(mensaje);

                        break;
                    case UBICAR_DESTINO:
                    case RESELECCIONAR_DESTINO:
                        txvDirectionsDestinoTwo.setVisibility(View.GONE);

                        if (placesSeleccionarDireccion) {
                            mensaje = beanServicioDetalle.getMDestino().getDireccion();

                            if (Client.isLevelTaxi(context)) {
                                txvDirectionsDestinoTwo.setVisibility(View.GONE);
                            } else {
                                txvDirectionsDestinoTwo.setVisibility(View.VISIBLE);
                            }
                        }

                        txvDirectionsDestino.setText(mensaje);
                        break;
                }
            }
        });


        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                if (firstGPS)
                    return;

                // Clearing the flag on the first idle means later drags look up addresses again.
                if (placesSeleccionarDireccion) {
                    placesSeleccionarDireccion = false;
                    _subHabilitarBotones(true);
                    return;
                }

                CameraPosition cameraPosition = mMap.getCameraPosition();

                if (cameraPosition != null) {

                    subSeachPlaceCameraPosition(cameraPosition);

                }
            }
        });
    }

    /**
     * Starts a lookup for the camera centre with the shared callback. A still-running lookup of
     * the same kind is asked to cancel first.
     */
    private void subSeachPlaceCameraPosition(CameraPosition cameraPosition) {

        BeanLocationPlaces locationPlaces = new BeanLocationPlaces(cameraPosition.target.latitude, cameraPosition.target.longitude);

        try {

            switch (TIPO_BUSQUEDA) {
                case Configuracion.GEOCODER_TIPO_BUSQUEDA_DEVICE:
                    // Only a task whose status is RUNNING is cancelled; a finished one is simply
                    // replaced.
                    if (asyncSearchAddressPlacePre != null && (asyncSearchAddressPlacePre.getStatus() == CoroutinesAsyncTask.Status.RUNNING))
                        asyncSearchAddressPlacePre.cancel(true);

                    asyncSearchAddressPlacePre = new AsyncSearchAddressPlacePre(this, onAsyncSearchAddressPlace, locationPlaces);
                    asyncSearchAddressPlacePre.execute(cameraPosition);

                    break;
                case Configuracion.GEOCODER_TIPO_BUSQUEDA_SERVER:

                    if (asyncSearchAddressServer != null && (asyncSearchAddressServer.getStatus() == CoroutinesAsyncTask.Status.RUNNING))
                        asyncSearchAddressServer.cancel(true);

                    asyncSearchAddressServer = new AsyncSearchAddressServer(this, onAsyncSearchAddressPlace, locationPlaces);
                    asyncSearchAddressServer.execute(cameraPosition);

                    break;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR.EXCEPTION:[" + e.getMessage() + "]");
            e.printStackTrace();
        }

    }

    /**
     * Places the fixed origin marker at the chosen origin before the destination is picked.
     */
    private void subSaveOrigin() {
        markerOrigin = subAddMarkerCustom(
                new LatLng(beanServicioDetalle.getMOrigen().getLatitud(), beanServicioDetalle.getMOrigen().getLongitud()),
                getMarkerOrigin());
    }

    /**
     * Restores the trip sent back by the detail screen and enters the matching reselect step:
     * "ORIGIN" or "DESTINY". Any other value keeps the current step. The camera then animates to
     * the point being changed and the views are rebuilt.
     */
    private void subSaveReselectBackUp(String result, String backup) {

        try {
            switch (backup) {
                case "ORIGIN": ieCurrentProcessService = Enums.ProcesoSolicitarServicio.RESELECCIONAR_ORIGEN; break;
                case "DESTINY": ieCurrentProcessService = Enums.ProcesoSolicitarServicio.RESELECCIONAR_DESTINO; break;
            }

            // The detail screen's copy replaces the whole trip, including payment and contact
            // data.
            beanServicioDetalle = BeanMapper.fromJson(result, BeanServicioDet.class);

            LatLng latLngReselect = null;

            switch (ieCurrentProcessService) {

                case RESELECCIONAR_ORIGEN:
                    txvDirectionsOrigen.setText(beanServicioDetalle.getMOrigen().getDireccion());
                    txvDirectionsOrigenTwo.setText(beanServicioDetalle.getMOrigen().getDistrito());
                    latLngReselect = new LatLng(beanServicioDetalle.getMOrigen().getLatitud(),beanServicioDetalle.getMOrigen().getLongitud());
                    break;
                case RESELECCIONAR_DESTINO:
                    txvDirectionsDestino.setText(beanServicioDetalle.getMDestino().getDireccion());
                    txvDirectionsDestinoTwo.setText(beanServicioDetalle.getMDestino().getDistrito());
                    latLngReselect = new LatLng(beanServicioDetalle.getMDestino().getLatitud(),beanServicioDetalle.getMDestino().getLongitud());
                    break;
            }

            // Zoom 15, the same as for the device location.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLngReselect).zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            subReconfigViews();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "EXCEPTION.ERROR:[" + e.getMessage() + "]");
        }
    }

    /*
     * ==============================================================================================
     * BEAN
     * ==============================================================================================
     * */

    public BeanFavorito getBeanFavorito() {
        // The origin name is upper-cased from the label, while the coordinates come from the
        // camera target rather than from the trip bean.
        BeanFavorito beanFavorito = new BeanFavorito();

        String direccionOrigen = txvDirectionsOrigen.getText().toString().toUpperCase();
        String distritoOrigen = txvDirectionsOrigenTwo.getText().toString();

        beanFavorito.setNombreOrigen(direccionOrigen);
        beanFavorito.setDescripcionOrigen(distritoOrigen);
        beanFavorito.setLatitudOrigen(mMap.getCameraPosition().target.latitude);
        beanFavorito.setLongitudOrigen(mMap.getCameraPosition().target.longitude);
        beanFavorito.setRuta(false);
        beanFavorito.setIdCliente(getCurrentUsuario().getIdCliente());

        return beanFavorito;
    }

    /*
     * ==============================================================================================
     * PROCESS
     * ==============================================================================================
     * */

    private int mapReason = 3;
    /**
     * Shared callback for camera-driven lookups. It writes into whichever point the current step
     * edits.
     */
    OnAsyncSearchAddressPlace onAsyncSearchAddressPlace = new OnAsyncSearchAddressPlace() {
        @Override
        public void onAsyncSearchAddressPlace(BeanLocationPlaces place) {
            Log.e("txvDirectionsDestino", "onAsyncSearchAddressPlace : " + ieCurrentProcessService);
            subOnAsyncSearchAddressPlace(place);
        }
    };

    /**
     * Flight type set by the flight dialog. It stays "" until then and is copied into every fare
     * request after that.
     */
    private String tipoVuelo = "";

    private void subHttpSolicitarPrecio() {
        subHttpSolicitarPrecio(false);
    }

    /**
     * Checks the trip and posts a fare request. Without an origin it only warns. Without a
     * destination, Client.isAloTaxi warns, while other clients send a no-destination trip whose
     * destination equals the origin; for example, origin (-12.1, -77.0) gives destination (-12.1,
     * -77.0). An empty payment-type list stops here with a notice.
     */
    private void subHttpSolicitarPrecio(boolean porTiempo) {

        if (beanServicioDetalle.sinMOrigen()) {
            SDDialog.showAlertDialog(this, getString(R.string.msg_lugar_origen_no_vacio));
        } else {
            beanServicioDetalle.setTipoVuelo(tipoVuelo);

            if (beanServicioDetalle.sinMDestino()) {

                if (Client.isAloTaxi(context)) {
                    SDDialog.showAlertDialog(this, getString(R.string.msg_lugar_destino_no_vacio));
                    return;
                }

                // Marks the trip as having no destination. A later request with a destination sets
                // it back to false.
                beanServicioDetalle.setSinDestino(true);

                beanServicioDetalle.getMDestino().setDireccion(getString(R.string.msg_sin_destino));
                beanServicioDetalle.getMDestino().setLatitud(beanServicioDetalle.getMOrigen().getLatitud());
                beanServicioDetalle.getMDestino().setLongitud(beanServicioDetalle.getMOrigen().getLongitud());

            } else {
                beanServicioDetalle.setSinDestino(false);
            }

            try {
                List<BeanTipoPago> beanTipoPagos = obtenerTipoDePago();

                if (beanTipoPagos.isEmpty()) {
                    SDDialog.showDialogBottomSheet(context, "Usted no dispone de métodos de pago, por favor contacte con soporte.");
                    return;
                }
                beanServicioDetalle.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
                beanServicioDetalle.setIdEmpresa(ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());

                // New trips get an empty token and the first payment type. The reselect steps keep
                // the payment chosen on the detail screen.
                if (ieCurrentProcessService == Enums.ProcesoSolicitarServicio.UBICAR_ORIGEN || ieCurrentProcessService == Enums.ProcesoSolicitarServicio.UBICAR_DESTINO) {
                    beanServicioDetalle.setIdToken("");
                    beanServicioDetalle.setIdTipoPago(beanTipoPagos.get(0).getIdTipoPago());
                }

                // The flat address fields have to be filled before the detail screen serialises
                // the trip.
                setDirecciones();

                BeanSolicitarTarifa beanSolicitarTarifa = new BeanSolicitarTarifa();
                // Asks for the fare of all service types (-1), with no promotion and no date. The
                // reply comes back under PROCESS_SOLICITAR_PRECIO.
                beanSolicitarTarifa.setTipoServicio(-1);
                beanSolicitarTarifa.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
                beanSolicitarTarifa.setIdEmpresa(ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
                beanSolicitarTarifa.setOrigenLatitud(beanServicioDetalle.getMOrigen().getLatitud());
                beanSolicitarTarifa.setOrigenLongitud(beanServicioDetalle.getMOrigen().getLongitud());
                beanSolicitarTarifa.setDestinoLatitud(beanServicioDetalle.getMDestino().getLatitud());
                beanSolicitarTarifa.setDestinoLongitud(beanServicioDetalle.getMDestino().getLongitud());
                beanSolicitarTarifa.setIdPromoActivacion(0);
                beanSolicitarTarifa.setPorTiempo(porTiempo);
                beanSolicitarTarifa.setDtfechaServicio("");
                String beanSolicitarTarifaJson = BeanMapper.toJson(beanSolicitarTarifa);

                Log.i("Solicitar Precio", "JSON beanSolicitarTarifaJson:" + beanSolicitarTarifaJson);

                HttpSolicitarPrecioV2 httpSolicitarPrecioV2 = new HttpSolicitarPrecioV2(context, beanSolicitarTarifa, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SOLICITAR_PRECIO);
                httpSolicitarPrecioV2.execute();

            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + e.getMessage());
            }
        }
    }


    /**
     * Asks whether the stored service is still running, using the ids in ioBeanServicioEnCurso.
     * subValidarRespBeanVerifServ handles the reply.
     */
    private void subHttpVerificarEstadoServicio() {
        try {
            BeanVerificarTerminoServicio beanVerificarTerminoServicio = new BeanVerificarTerminoServicio();
            beanVerificarTerminoServicio.setIdServicio(ioBeanServicioEnCurso.getIdServicio());
            beanVerificarTerminoServicio.setIdConductor(ioBeanServicioEnCurso.getIdConductor());

            String beanVerificarTerminoServicioJson = BeanMapper.toJson(beanVerificarTerminoServicio);
            WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_VALIDAR_ESTADO_SERVICIO);

            wsServiciosCliente.subVerificarEstadoServicio(beanVerificarTerminoServicioJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpVerificarEstadoServicio>: " + e.getMessage());
        }
    }

    /**
     * Service read from the "ServicioCurso" preference in onResume.
     */
    private BeanServicioEnCurso ioBeanServicioEnCurso;

    private int getEstrellasMinimas() {
        if (Parameters.minimaPuntuacion1(context)) return 1;
        else return 0;
    }

    /**
     * Polls drivers around the map centre. A centre whose latitude or longitude is exactly 0.0 is
     * treated as not yet placed and skipped. Replies arrive in onAsyncGetDrivers.
     */
    private void subUpdatePosDrivers() {
        try
        {
            double latitude = getMapCenter().latitude;
            double longitude = getMapCenter().longitude;

            Log.v("XXX", "subUpdatePosConductor latitud = " + latitude + " - longitud = " + longitude);

            if (latitude == 0.0 || longitude == 0.0)
                return;

            BeanTracking beanTracking = new BeanTracking();
            beanTracking.setIdConductor("0");
            beanTracking.setLatitud(getMapCenter().latitude);
            beanTracking.setLongitud(getMapCenter().longitude);

            String beanTrackingJson = BeanMapper.toJson(beanTracking);
            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerConductoresCercanos> beanTracking :[" + beanTrackingJson + "]");

            new AsyncHttpGetDrivers(this, beanTracking, this).execute();

        }
        catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subUpdatePosConductor>: " + e.getMessage());
        }
    }

    /**
     * Each onResume rereads the stored service, and a non-empty value triggers the server check.
     */
    private void subValidarEstadoServicio() {
        String jsonServicio = SDPreference.fnRead(context, "ServicioCurso");
        Log.v(this.getClass().getSimpleName(), "<subValidarEstadoServicio> jsonServicio = " + jsonServicio);

        // Null or empty means no service is stored.
        if (jsonServicio != null && !jsonServicio.isEmpty()) {
            //Parseamos el servicio por calificar
            ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            subHttpVerificarEstadoServicio();
        }
    }

    /**
     * Flags 2 to 6 and 16 go to the progress screen and 14 to the rating screen; other flags stay
     * here.
     */
    private void subGotoActiviyCorrespondiente() {
        switch (ioBeanServicioEnCurso.getFlagEstado()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 16:
                subGoToServicioEnCurso();
                break;
            case 14:
                subGoToResumenServicioFinal();
                break;
        }
    }

    private void subHttpListarReservas() {
        String clienteId = String.valueOf(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
        HttpObtenerServicios httpObtenerServicios = new HttpObtenerServicios(context, clienteId, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_SERVICIOS);
        httpObtenerServicios.execute();
    }

    private void subBorrarPrefServicio() {
        SDPreference.fnWrite(context, "ServicioCurso", "");
    }

    /**
     * Parameters.empresasObligatorias is a comma-separated list of "id-flag-stars" entries. This
     * returns true when the user's company id matches the first field of any entry; for example,
     * with "12-1-3,40-0-2" and company 40 it returns true.
     */
    private boolean existEmpresa() {
        String idEmpresa = String.valueOf(ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
        String[] listaEmpresas = Parameters.empresasObligatorias(context).split(",");
        if (listaEmpresas.length > 0) {
            for (String empresa : listaEmpresas) {
                String[] empresas = empresa.split("-");
                if (empresas[0].equalsIgnoreCase(idEmpresa)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether the matching entry's second field is "1". With the example above, company 12
     * gives true and company 40 false. A matching entry needs at least two fields.
     */
    private boolean existEmpresaComentario() {
        String idEmpresa = String.valueOf(ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
        String[] listaEmpresas = Parameters.empresasObligatorias(context).split(",");
        if (listaEmpresas.length > 0) {
            for (String empresa : listaEmpresas) {
                String[] empresas = empresa.split("-");
                if (empresas[0].equalsIgnoreCase(idEmpresa)) {
                    boolean valor;
                    if (empresas[1].equalsIgnoreCase("1")) {
                        valor = true;
                    } else {
                        valor = false;
                    }
                    return valor;
                }
            }
        }
        return false;
    }

    /**
     * Returns the matching entry's third field as an int, or 0 when no entry matches; for example,
     * 3 for company 12 above. A missing or non-numeric third field throws.
     */
    private int existEmpresaEstrellasMinimas() {
        String idEmpresa = String.valueOf(ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
        String[] listaEmpresas = Parameters.empresasObligatorias(context).split(",");
        if (listaEmpresas.length > 0) {
            for (String empresa : listaEmpresas) {
                String[] empresas = empresa.split("-");
                if (empresas[0].equalsIgnoreCase(idEmpresa)) {
                    return Integer.parseInt(empresas[2]);
                }
            }
        }
        return 0;
    }

    /**
     * For idTipoServicio 100 the contact dialog fields go into the trip. Otherwise they are
     * cleared so that old contact data is not sent.
     */
    private void subSetMotoService() {

        if (idTipoServicio == 100) {
            beanServicioDetalle.setClienteCargo(txtContactoName.getText().toString());
            beanServicioDetalle.setObservacion(txtContactoObs.getText().toString());
            beanServicioDetalle.setNumeroContacto(txtContactoPhone.getText().toString());
        } else {
            beanServicioDetalle.setObservacion("");
            beanServicioDetalle.setClienteCargo("");
            beanServicioDetalle.setNumeroContacto("");
        }
    }

    /**
     * Builds the rating dialog once and shows it only when a stored service exists. Accept checks
     * the minimum stars for Client.isLevelTaxi, then a comment for low Client.isTaxSat ratings,
     * then a non-zero rating, and then sends the rating.
     */
    private void subCreateDialogCalificar() {
        if (dialogCalificar != null) return;

        SDDialogBuilder alertCalificar = new SDDialogBuilder(context, R.layout.dialog_calificar);
        alertCalificar.setTitleEmpty(true);
        alertCalificar.setPositiveButton(getString(R.string.mp_act_calificar_calificar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = edtCalificarComentario.getText().toString();

                if (Client.isLevelTaxi(context)) {
                    if (existEmpresa()) {
                        if (existEmpresaComentario()) {
                            int estrellasMinimasEmpresa = existEmpresaEstrellasMinimas();
                            if (!(rtbConductorEstrellas.getRating() > estrellasMinimasEmpresa) && message.equals("")) {
                                SDToast.showToastCustom(context, getString(R.string.msg_añadir_comentario));
                            }
                        }
                    }

                    // Any rating below estrellas_minimas stops here and keeps the dialog open.
                    if (!(rtbConductorEstrellas.getRating() >= estrellas_minimas)) {
                        flagClick = false;
                        SDToast.showToastCustom(context, getString(R.string.msg_ingrese_cantidad_estrellas));
                        return;
                    }
                }

                // For Client.isTaxSat, 3 stars or fewer need a comment: 3 with an empty comment is
                // rejected, while 4 is accepted.
                if (Client.isTaxSat(context)) {
                    if (rtbConductorEstrellas.getRating()<=3 && message.isEmpty()) {
                        flagClick = false;
                        SDToast.showToastCustom(context, getString(R.string.msg_añadir_comentario));
                        return;
                    }
                }

                // A rating of 0 is never sent; any other rating closes the dialog and goes to the
                // request.
                if (rtbConductorEstrellas.getRating() == 0) {
                    SDToast.showToastCustom(context, getString(R.string.msg_ingrese_cantidad_estrellas));
                } else {
                    dialogCalificar.dismiss();
                    keyboardHide();
                    subHttpCalificarServicio();
                }
            }
        });

        dialogCalificar = alertCalificar.getAlertDialog();

        TextView calificarTxvConductorNombre = (TextView) alertCalificar.findViewById(R.id.calificar_txv_conductor_nombre);
        rtbConductorEstrellas = (MaterialRatingBar) alertCalificar.findViewById(R.id.calificar_rtb_stars);
        edtCalificarComentario = (EditText) alertCalificar.findViewById(R.id.calificar_edt_comentario);

        TextView txtGracias = (TextView) alertCalificar.findViewById(R.id.calificar_txv_gracias);
        txtGracias.setText(String.format(getString(R.string.mp_act_calificar_gracias), getString(R.string.app_name)));

        try {
            String jsonServicioDetalle = SDPreference.fnRead(context, "ServicioCurso");

            // The dialog opens only when the stored service JSON is non-empty and parses.
            // Otherwise it is built but stays hidden.
            if (!jsonServicioDetalle.trim().isEmpty()) {
                BeanServicioEnCurso beanServicioDetallePreference = BeanMapper.fromJson(jsonServicioDetalle, BeanServicioEnCurso.class);

                if (beanServicioDetallePreference != null) {
                    calificarTxvConductorNombre.setText(beanServicioDetallePreference.getNombreCompleto().trim());
                    dialogCalificar.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception: [" + e.getMessage() + "]");
        }

        // Client.isTaxiDirecto starts with the comment box hidden; the rating listener shows it
        // for low ratings.
        if (Client.isTaxiDirecto(context)) {
            edtCalificarComentario.setVisibility(View.GONE);
        }

        // Starts at the configured default, and each change goes through subBtnCalificarClick.
        rtbConductorEstrellas.setRating(Parameters.calificacionDefault(context));
        rtbConductorEstrellas.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                subBtnCalificarClick(rating);
            }
        });


    }

    /**
     * Saves the rating for sending. For Client.isTaxiDirecto a rating of 2 or less shows the
     * comment box, and a rating above 2 hides it.
     */
    private void subBtnCalificarClick(float rating) {
        cantStarsGlobal = rating;
        if (Client.isTaxiDirecto(context)) {
            if (rating < 0) {
                SDToast.showToastCustom(this, getString(R.string.msg_ingrese_cantidad_estrellas));

            } else if (rating <= 2) {

                edtCalificarComentario.setVisibility(View.VISIBLE);

            } else if (rating > 2) {
                edtCalificarComentario.setVisibility(View.GONE);
            } else {
                if (!pressBtnCalificar) {
                    subHttpCalificarServicio();
                }
            }
        }


    }

    /**
     * Sends the stored service id, the comment and the last rating. The reply closes the dialog in
     * subAccDesMensaje.
     */
    private void subHttpCalificarServicio() {
        try {
            BeanServicioCalif beanServicioCalif = new BeanServicioCalif();
            beanServicioCalif.setIdServicio(ioBeanServicioEnCurso.getIdServicio());
            beanServicioCalif.setObservacion(edtCalificarComentario.getText().toString());
            beanServicioCalif.setEstrellas(cantStarsGlobal);

            String beanServicioCalifJson = BeanMapper.toJson(beanServicioCalif);
            Log.i(getClass().getSimpleName(), "JSON:" + beanServicioCalifJson);

            new HttpCalificarConductor(this, beanServicioCalif, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CALIFICAR_CONDUCTOR).execute();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + e.getMessage());
        }
    }

    /**
     * Click en btnContinuarClick para pantalla main.
     */
    private void subBtnContinueClick() {

        // Continue depends on the step. From UBICAR_ORIGEN it moves to UBICAR_DESTINO. From the
        // other steps it requests the fare, unless the contact dialog or the airport dialog has to
        // come first.
        switch (ieCurrentProcessService) {
            case UBICAR_ORIGEN:
                // The step changes before subReconfigViews and before the origin marker is placed,
                // so both see UBICAR_DESTINO.
                ieCurrentProcessService = Enums.ProcesoSolicitarServicio.UBICAR_DESTINO;
                subReconfigViews();
                subSaveOrigin();
                lytDirections.clearAnimation();

                // For Client.isTaxiDirecto, an origin inside an airport zone opens the flight
                // dialog.
                if (Client.isTaxiDirecto(context)) directoDialogAeropuerto();
                break;
            case RESELECCIONAR_ORIGEN:
                subHttpSolicitarPrecio();
                break;
            case UBICAR_DESTINO:

                // When Parameters.clienteConDestino is set, a destination is required.
                if (Parameters.clienteConDestino(context) && beanServicioDetalle.isMDestinoEmpty()) {
                    SDToast.showToastCustom(this, getString(R.string.msg_opcion_sin_destino_no));
                    return;
                }

                // Service type 100 needs a destination and then the contact dialog, whose accept
                // button requests the fare itself.
                if (idTipoServicio == 100) {
                    if (beanServicioDetalle.isMDestinoEmpty()) {
                        SDToast.showToastCustom(this, getString(R.string.msg_opcion_sin_destino_no_disponible));
                    } else {
                        subShowDialogDetalleEnvio();
                    }
                } else {
                    subHttpSolicitarPrecio();
                }
                break;
            case RESELECCIONAR_DESTINO:
                if (Client.isTaxiDirecto(context)) {
                    directoDialogAeropuerto();
                } else {
                    subHttpSolicitarPrecio();
                }

                break;
        }
    }

    /**
     * Copies the nested origin and destination points into the flat fields of the trip.
     * subHttpSolicitarPrecio runs it before each fare request, so subFavoritePreference and the
     * detail screen see current values.
     */
    private void setDirecciones() {

        BeanPunto beanPunto = beanServicioDetalle.getMOrigen();
        beanServicioDetalle.setDirOrigen(beanPunto.getDireccion());
        beanServicioDetalle.setDirOrigenDistrito(beanPunto.getDistrito());
        beanServicioDetalle.setOrigenLatitud(beanPunto.getLatitud());
        beanServicioDetalle.setOrigenLongitud(beanPunto.getLongitud());

        beanPunto = beanServicioDetalle.getMDestino();
        beanServicioDetalle.setDirDestino(beanPunto.getDireccion());
        beanServicioDetalle.setDirDestinoDistrito(beanPunto.getDistrito());
        beanServicioDetalle.setDestinoLatitud(beanPunto.getLatitud());
        beanServicioDetalle.setDestinoLongitud(beanPunto.getLongitud());
    }
}
