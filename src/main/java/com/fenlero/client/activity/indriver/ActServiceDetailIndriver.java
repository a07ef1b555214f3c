package com.fenlero.client.activity.indriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;
import com.fenlero.client.activity.ActCalificarV2;
import com.fenlero.client.activity.ActCamposDinamicos;
import com.fenlero.client.activity.ActCentroCosto;
import com.fenlero.client.activity.ActEditarPerfil;
import com.fenlero.client.activity.ActMetodoPago;
import com.fenlero.client.activity.ActPriceData;
import com.fenlero.client.activity.ActPromociones;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.adapter.AdapterTipoPago;
import com.fenlero.client.activity.adapter.AdapterTipoServicio;
import com.fenlero.client.activity.adapter.indriver.AdapterOfertas;
import com.fenlero.client.activity.adapter.place.AdapterTipoVehiculo;
import com.fenlero.client.activity.pasajero.ActPasajeroEmpresa;
import com.fenlero.client.activity.pasajero.ActPasajeroVisita;
import com.fenlero.client.service.SrvListenerIndriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.com.sielibsdroid.GlideApp;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.location.Gps;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDDateTime;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDView;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.sielibsdroid.util.map.SDUtilMap;
import pe.com.sielibsdroid.util.type.SDString;
import pe.com.sielibsdroid.view.SDFloatingActionButton;
import pe.com.sielibsdroid.view.SDImageViewCompat;
import pe.com.sielibsdroid.view.SDPulsatorLayout;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBottomSheet;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.sielibsdroid.view.picker.SDPickerUtil;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.async.AsyncSearchAddressPlacePre;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.bean.BeanRptaServicio;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.BeanTipoServicio;
import pe.com.renlerel.bean.BeanTipoVehiculo;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.bean.indriver.BeanAsignarPorOferta;
import pe.com.renlerel.bean.indriver.BeanOfertaIndriver;
import pe.com.renlerel.bean.indriver.response.BeanMetrajePuntosResponse;
import pe.com.renlerel.bean.price.BeanPrice;
import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.dao.DaoTipoServicio;
import pe.com.renlerel.estados.TipoPago;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.http.indriver.HttpAsignarPorOferta;
import pe.com.renlerel.http.place.HttpSaveFavoritos;
import pe.com.renlerel.listener.OnAsyncSearchAddressPlace;
import pe.com.renlerel.listener.OnItemSelectedListener;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Enums;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;
import pe.com.renlerel.util.UtilMapPolylineCurve;
import pe.com.renlerel.util.UtilText;
import pe.com.renlerel.view.TimePickerInterval;

public class ActServiceDetailIndriver extends SDCompactActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Request code for ActCamposDinamicos, whose result carries the dynamic-fields XML that is
     * then sent with the service. The value 2 is also PROCESS_SAVE_PLACES, and 7 and 11 also
     * appear twice, but request codes are only matched in onActivityResult and process keys only
     * in subAccDesMensaje, so equal numbers in the two groups are never compared with each other.
     */
    private final int REQUEST_CODE_CAMPOS_ACTIVITY_DINAMICOS = 2;
    /**
     * Order button: onClick checks the card-without-destination rule, then the price-logic
     * company, then the minimum fare, before any request is built.
     */
    @SDBindView(R.id.indriver_det_serv_btn_order_taxi)
    MaterialButton btnPedirTaxi;
    @SDBindView(R.id.indriver_det_serv_btn_observations)
    MaterialButton btnObservations;
    @SDBindView(R.id.indriver_det_serv_position)
    SDFloatingActionButton btnSetPosition;
    @SDBindView(R.id.indriver_det_serv_btn_service_cancel)
    MaterialButton btnServiceCancel;
    @SDBindView(R.id.indriver_search_driver_img_marker)
    ImageView imgMarker;
    @SDBindView(R.id.indriver_det_serv_toolbar_imb_back)
    ImageButton imbToolBarBack;
    @SDBindView(R.id.indriver_det_serv_lyt_reselect_origin)
    View lytReselectOrigin;
    @SDBindView(R.id.indriver_det_serv_lyt_reselect_destiny)
    View lytReselectDestiny;
    /**
     * Offer list shown during the search; subConfigOfertas gives it AdapterOfertas and
     * mostrarOfertasAceptadas refills it each time the listener service broadcasts a new list.
     */
    @SDBindView(R.id.indriver_det_serv_rv_offer)
    RecyclerView rvOfertasServicio;
    @SDBindView(R.id.indriver_det_serv_lyt_toolbar)
    View viewToolbar;
    @SDBindView(R.id.indriver_asds_viewNoTarifa)
    View viewNoTarifa;
    @SDBindView(R.id.indriver_det_serv_view_ofertas)
    View viewOfertas;
    /**
     * Request panel, visible in request mode; subConfigViewSearchDriver hides it in search mode
     * and toggles viewSearchDriver, viewServiceCancel and viewOfertas the opposite way.
     */
    @SDBindView(R.id.indriver_det_serv_lyt_price_and_options)
    View viewPriceAndOptions;
    @SDBindView(R.id.indriver_det_serv_lyt_search_driver)
    View viewSearchDriver;
    @SDBindView(R.id.indriver_det_serv_lyt_service_cancel)
    View viewServiceCancel;
    @SDBindView(R.id.indriver_det_serv_view_detalle)
    LinearLayout viewDetalleServicio;
    /**
     * Pulsing ring around the search pin. subConfigViewSearchDriver scales it to zero on each mode
     * change, and the camera-idle listener in onMapReady scales it back to 1 once the search
     * animation to the origin ends.
     */
    @SDBindView(R.id.indriver_det_serv_lyt_pulsator)
    View viewPulsator;
    @SDBindView(R.id.indriver_det_serv_icon_fav_origin)
    SDImageViewCompat viewFavOrigen;
    @SDBindView(R.id.indriver_det_serv_icon_fav_destiny)
    SDImageViewCompat viewFavDestino;
    @SDBindView(R.id.indriver_det_serv_lyt_marker)
    View viewMarker;
    @SDBindView(R.id.indriver_det_serv_txv_price_and_type_of_pay)
    AppCompatTextView txvPriceAndTypeOfPay;
    @SDBindView(R.id.indriver_det_serv_btn_type_of_pay)
    MaterialButton btnTypeOfPay;
    @SDBindView(R.id.indriver_det_serv_lyt_precio)
    MaterialCardView viewIngresarPrecio;
    @SDBindView(R.id.indriver_pulsator)
    SDPulsatorLayout pulsator;
    @SDBindView(R.id.indriver_det_serv_txv_dir_origin)
    AppCompatTextView txvDirOrigen;
    @SDBindView(R.id.indriver_det_serv_txv_dir_destino)
    AppCompatTextView txvDirDestino;
    @SDBindView(R.id.indriver_det_serv_txv_currency_symbol)
    AppCompatTextView txvCurrencySymbol;
    /**
     * Offered price field. DecimalDigitsInputFilter, set in subMotrarData, screens each edit, and
     * setPrecioOfrecido rewrites the field in normalized form whenever the order button is
     * pressed.
     */
    @SDBindView(R.id.indriver_det_serv_edt_precio)
    AppCompatEditText txtPrecio;
    //dialogo
    public AlertDialog dialogOpciones;
    public LinearLayout lytDlgOpcionesButtons;
    private AlertDialog dialogDetalleEnvio;
    private AlertDialog dialogVueloDetalle;
    public AlertDialog dialogBuilderTipoPago;
    public AlertDialog dialogBuilderTipoServ;
    public SDDialogBottomSheet dialogBottomSheetTipoServ;
    public AlertDialog dialogReservaNew;
    private TextView txvTerminosCondicionesInfo;
    private AlertDialog dialogTerminosCondiciones;
    public AlertDialog dialogReservaDetalle;
    public AlertDialog dialogConductor;
    private ImageView edtDlgConductorFoto;
    private EditText edtDlgConductorCodigo;
    private AlertDialog dlgNoTelefono;
    private AlertDialog dlgConfirmarAnular;
    private SDDialogBottomSheet sdDialogBottomSheetObservaciones;
    public SDDialogBottomSheet dialogPrice;
    private LinearLayout lyDialogPasajero;
    private LinearLayout lytAutorizador;

    //dialogo campos ingresados
    public EditText edtDlgOpcionesObservacion;
    /**
     * Destination contact fields of the shipment-detail dialog. They are prefilled from
     * clienteCargo, numeroContacto and observacion of the service, and the validators copy name
     * and phone back before saving.
     */
    private EditText txtDialogDetalleContactoName;
    private EditText txtDialogDetalleContactoPhone;
    /**
     * Destination observation; getObservacion puts it first in the observation sent with the
     * service, followed by key and the comment from the options dialog.
     */
    public EditText txtDialogDetalleContactoObs;

    /**
     * Origin contact fields of the shipment-detail dialog; subContactoOrigen fills them by
     * splitting referencia on commas, and the validators join them back into referencia.
     */
    private EditText txtDialogDetalleContactoNameOrigen;
    private EditText txtDialogDetalleContactoPhoneOrigen;
    private EditText txtDialogDetalleContactoObsOrigen;
    /**
     * Flight fields; subHttpGuardarServicio_Ex2 copies their text into the service on every save,
     * whether or not the flight dialog was shown, and its cancel button empties them.
     */
    private EditText txtDialogVueloDetalleNumero;
    private EditText txtDialogVueloDetalleProcedencia;
    private EditText txtDialogVueloDetalleLinea;
    private TextView lblMessageEnvio;
    public TextView txtDialogReservaOrigen;
    public TextView txtDialogReservaOrigenTwo;
    public TextView txtDialogReservaDestino;
    public TextView txtDialogReservaDestinoTwo;
    public TextView txtDialogReservaServicio;
    public TextView txtDialogPasajero;
    public TextView txtDialogReservaPago;
    public TextView txtDialogReservaFecha;
    //Detalle de reserva
    public View lytPrecioServicio;
    public View lytReservaFactura;
    public LinearLayout lytMontoPagar;
    public View lytReservaCentroCosto;
    public View lytReservaPromocion;
    public TextView txtReservaRazonSocial;
    public TextView txtReservaRuc;
    public TextView txtReservaPrecioServicio;
    public TextView txtReservaPromocion;
    public TextView txtReservaDescuento;
    public TextView txtReservaPrecioTotal;
    public TextView txtReservaCentroCosto;
    public TextView txtAturizador;
    public View lytReservaCentroCostoDestino;
    public TextView txtReservaCentroCostoDestino;

    //fecha hora
    public DatePicker drDatePickerNew;
    public TimePickerInterval drTimePickerNew;
    public TextView txvInformacionHoraNew;
    public RadioButton rbVehiculoGrande;
    //SERVICIOS
    public BeanServicioDet beanServicioDetalle = new BeanServicioDet();
    /**
     * Route metrics handed in by the caller: currency symbol, distance text, overview polyline and
     * airport flag. The airport flag decides whether the flight dialog is shown, and the distance
     * text becomes the mileage sent with the service.
     */
    public BeanMetrajePuntosResponse bMetrajePuntos = new BeanMetrajePuntosResponse();
    /**
     * Dynamic-fields XML returned by ActCamposDinamicos. While it is empty, payment types 1 and 6
     * are sent to that screen when dynamic fields are enabled; the cancel buttons of both
     * reservation dialogs and the give-up path of the no-driver dialog reset it to empty.
     */
    public String detBeanCamposXml = "";
    /**
     * Marks a request in progress: set by subSolicitarServicio so that the accept buttons of the
     * shipment and flight dialogs continue the request, and cleared by their cancel buttons.
     */
    public boolean flagSolicitarServicio = false;
    public boolean isShowingDialogFactura = false;
    //fecha y hora
    public String fechaReserva = "";
    /**
     * Earliest allowed reservation moment, recomputed each time a reservation is checked.
     * fechaReserva holds dd/MM/yyyy and horaReserva HH:mm:59, and the two joined by a space form
     * dtfechaServicio.
     */
    public String fechaReservaMinima = "";
    public String horaReserva = "";
    public int horaSumar = 0;
    /**
     * Minimum lead time in minutes for a reservation, read from Parameters during subSetControles.
     * It sets the default picker time, the earliest accepted pick and the number shown in the
     * reservation info text.
     */
    public int iiMinutosSumar = 0;
    //Tipo Serv y Pago
    public RecyclerView lvTipoServicioR, lvTipoPagoR;
    public List<BeanTipoServicio> itemsTipoServicio;
    public List<BeanTipoPago> itemsTipoPago;
    private AdapterTipoServicio adapterTipoServicio;
    private AdapterTipoPago adapterTipoPago;
    public BeanTipoServicio itemBeanTipoServicio;
    /**
     * Index of the chosen service type; it arrives as an extra and goes back in both reselect
     * results, so the caller can restore the same selection.
     */
    private int posTypeService = 0;
    private int tipoServicioSeleccionado;
    public BeanTipoPago itemBeanTipoPago;
    //Tipo Vehiculo
    public AlertDialog dialogTipoVehiculo;
    public LinearLayout lytTipoVehiculo;
    private RecyclerView lvTipoVehiculo;
    private RecyclerView rvTipoVehiculo;
    public List<BeanTipoVehiculo> itemsTipoVehiculo;
    private AdapterTipoVehiculo adapterTipoVehiculo;
    public BeanTipoVehiculo itemTipoVehiculo;
    //preferences
    public BeanGeneric ioBeanGeneric = new BeanGeneric();
    /**
     * Separator placed by getObservacion between the destination observation and the options
     * comment, e.g. "a" and "b" give "a-space-b".
     */
    public String key = "-space-";
    /**
     * Secondary address lines taken from the extras; null extras become empty strings, and they
     * are only shown in the reservation summary.
     */
    public String xtraDirOrigen = "";
    public String xtraDirDestino = "";
    //google
    public GoogleMap mMap;
    public SupportMapFragment mapFragment;
    private Marker markerOrigen;
    private Marker markerDestino;

    //pagar con tarjeta
    private final int TIPO_PAGO_TARJETA = 7;
    /**
     * Request code for ActMetodoPago; RESULT_OK brings the card token and DNI and resumes saving,
     * while RESULT_CANCELED resets the payment type to the first entry.
     */
    private final int REQUEST_CODE_PAY_METHOD = 6;
    private final int REQUEST_CODE_PROMOTION = 7;
    private final int REQUEST_CODE_SEARCH_CONDUCTOR = 5;
    /**
     * Nonzero once ActPromociones returned a promotion; setDataDialogReserva then shows the
     * promotion rows, and subHttpSolicitarPrecio sends the id.
     */
    public int idPromoActivacion;
    public BeanPromocion beanPromocion;
    /**
     * Card token from ActMetodoPago. While it is empty, a card payment in
     * subValidarEfectivoYParticular opens the card screen instead of continuing.
     */
    private String idTokenMD5 = "";
    private String cardDNI;
    private boolean isRosa;
    /**
     * Set when a search with no driver is turned into an automatic reservation;
     * subValidarSiEsReserva then confirms with a bottom sheet instead of a toast.
     */
    boolean FLAG_RESERVA_AUTOMATICA = false;
    //precio
    private BeanPrice beanPrice = null;
    /**
     * Request code for ActPriceData, opened from the price dialog; its result builds beanPrice and
     * resumes the flow named by flujoServicio.
     */
    private final int REQUEST_CODE_CENTRO_COSTO_PRICE = 9;
    /**
     * Active cost center sent with the service. The _TEMP pair holds what ActCentroCosto returned,
     * and setCentroCosto decides whether the active pair takes it or the passenger's cost center.
     */
    private String centroCostoCODIGO = "";
    private int centroCostoID = 0;
    private String centroCostoCODIGO_TEMP = "";
    private int centroCostoID_TEMP = 0;
    /**
     * Flag from ActCentroCosto: 1 makes setCentroCosto adopt the temporary cost center, and 2
     * keeps a later passenger result from calling setCentroCosto at all.
     */
    private int centroCostoFLAG = 0;
    /**
     * Passed as hideStar to subAddMarkerCustom: true hides the star overlay in the marker view.
     */
    private boolean flagDestino = true;
    private boolean flagOrigen = true;
    private boolean flagIniciar = false;
    private boolean tieneTarifa = false;
    private final int ZOOM_MAP = 17;
    /**
     * Records which address the pending favorite save belongs to, so the PROCESS_SAVE_PLACES reply
     * fills and disables the right star.
     */
    private boolean irOrigen = false;
    /**
     * Reason of the last camera move; the idle listener shows the search pin only after a move
     * that the app itself animated.
     */
    private int mapReason;
    private final int REQUEST_CODE_CENTRO_COSTO = 11;
    //pasajero
    private String pasajeroEmail = "";
    private String pasajeroNombre = "";
    private int pasajeroID = 0;
    private int pasajeroCentroCostoID = 0;
    /**
     * Passenger kind returned by the passenger screens. Equal to Configuracion.I040_Visita it
     * marks a visitor, which changes how both passenger screens are prefilled and makes
     * setCentroCosto take the temporary cost center.
     */
    private int pasajeroi040 = 0;
    private String pasajeroCentroCosto = "";
    /**
     * When 2, the passenger's own cost center and phone replace the user's, and the passenger row
     * appears in the reservation summary.
     */
    private int pasajeroFLAG = 0;
    private String pasajeroTelefono = "";
    private final int REQUEST_CODE_PASAJERO = 12;
    private final int PROCESS_ACEPTAR_OFERTA = 11;
    /**
     * Shared debounce clock: onClick drops taps within 1000 ms of it and the price-dialog options
     * within 500 ms, and since all of them write it, a tap on any of them starts the wait for the
     * others.
     */
    private long mLastClickTime = 0;
    /**
     * Service id from the last save reply; retries send it instead of 0 unless five minutes have
     * passed since nowPedir, and cancelling resets it to 0.
     */
    private int idServicioReintento = 0;
    /**
     * Time in milliseconds of the last immediate request; it starts the five-minute window in
     * which retries keep idServicioReintento.
     */
    private long nowPedir = 0;
    private Polyline polylineRoute = null;
    /**
     * Flow that opened the price dialog, "SERVICIO_MOMENTO" or "SERVICIO_RESERVA"; the
     * ActPriceData result resumes that flow and an empty value resumes none.
     */
    private String flujoServicio = "";
    //busqueda cliente
    public BroadcastListenerServicex broadcastListenerService;
    private final int PROCESS_SAVE_PLACES = 2;
    private final int PROCESS_REGISTRAR_SERVICIO_EX2 = 10;
    private final int PROCESS_ANULAR_SERVICIO = 101;
    private final int PROCESS_VALIDAR_ESTADO_SERVICIO = 1;
    private BeanFavorito beanFavorito;
    /**
     * True while waiting for a driver; it blocks the back button, consumes marker taps and skips
     * the status checks in onResume.
     */
    private Boolean searchDriver = false;
    //Preference
    private BeanGeneric ioPrefBeanGeneric;
    public BeanRptaServicio ioPrefBeanRptaServicio;
    private BeanServicioDet ioPrefBeanServicioDet;
    private BeanServicioEnCurso ioBeanServicioEnCurso;
    //variables local
    private String direccionOrigen = "", direccionDestino = "";
    private String tarifaServicio = "";
    private String metodoPago = "";
    private double aumentoOferta = 0, tarifaAumento = 0.5;

    /**
     * Unregisters the receiver here as well as in onDestroy and onFinishRegisterReceiver, so it
     * may already be unregistered or never registered; any exception is caught and logged so
     * finishing still goes ahead.
     */
    @Override
    public void finish() {
        try {
            unregisterReceiver(broadcastListenerService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Resumes the flow that launched each child screen. The REQUEST_CODE_SEARCH_CONDUCTOR branch
     * is also reached by direct calls from this class with synthetic intents (cancelled, no
     * response, accepted), which is how the search outcomes share its handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAMPOS_ACTIVITY_DINAMICOS:
                if (resultCode == RESULT_OK) {
                    // The dynamic fields were the only missing step, so saving is retried straight
                    // away with the new XML.
                    this.detBeanCamposXml = data.getStringExtra("EXTRA_KEY_CAMPOS_DINAMICOS_DATA");
                    subCompararFechasYGuardaServicio();
                }
                break;

            case REQUEST_CODE_PAY_METHOD:
                if (resultCode == RESULT_OK) {
                    // With the token stored on the service, the save goes on; a cancel resets the
                    // payment to the first list entry so that a card without a token does not stay
                    // selected.
                    cardDNI = data.getStringExtra("ExtraKeyTokenDNI");
                    idTokenMD5 = data.getStringExtra("ExtraKeyTokenId");
                    beanServicioDetalle.setIdToken(idTokenMD5);
                    subCompararFechasYGuardaServicio();
                }
                if (resultCode == RESULT_CANCELED) {
                    requestTipoPago();
                }

                break;

            case REQUEST_CODE_PROMOTION:
                if (resultCode == RESULT_OK) {
                    String beanString = data.getStringExtra("ExtraKeyPromocionBean");
                    // The promotion bean comes back as JSON; its activation id is kept for the
                    // summary and the price call, then the save continues.
                    beanPromocion = BeanMapper.fromJson(beanString, BeanPromocion.class);
                    idPromoActivacion = beanPromocion.getIdPromoActivacion();
                    subCompararFechasYGuardaServicio();
                }
                break;

            case REQUEST_CODE_SEARCH_CONDUCTOR:
                // Every search outcome first restores request mode, so the screen is usable again
                // whichever branch follows.
                subConfigViewSearchDriver(true);
                int keyAct = -1;
                if (resultCode == RESULT_OK) {
                    String d_estado_dialog = data.getStringExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR");
                    // An unknown key leaves keyAct at -1, and the default branch then closes the
                    // screen like a cancel.
                    switch (d_estado_dialog) {
                        case "com.fenlero.client.KEY_SEARCH_CONDUCTOR_CANCELLED":
                            keyAct = 0;
                            break;
                        case "com.fenlero.client.KEY_SEARCH_CONDUCTOR_NO_RESPONSE":
                            keyAct = 1;
                            break;
                        case "com.fenlero.client.KEY_SEARCH_CONDUCTOR_TO_SERVICIO_CURSO":
                            keyAct = 2;
                            break;
                    }
                    switch (keyAct) {
                        case 0: //Optar cancelación del servicio
                            finish();
                            break;
                        case 1: //El conductor o la central no responde
                            Log.i(this.getClass().getSimpleName(), "REQUEST_CODE_SEARCH_CONDUCTOR.result:OK");
                            subVolverConsultarBuscarConductor();
                            break;
                        case 2: //El conductor acepto el servicio
                            subGoToServicioCurso();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
                if (resultCode == RESULT_CANCELED) {
                    Log.i(this.getClass().getSimpleName(), "REQUEST_CODE_SEARCH_CONDUCTOR.result:CANCELED");
                    finish();
                }
                break;
            case REQUEST_CODE_CENTRO_COSTO_PRICE:
                // The price dialog is hidden whatever the result, so a cancelled ActPriceData
                // leaves no dialog open and nothing resumes.
                dialogPrice.hide();
                if (resultCode == RESULT_OK) {
                    String pricedataId = data.getStringExtra("EXTRA_KEY_DATA_ID");
                    String pricedataValue = data.getStringExtra("EXTRA_KEY_DATA_VALUE");
                    String subActPriceDataPricetipo = data.getStringExtra("EXTRA_KEY_PRICE_TIPO");

                    // A fresh BeanPrice replaces any earlier choice. "Cliente" stores the chosen
                    // company id and its value as the client in charge, "Oficina" overwrites the
                    // active cost center instead, and any other type leaves only the defaults.
                    beanPrice = new BeanPrice();
                    beanPrice.setDefaults();

                    switch (subActPriceDataPricetipo) {
                        case "Cliente":
                            beanPrice.setTipoPrice(1);
                            beanPrice.setClienteEncargo(pricedataValue);
                            beanPrice.setCompania(Integer.parseInt(pricedataId));
                            break;
                        case "Oficina":
                            beanPrice.setTipoPrice(2);
                            centroCostoID = Integer.parseInt(pricedataId);
                            centroCostoCODIGO = pricedataValue;
                            break;
                    }

                    // Resumes the flow recorded when the price dialog was opened; the pick is not
                    // lost because beanPrice and the cost center are already set.
                    switch (flujoServicio) {
                        case "SERVICIO_RESERVA":
                            subServicioReservar();
                            break;
                        case "SERVICIO_MOMENTO":
                            subServicioAlMomento();
                            break;
                    }
                }
                break;
            case REQUEST_CODE_CENTRO_COSTO:
                if (resultCode == RESULT_OK) {
                    // Only the temporary cost center and the flag are written here; setCentroCosto
                    // adopts the temporary pair when the flag is 1 or the passenger is a visitor.
                    String idcc = data.getStringExtra("ExtraKeyIdCc");
                    String flagcc = data.getStringExtra("ExtraKeyFlagCodigoCc");
                    centroCostoID_TEMP = Integer.parseInt(idcc);
                    centroCostoCODIGO_TEMP = data.getStringExtra("ExtraKeyCodigoCc");
                    centroCostoFLAG = Integer.parseInt(flagcc);
                    Log.e("CODIGO CENTRO COSTO", "CODIGO: " + centroCostoCODIGO);
                    setCentroCosto();
                }
                break;

            case REQUEST_CODE_PASAJERO:
                if (resultCode == RESULT_OK) {
                    // Stores the passenger returned by either passenger screen; the visitor's
                    // name, email and phone are reused by irActivityVisita to prefill the next
                    // visit.
                    pasajeroEmail = data.getStringExtra("EXTRA_KEY_PASAJERO_CORREO");

                    String pspNombre = data.getStringExtra("ExtraKeyPasajero");
                    String pspId = data.getStringExtra("ExtraKeyIdPasajero");
                    String pspIdCC = data.getStringExtra("ExtraKeyIdCcPasajero");
                    String pspI040 = data.getStringExtra("ExtraKeyI040Pasajero");
                    String pspFlag = data.getStringExtra("ExtraKeyFlagPasajero");
                    String pspCC = data.getStringExtra("ExtraKeyCcPasajero");
                    String pspTelefono = data.getStringExtra("ExtraKeyTelfPasajero");

                    pasajeroNombre = pspNombre;
                    pasajeroCentroCosto = pspCC;
                    pasajeroTelefono = pspTelefono;
                    pasajeroID = Integer.parseInt(pspId);
                    pasajeroCentroCostoID = Integer.parseInt(pspIdCC);
                    pasajeroi040 = Integer.parseInt(pspI040);
                    pasajeroFLAG = Integer.parseInt(pspFlag);

                    Log.e("DATOS PASAJERO", "IDPASAJERO: " + pasajeroID);
                    // A cost-center flag of 2 keeps the choice made in ActCentroCosto; otherwise
                    // setCentroCosto may switch to the passenger's cost center.
                    if (centroCostoFLAG != 2)
                        setCentroCosto();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Back is ignored while searching, so the search can only end through the cancel button, a
     * broadcast or a result.
     */
    @Override
    public void onBackPressed() {
        if (searchDriver)
            return;
        finish();
    }

    /**
     * Every click shares one debounce window: a tap less than 1000 ms after the previous accepted
     * tap is dropped, e.g. taps at 0 ms and 800 ms run only the first.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (view == imbToolBarBack) {
            finish();
        } else if (view == btnPedirTaxi) {
            // A card service needs a destination.
            if (beanServicioDetalle.getIdTipoPago() == TIPO_PAGO_TARJETA && beanServicioDetalle.isSinDestino()) {
                SDToast.showToastCustom(context, "No se puede reservar/pedir un servicio con tarjeta si no hay destino.");
            } else if (isPrice()) {
                flujoServicio = "SERVICIO_MOMENTO";
                setPrecioOfrecido(txtPrecio.getText().toString());
                setCentroCosto();
                dialogPrice.show();
            } else {
                // Other users must offer a positive price of at least the configured minimum, e.g.
                // with a minimum of 5 an offer of 4.5 shows the raise-fare toast while 5 proceeds;
                // an empty field counts as 0.
                double tarifaMinima = Double.parseDouble(Parameters.clienteTarifaMinima(context));
                setPrecioOfrecido(txtPrecio.getText().toString());
                boolean estas_por_debajo_tarifa_minima = (beanServicioDetalle.getTotalServicio() == 0 || (beanServicioDetalle.getTotalServicio() < tarifaMinima));
                if (estas_por_debajo_tarifa_minima) {
                    String s = String.format(getString(R.string.mp_act_indriver_det_serv_tarifa_minima),
                            getString(R.string.ms_money), numberToString(tarifaMinima));
                    SDToast.showToastCustom(context, String.format(getString(R.string.mp_act_indriver_det_serv_elevar_tarifa), s));
                } else {
                    keyboardHide();
                    subServicioAlMomento();
                }
            }
        } else if (view == lytReselectOrigin) {
            subResultActivityOkOrigin();
        } else if (view == lytReselectDestiny) {
            subResultActivityOkDestiny();
        } else if (view == btnSetPosition) {
            subPrintRouteAndZoom(true);
        } else if (view == viewFavOrigen) {
            irOrigen = true;
            saveFavorito(irOrigen);
        } else if (view == viewFavDestino) {
            irOrigen = false;
            saveFavorito(irOrigen);
        }
    }

    /**
     * Reservation counterpart of the order button: the same card-needs-destination rule and
     * price-dialog branch, but without the minimum-fare check. Once the destination check passes,
     * card and other payments end in the same two outcomes.
     */
    public void flujoNormalReserva() {
        if (beanServicioDetalle.getIdTipoPago() == TIPO_PAGO_TARJETA) {
            if (beanServicioDetalle.isSinDestino()) {
                SDToast.showToastCustom(context, "No se puede reservar/pedir un servicio con tarjeta si no hay destino.");
            } else if (isPrice()) {
                flujoServicio = "SERVICIO_RESERVA";
                setCentroCosto();
                dialogPrice.show();
            } else {
                subServicioReservar();
            }
        } else if (isPrice()) {
            flujoServicio = "SERVICIO_RESERVA";
            setCentroCosto();
            dialogPrice.show();
        } else {
            subServicioReservar();
        }
    }

    /**
     * Resets the retry id before the base class creates the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        subIdServicioDelete();
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Unregisters the broadcast receiver before destruction; the guarded call works whether or not
     * a search ever registered it.
     */
    @Override
    protected void onDestroy() {
        onFinishRegisterReceiver();
        super.onDestroy();
    }

    /**
     * Configures the map once it is ready: a fixed north-up view without toolbar, compass,
     * rotation or tilt, listeners that tie the recenter button and search pin to camera moves,
     * padding for the overlaid panels, the camera on the origin and, half a second later, the
     * route.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapStyle(SDUtilMap.getMapStyle(getContext()));
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // A move not started by the app's own animation, such as a user drag, shows the
                // recenter button; the app's animations hide it.
                mapReason = reason;

                if (mapReason != GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    btnSetPosition.show();
                } else {
                    btnSetPosition.hide();
                }
            }
        });
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                // In search mode the pin and ring appear only after the animation to the origin
                // that subConfigViewSearchDriver started; the ring grows back from zero scale
                // after a 500 ms delay.
                if (searchDriver && mapReason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    viewMarker.setVisibility(View.VISIBLE);
                    viewPulsator.animate()
                            .scaleX(1F)
                            .scaleY(1F)
                            .setStartDelay(500);
                }
            }
        });
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker taps during the search, so the map keeps still
                // instead of running its default tap behavior.
                if (searchDriver)
                    return true;
                return false;
            }
        });

        mMap.setMyLocationEnabled(false);

        // The padding keeps the route clear of the toolbar and bottom panel; search mode sets it
        // to zero and request mode restores these same dimensions.
        int start = (int) getResources().getDimension(R.dimen.map_margin_detail_left);
        int end = (int) getResources().getDimension(R.dimen.map_margin_detail_right);
        int top = (int) getResources().getDimension(R.dimen.map_margin_detail_top);
        int bottom = (int) getResources().getDimension(R.dimen.map_margin_detail_bottom);
        mMap.setPadding(start, top, end, bottom);

        posicionOrigen();

        // The route is drawn after a 500 ms delay; the Handler is created inside runOnUiThread, so
        // it posts to the main looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        subPrintRouteAndZoom(true);
                    }
                }, 500);
            }
        });

    }

    /**
     * Outside search mode, each resume checks whether a stored service is already in progress and
     * whether the card flow asked this screen to close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!searchDriver) {
            subValidarEstadoServicio();

            subValidateBackFromVisa();
        }
    }

    /**
     * Single callback for every HTTP task started here, dispatched by the process key given when
     * the task was created. OK replies advance the flow; a cancel reply ends the search whether it
     * succeeded or failed; a status check that failed without a message offers a retry.
     */
    @Override
    public void subAccDesMensaje(long process) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(this.getClass().getSimpleName(), "process:[" + process + "]");
        Log.v(this.getClass().getSimpleName(), "getIdHttpResultado():[" + getIdHttpResultado(process) + "]");
        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_VALIDAR_ESTADO_SERVICIO:
                        subValidarRespBeanVerifServ(process);
                        break;
                    case PROCESS_ANULAR_SERVICIO:
                        subTerminarServicio();
                        break;
                    case PROCESS_REGISTRAR_SERVICIO_EX2:
                        subValidarSiEsReserva(process);
                        break;
                    case PROCESS_ACEPTAR_OFERTA:
                        guardarServicioOferta(process);
                        break;
                }
                break;
            case ERROR_MSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_ANULAR_SERVICIO:
                        subTerminarServicio();
                        break;
                }
                break;
            case ERROR_NOMSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case PROCESS_VALIDAR_ESTADO_SERVICIO:
                        subVolverAConsultar();
                        break;
                    case PROCESS_ANULAR_SERVICIO:
                        subTerminarServicio();
                        break;
                }
                break;
        }

        // Favorite saves are handled outside the switch: the returned id is stored in the local
        // database, and the star for that address is filled and disabled so it cannot be saved
        // twice.
        if (getHttpConexion(process).getIiProcessKey() == PROCESS_SAVE_PLACES) {
            if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG
                    || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
                BeanGeneric generic = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
                beanFavorito.setIdClienteFavorito(Integer.parseInt(generic.getValue()));
                beanFavorito.setFavorito(true);

                DaoMaestros daoMaestros = new DaoMaestros(this);
                daoMaestros.fnGrabarFavorito(beanFavorito);

                SDToast.showToastCustom(this, getString(R.string.mp_act_search_place_fav, beanFavorito.getNombreOrigen()));
                if (irOrigen) {
                    viewFavOrigen.setImageResource(R.drawable.vector_ic_star_black);
                    viewFavOrigen.setEnabled(false);
                } else {
                    viewFavDestino.setImageResource(R.drawable.vector_ic_star_black);
                    viewFavDestino.setEnabled(false);
                }

            } else {
                SDToast.showToastCustom(this, getString(R.string.msg_problema_guardar_favorito));
            }
        }
    }

    /**
     * Builds the screen. subConfig parses the extras into beanServicioDetalle before the dialogs
     * read it, the service-type list loads before reConfigDetailService reads its selection, and
     * the offers adapter is created last, ready for the search.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_service_detail_search_indriver);
        MapsInitializer.initialize(context);

        viewFavOrigen.setOnClickListener(this);
        viewFavDestino.setOnClickListener(this);
        imbToolBarBack.setOnClickListener(this);
        btnPedirTaxi.setOnClickListener(this);
        lytReselectOrigin.setOnClickListener(this);
        lytReselectDestiny.setOnClickListener(this);
        btnSetPosition.setOnClickListener(this);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady draws the markers and route once it arrives.
        mapFragment.getMapAsync(this);

        btnSetPosition.setColorFilter(Color.WHITE);

        if (!Parameters.mostrarNoIncluyeTarifaParqueo(this)) {
            viewNoTarifa.setVisibility(View.GONE);
        }

        if (!Parameters.showBtnGuardarFavorito(this)) {
            viewFavOrigen.setVisibility(View.GONE);
            viewFavDestino.setVisibility(View.GONE);
        }

        subConfig();
        subObtenerMinutosMinimosReserva();

        subCreateDialogReservaDetalle();
        subCreateNoMovil();
        subCreateDialogDetalleVuelo();
        subCreateDialogTipoServicio();
        subCreateDialogTipoPago();
        subCreateDialogOpciones();
        subCreateDialogConductor();
        subCreateDialogReservaNew();
        subCreateDialogDetalleEnvio();
        subObtenerPreferenceConfig();
        subCreateDialogTipoVehiculo();
        subCreateDialoPrice();
        reConfigDetailService();
        setCentroCosto();
        // The user's cost-center id seeds both the active and the temporary id, while only the
        // active code is seeded.
        centroCostoID = ApplicationClass.getInstance().getCurrentUsuario().getIdCentroCosto();
        centroCostoID_TEMP = centroCostoID;
        centroCostoCODIGO = ApplicationClass.getInstance().getCurrentUsuario().getCodCentroCosto();


        subConfigOfertas();
    }

    /**
     * Chooses the passenger screen by the configured type: 3 lets the user pick visitor or company
     * passenger in a bottom sheet, 1 goes straight to visitors, and 2 or any other value to
     * company passengers. Both screens answer with REQUEST_CODE_PASAJERO.
     */
    private void dialogOtro() {
        int tipo = Parameters.pedirParaOtrosTipo(context);
        switch (tipo) {
            case 3:
                SDDialogBottomSheet sdDialogBottomSheet = new SDDialogBottomSheet(this, R.layout.dialog_servicio_otro, "¿Para quién es el servicio?");
                sdDialogBottomSheet.setCancelable(true);
                sdDialogBottomSheet.setPositiveButton(getString(R.string.mp_dialog_cerrar), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sdDialogBottomSheet.dismiss();
                    }
                });
                sdDialogBottomSheet.hideNegativeButton();
                View dlg_visitas = sdDialogBottomSheet.findViewById(R.id.dlg_view_visitas);
                View dlg_empresa = sdDialogBottomSheet.findViewById(R.id.dlg_view_empresa);
                dlg_visitas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sdDialogBottomSheet.dismiss();
                        irActivityVisita();
                    }
                });
                dlg_empresa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sdDialogBottomSheet.dismiss();
                        irActivityPasajero();
                    }
                });
                sdDialogBottomSheet.show();
                break;
            case 1:
                irActivityVisita();
                break;
            case 2:
            default:
                irActivityPasajero();
                break;
        }
    }

    /**
     * Builds a favorite from either end of the trip: the chosen end's address and coordinates
     * always go into the origin fields and ruta is false, e.g. saving the destination "av. lima"
     * stores "AV. LIMA" as NombreOrigen.
     */
    public BeanFavorito getBeanFavorito(boolean fromOrigin) {
        BeanFavorito beanFavorito = new BeanFavorito();
        if (fromOrigin) {
            beanFavorito.setNombreOrigen(beanServicioDetalle.getDirOrigen().toUpperCase());
            beanFavorito.setDescripcionOrigen("");
            beanFavorito.setLatitudOrigen(beanServicioDetalle.getOrigenLatitud());
            beanFavorito.setLongitudOrigen(beanServicioDetalle.getOrigenLongitud());
        } else {
            beanFavorito.setNombreOrigen(beanServicioDetalle.getDirDestino().toUpperCase());
            beanFavorito.setDescripcionOrigen("");
            beanFavorito.setLatitudOrigen(beanServicioDetalle.getDestinoLatitud());
            beanFavorito.setLongitudOrigen(beanServicioDetalle.getDestinoLongitud());
        }
        beanFavorito.setRuta(false);
        beanFavorito.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
        return beanFavorito;
    }

    /**
     * True only when the key exists and its value is exactly "1"; a missing key, a null value or
     * any other text gives false.
     */
    private boolean getBeanGenericValue(BeanGeneric beanGeneric, String key) {
        boolean booBusquedaForzosa = false;
        if (beanGeneric.getValues().containsKey(key)) {
            String strBusquedaForzosa = beanGeneric.getValues().get(key);
            if (strBusquedaForzosa == null) return false;
            booBusquedaForzosa = strBusquedaForzosa.equals("1");
        }
        return booBusquedaForzosa;
    }

    /**
     * Route color precedence: the custom-client color first, then the isRosa color, then the
     * primary color.
     */
    private int getColorRoute() {
        if (UtilClient.fnIfClientIsCustom(this)) {
            return getColor(this, R.color.sd_color_custom);
        }

        if (isRosa) {
            return getColor(this, R.color.sd_color_rosa);
        }
        return getColor(this, R.color.colorPrimary);
    }

    /**
     * Pulsator color precedence, parallel to getColorRoute but with its own first client check.
     */
    private int getColorService() {
        if (Client.isBlackCab(this)) {
            return getColor(this, R.color.colorBlackcabCyan);
        }

        if (isRosa)
            return getColor(this, R.color.sd_color_rosa);

        return getColor(this, R.color.colorPrimary);
    }


    private int getMarkerOrigin() {
        if (isRosa) {
            return R.drawable.vector_ic_marker_origen_rosa_1;
        } else {
            return R.drawable.vector_ic_marker_origen_1;
        }
    }

    /**
     * Falls back to the app's currency string when the route carried an empty symbol.
     */
    private String getMoney(String symbol) {
        if (!symbol.isEmpty()) {
            return symbol;
        }
        return getString(R.string.ms_money);
    }

    /**
     * Joins the destination observation and the options comment with key, so both travel in the
     * single observation field of the service.
     */
    private String getObservacion() {
        String observaciones = txtDialogDetalleContactoObs.getText().toString();
        String comentario = edtDlgOpcionesObservacion.getText().toString();
        return observaciones + key + comentario;
    }

    private String getTypeService() {
        return itemBeanTipoServicio.getDescripcion().toUpperCase();
    }

    private void goToMetodoPago() {
        Intent intent = new Intent(this, ActMetodoPago.class);
        intent.putExtra("ExtraKeyIsPayment", true);
        startActivityForResult(intent, REQUEST_CODE_PAY_METHOD);
    }

    /**
     * Enters search mode: registers the receiver and starts the listener service, then prepares
     * the pulsator, cancel button and pin.
     */
    private void initActSearchDriver(Bundle savedInstanceState) {
        onCreateActSearchDriver();
        subSetControlesActSearchDriver(savedInstanceState);
    }


    /**
     * Opens ActPriceData for "Cliente" or "Oficina"; the type comes back as EXTRA_KEY_PRICE_TIPO
     * and picks the branch in onActivityResult.
     */
    private void irActivityCentroCosto(
            String tipo,
            String busqueda) {
        Intent intent = new Intent(getApplication(), ActPriceData.class);
        intent.putExtra("EXTRA_KEY_PRICE_TIPO", tipo);
        intent.putExtra("EXTRA_KEY_PRICE_BUSQUEDA", busqueda);
        startActivityForResult(intent, REQUEST_CODE_CENTRO_COSTO_PRICE);
    }

    private void irActivityCentroCostoNuevo() {
        Intent i = new Intent(getContext(), ActCentroCosto.class);
        i.putExtra("CENTRO_COSTO", centroCostoCODIGO);
        startActivityForResult(i, REQUEST_CODE_CENTRO_COSTO);
    }

    /**
     * A visitor's name is not offered to the company-passenger screen; only a previous company
     * passenger's name is.
     */
    private void irActivityPasajero() {
        Intent i = new Intent(getContext(), ActPasajeroEmpresa.class);
        if (pasajeroi040 == Configuracion.I040_Visita) {
            i.putExtra("KEY_PASAJERO", "");
        } else {
            i.putExtra("KEY_PASAJERO", pasajeroNombre);
        }

        startActivityForResult(i, REQUEST_CODE_PASAJERO);
    }

    /**
     * The reverse of irActivityPasajero: only a previous visitor's name, email and phone prefill
     * the visit screen, otherwise all three are empty.
     */
    private void irActivityVisita() {
        Intent i = new Intent(getContext(), ActPasajeroVisita.class);
        if (pasajeroi040 == Configuracion.I040_Visita) {
            i.putExtra("KEY_PASAJERO", pasajeroNombre);
            i.putExtra("EXTRA_KEY_PASAJERO_CORREO", pasajeroEmail);
            i.putExtra("ExtraKeyTelfPasajero", pasajeroTelefono);
        } else {
            i.putExtra("KEY_PASAJERO", "");
            i.putExtra("EXTRA_KEY_PASAJERO_CORREO", "");
            i.putExtra("ExtraKeyTelfPasajero", "");
        }
        startActivityForResult(i, REQUEST_CODE_PASAJERO);
    }

    /**
     * True only when price logic is enabled and the configured company id equals the user's
     * company id compared as text, e.g. configured "12" matches id 12.
     */
    private boolean isPrice() {
        boolean result = false;
        if (Parameters.priceUseLogica(context)) {
            BeanClienteUsuario cu = ApplicationClass.getInstance().getCurrentUsuario();
            String idEmpresa = String.valueOf(cu.getIdEmpresa());
            result = Parameters.priceIdEmpresa(context).equals(idEmpresa);

        }
        return result;
    }

    //BUSQUEDA CONDUCTOR
    private void onCreateActSearchDriver() {
        // Registers for three service broadcasts as not exported, so only this app can deliver
        // them, then starts SrvListenerIndriver in search mode with no data. Registering first
        // means broadcasts sent as soon as the service starts can be received.
        broadcastListenerService = new BroadcastListenerServicex();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Configuracion.BROADCAST_ACTION_MOSTAR_CONTADOR);
        intentFilter.addAction(Configuracion.BROADCAST_ACTION_GO_TO_SERVICIO_CURSO);
        intentFilter.addAction(Configuracion.BROADCAST_ACTION_BACK_TO_SOLICITAR_SERVICIO);
        ContextCompat.registerReceiver(this, broadcastListenerService, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        iniciarServicioOferta(Configuracion.SERVICIO_OFERTA_BUSCAR, "");
    }

    /**
     * Called from several exits, so repeated calls are expected; the exception from a second
     * unregister is caught and logged.
     */
    public void onFinishRegisterReceiver() {
        try {
            unregisterReceiver(broadcastListenerService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps the camera to the origin at zoom 17 without animation; any exception is logged and
     * ignored, leaving the camera where it was.
     */
    private void posicionOrigen() {
        try {
            //Posición Origen
            LatLng latlngOrigen = new LatLng(beanServicioDetalle.getOrigenLatitud(), beanServicioDetalle.getOrigenLongitud());
            //Cambiar cámara de posición a la ubicación origen
            Log.e("Log setUpMapIfNeeded", Gps.getLocation().getLatitude() + " - " + Gps.getLocation().getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latlngOrigen.latitude, latlngOrigen.longitude))
                    .zoom(ZOOM_MAP)
                    .build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
    }

    private void reConfigDetailService() {
        switch (itemBeanTipoServicio.getIdTipoServicio()) {
            case 10:
            case 100:
            case 101:
                isRosa = false;
                break;
            default:
                isRosa = false;
                break;
        }
    }

    /**
     * Resets the payment choice to the first list entry and updates the button; used when the card
     * screen is cancelled, so a card payment without a token does not stay selected.
     */
    public void requestTipoPago() {
        adapterTipoPago.selected_item = 0;
        adapterTipoPago.notifyDataSetChanged();
        itemBeanTipoPago = itemsTipoPago.get(0);
        beanServicioDetalle.setIdTipoPago(itemBeanTipoPago.getIdTipoPago());
        subSetTextIconTipoPago();
    }

    /**
     * Asks for confirmation, then posts the favorite. The reply arrives in subAccDesMensaje under
     * PROCESS_SAVE_PLACES and completes the same beanFavorito, which is why it is kept in a field.
     */
    private void saveFavorito(boolean fromOrigin) {
        beanFavorito = new BeanFavorito();
        beanFavorito = getBeanFavorito(fromOrigin);
        SDDialog.showAlertDialogListenerWithCancel(context,
                getString(R.string.mp_act_search_place_save, beanFavorito.getNombreOrigen()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HttpSaveFavoritos task = new HttpSaveFavoritos(
                                getContext(),
                                beanFavorito,
                                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                                PROCESS_SAVE_PLACES);
                        task.execute();
                    }
                });
    }

    /**
     * Chooses the active cost center: the ActCentroCosto pick when its flag is 1 or the passenger
     * is a visitor, else the passenger's own when pasajeroFLAG is 2, else the current one stays.
     */
    private void setCentroCosto() {
        if (centroCostoFLAG == 1 || pasajeroi040 == Configuracion.I040_Visita) {
            centroCostoCODIGO = centroCostoCODIGO_TEMP;
            centroCostoID = centroCostoID_TEMP;
        } else if (pasajeroFLAG == 2) {

            centroCostoCODIGO = pasajeroCentroCosto;
            centroCostoID = pasajeroCentroCostoID;
        }


    }

    /**
     * Fills and shows the reservation summary. Service type 5 shows a text instead of an amount; a
     * promotion adds the base price and a discount that is an amount for modality 1 and a
     * percentage otherwise, e.g. value 10 shows "10%".
     */
    public void setDataDialogReserva(String typeService, String typePay) {
        String money = getMoney(bMetrajePuntos.getCurrencySymbol());
        if (beanServicioDetalle.getTipoServicio() == 5) {
            txtReservaPrecioTotal.setText(R.string.mp_dlg_reserva_monto_serv_tiempo);
            txtReservaPrecioTotal.setTextSize(14f);
        } else {
            txtReservaPrecioTotal.setText(String.format("%s %s", money, Utilitario.fnFormatDecimal(beanServicioDetalle.getTotalServicio(), 2)));
            txtReservaPrecioTotal.setTextSize(30f);
        }

        if (idPromoActivacion != 0) {
            lytReservaPromocion.setVisibility(View.VISIBLE);
            txtReservaPromocion.setText(getString(R.string.mp_dlg_reserva_descuento, beanPromocion.getCodigo()));
            txtReservaPrecioServicio.setText(String.format("%s %s", money, Utilitario.fnFormatDecimal(beanServicioDetalle.getTotalServicio(), 2)));

            if (beanServicioDetalle.getTipoServicio() == 5) {
                lytPrecioServicio.setVisibility(View.GONE);
            } else {
                lytPrecioServicio.setVisibility(View.VISIBLE);
            }
            if (beanPromocion.getI057_ModalidadPromocion() == 1)
                txtReservaDescuento.setText(String.format("-%s %s", money, Utilitario.fnFormatDecimal(beanPromocion.getValorPromocion().doubleValue(), 2)));
            else {
                txtReservaDescuento.setText(Utilitario.fnFormatDecimal(beanPromocion.getValorPromocion().doubleValue(), 0).concat("%"));
            }
        } else {
            lytReservaPromocion.setVisibility(View.GONE);
        }
        //Factura
        if (beanServicioDetalle.isFactura()) {
            lytReservaFactura.setVisibility(View.VISIBLE);
            txtReservaRazonSocial.setText(getString(R.string.mp_dlg_reserva_factura, beanServicioDetalle.getRazonSocial()));
            txtReservaRuc.setText(getString(R.string.mp_dlg_reserva_ruc, beanServicioDetalle.getRuc()));
        } else {
            lytReservaFactura.setVisibility(View.GONE);
        }
        txtDialogReservaOrigen.setText(beanServicioDetalle.getDirOrigen());
        txtDialogReservaDestino.setText(beanServicioDetalle.getDirDestino());
        txtDialogReservaOrigenTwo.setText(xtraDirOrigen);
        txtDialogReservaDestinoTwo.setText(xtraDirDestino);
        txtDialogReservaServicio.setText(typeService);
        txtDialogPasajero.setText(getString(R.string.mp_dlg_reserva_pasajero, pasajeroNombre));
        txtDialogReservaPago.setText(typePay);
        // Only HH:mm of the time is shown, e.g. "14:30:59" becomes "14:30"; horaReserva therefore
        // needs at least five characters.
        txtDialogReservaFecha.setText(getString(R.string.mp_dlg_reserva_fecha, fechaReserva + " " + horaReserva.substring(0, 5)));

        dialogReservaDetalle.show();

        if (pasajeroFLAG == 2) {
            lyDialogPasajero.setVisibility(View.VISIBLE);
        } else {
            lyDialogPasajero.setVisibility(View.GONE);
        }

        String autorizador = Parameters.supervisor(getContext());
        if (autorizador != null && !autorizador.equals("")) {
            lytAutorizador.setVisibility(View.VISIBLE);
            txtAturizador.setText(autorizador);
        } else {
            lytAutorizador.setVisibility(View.GONE);
        }

        BeanClienteUsuario cu = ApplicationClass.getInstance().getCurrentUsuario();
        // The cost-center row is hidden for personal users ("P"), when there is no code, and for
        // payment types 7 and 2; otherwise it shows the active code.
        if (cu.getTipoCliente().equals("P")) {
            lytReservaCentroCosto.setVisibility(View.GONE);
        } else if (SDString.isEmpty(centroCostoCODIGO)) {
            lytReservaCentroCosto.setVisibility(View.GONE);
        } else if (beanServicioDetalle.getIdTipoPago() == TIPO_PAGO_TARJETA || beanServicioDetalle.getIdTipoPago() == 2) {
            lytReservaCentroCosto.setVisibility(View.GONE);
        } else {
            txtReservaCentroCosto.setText(getString(R.string.mp_dlg_reserva_centro_costo, centroCostoCODIGO));
            lytReservaCentroCosto.setVisibility(View.VISIBLE);
        }

        // The destination cost-center row stays only when validarCentroCostoDestino finds one, and
        // that method then also hides the regular cost-center row.
        if (!validarCentroCostoDestino(cu)) {
            lytReservaCentroCostoDestino.setVisibility(View.GONE);
        }

        // The amount-to-pay block is hidden for two client configurations checked through Client.
        if (Client.isGo506(context) || Client.isTaxisCTG(context)) {
            lytMontoPagar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the destination cost center from the dynamic-fields XML, only when the first Client
     * check passes and the user is a company user of company 14 paying with type 1 or 6. On a hit
     * it switches the two rows itself and returns true; every other path returns false and leaves
     * the rows unchanged.
     */
    private boolean validarCentroCostoDestino(BeanClienteUsuario cu) {
        boolean isSenorTaxi = Client.isSenorTaxi(context);
        if (!isSenorTaxi) return false;

        boolean isPersonal = cu.getTipoCliente().equals("P");
        if (isPersonal) return false;

        boolean isUdea = cu.getIdEmpresa() == 14;
        if (!isUdea) return false;
        boolean isValePay = isPaymentTypeValeOrEVale();
        if (!isValePay) return false;
        boolean isCamposEmpty = detBeanCamposXml == "";
        if (isCamposEmpty) return false;
        if (!detBeanCamposXml.contains("Centro_de_costos_destino")) return false;
        HashMap<String, String> values = Util.fnXmlFromHashMap(detBeanCamposXml, "d", "e", "t");
        if (values != null && values.size() > 0) {
            String dest = values.get("Centro_de_costos_destino");
            if (dest != null) {
                lytReservaCentroCostoDestino.setVisibility(View.VISIBLE);
                lytReservaCentroCosto.setVisibility(View.GONE);
                txtReservaCentroCostoDestino.setText(getString(R.string.mp_dlg_reserva_centro_costo_destino, dest));
                return true;
            }
        }
        return false;
    }

    /**
     * Renders the custom marker layout to a bitmap so the map can use it as the marker icon;
     * hideStar removes the star overlay first.
     */
    private Marker subAddMarkerCustom(LatLng latLng, int icon, boolean hideStar) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.custom_marker_fav, null);
        ImageView markerImageView = (ImageView) markerView.findViewById(R.id.cmf_imv_icon);
        if (hideStar) markerView.findViewById(R.id.cmf_imv_star).setVisibility(View.GONE);
        markerImageView.setImageResource(icon);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(SDUtilMap.createDrawableFromView(this, markerView)));
        return mMap.addMarker(markerOptions);
    }

    /**
     * The no-response broadcast takes the same path as a search that got no answer, ending in
     * subVolverConsultarBuscarConductor.
     */
    private void subBackToSolicitarServicio() {
        subResultActivityOk();
    }

    /**
     * Clears the stored in-progress service, so later resumes stop checking its status.
     */
    private void subBorrarPrefServicio() {
        SDPreference.fnWrite(context, "ServicioCurso", "");
    }

    /**
     * Loads service types from the local database and selects posTypeService; an out-of-range
     * index is caught and logged, leaving itemBeanTipoServicio as it was.
     */
    private void subCargarListaTipoServicio() {
        try {
            DaoTipoServicio daoTipoServicio = new DaoTipoServicio(this);
            itemsTipoServicio = daoTipoServicio.<BeanTipoServicio>fnAllTipoServicios();

            adapterTipoServicio = new AdapterTipoServicio(itemsTipoServicio, this);
            adapterTipoServicio.setSelectedItem(posTypeService);
            adapterTipoServicio.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(Object data) {
                    lvTipoServicioR.getAdapter().notifyDataSetChanged();
                    itemBeanTipoServicio = (BeanTipoServicio) data;
                    posTypeService = adapterTipoServicio.selected_item;
                }
            });

            lvTipoServicioR.setAdapter(adapterTipoServicio);
            itemBeanTipoServicio = itemsTipoServicio.get(posTypeService);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subCargarListaTipoServicio>: " + e.getMessage());
        }
    }

    /**
     * An empty vehicle list leaves the adapter unset and the service's vehicle type untouched;
     * otherwise the first vehicle is preselected and each pick writes its id to the service.
     */
    private void subCargarListaTipoVehiculo() {
        try {
            DaoMaestros daoTipoVehiculo = new DaoMaestros(getContext());
            itemsTipoVehiculo = daoTipoVehiculo.fnAllTipoVehiculo();
            if (itemsTipoVehiculo.size() == 0)
                return;

            adapterTipoVehiculo = new AdapterTipoVehiculo(itemsTipoVehiculo, this);
            adapterTipoVehiculo.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(Object data) {
                    rvTipoVehiculo.getAdapter().notifyDataSetChanged();
                    itemTipoVehiculo = (BeanTipoVehiculo) data;
                    beanServicioDetalle.setTipoVehiculo(itemTipoVehiculo.getIdTipoVehiculo());
                }
            });

            rvTipoVehiculo.setAdapter(adapterTipoVehiculo);
            beanServicioDetalle.setTipoVehiculo(itemsTipoVehiculo.get(0).getIdTipoVehiculo());
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subCargarListaTipoVehiculo>: " + e.getMessage());
        }
    }

    /**
     * Last gate before saving. A reservation adds 10 minutes to the chosen date and time and
     * compares that with the minimum moment built from horaSumar; a negative result shows the
     * minimum toast and nothing is sent. An immediate request saves at once.
     */
    private void subCompararFechasYGuardaServicio() {
        try {
            if (beanServicioDetalle.isAnticipada()) {
                fechaReservaMinima = SDDateTime.getCurrentStringDateAddTime(true, horaSumar);
                String fechaNueva = subSumarMinutosFecha(fechaReserva + " " + horaReserva, 10);
                System.out.println("subCompararFechas-Fecha reserva: " + fechaReserva);
                System.out.println("subCompararFechas-Hora reserva: " + horaReserva);
                System.out.println("subCompararFechas-Fecha Hora actual: " + fechaReservaMinima);
                System.out.println("subCompararFechas-Fecha Hora actual minutos sumados: " + fechaNueva);
                System.out.println("subCompararFechas-return fecha compareDate: " +
                        SDDateTime.compareDate(fechaNueva, SDDateTime.FORMAT.DEFAULT_FORMAT_24H,
                                fechaReservaMinima, SDDateTime.FORMAT.DEFAULT_FORMAT_24H));
                int comparefechaNueva = SDDateTime.compareDate(fechaNueva, SDDateTime.FORMAT.DEFAULT_FORMAT_24H,
                        fechaReservaMinima, SDDateTime.FORMAT.DEFAULT_FORMAT_24H);

                if (comparefechaNueva < 0) {
                    String mensaje = getString(R.string.mp_solicicar_servicio_horas_minimas);
                    String preInfo = mensaje.replace(getString(R.string.mp_solicicar_servicio_valor_remplazar), String.valueOf(horaSumar));
                    SDToast.showToastCustom(getContext(), preInfo);

                } else {
                    ApplicationClass.setAnswerEvent("Servicios reservados");
                    subHttpGuardarServicio_Ex2(0);
                }
            } else {
                ApplicationClass.setAnswerEvent("Servicios al momento");
                subHttpGuardarServicio_Ex2(0);
            }

        } catch (Exception e) {
            Log.e(getContext().getClass().getSimpleName(), "ERROR <subCompararFechas> " + e.getMessage());
        }
    }

    /**
     * Closes the screen when the extras hold no service; otherwise shows the addresses and
     * prepares the price field.
     */
    public void subConfig() {
        if (!subObtenerExtras()) {
            finish();
        } else {
            subMotrarData();
        }
    }

    /**
     * Switches between request mode (true) and search mode (false). Both first clear the pin, ring
     * and offers. Request mode restores listeners, panels, padding and gestures and redraws
     * without zoom; search mode hides the panels, drops address listeners, zeroes padding and
     * animates to the origin with gestures off.
     */
    private void subConfigViewSearchDriver(boolean status) {
        int mapmargin = (int) getResources().getDimension(R.dimen.map_margin_detail_bottom);

        try {
            //Limpiar marker y pulsator
            viewMarker.setVisibility(View.GONE);
            viewPulsator.setScaleX(0);
            viewPulsator.setScaleY(0);

            adapterOfertas.clearData();

            if (status) {
                searchDriver = false;

                //Add listener views
                viewFavDestino.setOnClickListener(this);
                viewFavOrigen.setOnClickListener(this);
                lytReselectDestiny.setOnClickListener(this);
                lytReselectOrigin.setOnClickListener(this);

                viewToolbar.setVisibility(View.VISIBLE);
                viewPriceAndOptions.setVisibility(View.VISIBLE);
                btnSetPosition.setVisibility(View.VISIBLE);
                viewSearchDriver.setVisibility(View.GONE);
                viewServiceCancel.setVisibility(View.GONE);
                viewOfertas.setVisibility(View.GONE);

                markerOrigen.setVisible(true);

                int start = (int) getResources().getDimension(R.dimen.map_margin_detail_left);
                int end = (int) getResources().getDimension(R.dimen.map_margin_detail_right);
                int top = (int) getResources().getDimension(R.dimen.map_margin_detail_top);
                mMap.setPadding(start, top, end, mapmargin);

                mMap.getUiSettings().setAllGesturesEnabled(true);

                subPrintRouteAndZoom(false);
            } else {
                searchDriver = true;

                viewToolbar.setVisibility(View.GONE);
                viewPriceAndOptions.setVisibility(View.GONE);
                btnSetPosition.setVisibility(View.GONE);
                viewSearchDriver.setVisibility(View.VISIBLE);
                viewServiceCancel.setVisibility(View.VISIBLE);
                viewOfertas.setVisibility(View.VISIBLE);

                //Remove listener views
                viewFavDestino.setOnClickListener(null);
                viewFavOrigen.setOnClickListener(null);
                lytReselectDestiny.setOnClickListener(null);
                lytReselectOrigin.setOnClickListener(null);

                //Posicionar marcador en el mapa
                viewMarker.setPadding(0, 0, 0, 0);
                mMap.setPadding(0, 0, 0, 0);

                //Posición Origen
                LatLng latLng = new LatLng(beanServicioDetalle.getOrigenLatitud(), beanServicioDetalle.getOrigenLongitud());
                //Cambiar cámara de posición a la ubicación origen
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(ZOOM_MAP).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                mMap.getUiSettings().setAllGesturesEnabled(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before cancelling; yes sends the cancel request, whose reply ends the search whether it
     * succeeded or failed.
     */
    private void subConfirmAnular() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(context,
                getString(R.string.mp_act_search_conductor_cancelar_servicio));
        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_dialog_si), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgConfirmarAnular.dismiss();
                subHttpAnularServicio_ex1();
            }
        });
        dlgSDDialogBuilder.setNegativeButton(getString(R.string.mp_dialog_no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgConfirmarAnular.dismiss();
            }
        });
        dlgConfirmarAnular = dlgSDDialogBuilder.getAlertDialog();
        dlgConfirmarAnular.show();
    }

    /**
     * Built once and reused. Each option opens ActPriceData; its result hides this sheet and
     * resumes the saved flow. The "Oficina" option starts the search from the user's cost-center
     * description.
     */
    private void subCreateDialoPrice() {
        final SDDialogBottomSheet dialog = new SDDialogBottomSheet(this, R.layout.dialog_price, getString(R.string.mp_solicicar_servicio_price));
        dialog.findViewById(R.id.dp_viewCliente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                irActivityCentroCosto("Cliente", "");
            }
        });

        dialog.findViewById(R.id.dp_viewEmpresa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                BeanClienteUsuario cu = ApplicationClass.getInstance().getCurrentUsuario();
                irActivityCentroCosto("Oficina", cu.getDescCentroCosto());
            }
        });

        dialog.setCancelable(true);
        dialogPrice = dialog;
    }

    /**
     * Shown when the user has no phone number; it points to profile editing and the request is not
     * sent.
     */
    private void subCreateDialogCompletePhoneNumber() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(context,
                getString(R.string.mp_dlg_nro_telefono));
        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_dlg_nro_telefono_ir), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgNoTelefono.dismiss();
                startActivity(new Intent(getContext(), ActEditarPerfil.class));
            }
        });
        dlgNoTelefono = dlgSDDialogBuilder.getAlertDialog();
        dlgNoTelefono.show();
    }

    /**
     * Driver-code dialog: accepting a nonblank code stores it in preferences and on the service
     * and loads the photo; cancel clears all three. A stored code is restored when the dialog is
     * built.
     */
    private void subCreateDialogConductor() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(this,
                R.layout.dialog_conductor,
                R.string.mp_dlg_conductor_title);
        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_dlg_button_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codigo = edtDlgConductorCodigo.getText().toString().trim();
                if (!codigo.isEmpty()) {
                    SDPreference.fnWrite(getContext(), "conductorCodigo", codigo);
                    beanServicioDetalle.setIdConductor(codigo);
                    subObtenerFotoConductor(codigo);
                }
                dialogConductor.dismiss();
            }
        });
        dlgSDDialogBuilder.setNegativeButton(getString(R.string.mp_dlg_button_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDPreference.fnWrite(getContext(), "conductorCodigo", "");
                beanServicioDetalle.setIdConductor("");
                subObtenerFotoConductor("");
                edtDlgConductorCodigo.setText("");
                dialogConductor.dismiss();
            }
        });

        dialogConductor = dlgSDDialogBuilder.getAlertDialog();
        edtDlgConductorFoto = (ImageView) dlgSDDialogBuilder.findViewById(R.id.dlg_conductor_edt_foto);
        edtDlgConductorCodigo = (EditText) dlgSDDialogBuilder.findViewById(R.id.dlg_conductor_edt_codigo);
        //prefCodigoConductor
        String prefCodigo = SDPreference.fnRead(getContext(), "conductorCodigo");
        if (!prefCodigo.isEmpty()) {
            subObtenerFotoConductor(prefCodigo);
            edtDlgConductorCodigo.setText(prefCodigo);
        }
    }

    /**
     * Shipment contact dialog. Accept requires both names and both phones, plus at least 10 digits
     * in each phone for one client configuration, and continues a pending request. Cancel restores
     * the fields from the service, so unsaved edits are dropped.
     */
    public void subCreateDialogDetalleEnvio() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(this,
                R.layout.dialog_detalles_envio,
                R.string.msg_detalle_del_servicio);
        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_dlg_button_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String detalleEnvioNameOrigen = txtDialogDetalleContactoNameOrigen.getText().toString();
                String detalleEnvioPhoneOrigen = txtDialogDetalleContactoPhoneOrigen.getText().toString();
                String detalleEnvioName = txtDialogDetalleContactoName.getText().toString();
                String detalleEnvioPhone = txtDialogDetalleContactoPhone.getText().toString();
                if (detalleEnvioNameOrigen.equals("")) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_nombre_obligatorio));
                    txtDialogDetalleContactoNameOrigen.requestFocus();
                } else if (detalleEnvioName.equals("")) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_nombre_obligatorio));
                    txtDialogDetalleContactoName.requestFocus();
                } else if (detalleEnvioPhoneOrigen.equals("")) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio));
                    txtDialogDetalleContactoPhoneOrigen.requestFocus();
                } else if (detalleEnvioPhone.equals("")) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio));
                    txtDialogDetalleContactoPhone.requestFocus();
                } else if ((Client.isIvanCar(context)) && (detalleEnvioPhone.length() < 10 || detalleEnvioPhoneOrigen.length() < 10)) {
                    SDToast.showToastCustom(getContext(), getString(R.string.str_asd_dialog_detalle_telefono_obligatorio_tamaño));
                    txtDialogDetalleContactoPhone.requestFocus();
                } else {
                    keyboardHide();
                    dialogDetalleEnvio.dismiss();
                    if (flagSolicitarServicio) {
                        subSolicitarServicio();
                    }
                }

            }
        });
        dlgSDDialogBuilder.setNegativeButton(getString(R.string.mp_dlg_button_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardHide();
                dialogDetalleEnvio.dismiss();
                flagSolicitarServicio = false;

                subContactoOrigen();
                txtDialogDetalleContactoName.setText(beanServicioDetalle.getClienteCargo());
                txtDialogDetalleContactoPhone.setText(beanServicioDetalle.getNumeroContacto());
                txtDialogDetalleContactoObs.setText(beanServicioDetalle.getObservacion());
            }
        });
        dialogDetalleEnvio = dlgSDDialogBuilder.getAlertDialog();
        //ORIGEN
        txtDialogDetalleContactoNameOrigen = (EditText) dlgSDDialogBuilder.findViewById(R.id.detalles_envio_txv_name_origen);
        txtDialogDetalleContactoPhoneOrigen = (EditText) dlgSDDialogBuilder.findViewById(R.id.detalles_envio_txv_phone_origen);
        txtDialogDetalleContactoObsOrigen = (EditText) dlgSDDialogBuilder.findViewById(R.id.detalles_envio_txv_comentario_origen);

        //Destino
        txtDialogDetalleContactoName = (EditText) dlgSDDialogBuilder.findViewById(R.id.detalles_envio_txv_name_destino);
        txtDialogDetalleContactoPhone = (EditText) dlgSDDialogBuilder.findViewById(R.id.detalles_envio_txv_phone_destino);
        txtDialogDetalleContactoObs = (EditText) dlgSDDialogBuilder.findViewById(R.id.detalles_envio_txv_comentario);
        lblMessageEnvio = (TextView) dlgSDDialogBuilder.findViewById(R.id.detalles_envio_lbl_message);

        if (Client.isIvanCar(context)) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(10);
            txtDialogDetalleContactoPhone.setFilters(filterArray);
        }

        // When enabled, the dialog's message shows the stored description of service type 100.
        if (Parameters.showDescripcionServicio(this)) {
            lblMessageEnvio.setText(new DaoTipoServicio(context).fnDescripcionTipoServicio(100));
        }

        //ORIGEN
        subContactoOrigen();
        //dest
        txtDialogDetalleContactoName.setText(beanServicioDetalle.getClienteCargo());
        txtDialogDetalleContactoPhone.setText(beanServicioDetalle.getNumeroContacto());
        txtDialogDetalleContactoObs.setText(beanServicioDetalle.getObservacion());

    }

    /**
     * Flight dialog. When flight data is mandatory, all three fields must be filled and their
     * hints are cleared; continue then goes on to the phone and payment checks if a request is
     * pending.
     */
    public void subCreateDialogDetalleVuelo() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(getContext(),
                R.layout.dialog_vuelo_detalle,
                getString(R.string.mp_dlg_reserva_informacion_vuelo));

        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_dlg_button_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Parameters.informacionDeVueloObligatorio(getContext())
                        && (txtDialogVueloDetalleNumero.getText().toString().isEmpty()
                        || txtDialogVueloDetalleProcedencia.getText().toString().isEmpty()
                        || txtDialogVueloDetalleLinea.getText().toString().isEmpty())) {
                    SDToast.showToastCustom(getContext(), "Los campos son obligatorios");
                    return;
                }
                dialogVueloDetalle.dismiss();
                if (flagSolicitarServicio) {
                    subValidarEfectivoYParticular();
                }
            }
        });
        dlgSDDialogBuilder.setNegativeButton(getString(R.string.mp_dlg_button_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDialogVueloDetalleNumero.setText("");
                txtDialogVueloDetalleProcedencia.setText("");
                txtDialogVueloDetalleLinea.setText("");
                flagSolicitarServicio = false;
                dialogVueloDetalle.dismiss();
            }
        });
        dialogVueloDetalle = dlgSDDialogBuilder.getAlertDialog();
        txtDialogVueloDetalleNumero = (EditText) dlgSDDialogBuilder.findViewById(R.id.dlg_vuelo_detalle_numero);
        txtDialogVueloDetalleProcedencia = (EditText) dlgSDDialogBuilder.findViewById(R.id.dlg_vuelo_detalle_procedencia);
        txtDialogVueloDetalleLinea = (EditText) dlgSDDialogBuilder.findViewById(R.id.dlg_vuelo_detalle_linea_aerea);
        if (Parameters.informacionDeVueloObligatorio(getContext())) {
            txtDialogVueloDetalleNumero.setHint("");
            txtDialogVueloDetalleLinea.setHint("");
            txtDialogVueloDetalleProcedencia.setHint("");
        }
    }

    /**
     * Comments dialog with a transparent window; accept keeps the text, cancel clears it, and both
     * hide the keyboard and restore fitsSystemWindows, which subShowDialogOpciones turns off.
     */
    public void subCreateDialogOpciones() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(this, R.layout.dialog_opciones_indriver);
        sdDialogBuilder.setTitleEmpty(true);
        sdDialogBuilder.findViewById(R.id.dlg_opciones_btn_aceptar)
                .setOnClickListener(v -> hideView());
        sdDialogBuilder.findViewById(R.id.dlg_opciones_btn_cancelar)
                .setOnClickListener(v -> {
                    edtDlgOpcionesObservacion.setText("");
                    hideView();
                });
        dialogOpciones = sdDialogBuilder.getAlertDialog();
        Util.dialogWindowTransparent(dialogOpciones);
        edtDlgOpcionesObservacion = (EditText) sdDialogBuilder.findViewById(R.id.dlg_opciones_edt_observacion);
        lytDlgOpcionesButtons = (LinearLayout) sdDialogBuilder.findViewById(R.id.dlg_opciones_lyt_btns);
        edtDlgOpcionesObservacion.requestFocus();
    }

    /**
     * Closes the comments dialog after hiding the keyboard and turning fitsSystemWindows back on
     * for the detail layout.
     */
    private void hideView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtDlgOpcionesObservacion.getWindowToken(), 0);
        viewDetalleServicio.setFitsSystemWindows(true);
        dialogOpciones.dismiss();
    }

    /**
     * Reservation summary dialog. Its reserve button continues through subValidateFlujoServicio;
     * cancel drops the reservation flag and the dynamic fields, so the next attempt starts over.
     */
    public void subCreateDialogReservaDetalle() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(this,
                R.layout.dialog_reserva_detalle,
                R.string.mp_dlg_reserva_informacion_title);
        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_dlg_button_reservar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReservaDetalle.dismiss();
                subValidateFlujoServicio();
            }
        });
        dlgSDDialogBuilder.setNegativeButton(getString(R.string.mp_dlg_button_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beanServicioDetalle.setAnticipada(false);
                dialogReservaDetalle.dismiss();
                detBeanCamposXml = "";
            }
        });
        dialogReservaDetalle = dlgSDDialogBuilder.getAlertDialog();

        txtReservaCentroCosto = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_centrocosto);
        lytReservaCentroCosto = dlgSDDialogBuilder.findViewById(R.id.drd_lyt_centrocosto);
        lytReservaFactura = dlgSDDialogBuilder.findViewById(R.id.drd_lyt_factura);
        lytPrecioServicio = dlgSDDialogBuilder.findViewById(R.id.drd_lyt_precio_servicio);
        lytReservaPromocion = dlgSDDialogBuilder.findViewById(R.id.drd_lyt_promocion);
        txtDialogReservaOrigen = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_dir_origen);
        txtDialogReservaOrigenTwo = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_dir_origen_two);
        txtDialogReservaDestino = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_dir_destino);
        txtDialogReservaDestinoTwo = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_dir_destino_two);
        txtDialogReservaServicio = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_servicio);
        txtDialogPasajero = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_pasajero);
        lyDialogPasajero = (LinearLayout) dlgSDDialogBuilder.findViewById(R.id.drd_ly_pasajero);
        txtDialogReservaPago = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_pago);
        txtDialogReservaFecha = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_fecha);
        txtReservaRazonSocial = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_razon_social);
        txtReservaRuc = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_ruc);
        txtReservaPrecioServicio = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_precio_servicio);

        txtReservaPromocion = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_promocion);
        txtReservaDescuento = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_descuento);
        txtReservaPrecioTotal = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_precio_total);
        lytAutorizador = (LinearLayout) dlgSDDialogBuilder.findViewById(R.id.drd_lyt_autorizado);
        txtAturizador = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_autorizado);
        lytMontoPagar = (LinearLayout) dlgSDDialogBuilder.findViewById(R.id.drd_lyt_monto_pagar);
        txtReservaCentroCostoDestino = (TextView) dlgSDDialogBuilder.findViewById(R.id.drd_txv_centro_costo_destino);
        lytReservaCentroCostoDestino = dlgSDDialogBuilder.findViewById(R.id.drd_lyt_centro_costo_destino);
    }

    /**
     * Date and time picker for reservations. Accept reads the date and accepts the pick only when
     * now plus iiMinutosSumar comes before it, e.g. with 30 minutes at 10:00, 10:40:59 passes and
     * 10:20:59 shows the minimum-minutes toast.
     */
    public void subCreateDialogReservaNew() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(this,
                R.layout.dialog_reserva,
                R.string.mp_dlg_reserva_reservar);
        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_dlg_reserva_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getFechaReservaCalendar();
                    fechaReservaMinima = SDDateTime.getStringDateAddMinutes(SDDateTime.getCurrentStringDate(), iiMinutosSumar);

                    System.out.println("Fecha Hora Actual: " + SDDateTime.getCurrentStringDate());
                    System.out.println("Fecha Hora ReservaMinima: " + fechaReservaMinima);
                    System.out.println("Fecha Hora Reserva: " + fechaReserva + " " + horaReserva);
                    boolean reservaDateValid = SDDateTime.Before(
                            fechaReservaMinima, SDDateTime.FORMAT.DEFAULT_FORMAT_24H,
                            fechaReserva + " " + horaReserva, SDDateTime.FORMAT.DEFAULT_FORMAT_24H);
                    System.out.println("return fecha Before: " + reservaDateValid);
                    if (reservaDateValid) {
                        beanServicioDetalle.setDtfechaServicio(fechaReserva + " " + horaReserva);
                        beanServicioDetalle.setAnticipada(true);

                        dialogReservaNew.dismiss();
                        subShowDialogReservaDetalle();
                    } else {
                        String mensaje = getString(R.string.mp_solicicar_servicio_horas_minimas);
                        String preInfo = mensaje.replace(getString(R.string.mp_solicicar_servicio_valor_remplazar), String.valueOf(iiMinutosSumar));
                        SDToast.showToastCustom(getContext(), preInfo);
                    }

                } catch (Exception e) {
                    Log.e(getContext().getClass().getSimpleName(), "ERROR: comparando fechas > " + e.getMessage());
                }
            }
        });
        dlgSDDialogBuilder.setNegativeButton(getString(R.string.mp_dlg_button_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beanServicioDetalle.setAnticipada(false);
                dialogReservaNew.dismiss();
                detBeanCamposXml = "";
            }
        });
        dialogReservaNew = dlgSDDialogBuilder.getAlertDialog();
        drTimePickerNew = (TimePickerInterval) dlgSDDialogBuilder.findViewById(R.id.dlg_reserva_n_time_picker);
        drDatePickerNew = (DatePicker) dlgSDDialogBuilder.findViewById(R.id.dlg_reserva_n_date_picker);
        drTimePickerNew.setTimePickerMinuteInterval(Parameters.intervaloMinutosReserva(context));
        SDPickerUtil.setFontTimePicker(this, drTimePickerNew);
        SDPickerUtil.setFontDatePicker(this, drDatePickerNew);

        txvInformacionHoraNew = (TextView) dlgSDDialogBuilder.findViewById(R.id.dlg_reserva_n_txv_informacion);
        String informacionhora = txvInformacionHoraNew.getText().toString();
        // The "?" in the info text is replaced with the minimum minutes, so iiMinutosSumar must be
        // read before this dialog is built, as subSetControles does.
        txvInformacionHoraNew.setText(informacionhora.replace("?", String.valueOf(iiMinutosSumar)));
    }

    /**
     * Builds dd/MM/yyyy from the picker; the picker's month is zero-based, so it is incremented
     * before padding, e.g. day 5 and month 2 give "05/03".
     */
    private void getFechaReservaCalendar() {
        int year = drDatePickerNew.getYear();
        int month = drDatePickerNew.getMonth();
        int day = drDatePickerNew.getDayOfMonth();

        String ad = (day < 10) ? "0" + String.valueOf(day) : String.valueOf(day);
        String me = (++month < 10) ? "0" + String.valueOf(month) : String.valueOf(month);

        fechaReserva = ad + "/" + me + "/" + year;
        Log.v("onDateChanged", "fecha reserva: " + fechaReserva);
    }

    /**
     * Terms dialog whose text is the heading and five numbered strings, each on its own line.
     */
    private void subCreateDialogTerminosCondiciones() {
        SDDialogBuilder dlgSDDialogBuilder = new SDDialogBuilder(this,
                R.layout.dialog_terminos_condiciones,
                R.string.mp_solicicar_servicio_terminos_condiciones_title);
        dlgSDDialogBuilder.setPositiveButton(getString(R.string.mp_solicicar_servicio_terminos_condiciones_yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTerminosCondiciones.dismiss();
            }
        });
        dialogTerminosCondiciones = dlgSDDialogBuilder.getAlertDialog();
        txvTerminosCondicionesInfo = (TextView) dlgSDDialogBuilder.findViewById(R.id.dlg_terminos_condiciones_info);

        String tc_sup = getString(R.string.mp_solicicar_servicio_terminos_condiciones_sup);
        String tc_1 = getString(R.string.mp_solicicar_servicio_terminos_condiciones_1);
        String tc_2 = getString(R.string.mp_solicicar_servicio_terminos_condiciones_2);
        String tc_3 = getString(R.string.mp_solicicar_servicio_terminos_condiciones_3);
        String tc_4 = getString(R.string.mp_solicicar_servicio_terminos_condiciones_4);
        String tc_5 = getString(R.string.mp_solicicar_servicio_terminos_condiciones_5);

        txvTerminosCondicionesInfo.setText(tc_sup + " \n" +
                tc_1 + " \n" +
                tc_2 + " \n" +
                tc_3 + " \n" +
                tc_4 + " \n" +
                tc_5);
    }

    /**
     * Payment dialog. Both buttons apply the current selection, which the adapter listener has
     * already written to the service.
     */
    private void subCreateDialogTipoPago() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, R.layout.dialog_tipo_pago);
        sdDialogBuilder.setTitleEmpty(true);
        sdDialogBuilder.findViewById(R.id.dlg_tipo_pago_btn_aceptar)
                .setOnClickListener(v -> subSetValueTipoPago());
        sdDialogBuilder.findViewById(R.id.dlg_tipo_pago_btn_cancelar)
                .setOnClickListener(v -> subSetValueTipoPago());
        dialogBuilderTipoPago = sdDialogBuilder.getAlertDialog();
        Util.dialogWindowTransparent(dialogBuilderTipoPago);
        lvTipoPagoR = (RecyclerView) sdDialogBuilder.findViewById(R.id.dlg_tipo_pago_rlist);
        lvTipoPagoR.setLayoutManager(new LinearLayoutManager(this));
        subCargarListaTipoPago();
        if (!itemsTipoPago.isEmpty()) {
            subSetTextIconTipoPago();
        }
    }

    /**
     * Loads payment types and preselects the first; choosing another writes its id to the service
     * at once, before the dialog closes.
     */
    private void subCargarListaTipoPago() {
        try {
            DaoMaestros daoTipoPago = new DaoMaestros(getContext());
            itemsTipoPago = daoTipoPago.fnAllTipoPago();

            adapterTipoPago = new AdapterTipoPago(itemsTipoPago, this);
            adapterTipoPago.setOnItemSelectedListener(
                    data -> {
                        itemBeanTipoPago = (BeanTipoPago) data;
                        beanServicioDetalle.setIdTipoPago(itemBeanTipoPago.getIdTipoPago());
                    });
            lvTipoPagoR.setAdapter(adapterTipoPago);
            itemBeanTipoPago = itemsTipoPago.get(0);
            beanServicioDetalle.setIdTipoPago(itemsTipoPago.get(0).getIdTipoPago());
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subCargarListaTipoPago>: " + e.getMessage());
        }
    }

    /**
     * Choosing the card type opens the card screen right away to obtain a token.
     */
    private void subSetValueTipoPago() {
        subSetTextIconTipoPago();
        if (beanServicioDetalle.getIdTipoPago() == TIPO_PAGO_TARJETA) {
            goToMetodoPago();
        }
        dialogBuilderTipoPago.dismiss();
    }

    /**
     * The icon, tint and label of the payment button follow the selected payment type.
     */
    private void subSetTextIconTipoPago() {
        int idTipoPago = itemBeanTipoPago.getIdTipoPago();
        int tintColor = TipoPago.subMetodoPagoColorFilter(idTipoPago);
        btnTypeOfPay.setIconResource(TipoPago.subMetodoPagoIcon(idTipoPago));
        btnTypeOfPay.setIconTintResource(tintColor);
        btnTypeOfPay.setText(itemBeanTipoPago.getDescripcion());
        btnTypeOfPay.setTextColor(ContextCompat.getColor(context, tintColor));
    }

    /**
     * One of two dialog styles is built depending on client configuration; both assign
     * lvTipoServicioR, so the list setup must come after.
     */
    private void subCreateDialogTipoServicio() {
        if (UtilClient.fnIfClientUseDialogBuilder(context)) {
            subDialogBuilderTipoServicio();
        } else {
            subDialogBottomSheetTipoServicio();
        }
        lvTipoServicioR.setLayoutManager(new LinearLayoutManager(this));
        subCargarListaTipoServicio();
    }

    /**
     * Accept and cancel both apply the selection made in the list.
     */
    private void subDialogBuilderTipoServicio() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, R.layout.dialog_tipo_servicio);
        sdDialogBuilder.setTitleEmpty(true);
        dialogBuilderTipoServ = sdDialogBuilder.getAlertDialog();
        Util.dialogWindowTransparent(dialogBuilderTipoServ);

        MaterialButton btnAceptar = (MaterialButton) sdDialogBuilder.findViewById(R.id.dlg_tipo_servicio_btn_aceptar);
        MaterialButton btnCancelar = (MaterialButton) sdDialogBuilder.findViewById(R.id.dlg_tipo_servicio_btn_cancelar);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subSetOnItemSelectTipoServicio(dialogBuilderTipoServ);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subSetOnItemSelectTipoServicio(dialogBuilderTipoServ);
            }
        });
        lvTipoServicioR = (RecyclerView) sdDialogBuilder.findViewById(R.id.dlg_tipo_serv_rlist);
    }

    private void subDialogBottomSheetTipoServicio() {
        SDDialogBottomSheet sdDialogBottomSheet = new SDDialogBottomSheet(this,
                R.layout.dialog_tipo_servicio,
                getString(R.string.mp_solicicar_servicio_tipo_servicio_title));
        sdDialogBottomSheet.hideNegativeButton();
        dialogBottomSheetTipoServ = sdDialogBottomSheet;
        lvTipoServicioR = (RecyclerView) sdDialogBottomSheet.findViewById(R.id.dlg_tipo_serv_rlist);
        sdDialogBottomSheet.setPositiveButton(getString(R.string.mp_dlg_button_cerrar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subSetOnItemSelectTipoServicio(dialogBottomSheetTipoServ);
            }
        });
    }

    /**
     * Applies the selected type to the service, recomputes isRosa and redraws the route before
     * closing.
     */
    private void subSetOnItemSelectTipoServicio(AppCompatDialog dialog) {
        subObtenerTipoServicio();
        reConfigDetailService();
        subPrintRouteAndZoom(true);
        dialog.dismiss();
    }

    public void subCreateDialogTipoVehiculo() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(this,
                R.layout.dialog_tipo_vehiculo,
                "Tipo de vehiculo");
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_dlg_button_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTipoVehiculo.dismiss();
            }
        });
        dialogTipoVehiculo = sdDialogBuilder.getAlertDialog();
        rvTipoVehiculo = (RecyclerView) sdDialogBuilder.findViewById(R.id.dlg_op_tipo_vehiculo);
        rvTipoVehiculo.setLayoutManager(new LinearLayoutManager(getActivity()));
        subCargarListaTipoVehiculo();
    }

    /**
     * Opens the dynamic-fields screen; its result arrives under
     * REQUEST_CODE_CAMPOS_ACTIVITY_DINAMICOS and resumes saving.
     */
    private void subGoToCamposDinamicos() {
        Intent intent = new Intent(this, ActCamposDinamicos.class);
        intent.putExtra("CamposDinamicos", "guardarServicio");
        startActivityForResult(intent, REQUEST_CODE_CAMPOS_ACTIVITY_DINAMICOS);
    }

    /**
     * Opens the rating screen and closes this one.
     */
    private void subGoToResumenServicioFinal() {
        Intent intent = new Intent(this, ActCalificarV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * After an immediate save: stores the returned id for retries, then searches when immediate
     * reservation is configured, when the server reports notified drivers, or when it forces the
     * search; otherwise it takes the no-driver path.
     */
    public void subGoToSearchConductor_ex1() {
        try {
            String conductoresNotificados = ioBeanGeneric.getValues().get("conductoresnotificados");
            subIdServicioSave();
            boolean booBusquedaForzosa = getBeanGenericValue(ioBeanGeneric, "busquedaForzosa");

            //Se verifica si es reserva
            if (Parameters.inmediatoReserva(context)) {
                valueGoToSearchConductor();

            } else if ((conductoresNotificados != null && !conductoresNotificados.equalsIgnoreCase("")) || booBusquedaForzosa) {
                valueGoToSearchConductor();

            } else {
                subVolverConsultarBuscarConductor();
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "subGoToSearchConductor.Exception:[ " + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Stores the server reply, the service and three counter values in preferences; the cancel
     * path reads the service id back from key_beanGeneric. Then it switches to search mode.
     */
    public void valueGoToSearchConductor() {
        String jsonBeanGeneric = BeanMapper.toJson(ioBeanGeneric);
        String jsonServicioEnCurso = BeanMapper.toJson(beanServicioDetalle);

        String strIntervaloContador = ioBeanGeneric.getValues().get("INTERVALO_CONTADOR");
        String strClienteContador = ioBeanGeneric.getValues().get("CLIENTE_CONTADOR");
        Log.e(TAG, "clienteContador: " + strClienteContador);
        String strConductorContador = ioBeanGeneric.getValues().get("CONDUCTOR_CONTADOR");

        SDPreference.fnWrite(this, "key_beanGeneric", jsonBeanGeneric);
        SDPreference.fnWrite(this, "key_beanServicioEnCurso", jsonServicioEnCurso);

        SDPreference.fnWrite(this, "prefkey_IntervaloContador", strIntervaloContador);
        SDPreference.fnWrite(this, "prefkey_ClienteContador", strClienteContador);
        SDPreference.fnWrite(this, "prefkey_IntervaloConductor", strConductorContador);

        Intent intent = new Intent();
        intent.putExtra("keyIdTipoServicio", itemBeanTipoServicio.getIdTipoServicio());
        intent.putExtra("keyTipoServicio", itemBeanTipoServicio.getDescripcion());
        intent.putExtra("keyDireccionOrigen", beanServicioDetalle.getDirOrigen());
        subConfigViewSearchDriver(false);
        // The extras bundle is not null here, so subSetControlesActSearchDriver always fills the
        // price and payment line.
        initActSearchDriver(intent.getExtras());
    }

    /**
     * Unregisters the receiver before opening the in-progress screen, so no more search broadcasts
     * reach this screen.
     */
    private void subGoToServicioCurso() {
        onFinishRegisterReceiver();
        startActivity(new Intent(this, ActServiceProgress.class));
        finish();
    }

    /**
     * Reuses the accepted-service branch of onActivityResult, which restores request mode and
     * opens ActServiceProgress.
     */
    private void subGoToServicioEnCurso() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR",
                "com.fenlero.client.KEY_SEARCH_CONDUCTOR_TO_SERVICIO_CURSO");
        onActivityResult(REQUEST_CODE_SEARCH_CONDUCTOR, RESULT_OK, intent);
        onFinishRegisterReceiver();
        finish();
    }

    /**
     * Feeds the cancelled outcome into onActivityResult, which restores request mode and closes
     * the screen.
     */
    private void subGoToSolicitaServicio() {
        Intent intent = new Intent();
        intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR",
                "com.fenlero.client.KEY_SEARCH_CONDUCTOR_CANCELLED");
        onActivityResult(REQUEST_CODE_SEARCH_CONDUCTOR, RESULT_OK, intent);
        onFinishRegisterReceiver();
    }

    /**
     * Routes a still-active stored service: states 2, 4 and 6 open the progress screen, 14 the
     * rating screen; other states stay here.
     */
    private void subGotoActiviyCorrespondiente() {
        switch (ioBeanServicioEnCurso.getFlagEstado()) {
            case 2:
            case 4:
            case 6:
                subGoToServicioCurso();
                break;
            case 14:
                subGoToResumenServicioFinal();
                break;
        }
    }

    /**
     * Cancels using the service id stored by valueGoToSearchConductor, sending state 10 with
     * driver notification on and client notification off. Without stored data only a toast is
     * shown.
     */
    private void subHttpAnularServicio_ex1() {
        try {
            String strBeanGeneric = SDPreference.fnRead(this, "key_beanGeneric");
            if (strBeanGeneric != null && !strBeanGeneric.isEmpty()) {
                BeanGeneric beanGeneric = BeanMapper.fromJson(strBeanGeneric, BeanGeneric.class);

                int idServicio = Integer.parseInt(beanGeneric.getValues().get("idservicio"));

                BeanEstadoServicio beanEstadoServicio = new BeanEstadoServicio();
                beanEstadoServicio.setIdServicio(idServicio);
                beanEstadoServicio.setEstado(10);
                beanEstadoServicio.setMotivoCancelacion("");
                beanEstadoServicio.setIdMotivoCancelacion(0);
                beanEstadoServicio.setNotificarConductor(true);
                beanEstadoServicio.setNotificarCliente(false);

                String jsonServicio = BeanMapper.toJson(beanEstadoServicio);
                WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_ANULAR_SERVICIO);
                wsServiciosCliente.subAnularServicio(jsonServicio, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            } else {
                SDToast.showToastCustom(this, getString(R.string.mp_act_search_conductor_no_datos));
            }
        } catch (Exception ee) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpAnularServicio>: " + ee.getMessage());
        }
    }

    /**
     * Completes beanServicioDetalle and posts it; idServicio 0 registers a new service, a previous
     * id retries it. The shipment check can stop it and open its dialog. The reply arrives under
     * PROCESS_REGISTRAR_SERVICIO_EX2.
     */
    private void subHttpGuardarServicio_Ex2(int idServicio) {
        try {
            // The distance text is reduced to digits and dots before parsing, e.g. "12.4 km" gives
            // 12.4.
            beanServicioDetalle.setKilometraje(Double.parseDouble(bMetrajePuntos.getDistancia().replaceAll("[^\\d.]", "")));
            beanServicioDetalle.setCampoXml(detBeanCamposXml);
            beanServicioDetalle.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
            beanServicioDetalle.setIdEmpresa(ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
            subObtenerTipoServicio();

            beanServicioDetalle.setObservacion(getObservacion());
            beanServicioDetalle.setReferenciaDestino("");

            // Types 100 and 101 stop here when a contact is missing; the detail dialog opens and
            // saving resumes only through its accept button.
            if (!valdiateDetalleEnvio())
                return;

            beanServicioDetalle.setBeanPrice(beanPrice);
            beanServicioDetalle.setCentroCostoCodigo(centroCostoCODIGO);
            beanServicioDetalle.setIdCentroCosto(centroCostoID);
            beanServicioDetalle.setEmail(pasajeroEmail);
            beanServicioDetalle.setPasajero(pasajeroNombre);
            beanServicioDetalle.setIdPasajero(pasajeroID);
            beanServicioDetalle.setI040_Visita(pasajeroi040);

            if (pasajeroFLAG == 2) {
                beanServicioDetalle.setTelefono(pasajeroTelefono);
            } else {
                beanServicioDetalle.setTelefono(ApplicationClass.getInstance().getCurrentUsuario().getCelular());
            }

            beanServicioDetalle.setIdTipoPago(
                    (itemBeanTipoPago != null)
                            ? itemBeanTipoPago.getIdTipoPago()
                            : itemsTipoPago.get(0).getIdTipoPago());

            //Configuracóin para servicio anticipada al momento
            if (beanServicioDetalle.isAnticipadoAlMomento()) {
                // Immediate-reservation mode stamps the current date with seconds 59; a
                // reservation uses the picked date and time; anything else the current time.
                inmediatoReserva();
            } else {
                //Servicio anticipada
                if (beanServicioDetalle.isAnticipada() && !beanServicioDetalle.isAnticipadoAlMomento()) {
                    beanServicioDetalle.setDtfechaServicio(fechaReserva + " " + horaReserva);
                } else {
                    //Si es un servicio al momento
                    beanServicioDetalle.setDtfechaServicio(SDDateTime.getCurrentStringDate());
                }
            }

            beanServicioDetalle.setIdServicio(idServicio);
            beanServicioDetalle.setNumeroVuelo(txtDialogVueloDetalleNumero.getText().toString());
            beanServicioDetalle.setProcedenciaVuelo(txtDialogVueloDetalleProcedencia.getText().toString());
            beanServicioDetalle.setLineaAerea(txtDialogVueloDetalleLinea.getText().toString());
            // A date longer than 19 characters is cut to 19, the length of dd/MM/yyyy HH:mm:ss,
            // dropping any trailing part.
            if (beanServicioDetalle.getDtfechaServicio().length() >= 20) {
                String fechaCorrecta = beanServicioDetalle.getDtfechaServicio().substring(0, 19);
                beanServicioDetalle.setDtfechaServicio(fechaCorrecta);
            }

            beanServicioDetalle.setModificoUsuario(ApplicationClass.getInstance().getCurrentUsuario().getEmail());
            beanServicioDetalle.setModoReserva(Configuracion.SERVICIO_TIPO_SMARTPHONE);
            beanServicioDetalle.setCreacionUsuario(ApplicationClass.getInstance().getCurrentUsuario().getEmail());
            beanServicioDetalle.setIdCompany(ApplicationClass.getInstance().getGrupoNegocio());

            String jsonServicio = BeanMapper.toJson(beanServicioDetalle);
            Log.e(TAG, "beanServicioDetalle = " + jsonServicio);

            WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_REGISTRAR_SERVICIO_EX2);
            wsServiciosCliente.subGuardarServicio_ex2(jsonServicio, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ee) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + ee.getMessage());
        }
    }

    /**
     * Posts the service for a price quote under the caller's process key, with client, company,
     * promotion and service type filled in first.
     */
    public void subHttpSolicitarPrecio(int process) {
        try {

            DaoTipoServicio daoTipoServicio = new DaoTipoServicio(this);
            daoTipoServicio.<BeanTipoServicio>fnAllTipoServicios();
            beanServicioDetalle.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
            beanServicioDetalle.setIdEmpresa(ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
            beanServicioDetalle.setIdPromoActivacion(idPromoActivacion);
            subObtenerTipoServicio();

            String jsonServicio = BeanMapper.toJson(beanServicioDetalle);
            Log.i("Solicitar Precio", "JSON:" + jsonServicio);

            WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, process);
            wsServiciosCliente.subSolicitarPrecio(jsonServicio, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ee) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpSolicitarPrecio>: " + ee.getMessage());
        }
    }

    /**
     * Asks the server for the state of the stored service and its driver; the reply arrives under
     * PROCESS_VALIDAR_ESTADO_SERVICIO.
     */
    private void subHttpVerificarEstadoServicio() {
        try {
            BeanVerificarTerminoServicio beanVTserv = new BeanVerificarTerminoServicio();
            beanVTserv.setIdServicio(ioBeanServicioEnCurso.getIdServicio());
            beanVTserv.setIdConductor(ioBeanServicioEnCurso.getIdConductor());

            String jsonVTserv = BeanMapper.toJson(beanVTserv);

            WSServiciosCliente wsServiciosCliente = new WSServiciosCliente(this, PROCESS_VALIDAR_ESTADO_SERVICIO);
            wsServiciosCliente.subVerificarEstadoServicio(jsonVTserv, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ee) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpVerificarEstadoServicio>: " + ee.getMessage());
        }
    }

    private void subIdServicioDelete() {
        idServicioReintento = 0;
    }

    /**
     * A blank id is stored as 0, e.g. " " gives 0 and "345" gives 345.
     */
    private void subIdServicioSave() {
        String strIdServicio = ioBeanGeneric.getValues().get("idservicio");
        idServicioReintento = Integer.parseInt(strIdServicio.trim().equals("") ? "0" : strIdServicio);
    }

    /**
     * Splits referencia on commas into name, phone and note; missing parts become empty, e.g.
     * "N,999" fills name and phone only.
     */
    private void subContactoOrigen() {
        List<String> lstRefOrigen = Arrays.asList(beanServicioDetalle.getReferencia().split(","));
        Log.e(TAG, "lstRefOrigen: " + lstRefOrigen);
        String nameOrigen = lstRefOrigen.size() > 0 ? lstRefOrigen.get(0) : "";
        String phoneOrigen = lstRefOrigen.size() > 1 ? lstRefOrigen.get(1) : "";
        String obsOrigen = lstRefOrigen.size() > 2 ? lstRefOrigen.get(2) : "";

        txtDialogDetalleContactoNameOrigen.setText(nameOrigen);
        txtDialogDetalleContactoPhoneOrigen.setText(phoneOrigen);
        txtDialogDetalleContactoObsOrigen.setText(obsOrigen);
    }

    /**
     * Renders the origin pin shown in search mode; its height becomes imgMarker's bottom margin.
     */
    private Bitmap subMarker() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.custom_marker_from_xml, null);
        ImageView markerImageView = (ImageView) markerView.findViewById(R.id.cmf_imv_icon);
        markerImageView.setImageResource(R.drawable.vector_ic_marker_origen_1);
        return SDUtilMap.createDrawableFromView(this, markerView);
    }

    /**
     * Shows the addresses and currency label, installs the decimal filter and focuses the price
     * field with the cursor at the end.
     */
    public void subMotrarData() {
        txvDirOrigen.setText(beanServicioDetalle.getDirOrigen());
        txvDirDestino.setText(beanServicioDetalle.getDirDestino());
        txvCurrencySymbol.setText(getString(R.string.mp_act_indriver_det_serv_precio, getMoney(bMetrajePuntos.getCurrencySymbol())));
        txtPrecio.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4, 1)});
        txtPrecio.setSelection(txtPrecio.getText().toString().length());
        txtPrecio.requestFocus();

        btnTypeOfPay.setOnClickListener(v -> subShowDialogTipoPago());
        btnObservations.setOnClickListener(v -> subShowDialogOpciones());
    }

    /**
     * Parses the offered price and writes it as total, base fare and total fare; empty or
     * unparseable text sets all three to 0 and empties the field. The field is rewritten
     * normalized, e.g. "12.0" becomes "12".
     */
    private void setPrecioOfrecido(String value) {
        double precio = 0;
        try {
            precio = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            value = "";
        }
        if (value.isEmpty()) {
            beanServicioDetalle.setTotalServicio(0);
            beanServicioDetalle.setTarifaBase(0);
            beanServicioDetalle.setTotalTarifa(0);
            txtPrecio.setText("");
        } else {
            beanServicioDetalle.setTotalServicio(precio);
            beanServicioDetalle.setTarifaBase(precio);
            beanServicioDetalle.setTotalTarifa(precio);
            txtPrecio.setText(numberToString(precio));
        }

        txtPrecio.setSelection(txtPrecio.getText().toString().length());
    }

    /**
     * Loads stored JSON into the ioPref fields; absent or empty entries leave those fields
     * unchanged.
     */
    private void subObtenerDatosPreferencia() {
        try {
            String strBeanGeneric = SDPreference.fnRead(this, "key_beanGeneric");
            String strBeanRptaServicio = SDPreference.fnRead(this, "key_beanRptaServicio");
            String strServicioEnCurso = SDPreference.fnRead(this, "key_beanServicioEnCurso");
            Log.v(this.getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanGeneric" + strBeanGeneric);
            Log.v(this.getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanRptaServicio" + strBeanRptaServicio);
            Log.v(this.getClass().getSimpleName(), "subObtenerDatosPreferencia.jsonBeanServicioDet" + strServicioEnCurso);

            if (strBeanGeneric != null && !strBeanGeneric.isEmpty()) {
                ioPrefBeanGeneric = BeanMapper.fromJson(strBeanGeneric, BeanGeneric.class);
            }
            if (strBeanRptaServicio != null && !strBeanRptaServicio.isEmpty()) {
                ioPrefBeanRptaServicio = BeanMapper.fromJson(strBeanRptaServicio, BeanRptaServicio.class);
            }
            if (strServicioEnCurso != null && !strServicioEnCurso.isEmpty()) {
                ioPrefBeanServicioDet = BeanMapper.fromJson(strServicioEnCurso, BeanServicioDet.class);
            }

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "subObtenerDatosPreferencia.Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Parses the service and route metrics from JSON extras; returns false without a bundle or
     * service, which makes subConfig close the screen. In destination-only mode it also looks up
     * the origin address in the background and updates the label.
     */
    public boolean subObtenerExtras() {
        Bundle bundle = getIntent().getExtras();
        boolean isOK = false;
        if (bundle != null) {
            String jsonBeanServicio = bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            String jsonBeanMetrajePuntos = bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA");
            posTypeService = bundle.getInt("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TYPE");
            xtraDirOrigen = (bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_ORI") == null) ? "" : bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_ORI");
            xtraDirDestino = (bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_DES") == null) ? "" : bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_DIRECTIONS_DES");

            beanServicioDetalle = BeanMapper.fromJson(jsonBeanServicio, BeanServicioDet.class);
            bMetrajePuntos = BeanMapper.fromJson(jsonBeanMetrajePuntos, BeanMetrajePuntosResponse.class);
            isOK = beanServicioDetalle != null;

            if (UtilClient.fnIfClientUseOnlyDestiny()) {
                //Obtener la dirección del origen
                try {
                    LatLng latLng = new LatLng(beanServicioDetalle.getOrigenLatitud(), beanServicioDetalle.getOrigenLongitud());
                    CameraPosition camPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                    BeanLocationPlaces llPlaces = new BeanLocationPlaces(camPosition.target.latitude, camPosition.target.longitude);

                    OnAsyncSearchAddressPlace searchAddressPlace = new OnAsyncSearchAddressPlace() {

                        @Override
                        public void onAsyncSearchAddressPlace(BeanLocationPlaces beanLocationPlaces) {
                            String address = beanLocationPlaces.getAddress();

                            beanServicioDetalle.setDirOrigen(Utilitario.fnConvertStringToUnicode(address));

                            txvDirOrigen.setText(beanServicioDetalle.getDirOrigen());
                        }
                    };

                    AsyncSearchAddressPlacePre task = new AsyncSearchAddressPlacePre(this, searchAddressPlace, llPlaces);
                    task.execute(camPosition);
                } catch (Exception ex) {
                    Log.e(this.getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + ex.getMessage());
                }
            }
        }
        return isOK;
    }

    /**
     * A blank code shows the placeholder; otherwise the photo URL is the download base of the
     * preferred company server or the default server, plus the code and ".jpg".
     */
    private void subObtenerFotoConductor(String idCodigoConductor) {
        /*solicita foto*/
        if (idCodigoConductor.trim().isEmpty()) {
            GlideApp.with(context).load(R.drawable.vector_driver_holder)
                    .error(R.drawable.vector_driver_holder).placeholder(R.drawable.vector_driver_holder)
                    .into(edtDlgConductorFoto);
        } else {
            String paramConnection = SDPreference.fnRead(this, "key_ParameterConnection");
            String server = (paramConnection.equals("key_pcCompany"))
                    ? SDPreference.fnRead(this, "key_Server")
                    : Enums.ParamProperties.SERVER.getProperty(this);
            String strUrl = Configuracion.fnUrl(Configuracion.EnumUrl.DESCARGARFOTOCONDUCTOR, server) + idCodigoConductor + ".jpg";
            Log.e("Picasso", strUrl);
            GlideApp.with(context)
                    .load(strUrl)
                    .error(R.drawable.vector_driver_holder)
                    .placeholder(R.drawable.vector_driver_holder)
                    .into(edtDlgConductorFoto);
        }

    }

    public void subObtenerMinutosMinimosReserva() {
        iiMinutosSumar = Parameters.minutosMinimoReserva(context);
    }

    /**
     * Reads the service and reservation switches from the master table and only logs them.
     */
    private void subObtenerPreferenceConfig() {
        DaoMaestros daoMaestros = new DaoMaestros(getContext());
        boolean isServicio = daoMaestros.fnGetParameterFromMasterBoolean("CONFIG_SERVICIO");
        boolean isReserva = daoMaestros.fnGetParameterFromMasterBoolean("CONFIG_RESERVA");

        Log.i(this.getClass().getSimpleName(), "subObtenerPreferenceConfig.isServicio[" + isServicio + "]");
        Log.i(this.getClass().getSimpleName(), "subObtenerPreferenceConfig.isReserva[" + isReserva + "]");
    }

    /**
     * Falls back to the first service type when none is selected.
     */
    public void subObtenerTipoServicio() {
        // Tipo Servicio
        if (itemBeanTipoServicio != null) {
            beanServicioDetalle.setTipoServicio(itemBeanTipoServicio.getIdTipoServicio());
        } else {
            beanServicioDetalle.setTipoServicio(itemsTipoServicio.get(0).getIdTipoServicio());
        }
    }

    //MAPA
    public void subPrintRouteAndZoom(boolean isZoom) {
        // Clears the map and redraws both markers and the route: a curve when configured, else the
        // server polyline when present, else no line and the camera goes to the origin (no
        // destination) or fits both points with 48 dp padding. isZoom only reaches the two drawing
        // helpers.
        try {
            Log.e("MAPS GOOGLE", "=====================EVENT CALL subPrintRouteAndZoom ==============");
            Log.i(this.getClass().getSimpleName(), "subPrintRouteAndZoom.bMetrajePuntos[" + BeanMapper.toJson(bMetrajePuntos) + "]");
            // clear() removes every marker, so markerOrigen and markerDestino are reassigned right
            // after it.
            mMap.clear();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int padding = Util.dpToPx(this, 48);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            //Punto Origen
            LatLng latLngOrigin = new LatLng(beanServicioDetalle.getOrigenLatitud(), beanServicioDetalle.getOrigenLongitud());
            LatLng latLngDestiny = new LatLng(beanServicioDetalle.getDestinoLatitud(), beanServicioDetalle.getDestinoLongitud());

            markerDestino = subAddMarkerCustom(latLngDestiny, R.drawable.vector_ic_marker_destino_1, flagDestino);
            markerOrigen = subAddMarkerCustom(latLngOrigin, getMarkerOrigin(), flagOrigen);

            if (Parameters.polylineCurve(context)) {
                if (polylineRoute != null) {
                    polylineRoute.remove();
                }
                UtilMapPolylineCurve.drawCurvePolygonAndZoomPadding(mMap, latLngOrigin, latLngDestiny, isZoom, width, height, padding, getColorRoute());

            } else if (bMetrajePuntos.getOverviewPolyline() != null && !bMetrajePuntos.getOverviewPolyline().isEmpty()) {
                if (polylineRoute != null) {
                    polylineRoute.remove();
                }
                //Se grafica ruta polyline y zoom padding
                SDUtilMap.drawOverviewPolyAndZoomPadding(mMap, polylineRoute, latLngOrigin, latLngDestiny, bMetrajePuntos.getOverviewPolyline(), isZoom, width, height, padding, getColorRoute());

            } else {
                builder.include(latLngOrigin);
                builder.include(latLngDestiny);

                LatLngBounds bounds = builder.build();

                if (beanServicioDetalle.isSinDestino()) {
                    CameraUpdate location = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(latLngOrigin.latitude, latLngOrigin.longitude),
                            ZOOM_MAP);
                    mMap.moveCamera(location);
                } else {
                    CameraUpdate center = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    mMap.animateCamera(center);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception[" + e.getMessage() + "]");
        }
    }

    /**
     * Feeds the no-response outcome into onActivityResult, which restores request mode and takes
     * the no-driver path.
     */
    private void subResultActivityOk() {
        try {
            Intent intent = new Intent();
            intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_SEARCH_CONDUCTOR",
                    "com.fenlero.client.KEY_SEARCH_CONDUCTOR_NO_RESPONSE");
            onActivityResult(REQUEST_CODE_SEARCH_CONDUCTOR, RESULT_OK, intent);
            onFinishRegisterReceiver();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Returns the service and selected type to the caller, asking it to reselect the destination,
     * and closes.
     */
    private void subResultActivityOkDestiny() {
        try {
            Intent intent = new Intent();
            intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN", BeanMapper.toJson(beanServicioDetalle));
            intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS", "DESTINY");
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TYPE", posTypeService);
            this.setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Same as the destination variant, asking the caller to reselect the origin.
     */
    private void subResultActivityOkOrigin() {
        try {
            Intent intent = new Intent();
            intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_BEAN", BeanMapper.toJson(beanServicioDetalle));
            intent.putExtra("com.fenlero.client.KEY_EXTRA_FROM_DETAIL_SERVICE_PROCESS", "ORIGIN");
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TYPE", posTypeService);
            this.setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    private void subResultActivityPromocion() {
        Intent intent = new Intent(this, ActPromociones.class);
        intent.putExtra("ExtraKeyIsServicioDetail", true);
        startActivityForResult(intent, REQUEST_CODE_PROMOTION);
    }

    /**
     * Immediate request. When immediate reservation is configured it is sent as a reservation
     * dated now; otherwise it is a plain immediate service and nowPedir starts the retry window.
     */
    private void subServicioAlMomento() {
        if (Parameters.inmediatoReserva(context)) {
            beanServicioDetalle.setAnticipadoAlMomento(true);
            beanServicioDetalle.setAnticipada(true);
            inmediatoReserva();

        } else {
            beanServicioDetalle.setAnticipadoAlMomento(false);
            beanServicioDetalle.setAnticipada(false);
            nowPedir = System.currentTimeMillis();
        }
        subValidateFlujoServicio();
    }

    /**
     * A reservation: the flags mark it as scheduled, then subValidarReservaConfig either asks for
     * the date or goes straight to the checks.
     */
    private void subServicioReservar() {
        beanServicioDetalle.setAnticipadoAlMomento(false);
        beanServicioDetalle.setAnticipada(true);
        subValidarReservaConfig();
    }

    /**
     * Stamps today's date and the current time with seconds forced to 59, e.g. 14:07:12 becomes
     * 14:07:59; substring(0, 6) keeps "HH:mm:".
     */
    private void inmediatoReserva() {
        fechaReserva = SDDateTime.getCurrentStringDate().split(" ")[0];
        horaReserva = SDDateTime.convertToString(SDDateTime.getCurrentDateAddMinutes(0), SDDateTime.FORMAT.HOUR_24K);
        horaReserva = horaReserva.substring(0, 6) + "59";
        beanServicioDetalle.setDtfechaServicio(fechaReserva + " " + horaReserva);
    }

    /**
     * Starts the pulsator, wires the cancel button, loads the stored beans and places the pin;
     * with a bundle it also shows the price and payment line.
     */
    public void subSetControlesActSearchDriver(Bundle savedInstanceState) {
        pulsator.setColor(getColorService());
        pulsator.start();

        btnServiceCancel.setOnClickListener(view -> subConfirmAnular());

        subObtenerDatosPreferencia();
        setStatusBarDark(true);

        Bitmap bitmap = subMarker();
        SDView.setMargins(imgMarker, 0, 0, 0, bitmap.getHeight());
        imgMarker.setImageBitmap(bitmap);

        if (savedInstanceState != null) {
            String priceAndTypeOfPay = getString(
                    R.string.mp_act_indriver_det_serv_price_and_type_of_pay,
                    getMoney(bMetrajePuntos.getCurrencySymbol()),
                    Utilitario.fnFormatDecimal(beanServicioDetalle.getTotalServicio(), 2),
                    UtilText.capitalizeFully(itemBeanTipoPago.getDescripcion()));

            txvPriceAndTypeOfPay.setText(priceAndTypeOfPay);
        }
    }

    /**
     * Whole values print without decimals, e.g. 15.0 gives "15", others use the double's text,
     * e.g. 15.5 gives "15.5".
     */
    private String numberToString(double value) {
        return (value == (long) value)
                ? String.format("%d", (long) value)
                : String.format("%s", value);
    }

    /**
     * Starts the date picker at the service date when it is a dd/MM/yyyy string of at most 10
     * characters, else today; each change rebuilds fechaReserva.
     */
    private void subSetValueDatePicker() {
        String dateServicio = beanServicioDetalle.getDtfechaServicio().trim().split(" ")[0];
        int day, month, year;

        if (dateServicio.isEmpty() || dateServicio.length() > 10) {
            final Calendar calendar = Calendar.getInstance();
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        } else {
            String[] dateArray = dateServicio.split("/");
            day = Integer.parseInt(dateArray[0]);
            month = Integer.parseInt(dateArray[1]) - 1;
            year = Integer.parseInt(dateArray[2]);
        }
        drDatePickerNew.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                getFechaReservaCalendar();
            }
        });
    }

    /**
     * Defaults the reservation to now plus the minimum minutes with seconds 59, then positions
     * both pickers.
     */
    public void subSetValueDialogReserva() {
        fechaReservaMinima = SDDateTime.getCurrentStringDateAddMinutes(iiMinutosSumar);
        fechaReserva = fechaReservaMinima.split(" ")[0];

        horaReserva = SDDateTime.convertToString(SDDateTime.getCurrentDateAddMinutes(iiMinutosSumar), SDDateTime.FORMAT.HOUR_24K);
        horaReserva = horaReserva.substring(0, 6) + "59";

        Log.i(this.getClass().getSimpleName(), "INFO horaReserva: " + horaReserva);
        Log.i(this.getClass().getSimpleName(), "INFO fechaReserva: " + fechaReserva);
        Log.i(this.getClass().getSimpleName(), "INFO fechaReservaMinima: " + fechaReservaMinima);

        subSetValueDatePicker();
        subSetValueTimePicker();
    }

    /**
     * Uses the time part of the service date when present, else now plus the minimum minutes; each
     * change rewrites horaReserva as HH:mm:59, e.g. 9 and 5 give "09:05:59".
     */
    public void subSetValueTimePicker() {
        String timeServicio = "";
        if (!beanServicioDetalle.getDtfechaServicio().trim().isEmpty()) {
            timeServicio = beanServicioDetalle.getDtfechaServicio().trim().split(" ")[1];
        }
        int hour, minutes;

        final Calendar calendar = Calendar.getInstance();
        if (timeServicio.isEmpty()) {
            calendar.setTime(SDDateTime.getCurrentDate());
            calendar.add(Calendar.MINUTE, iiMinutosSumar);

            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
        } else {
            String[] timeArray = timeServicio.split(":");
            hour = Integer.parseInt(timeArray[0]);
            minutes = Integer.parseInt(timeArray[1]);
        }
        drTimePickerNew.setCurrentHour(hour);
        drTimePickerNew.setCurrentMinute(minutes);

        drTimePickerNew.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                String ah = (hourOfDay < 10) ? "0" + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
                String am = (minute < 10) ? "0" + String.valueOf(minute) : String.valueOf(minute);
                horaReserva = ah + ":" + am + ":59";
            }
        });
    }

    public void subShowDialogConductor() {
        dialogConductor.show();
    }

    private void subShowDialogDetalleEnvio() {
        dialogDetalleEnvio.show();
    }

    /**
     * Hides the keyboard, then 50 ms later turns off fitsSystemWindows and shows the comments
     * dialog; hideView turns it back on.
     */
    public void subShowDialogOpciones() {
        keyboardHide();
        new Handler().postDelayed(
                () -> {
                    viewDetalleServicio.setFitsSystemWindows(false);
                    dialogOpciones.show();
                }, 50);
    }

    public void subShowDialogReservaDetalle() {
        setDataDialogReserva(
                getString(R.string.mp_dlg_reserva_servicio, itemBeanTipoServicio.getDescripcion()),
                getString(R.string.mp_dlg_reserva_pago, itemBeanTipoPago.getDescripcion()));
    }

    public void subShowDialogReservaNew() {
        dialogReservaNew.show();
    }

    private void subShowDialogTipoPago() {
        dialogBuilderTipoPago.show();
    }

    private void subShowDialogTipoServicio() {
        dialogBottomSheetTipoServ.show();
    }

    public void subShowDialogTipoVehiculo() {
        dialogTipoVehiculo.show();
    }

    public void subShowDialogVueloDetalle() {
        dialogVueloDetalle.show();
    }

    /**
     * Marks a request as pending, then asks for missing shipment contacts, else flight data for
     * airport trips, else goes on to the phone and payment checks; the dialogs' accept buttons
     * continue from here.
     */
    private void subSolicitarServicio() {
        flagSolicitarServicio = true;
        if (!subValidateMotoDetalle()) {
            subShowDialogDetalleEnvio();
        } else if (subValidateVueloDetalle()) {
            subShowDialogVueloDetalle();
        } else {
            subValidarEfectivoYParticular();
        }
    }

    /**
     * On a parse error the input string is returned unchanged.
     */
    public String subSumarMinutosFecha(String fecha, int minutos) {
        try {
            fecha = SDDateTime.getStringDateAddMinutes(fecha, minutos);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subSumarMinutosFecha> " + e.getMessage());
        }
        return fecha;
    }

    /**
     * Ends the search after a cancel reply: clears the stored service, stops the listener service
     * and closes through the cancelled outcome.
     */
    private void subTerminarServicio() {
        SDPreference.fnWrite(context, "ServicioCurso", "");
        stopService(new Intent(this, SrvListenerIndriver.class));
        subGoToSolicitaServicio();
    }

    /**
     * Requires a user phone, then a card token for card payments (opening the card screen when
     * missing), then dynamic fields for types 1 and 6 when enabled and not yet collected; those
     * screens return through onActivityResult to saving.
     */
    private void subValidarEfectivoYParticular() {
        BeanClienteUsuario cliente = ApplicationClass.getInstance().getCurrentUsuario();
        String number = cliente.getCelular();
        if (number.isEmpty()) {
            subCreateDialogCompletePhoneNumber();
        } else {
            subObtenerTipoServicio();
            if (beanServicioDetalle.getIdTipoPago() == TIPO_PAGO_TARJETA) {
                if (idTokenMD5.equals("")) {
                    goToMetodoPago();
                    return;
                } else {
                    beanServicioDetalle.setIdToken(idTokenMD5);
                }
            } else {
                beanServicioDetalle.setIdToken("");
            }
            //Se verifica si el Contenido de Campos Dinamicos esta habilitados
            if ((Util.fnContentCamposDinamicos(this)) //Validar si campos dinamicos esta activado
                    && (beanServicioDetalle.getIdTipoPago() == 1 || beanServicioDetalle.getIdTipoPago() == 6) //Tipo de pago vale o vale particular
                    && (detBeanCamposXml == "")) {
                subGoToCamposDinamicos();
            } else {
                subCompararFechasYGuardaServicio();
            }
        }
    }

    /**
     * A stored in-progress service triggers a status check whose reply may move to another screen.
     */
    private void subValidarEstadoServicio() {
        String jsonServicio = SDPreference.fnRead(context, "ServicioCurso");
        Log.v(this.getClass().getSimpleName(), "<subValidarEstadoServicio> jsonServicio = " + jsonServicio);
        if (!jsonServicio.isEmpty()) {
            ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            subHttpVerificarEstadoServicio();
        }
    }

    /**
     * With dynamic fields enabled and payment 1 or 6 it skips the date dialog and goes straight to
     * the checks; otherwise it opens the date dialog with defaults.
     */
    private void subValidarReservaConfig() {
        boolean isCampoDinamico = Util.fnContentCamposDinamicos(this);
        boolean isTipoPagoValePago = beanServicioDetalle.getIdTipoPago() == 1 || beanServicioDetalle.getIdTipoPago() == 6;

        if (isCampoDinamico && isTipoPagoValePago) {
            subValidarEfectivoYParticular();
        } else {
            subSetValueDialogReserva();
            subShowDialogReservaNew();
        }
    }

    /**
     * Acts on the status check: active services are routed, finished ones go to rating unless
     * already rated, and not found or unknown results clear the stored service.
     */
    private void subValidarRespBeanVerifServ(long process) {
        BeanVerificarTerminoServicio beanVTserv = (BeanVerificarTerminoServicio)
                getHttpConexion(process).getHttpResponseObject();
        switch (beanVTserv.getResultado()) {
            case Configuracion.RESPUESTA_SERVICIO_ACTIVO:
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
     * Handles the save reply. A scheduled reservation closes the screen with a toast, or with a
     * bottom sheet after an automatic reservation; immediate requests continue to the driver
     * search.
     */
    public void subValidarSiEsReserva(long process) {
        try {
            ioBeanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            Log.i(this.getClass().getSimpleName(), "subValidarSiEsReserva.BEAN ioBeanGeneric:[" + BeanMapper.toJson(ioBeanGeneric) + "]");
            if (beanServicioDetalle.isAnticipada() && !beanServicioDetalle.isAnticipadoAlMomento()) {

                if (FLAG_RESERVA_AUTOMATICA) {
                    SDDialog.showDialogBottomSheetListener(context, "Su unidad ha sido asignada correctamente.", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    SDToast.showToastCustom(this, getString(R.string.mp_registrar_servicio_reserva_creada));
                    finish();
                }
            } else {
                subGoToSearchConductor_ex1();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * A one-time flag from the application: it is cleared before closing, so it acts once.
     */
    private void subValidateBackFromVisa() {
        if (ApplicationClass.getInstance().isResetViewSolicitarServicio()) {
            ApplicationClass.getInstance().setResetViewSolicitarServicio(false);
            finish();
        }
    }

    /**
     * Types 100 and 101 refuse the no-destination placeholder address; other types go on to
     * subSolicitarServicio.
     */
    public void subValidateFlujoServicio() {
        switch (itemBeanTipoServicio.getIdTipoServicio()) {
            case 100:
            case 101:
                if (beanServicioDetalle.getDirDestino().equals(getString(R.string.msg_sin_destino))) {
                    SDToast.showToastCustom(getContext(), getString(R.string.msg_opcion_sin_destino_no_disponible));
                } else {
                    subSolicitarServicio();
                }
                break;
            default:
                subSolicitarServicio();
                break;
        }
    }

    /**
     * For types 100, 10 and 101 it returns false when any of the four contact fields is empty,
     * else writes the contacts and the origin reference "name, phone[, note]" into the service.
     * Other types always pass.
     */
    private boolean subValidateMotoDetalle() {

        if (beanServicioDetalle.getTipoServicio() == 100
                || beanServicioDetalle.getTipoServicio() == 10
                || beanServicioDetalle.getTipoServicio() == 101) {

            String detalleEnvioNameOrigen = txtDialogDetalleContactoNameOrigen.getText().toString();
            String detalleEnvioPhoneOrigen = txtDialogDetalleContactoPhoneOrigen.getText().toString();
            String detalleEnvioObsOrigen = txtDialogDetalleContactoObsOrigen.getText().toString();

            String[] referenciaOrigen;
            //Destino
            String detalleEnvioName = txtDialogDetalleContactoName.getText().toString();
            String detalleEnvioPhone = txtDialogDetalleContactoPhone.getText().toString();

            if (detalleEnvioObsOrigen.equals("") || detalleEnvioObsOrigen.isEmpty()) {
                referenciaOrigen = new String[]{detalleEnvioNameOrigen, detalleEnvioPhoneOrigen};
            } else {
                referenciaOrigen = new String[]{detalleEnvioNameOrigen, detalleEnvioPhoneOrigen, detalleEnvioObsOrigen};
            }

            if (detalleEnvioName.equals("")) {
                return false;
            } else if (detalleEnvioPhone.equals("")) {
                return false;
            } else if (detalleEnvioNameOrigen.equals("")) {
                return false;
            } else if (detalleEnvioPhoneOrigen.equals("")) {
                return false;
            } else {
                beanServicioDetalle.setClienteCargo(detalleEnvioName);
                beanServicioDetalle.setNumeroContacto(detalleEnvioPhone);
                // ORIGEN REF
                beanServicioDetalle.setReferencia(Arrays.toString(referenciaOrigen).replaceAll("(^\\[|\\]$)", ""));
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Already rated services only clear the stored service; others open the rating screen.
     */
    private void subValidateRating() {
        if (Util.fnRateDriveRead(this)) {
            subBorrarPrefServicio();
        } else {
            Intent intent = new Intent(this, ActCalificarV2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public boolean subValidateVueloDetalle() {
        return bMetrajePuntos.isAirport();
    }

    /**
     * Offers to resend the status check when it failed without a message.
     */
    private void subVolverAConsultar() {
        SDDialog.showAlertDialogListener(context,
                getString(R.string.msg_lo_sentimos_no_se_envio_data),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        subHttpVerificarEstadoServicio();
                    }
                });
    }

    /**
     * No-driver sheet built by subCreateNoMovil and shown by subVolverConsultarBuscarConductor for
     * one client configuration.
     */
    private SDDialogBottomSheet sdDialogBottomSheet;

    /**
     * Retry resends with the previous id unless five minutes passed; reserve only leaves the
     * search state; cancel forgets the id, unregisters the receiver and closes.
     */
    private void subCreateNoMovil() {
        sdDialogBottomSheet = new SDDialogBottomSheet(context, R.layout.dialog_no_movil);
        View btnReintentar = sdDialogBottomSheet.findViewById(R.id.dlg_no_movil_btn_reintentar);
        View btnReserva = sdDialogBottomSheet.findViewById(R.id.dlg_no_movil_btn_reserva);
        View btnCancelar = sdDialogBottomSheet.findViewById(R.id.dlg_no_movil_btn_cancelar);

        btnReintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long actual = System.currentTimeMillis();
                // toMinutes truncates, e.g. a request at 10:00 retried at 10:04 keeps the old id,
                // while one retried at 10:06 sends 0 and restarts the window.
                if (TimeUnit.MILLISECONDS.toMinutes(actual - nowPedir) >= 5) {
                    idServicioReintento = 0;
                    nowPedir = System.currentTimeMillis();
                }
                subHttpGuardarServicio_Ex2(idServicioReintento);
                searchDriver = true;
                sdDialogBottomSheet.dismiss();
            }
        });

        btnReserva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDriver = false;
                sdDialogBottomSheet.dismiss();

            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subIdServicioDelete();
                searchDriver = false;
                try {
                    unregisterReceiver(broadcastListenerService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sdDialogBottomSheet.dismiss();
                finish();
            }
        });
    }

    /**
     * No-driver outcome, chosen by client configuration: the retry sheet; an automatic reservation
     * for the current time, which subValidarSiEsReserva confirms; or a dialog offering to retry or
     * give up.
     */
    private void subVolverConsultarBuscarConductor() {
        searchDriver = true;
        if (Client.isTaxi24Horas(context)) {
            sdDialogBottomSheet.show();
        } else if (Client.isIvanCar(context)) {
            FLAG_RESERVA_AUTOMATICA = true;
            long actual = System.currentTimeMillis();
            if (TimeUnit.MILLISECONDS.toMinutes(actual - nowPedir) >= 5) {
                idServicioReintento = 0;
                nowPedir = System.currentTimeMillis();
            }
            beanServicioDetalle.setAnticipada(true);
            fechaReserva = SDDateTime.getCurrentStringDateAddMinutes(0).split(" ")[0];

            horaReserva = SDDateTime.convertToString(SDDateTime.getCurrentDateAddMinutes(0),
                    SDDateTime.FORMAT.HOUR_24K);
            horaReserva = horaReserva.substring(0, 6) + "59";
            // Saves a new service with id 0 as a reservation for the current time.
            subHttpGuardarServicio_Ex2(0);
        } else {
            SDDialog.showDialogBottomSheetListener(context,
                    getString(R.string.mp_act_detail_service_error_busqueda),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long actual = System.currentTimeMillis();
                            if (TimeUnit.MILLISECONDS.toMinutes(actual - nowPedir) >= 5) {
                                idServicioReintento = 0;
                                nowPedir = System.currentTimeMillis();
                            }
                            subHttpGuardarServicio_Ex2(idServicioReintento);
                            searchDriver = true;
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subIdServicioDelete();
                            detBeanCamposXml = "";
                            searchDriver = false;
                            try {
                                unregisterReceiver(broadcastListenerService);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }


    }

    private boolean isPaymentTypeValeOrEVale() {
        return itemBeanTipoPago.getIdTipoPago() == 1
                || itemBeanTipoPago.getIdTipoPago() == 6;
    }

    /**
     * Save-time check for types 100 and 101 only: missing contacts open the dialog and return
     * false, complete ones update the service. Other types pass.
     */
    private boolean valdiateDetalleEnvio() {

        String detalleEnvioNameOrigen = txtDialogDetalleContactoNameOrigen.getText().toString();
        String detalleEnvioPhoneOrigen = txtDialogDetalleContactoPhoneOrigen.getText().toString();
        String detalleEnvioObsOrigen = txtDialogDetalleContactoObsOrigen.getText().toString();
        String[] referenciaOrigen;

        //Destino
        String detalleEnvioName = txtDialogDetalleContactoName.getText().toString();
        String detalleEnvioPhone = txtDialogDetalleContactoPhone.getText().toString();

        if (detalleEnvioObsOrigen.equals("") || detalleEnvioObsOrigen.isEmpty()) {
            referenciaOrigen = new String[]{detalleEnvioNameOrigen, detalleEnvioPhoneOrigen};
        } else {
            referenciaOrigen = new String[]{detalleEnvioNameOrigen, detalleEnvioPhoneOrigen, detalleEnvioObsOrigen};
        }

        if (beanServicioDetalle.getTipoServicio() == 100
                || beanServicioDetalle.getTipoServicio() == 101) {
            if (detalleEnvioName.equals("")
                    || detalleEnvioPhone.equals("")
                    || detalleEnvioNameOrigen.equals("")
                    || detalleEnvioPhoneOrigen.equals("")) {
                subShowDialogDetalleEnvio();
                return false;
            } else {
                beanServicioDetalle.setClienteCargo(detalleEnvioName);
                beanServicioDetalle.setNumeroContacto(detalleEnvioPhone);
                //Referencias
                beanServicioDetalle.setReferencia(Arrays.toString(referenciaOrigen).replaceAll("(^\\[|\\]$)", ""));
            }
        }

        return true;
    }


    /**
     * Handles the listener service's broadcasts: offer lists as JSON under keyContador, a move to
     * the in-progress screen, or the no-response path.
     */
    public class BroadcastListenerServicex extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(this.getClass().getSimpleName(), "Configuracion.onReceive/ intent.getAction:[" + intent.getAction() + "]");
            switch (intent.getAction()) {
                case Configuracion.BROADCAST_ACTION_MOSTAR_CONTADOR:
                    Bundle bundle = intent.getExtras();
                    mostrarOfertasAceptadas(bundle.getString("keyContador"));
                    break;
                case Configuracion.BROADCAST_ACTION_GO_TO_SERVICIO_CURSO:
                    subGoToServicioEnCurso();
                    break;
                case Configuracion.BROADCAST_ACTION_BACK_TO_SOLICITAR_SERVICIO:
                    subBackToSolicitarServicio();
                    break;
            }
        }
    }

    /**
     * Screens each edit by matching the current field text (dest) against the pattern; returning
     * "" discards the edit and null keeps it.
     */
    private class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Offers start hidden; picking one posts an assignment with client, service, destination and
     * offer ids under PROCESS_ACEPTAR_OFERTA, whose reply goes to guardarServicioOferta.
     */
    private void subConfigOfertas() {
        viewOfertas.setVisibility(View.GONE);
        rvOfertasServicio.setLayoutManager(new LinearLayoutManager(this));
        adapterOfertas = new AdapterOfertas(context, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Object data) {

                BeanOfertaIndriver beanOfertaSeleccionada = (BeanOfertaIndriver) data;

                BeanAsignarPorOferta beanAsignarPorOferta = new BeanAsignarPorOferta();
                beanAsignarPorOferta.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
                beanAsignarPorOferta.setIdServicio(beanOfertaSeleccionada.getIdServicio());
                beanAsignarPorOferta.setIdDestino(beanOfertaSeleccionada.getIdDestino());
                beanAsignarPorOferta.setIdServicioOferta(beanOfertaSeleccionada.getIdServicioOferta());

                HttpAsignarPorOferta task = new HttpAsignarPorOferta(context,
                        beanAsignarPorOferta,
                        ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                        PROCESS_ACEPTAR_OFERTA);
                task.execute();
            }
        });

        rvOfertasServicio.setAdapter(adapterOfertas);
    }

    /**
     * Replaces the offer list from a JSON array and shows it only when it is not empty; a null
     * extra changes nothing.
     */
    private void mostrarOfertasAceptadas(String beanValues) {
        if (beanValues != null) {
            ArrayList<BeanOfertaIndriver> ofertas = BeanMapper.fromJson(beanValues, new TypeToken<ArrayList<BeanOfertaIndriver>>() {
            }.getType());
            if (!ofertas.isEmpty()) {
                viewOfertas.setVisibility(View.VISIBLE);
            } else {
                viewOfertas.setVisibility(View.GONE);
            }
            adapterOfertas.updateOfertaListItems(ofertas);
        }
    }

    /**
     * Offer adapter created by subConfigOfertas; subConfigViewSearchDriver clears it on every mode
     * change.
     */
    private AdapterOfertas adapterOfertas;

    /**
     * Passes the assignment reply as JSON to the listener service in assign mode.
     */
    private void guardarServicioOferta(long process) {
        BeanRptaServicio beanRptaServicio = (BeanRptaServicio) getHttpConexion(process).getHttpResponseObject();
        String beanString = BeanMapper.toJson(beanRptaServicio);

        Log.i(getClass().getSimpleName(), "*****************************************************************");
        Log.i(getClass().getSimpleName(), "****** EL CLIENTE ACEPTO UNA OFERTA Y SE AUTOASIGNO  *********");
        Log.i(getClass().getSimpleName(), "*****************************************************************");
        iniciarServicioOferta(Configuracion.SERVICIO_OFERTA_ASIGNAR, beanString);
    }


    /**
     * Sends a mode and JSON payload to SrvListenerIndriver; startService on a running service
     * delivers the new command to that same instance.
     */
    private void iniciarServicioOferta(int modo, String beanValues) {
        Intent intentSoli = new Intent(this, SrvListenerIndriver.class);
        intentSoli.putExtra("EXTRA_KEY_SERVICIO_OFERTA_MODO", modo);
        intentSoli.putExtra("EXTRA_KEY_SERVICIO_OFERTA_DATA", beanValues);
        startService(intentSoli);
    }
}
