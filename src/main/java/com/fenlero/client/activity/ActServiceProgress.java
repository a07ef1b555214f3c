/*
 * Tracks a ride in progress for the passenger. It loads the current service as JSON from the
 * "ServicioCurso" preference (or, for one Client variant, from the launching intent), fills the
 * driver card and drives a map. Once the map is ready, the base activity's job hook polls the
 * driver's last position; each reply is moved to the UI thread, synced into the stored service,
 * and then used to move the driver marker and request route polylines, whose results come back
 * through onCompleteRequestDirectionPoints. Push messages arrive through the shared
 * ObservableObject, and HTTP replies arrive through subAccDesMensaje, where process keys pick the
 * handler. Side flows cancel the service with a reason, share the trip, call or message the
 * driver, and send safety SMS to trusted contacts.
 */
package com.fenlero.client.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.AdapterMensajePredeterminado;
import com.fenlero.client.activity.adapter.AdapterMotivoCancel;
import com.fenlero.client.push.OSPushServicio;
import com.fenlero.client.util.UtilNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.sielibsdroid.GlideApp;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDMath;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.SDUtil;
import pe.com.sielibsdroid.util.SDUtilGPS;
import pe.com.sielibsdroid.util.Utilitario;
import pe.com.sielibsdroid.util.map.SDUtilMap;
import pe.com.sielibsdroid.view.SDFloatingActionButton;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.sielibsdroid.view.dialog.SDDialogBottomSheet;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.async.AsyncHttpUltimaPosConductorV3;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.bean.contacto.BeanContactoPanico;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.direction.DirectionResult;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.estados.TipoServicios;
import pe.com.renlerel.http.HttpDirectionPointsServer;
import pe.com.renlerel.http.IHttpDirectionCallBack;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.http.contacto.HttpInformarBase;
import pe.com.renlerel.http.contacto.HttpListarContacto;
import pe.com.renlerel.listener.OnAsyncUltimaPosConductorV3;
import pe.com.renlerel.listener.OnItemSelectedListener;
import pe.com.renlerel.listener.observable.ObservableObject;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.CustomArrayList;
import pe.com.renlerel.util.Enums;
import pe.com.renlerel.util.Maestros;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;
import pe.com.renlerel.util.UtilMapAnim;
import pe.com.renlerel.util.UtilText;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Each implemented interface is a callback entry: clicks, direction results, list selections, push
 * updates through Observer, driver-position replies and map readiness all land in this one
 * activity and share its fields.
 */
public class ActServiceProgress extends SDCompactActivity
        implements View.OnClickListener, IHttpDirectionCallBack, OnItemSelectedListener, Observer, OnAsyncUltimaPosConductorV3,
                   OnMapReadyCallback {
    /**
     * Process keys tag each HTTP request so subAccDesMensaje and onCompleteRequestDirectionPoints
     * can tell replies apart; TIPO_MENSAJE_ERROR is instead a push message type checked in update.
     */
    private final int PROCESS_INFORMAR_BASE = 8, TIPO_MENSAJE_ERROR = 404, PROCESS_ROUTE_MOVIL_EMPALME = 3,
            PROCESS_ROUTE_EMPALME_ORIGEN = 2, PROCESS_LISTAR_CONTACTO = 9;
    /**
     * Route refresh thresholds. CANTIDAD_CONSULTA_RUTA is replaced in onCreate by the configured
     * value, while the driver-to-junction threshold stays at 1, so
     * subPrintRouteDriverServicioPorTerminar requests on every second call.
     */
    private int CANTIDAD_CONSULTA_RUTA_MOVIL_EMPALME = 1, CANTIDAD_CONSULTA_RUTA = 1;
    private LinearLayout lytMotivoOtro;
    private RecyclerView lvMotivoCancel;
    private EditText edtMotivoOtro;
    private AdapterMotivoCancel adapterMotivosCancel;
    /**
     * Starts as an empty bean and is replaced each time the stored or intent JSON is parsed; if
     * parsing yields null the field becomes null, which onCreate and subSetControles check before
     * using it.
     */
    private BeanServicioEnCurso ioBeanServicioEnCurso = new BeanServicioEnCurso();
    private BeanMotivoCancelacion itemMotivoCancelacion;
    private Dialog dialogMotivoCancel, AlertDialogUbicado;
    /**
     * Duration handed to UtilMapAnim for each driver marker move between two tracked points.
     */
    private long MOVE_ANIMATION_DURATION = 4000; //milisegundos
    /**
     * PROCESS_ANULAR_SERVICIO and PROCESS_VALIDAR_ESTADO_SERVICIO are further request keys. Both
     * counters start at 10, so the first throttled route call fires at once when the threshold is
     * 10 or less; onResume resets consultRouteDrive to the threshold for the same effect.
     */
    private int PROCESS_ANULAR_SERVICIO = 1, PROCESS_VALIDAR_ESTADO_SERVICIO = 300, consultRouteDrive = 10,
            consultRouteDriveEmpalme = 10;
    @SDBindView(R.id.serv_c_lyt_min_aprox)
    LinearLayout lytMinAprox;
    @SDBindView(R.id.serv_c_lyt_distancia)
    LinearLayout lytDistancia;
    @SDBindView(R.id.serv_c_lyt_menajes_servicio)
    LinearLayout lytMensajesServicio;
    @SDBindView(R.id.serv_c_lyt_menajes_centro)
    LinearLayout lytMensajeCentro;
    @SDBindView(R.id.serv_curso_lyt_cancelar_servicio)
    LinearLayout lytCancelarServicio;
    @SDBindView(R.id.serv_c_ly_monto)
    LinearLayout lyMonto;
    @SDBindView(R.id.serv_c_txv_nombre)
    TextView txtConductor;
    @SDBindView(R.id.serv_c_txv_vehiculo)
    TextView txtTipoVehiculo;
    @SDBindView(R.id.serv_c_txv_color)
    TextView txtColor;
    @SDBindView(R.id.serv_c_txv_placa)
    TextView txtPlaca;
    @SDBindView(R.id.serv_c_txv_distancia)
    TextView txtDistanciaAprox;
    @SDBindView(R.id.serv_c_txv_tiemp_estimado)
    TextView txtTiempoEst;
    @SDBindView(R.id.serv_c_txv_monto)
    TextView txtMonto;
    @SDBindView(R.id.serv_c_txv_sub_monto)
    TextView txtSubMonto;
    @SDBindView(R.id.serv_c_txv_rating)
    TextView txtRating;
    @SDBindView(R.id.edtrp_imv_foto)
    ImageView imvFotoConductor;
    @SDBindView(R.id.serv_c_txv_servicio)
    TextView txvServicioHora;
    @SDBindView(R.id.serv_c_txv_mensaje_centro)
    TextView txvMensjaeCentro;
    @SDBindView(R.id.serv_c_txv_servicio_titulo)
    TextView txvServicioHoraTitulo;
    @SDBindView(R.id.serv_c_imb_llamada)
    View imvCall;
    @SDBindView(R.id.serv_c_imb_mensaje)
    View imvMsg;
    @SDBindView(R.id.serv_curso_imb_share)
    View imbShare;
    @SDBindView(R.id.serv_curso_btn_cancel)
    View btnCancelar;
    @SDBindView(R.id.serv_curso_btn_seguridad_icon)
    SDFloatingActionButton btnSeguridadIcon;
    @SDBindView(R.id.serv_curso_txt_time)
    TextView timePanicMesg;
    @SDBindView(R.id.res_cal_rtb_stars)
    MaterialRatingBar rtbConductorEstrellas;
    @SDBindView(R.id.serv_curso_lyt_seguridad_icon)
    LinearLayout lytSeguridad;
    /**
     * Cancel button inside the no-driver bottom sheet; onClick compares the clicked view against
     * this reference, so it must hold the instance found when the sheet was built.
     */
    private View btnDialogCancelar;
    /**
     * Accept button of the operator-cancelled sheet; in onClick it clears the stored service and
     * leaves for the request flow.
     */
    private View btnDialogCanceladoOperadorCancelar;
    @SDBindView(R.id.view_detallesServicioKM)
    View view_detallesServicioKM;
    @SDBindView(R.id.serv_curso_lyt_panic_servicio)
    LinearLayout lytBotonPanico;
    private SDDialogBottomSheet bottomDialogNoConductor;
    private SDDialogBottomSheet bottomDialogCanceladoOperador;
    private SDDialogBottomSheet bottomDialogSeguridad;
    private SDDialogBottomSheet dialogAlerta;
    private View btnAlertaAceptar;
    private TextView txtAlertaMensaje;
    /**
     * Polling period in milliseconds, set in subSetControles from the configured seconds and
     * passed to startHandler.
     */
    private int intevaloGpsHandler;
    private Handler handler = new Handler();
    /**
     * Posted by the panic layout's touch listener after the configured hold time and removed on
     * move or release, so it runs only after an uninterrupted press.
     */
    private Runnable mLongPressed = new Runnable() {
        public void run() {
            callButtonPanic();
        }
    };
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Recent driver positions together with the marker and bitmap that belong to them; created on
     * the first tracking fix and then appended to only when the position changes.
     */
    private CustomArrayList<BeanTracking> ioCurrentBeanTracking;
    private ArrayList<Marker> listMarkers;
    private Marker markerOrigen;
    private Marker markerDestino;

    /**
     * Turned off in onPause and on state 7, turned back on in onResume; the route branches in
     * subUpdatePosConductorMapView_ex1 that test it stop requesting directions while it is false.
     */
    private boolean flagConsultDirections = true;
    private TextView txvUbicado;
    private RecyclerView rvDialogMensajesPredeterminados;
    private AdapterMensajePredeterminado adapterMensajePredeterminado;
    private SDDialogBottomSheet dialogMensajePredeterminado;
    private View dlgES_btnSMS, dlgES_btnCompartir;
    private static final int REQUEST_CODE_SMS = 1;
    /**
     * One polyline per kind of route; each is removed before its replacement is drawn so stale
     * legs do not stay on the map.
     */
    private Polyline polylineRoute = null, polylineRouteMovilEmpalme = null, polylineRouteEmpalmeOrigen = null;
    private Marker markerDriver, markerEmpalme, markerOrigenEmpalme;
    private ArrayList<BeanMotivoCancelacion> itemsMotivoCancel;

    public ActServiceProgress() {
        super();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hook run by the base activity's job handler; it only starts the asynchronous request for the
     * driver's last position, whose answer comes back through onAsyncUltimaPosConductor.
     */
    @Override
    protected void jobHandler() {
        subUpdatePosConductor();
    }

    @Override
    public void onAsyncUltimaPosConductor(BeanStatusService beanGeneric) {
        // The position callback may arrive off the main thread, so the handling that touches views
        // and the map is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                subResponseUltimaPosConductor(beanGeneric);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the SMS app started with REQUEST_CODE_SMS shows the safety alert
        // whatever the result code is; the SMS app's outcome is not inspected.
        if (requestCode == REQUEST_CODE_SMS) {
            subShowDialogAlerta(getString(R.string.msg_seguridad));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so the dialog buttons handled here must be the same
        // instances stored when their dialogs were built.
        if (v == imvCall)
            subLlamarConductor();
        else if (v == imvMsg)
            subEnviarMensaje();
        else if (v == imbShare)
            subCompartirViaje();
        else if (v == btnCancelar || v == btnDialogCancelar) {
            // Both the screen's cancel button and the one in the no-driver sheet open the reason
            // dialog, which is built on first use.
            subShowDialogMotivoCancel();
        } else if (v == btnDialogCanceladoOperadorCancelar) {
            // The operator has already cancelled, so the stored service is cleared through
            // UtilNotification before switching to the request flow.
            UtilNotification.subBorrarPrefServicioCurso(context);
            goTO(new Intent(context, ApplicationClass.getInstance().flujoServiceBeforeCreate()));
        } else if (v == btnSeguridadIcon) {
            // The safety icon behaves per Client variant: one shows the safety alert, whose accept
            // button then sends the SMS; another checks contacts and opens the SMS app with the
            // trip link at once; the rest open the safety options sheet.
            if (Client.isTaxiAlo45(context)) {
                subShowDialogAlerta(getString(R.string.msg_seguridad));
            } else if (Client.isMiTaxi(context)) {
                validarExisteContactosConfianza();
                enviarSMSSeguridad(getMensajeCompartirViaje());
            } else {
                showDialogSeguridad();
            }
        }
    }

    /**
     * Handles each directions reply; codeResult picks which polyline is replaced: 3 is the
     * driver-to-junction leg, 2 the junction-to-pickup leg and 0 the main route. Other codes, or a
     * null result, leave the map as it is.
     */
    @Override
    public void onCompleteRequestDirectionPoints(DirectionResult result, int codeResult) {
        Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + result + "]");
        if (result != null) {
            if (codeResult == PROCESS_ROUTE_MOVIL_EMPALME) {
                String encodedPolyline = result.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                Log.i(getClass().getSimpleName(), "pool:[" + encodedPolyline + "]");
                if (polylineRouteMovilEmpalme != null) {
                    polylineRouteMovilEmpalme.remove();
                }
                // The junction leg uses the black color from getColorRouteEmpale, while the
                // junction-to-pickup leg and the main route use getColorRoute.
                polylineRouteMovilEmpalme = drawOverviewPolyAndZoom(getContext(), mMap, polylineRouteMovilEmpalme, encodedPolyline,
                        getColorRouteEmpale(), false);
            } else if (codeResult == PROCESS_ROUTE_EMPALME_ORIGEN) {
                String encodedPolyline = result.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                Log.i(getClass().getSimpleName(), "pool:[" + encodedPolyline + "]");
                if (polylineRouteEmpalmeOrigen != null) {
                    polylineRouteEmpalmeOrigen.remove();
                }
                polylineRouteEmpalmeOrigen = drawOverviewPolyAndZoom(getContext(), mMap, polylineRouteEmpalmeOrigen, encodedPolyline,
                        getColorRoute(), false);
            } else if (codeResult == 0) {
                Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + result + "]");
                String encodedPolyline = result.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                Log.i(getClass().getSimpleName(), "pool:[" + encodedPolyline + "]");
                if (polylineRoute != null) {
                    polylineRoute.remove();
                }
                // The main route goes through the library's SDUtilMap helper rather than the
                // static helper in this class.
                polylineRoute = SDUtilMap.drawOverviewPolyAndZoom(getContext(), mMap, polylineRoute, encodedPolyline, getColorRoute(), false);
            }
        }
    }

    private int getColorRouteEmpale() {
        // Fails with NullPointerException before the color lookup if the activity has no context.
        Objects.requireNonNull(getContext());
        return SDUtil.getColor(getContext(), R.color.background_black);
    }

    /**
     * Decodes an encoded polyline, adds it to the map with width 5 in the given color and returns
     * the new Polyline for the caller to keep. Any exception, such as a null map, is printed and
     * the passed-in reference is returned instead, possibly after it has already been removed.
     */
    public static Polyline drawOverviewPolyAndZoom(Context context, GoogleMap mMap, Polyline mapDataPath, String encodedPolyline,
            int colorSelected, boolean isAccMode) {
        try {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (mapDataPath != null) {
                mapDataPath.remove();
            }
            // PolyUtil.decode turns the encoded polyline string into its list of LatLng points in
            // drawing order.
            List<LatLng> list = PolyUtil.decode(encodedPolyline);
            PolylineOptions polyOptions = new PolylineOptions().width(5).color(colorSelected).geodesic(true);
            for (int i = 0; i < list.size(); i++) {
                LatLng point = list.get(i);
                polyOptions.add(point);
                builder.include(point);
            }

            mapDataPath = mMap.addPolyline(polyOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapDataPath;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        System.out.println("CREATE");
        // Loads the service before super.onCreate so ioBeanServicioEnCurso is already set when the
        // base activity continues its setup; if nothing valid is stored, this already starts the
        // request flow and finishes.
        subCargaValidaPreferencia();
        // Only a parsed service has a state, and that state decides which status notification is
        // cancelled.
        if (ioBeanServicioEnCurso != null) {
            subBorrarNotificacion();
        }
        // The rate-driver flag starts false here and becomes true only after a cancel request
        // succeeds.
        subRatingPreferences(false);
        super.onCreate(bundle);
        // A permit-all thread policy lets disk and network work run on the main thread without
        // StrictMode reporting it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The activity joins the shared push observable here and leaves it in onDestroy; without
        // that removal the singleton would keep a reference to a destroyed activity and keep
        // calling update on it.
        ObservableObject.getInstance().addObserver(this);
        // Reads how many position ticks pass between route requests; see subPrintRouteDriver for
        // the counting.
        CANTIDAD_CONSULTA_RUTA = Parameters.cantidadConsultasPintadoRutaApp(context);
    }

    @Override
    public void onItemSelected(Object bean) {
        // Redraws the list so the adapter can show the new selection.
        lvMotivoCancel.getAdapter().notifyDataSetChanged();
        itemMotivoCancelacion = (BeanMotivoCancelacion) bean;
        // Only the reason whose description is exactly "Otro" opens the free-text field, cleared
        // each time it opens; the send button then requires text in it.
        if (itemMotivoCancelacion.getDescripcion().equals("Otro")) {
            lytMotivoOtro.setVisibility(View.VISIBLE);
            edtMotivoOtro.setText("");
        } else {
            lytMotivoOtro.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the map once it exists and only then starts polling, because every position reply
     * draws on mMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapStyle(SDUtilMap.getMapStyle(getContext()));
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);

        // Returning true consumes marker taps, so the map shows no info window and does not
        // recenter on the tapped marker.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        try {
            LatLng posicion;
            // In state 6 the camera starts at the destination. Otherwise it starts at the pickup
            // point. The GPS fix is logged after the camera is placed; with no fix only the log fails.
            if (ioBeanServicioEnCurso.getFlagEstado() == 6) {
                posicion = new LatLng(ioBeanServicioEnCurso.getDestinoLatitud(), ioBeanServicioEnCurso.getDestinoLongitud());
            } else {
                posicion = new LatLng(ioBeanServicioEnCurso.getOrigenLatitud(), ioBeanServicioEnCurso.getOrigenLongitud());
            }
            // Zoom 17 gives a street-level view around the chosen point.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(posicion).zoom(17).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            Log.e("Log setUpMapIfNeeded", SDUtilGPS.getCurrentLocation().getLatitude() + " - " + SDUtilGPS.getCurrentLocation()
                    .getLongitude());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + ex.getMessage());
        }
        // Polling begins here rather than in onCreate; onResume restarts it only when mMap is
        // already set.
        startHandler(intevaloGpsHandler);
    }

    @Override
    protected void onDestroy() {
        // Matches the addObserver call in onCreate.
        ObservableObject.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops both route requests and position polling while the screen is not in the
        // foreground.
        flagConsultDirections = false;
        pauseHandler();
    }

    @Override
    protected void onResume() {
        // Setting the counter to the threshold makes the first tick after resuming request a route
        // immediately.
        consultRouteDrive = CANTIDAD_CONSULTA_RUTA;
        flagConsultDirections = true;
        // Re-reads the stored service and, for most Client variants, asks the server whether it is
        // still active.
        subValidarEstadoServicio();
        // On the first resume the map is not ready yet, so onMapReady starts the handler instead.
        if (mMap != null) {
            startHandler(intevaloGpsHandler);
        }
        super.onResume();
    }

    /**
     * Receives each HTTP outcome; the result kind and the request's process key together choose
     * what happens. Informing the base ends in the alert dialog for each of the three outcomes
     * handled: success, error without message and error with message.
     */
    @Override
    public void subAccDesMensaje(long idProceso) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "ACTFRAGSERVICIOCURSO-subAccDesMensaje.process[" + idProceso + "]getIdHttpResultado()[" +
                getIdHttpResultado(idProceso) + "]");

        switch (getIdHttpResultado(idProceso)) {
            case OK_NOMSG:
            case OK_MSG:
                // A successful cancel writes the rate-driver flag as true, clears the stored
                // service and returns to the request screen; a state check reply goes to
                // subValidarRespBeanVerifServ; a contact list reply is saved through DaoMaestros,
                // where enviarSMSSeguridad later reads it.
                if (getHttpConexion(idProceso).getIiProcessKey() == PROCESS_ANULAR_SERVICIO) {
                    subRatingPreferences(true);
                    subTerminarServicio();
                } else if (getHttpConexion(idProceso).getIiProcessKey() == PROCESS_VALIDAR_ESTADO_SERVICIO)
                    subValidarRespBeanVerifServ(idProceso);
                else if (getHttpConexion(idProceso).getIiProcessKey() == PROCESS_LISTAR_CONTACTO)
                    new DaoMaestros(getContext()).fnGrabarContactosConfianza(
                            ((BeanContactoPanico) getHttpConexion(idProceso).getHttpResponseObject()).getLstContacto());
                // This test stands outside the chain above but matches only key 8, so a successful
                // report to the base shows the alert.
                if (getHttpConexion(idProceso).getIiProcessKey() == PROCESS_INFORMAR_BASE) {
                    postNotificacionBase();
                }
                break;
            case ERROR_NOMSG:
                // A state check that failed without a message asks the user to retry through
                // subVolverAConsultar.
                if (getHttpConexion(idProceso).getIiProcessKey() == PROCESS_VALIDAR_ESTADO_SERVICIO)
                    subVolverAConsultar();
                else if (getHttpConexion(idProceso).getIiProcessKey() == PROCESS_INFORMAR_BASE) {
                    postNotificacionBase();
                }
                break;
            case ERROR_MSG:
                if (getHttpConexion(idProceso).getIiProcessKey() == PROCESS_INFORMAR_BASE) {
                    postNotificacionBase();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {
        // No service loaded: subCargaValidaPreferencia already left for the request screen.
        if (ioBeanServicioEnCurso == null) {
            return;
        }
        // The layout is built only after the guard, since every view set up below reads
        // ioBeanServicioEnCurso.
        setContentView(R.layout.activity_service_progress);
        // Initializes the Maps SDK so BitmapDescriptorFactory can be used when the markers are
        // built.
        MapsInitializer.initialize(context);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady runs once it is available.
        mapFragment.getMapAsync(this);

        // Converts the configured seconds to milliseconds, for example 5 becomes 5000.
        intevaloGpsHandler = Parameters.intervaloGPSCliente(context) * 1000;
        findViewById(R.id.serv_c_eliminar_servicio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button drops the stored service and opens the request flow; no
                // request is sent to the server here.
                UtilNotification.subBorrarPrefServicioCurso(context);
                Intent intent = new Intent(context, ApplicationClass.getInstance().flujoServiceBeforeCreate());
                goTO(intent);
            }
        });

        // Either this parameter or one Client variant hides the delete button.
        if (Parameters.clienteHideServiciosEnCurso(this)) {
            findViewById(R.id.serv_c_eliminar_servicio).setVisibility(View.GONE);
        }

        if (Client.isQueenTaxi(context)) {
            findViewById(R.id.serv_c_eliminar_servicio).setVisibility(View.GONE);
        }

        loadFotoConductor(ioBeanServicioEnCurso.getIdConductor(), imvFotoConductor);
        imvCall.setOnClickListener(this);
        imvMsg.setOnClickListener(this);
        imbShare.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnSeguridadIcon.setOnClickListener(this);

        // Hold time in seconds for the panic layout, also shown in the label below.
        final int time = Parameters.tiempoBotonPanico(this);

        // Mantener presionado el botón de pánico durante "time" segundos lo activa
        lytBotonPanico.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // postDelayed takes milliseconds, so a hold time of 3 posts mLongPressed after
                    // 3000 ms.
                    handler.postDelayed(mLongPressed, time * 1000);
                }
                // Any move or release removes the pending action, so the finger must stay still
                // for the whole hold time.
                if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) || (motionEvent.getAction() == MotionEvent.ACTION_UP)) {
                    handler.removeCallbacks(mLongPressed);
                }
                // Returning false leaves the touch unconsumed so the layout's other handlers still
                // receive it.
                return false;
            }
        });

        timePanicMesg.setText(time + " SEG");

        // The bottom sheets are created here; the show and hide helpers and subShowDialogAlerta
        // rely on them existing before they are called.
        subCreateDialogNoConductor();
        subCreateDialogCanceladoOperador();
        subCreateDialogSeguridad();
        subCreateDialogMensajePredeterminados();
        subCreateDialogInformarBase();
        subSetValuesViews();
        // The amount row is hidden when the parameter says so, and also when the service id is 5.
        if (Parameters.ocultarTarifaProgress(context)) {
            lyMonto.setVisibility(View.GONE);
        } else if (ioBeanServicioEnCurso.getIdServicio() == 5) {
            lyMonto.setVisibility(View.GONE);
        }

        // The safety icon stays visible only when the panic feature is enabled and the service is
        // in state 6; either test alone hides it.
        if (!Parameters.activarBotonPanico(context)) {
            lytSeguridad.setVisibility(View.GONE);
        }

        if (ioBeanServicioEnCurso.getFlagEstado() != 6) {
            lytSeguridad.setVisibility(View.GONE);
        }

        if (Parameters.ocultarServicioDetaleKM(context)) {
            // INVISIBLE hides the detail view but keeps its space in the layout.
            view_detallesServicioKM.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reacts to push messages forwarded through ObservableObject by type: 2, 4 and 6 hide the
     * safety icon and reload the stored service; 5, 8 and 10 move to the resume screen; 7 shows
     * the safety icon when enabled and reloads; 404 and unknown types clear the stored service and
     * return to the request flow with an error toast. Null data is ignored.
     */
    @Override
    public void update(Observable o, Object data) {
        BeanNotificationOS beanNotificationOS = (BeanNotificationOS) data;
        if (beanNotificationOS == null) {
            return;
        }
        Log.v(getClass().getSimpleName(), "INFO <validarTipoMensaje> tipoMensaje : " + beanNotificationOS.getType());
        switch (beanNotificationOS.getType()) {
            case 2:
            case 4:
            case 6:
                lytSeguridad.setVisibility(View.GONE);
                reconfigNotification();
                break;
            case 5:
            case 8:
            case 10:
                goTO(new Intent(this, ApplicationClass.getInstance().flujoServiceResume()));
                break;
            case 7:
                if (Parameters.activarBotonPanico(context)) {
                    lytSeguridad.setVisibility(View.VISIBLE);
                    mostrarInformacionSeguridad();
                }
                reconfigNotification();
                break;
            case TIPO_MENSAJE_ERROR:
                SDToast.showToastCustom(this, getString(R.string.msg_lo_sentimos_error_recibir_datos));
                UtilNotification.subBorrarPrefServicioCurso(this);
                goTO(new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate()));
                break;
            default:
                Log.e(getClass().getSimpleName(), "idTipoMensaje: " + beanNotificationOS.getType());
                SDToast.showToastCustom(this, getString(R.string.msg_lo_sentimos_error_recibir_datos));
                UtilNotification.subBorrarPrefServicioCurso(this);
                goTO(new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate()));
                break;
        }
    }

    /**
     * Runs after an uninterrupted hold on the panic layout and vibrates for 300 ms as feedback.
     */
    private void callButtonPanic() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300);
        ArrayList<BeanMaestro> beanMaestros = new ArrayList<>();
        for (BeanMaestro beanMesg : beanMaestros) {
            try {
                sendSMS(beanMesg.getValue(), beanMesg.getDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Animates the driver marker from the history's current point to its next one over
     * MOVE_ANIMATION_DURATION, passing the history itself along to the animation helper.
     */
    private void debug_subStartAnimation(CustomArrayList<BeanTracking> dataTracking) {
        Log.e("DRIVERS", "PASO 1 debug_subStartAnimation - idConductor[" + dataTracking.idConductor + "]");
        UtilMapAnim.animateCarMove(dataTracking.driverMarker, new LatLng(dataTracking.getCurr().getLatitud(), dataTracking.getCurr()
                .getLongitud()), new LatLng(dataTracking.getNext().getLatitud(), dataTracking.getNext().getLongitud()),
                MOVE_ANIMATION_DURATION, dataTracking);
    }


    private void enviarSMS(String phone, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(phone, null, message, null, null);
    }

    /**
     * Joins every trusted contact's phone with a trailing ";", for example two contacts give
     * "111;222;", and opens the SMS app for them with the message; with no contacts the recipient
     * is empty.
     */
    private void enviarSMSSeguridad(String message) {
        DaoMaestros daoMaestros = new DaoMaestros(getContext());
        String phone = "";
        for (BeanContacto contacto : daoMaestros.fnAllContactosConfianza()) {
            phone += contacto.getTelefono() + ";";
        }
        enviarSMSsinPermiso(phone, message);
    }

    private void enviarSMSsinPermiso(String phone, String message) {
        // SENDTO with an smsto: URI opens an SMS app with the text filled in; nothing is sent
        // until the user confirms there.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + phone));
        sendIntent.putExtra("sms_body", message);
        // Checking resolveActivity first avoids ActivityNotFoundException when no SMS app can
        // handle the intent; in that case nothing happens.
        if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // For one Client variant the result is awaited, so onActivityResult shows the safety
            // alert on return.
            if (Client.isMiTaxi(context)) {
                startActivityForResult(sendIntent, REQUEST_CODE_SMS);
            } else {
                startActivity(sendIntent);
            }
        }
    }

    private int getColorRoute() {
        // Custom-branded clients get their custom color, the rest get the primary color.
        if (UtilClient.fnIfClientIsCustom(this)) {
            return getColor(this, R.color.sd_color_custom);
        } else {
            return getColor(this, R.color.colorPrimary);
        }

    }

    /**
     * Builds the trip-sharing text. When both master parameters are empty it uses a fixed message
     * and fixed link plus the service id; otherwise it is the description, a space, then the
     * domain directly followed by the id, so the domain must end exactly where the id belongs.
     */
    private String getMensajeCompartirViaje() {
        DaoMaestros daoMaestros = new DaoMaestros(getContext());


        String domain = daoMaestros.fnGetParameterFromMaster("URL_DOMAIN");
        String description = daoMaestros.fnGetParameterFromMaster("COMPARTIR_SERVICIO_DESCRIPCION");
        if (domain.equals("") && description.equals("")) {
            return "Voy en camino, puedes ver mi viaje ingresando en el siguiente enlace: "
                    + "http://203.0.113.10/intranet/servicioruta.aspx?idservicio=" + ioBeanServicioEnCurso.getIdServicio();
        } else {
            return description + " " + domain + ioBeanServicioEnCurso.getIdServicio();
        }
    }

    private String getMoney(String currency) {

        // Falls back to the app's currency string when the service has no symbol, whether null or
        // empty.
        if (currency == null || currency.isEmpty()) {
            return getString(R.string.ms_money);
        } else {
            return currency;
        }
    }

    private void goTO(Intent intent) {
        // CLEAR_TOP with NEW_TASK and the launcher category clears activities above the target,
        // and finish closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        finish();
    }


    private void hideDialogCanceladoOperador() {
        // The isShowing checks let both hide helpers be called on every refresh without dismissing
        // a sheet that is not shown.
        if (bottomDialogCanceladoOperador.isShowing()) {
            bottomDialogCanceladoOperador.dismiss();
        }
    }

    private void hideDialogNoConductor() {
        if (bottomDialogNoConductor.isShowing()) {
            bottomDialogNoConductor.dismiss();
        }
    }

    /**
     * Loads the driver photo from the server's download path, the current service's driver id and
     * ".jpg"; Glide shows the placeholder drawable while loading and on error.
     */
    private void loadFotoConductor(String driverId, ImageView imvImagen) {
        String pathServer = Util.fnGetUrlServer(context, Enums.ParamProperties.SERVER);
        pathServer = Configuracion.fnUrl(Configuracion.EnumUrl.DESCARGARFOTOCONDUCTOR, pathServer) + ioBeanServicioEnCurso
                .getIdConductor() + ".jpg";
        Log.e("URL-FOTO", pathServer);
        GlideApp.with(context).load(pathServer).error(R.drawable.vector_driver_holder)
                .placeholder(R.drawable.vector_driver_holder).into(imvImagen);
    }

    /**
     * Shows a one-off tap-target prompt over the safety icon when the parameter allows it; it is
     * posted to a handler so it runs after the current work, such as the visibility changes made
     * by the caller.
     */
    public void mostrarInformacionSeguridad() {
        try {
            if (!Parameters.mostrarInformacionPanico(getContext())) {
                return;
            }
            final String title = Parameters.botonPanicoTitulo(getContext());
            final String subtitle = Parameters.botonPanicoSubtitulo(getContext());
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    new MaterialTapTargetPrompt.Builder(getActivity()).setTarget(btnSeguridadIcon)
                            .setClipToView(null).setPrimaryText(title).setSecondaryText(subtitle)
                            .setBackgroundColour(SDUtil.getColor(getContext(), R.color.colorPrimary))
                            .setPrimaryTextColour(SDUtil.getColor(getContext(), R.color.colorButtonPrimaryText))
                            .setSecondaryTextColour(SDUtil.getColor(getContext(), R.color.colorButtonPrimaryText))
                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                @Override
                                public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                }
                            }).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a fixed sentence telling the user that their trusted contacts were messaged, since
     * the emergency dialog sends the SMS before reporting to the base.
     */
    private void postNotificacionBase() {
        subShowDialogAlerta(getText(R.string.mp_alerta_mensaje).toString() + " Además, también se envió un mensaje informando a sus "
                + "contactos de confianza.");
    }

    /**
     * Re-reads the stored service and then refreshes the views from it; the order matters because
     * subSetValuesViews reads ioBeanServicioEnCurso.
     */
    private void reconfigNotification() {
        subCargaValidaPreferencia();
        subSetValuesViews();
    }

    /**
     * Sends an SMS directly through SmsManager containing the message, the service id, a maps
     * search link for the current GPS fix (for example query=-12.05,-77.04) or "Ubicacion no
     * disponible" when reading the fix throws, and the user's full name.
     */
    private void sendSMS(String phone, String message) {

        SmsManager smsManager = SmsManager.getDefault();
        StringBuilder sb = new StringBuilder();
        String currentPosition;
        try {
            currentPosition = String.valueOf(SDUtilGPS.getCurrentLocation().getLatitude());
            String currentPositionLng = String.valueOf(SDUtilGPS.getCurrentLocation().getLongitude());
            currentPosition = "https://www.google.com/maps/search/?api=1&query="
                    .concat(currentPosition).concat(",").concat(currentPositionLng);
        } catch (Exception e) {
            e.printStackTrace();
            currentPosition = "Ubicacion no disponible";
        }
        smsManager.sendTextMessage(phone, null, sb
                        .append(message)
                        .append("\n\n")
                        .append("Servicio : ")
                        .append(ioBeanServicioEnCurso.getIdServicio())
                        .append("\n\n")
                        .append(currentPosition)
                        .append("\n")
                        .append("\n")
                        .append("Usuario : ").append("\n")
                        .append(ApplicationClass.getInstance().getCurrentUsuario()
                                .getNombreCompleto()).toString(),
                null, null);

    }

    private void showDialogCanceladoOperador() {
        if (!bottomDialogCanceladoOperador.isShowing()) {
            bottomDialogCanceladoOperador.show();
        }
    }

    private void showDialogNoConductor() {
        if (!bottomDialogNoConductor.isShowing()) {
            bottomDialogNoConductor.show();
        }
    }

    private void showDialogSeguridad() {
        if (!bottomDialogSeguridad.isShowing()) {
            bottomDialogSeguridad.show();
        }
    }

    /**
     * Inflates the driver marker layout with the icon for the service type and renders it to a
     * bitmap that is kept with the tracking history.
     */
    private Bitmap subAddBitmap() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myView = mInflater.inflate(R.layout.custom_marker_driver, null);
        final int icon = TipoServicios.subTipoServicioIconTaxiMarker(ioBeanServicioEnCurso.getTipoServicio());
        ImageView iconDriver = (ImageView) myView.findViewById(R.id.cmd_imv_icon);
        iconDriver.setImageResource(icon);
        return SDUtilMap.createDrawableFromView(getContext(), myView);
    }

    /**
     * Inflates a marker layout with the given icon, renders it to a bitmap and adds a marker with
     * it at the point.
     */
    private Marker subAddMarkerCustom(LatLng point, int icon) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myView = mInflater.inflate(R.layout.custom_marker_from_xml, null);
        ImageView iconDriver = (ImageView) myView.findViewById(R.id.cmf_imv_icon);
        iconDriver.setImageResource(icon);
        MarkerOptions mo = new MarkerOptions();
        mo.position(point);
        mo.icon(BitmapDescriptorFactory.fromBitmap(SDUtilMap.createDrawableFromView(this, myView)));
        return mMap.addMarker(mo);
    }

    private Marker subAddMarkerDriver(LatLng point, int tipoServicio) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myView = mInflater.inflate(R.layout.custom_marker_driver, null);
        Log.e("subAddMarkerDriver", "Configuracion.TIPO_SERVICIO = " + tipoServicio);
        // Service type 100 gets the motorbike icon; every other type gets the car icon.
        switch (tipoServicio) {
            case 100: // servicio de moto
                ImageView iconDriver = (ImageView) myView.findViewById(R.id.cmd_imv_icon);
                iconDriver.setImageResource(R.drawable.ic_driver_moto_top);
                break;
            default:
                iconDriver = myView.findViewById(R.id.cmd_imv_icon);
                iconDriver.setImageResource(R.drawable.ic_driver_auto_top);
                break;
        }
        MarkerOptions mo = new MarkerOptions();
        mo.position(point);
        // Anchoring at the center keeps the icon centered on the driver's coordinates.
        mo.anchor(0.5f, 0.5f);
        mo.icon(BitmapDescriptorFactory.fromBitmap(SDUtilMap.createDrawableFromView(this, myView)));

        return mMap.addMarker(mo);
    }

    /**
     * Cancels the status notification tied to the current state: state 2 cancels id 2, state 4
     * cancels id 6 and state 6 cancels id 7; other states leave notifications alone.
     */
    private void subBorrarNotificacion() {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        switch (ioBeanServicioEnCurso.getFlagEstado()) {
            case 2:
                manager.cancel(2);
                break;
            case 4:
                //Borrar notificación.
                manager.cancel(6);
                break;
            case 6:
                //Borrar notificación.
                manager.cancel(7);
                break;
        }
    }

    private void subBorrarPrefServicio() {
        // Clears the stored service and returns to the request flow.
        SDPreference.fnWrite(context, "ServicioCurso", "");
        subGoToSolicitaServicio();
    }

    private void subBorrarPrefServicioCurso() {
        SDPreference.fnWrite(context, "ServicioCurso", "");
    }

    /**
     * Loads the service: one Client variant prefers the "KEY_SERVICIO_CURSO" intent extra and
     * otherwise the preference, the rest use the stored JSON. An empty preference, a null parse or
     * an exception clears the stored service and starts the request flow; the exception also shows
     * an error alert.
     */
    private void subCargaValidaPreferencia() {
        String jsonServicio = SDPreference.fnRead(context, "ServicioCurso");
        Log.i(getClass().getSimpleName(), "<onCreate> jsonServicio = " + jsonServicio);
        try {
            if (Client.isAloTaxi(context)) {
                if (Client.isAloTaxi(context)) {
                    Bundle bundle = this.getIntent().getExtras();
                    if (bundle != null) {
                        String jsonServicioIntent = bundle.getString("KEY_SERVICIO_CURSO");
                        Log.i("ENTRE A VERIFICAR", "ENTREEEEEEEEEE");
                        ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicioIntent, BeanServicioEnCurso.class);
                    } else {
                        ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
                    }
                }
            } else if (jsonServicio != null && !jsonServicio.isEmpty()) {
                ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            } else {
                subBorrarPrefServicioCurso();
                subGoToSolicitaServicio();
            }
            // A parse that produced null is treated like an empty preference.
            if (ioBeanServicioEnCurso == null) {
                subBorrarPrefServicioCurso();
                subGoToSolicitaServicio();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subCargaValidaPreferencia>: " + e.getMessage());
            subBorrarPrefServicioCurso();
            SDDialog.showAlertDialog(this, getString(R.string.msg_lo_sentimos_error_recibir_datos));
            subGoToSolicitaServicio();
        }
    }

    /**
     * Loads the cancel reasons from the DAO into the dialog list. For custom clients the last
     * reason is preselected so Send works without a tap; with an empty list that get throws, which
     * is only logged and leaves nothing preselected.
     */
    private void subCargarListaMotivoCancel() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            itemsMotivoCancel = daoMaestros.fnAllMotivoCancelacion();
            adapterMotivosCancel = new AdapterMotivoCancel(itemsMotivoCancel, this, this);
            lvMotivoCancel.setAdapter(adapterMotivosCancel);


            if (UtilClient.fnIfClientIsCustom(this)) {
                itemMotivoCancelacion = itemsMotivoCancel.get(itemsMotivoCancel.size() - 1);
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + ex.getMessage());
        }
    }

    /**
     * The adapter's own listener does nothing; the chosen message is read later from
     * adapterMensajePredeterminado.selected_item when Send is pressed.
     */
    private void subCargarMensajesPredeterminados() {
        try {
            ArrayList<BeanMaestro> lstDatos = Maestros.mensajeDePanico(getContext());
            adapterMensajePredeterminado = new AdapterMensajePredeterminado(lstDatos, context);
            adapterMensajePredeterminado.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(Object value) {
                }
            });
            rvDialogMensajesPredeterminados.setAdapter(adapterMensajePredeterminado);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subCargarListaTipoServicio>: " + ex.getMessage());
        }
    }

    /**
     * Shares the same trip text as getMensajeCompartirViaje through Util.fnShareText, recording
     * the event with setAnswerEvent first; failures are only logged.
     */
    private void subCompartirViaje() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            String domain = daoMaestros.fnGetParameterFromMaster("URL_DOMAIN");
            String description = daoMaestros.fnGetParameterFromMaster("COMPARTIR_SERVICIO_DESCRIPCION");
            ApplicationClass.setAnswerEvent("Compartir servicio");
            if (domain.equals("") && description.equals("")) {
                String mensaje =
                        "Voy en camino, puedes ver mi viaje ingresando en el siguiente enlace: "
                                + "http://203.0.113.10/intranet/servicioruta.aspx?idservicio=" + ioBeanServicioEnCurso.getIdServicio();
                Util.fnShareText(this, mensaje, "COMPARTIR MI VIAJE");

            } else {
                String mensaje = description + " " + domain + ioBeanServicioEnCurso.getIdServicio();
                Util.fnShareText(this, mensaje, "COMPARTIR MI VIAJE");
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + ex.getMessage() + "]");
        }
    }

    /**
     * Builds the operator-cancelled sheet; its accept button is handled in onClick.
     */
    private void subCreateDialogCanceladoOperador() {
        bottomDialogCanceladoOperador = new SDDialogBottomSheet(this, R.layout.dialog_cancelado_operador,
                 getString(R.string.app_name)
        );
        btnDialogCanceladoOperadorCancelar = bottomDialogCanceladoOperador.findViewById(R.id.dco_btnAceptar);
        btnDialogCanceladoOperadorCancelar.setOnClickListener(this);
    }

    /**
     * Builds the alert sheet reused by subShowDialogAlerta. Its accept button closes it, and for
     * one Client variant also closes the safety sheet and sends the trip link to trusted contacts.
     */
    private void subCreateDialogInformarBase() {
        dialogAlerta = new SDDialogBottomSheet(getContext(), R.layout.dialog_alerta);
        dialogAlerta.setCancelable(true);
        dialogAlerta.hideNegativeButton();
        dialogAlerta.hidePositiveButton();
        txtAlertaMensaje = (TextView) dialogAlerta.findViewById(R.id.dlg_alerta_mensaje);
        btnAlertaAceptar = dialogAlerta.findViewById(R.id.dlg_alerta_aceptar);
        btnAlertaAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.dismiss();
                if (Client.isTaxiAlo45(context)) {
                    validarExisteContactosConfianza();
                    bottomDialogSeguridad.dismiss();
                    enviarSMSSeguridad(getMensajeCompartirViaje());
                }
            }
        });
    }

    /**
     * Builds the emergency messages sheet. Send reloads the message list and uses the adapter's
     * selected index into it, so both lists must keep the same order; with nothing selected (a
     * negative index) it only closes. A chosen message goes by SMS to trusted contacts and its id
     * is reported to the base.
     */
    private void subCreateDialogMensajePredeterminados() {
        dialogMensajePredeterminado = new SDDialogBottomSheet(getContext(), R.layout.dialog_mensaje_predeterminado,
                "Mensajes de emergencia");
        dialogMensajePredeterminado.setCancelable(true);
        dialogMensajePredeterminado.enabledDrag(false);
        // Lista
        rvDialogMensajesPredeterminados = (RecyclerView) dialogMensajePredeterminado.findViewById(R.id.dlg_tipo_pago_rlist);
        rvDialogMensajesPredeterminados.setLayoutManager(new LinearLayoutManager(getActivity()));

        View.OnClickListener onClickAceptar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BeanMaestro> lstDatos = Maestros.mensajeDePanico(getContext());
                final int posMensaje = adapterMensajePredeterminado.selected_item;
                if (posMensaje >= 0) {
                    BeanMaestro beanMensaje = lstDatos.get(posMensaje);
                    enviarSMSSeguridad(beanMensaje.getDescription());
                    subHttpInformarBase(beanMensaje.getId());
                }
                dialogMensajePredeterminado.dismiss();
            }
        };
        dialogMensajePredeterminado.findViewById(R.id.dlg_tipo_pago_btnEnviarSMS).setOnClickListener(onClickAceptar);
        subCargarMensajesPredeterminados();
    }

    /**
     * Builds and shows the arrival dialog on each call and plays the arrival sound, releasing the
     * player when playback ends.
     */
    private void subCreateDialogUbicado() {
        SDDialogBuilder builder = new SDDialogBuilder(this, R.layout.dialog_dervicio_progress_ubicado);
        builder.setCancelable(true);
        builder.setTitleEmpty(true);
        AlertDialogUbicado = builder.getAlertDialog();
        txvUbicado = (TextView) builder.findViewById(R.id.dlg_ubicado_txv_mensaje);
        txvUbicado.setText(String.format(getString(R.string.mp_dlg_ubicado_title), getString(R.string.app_name)));
        Util.dialogWindowTransparent((AlertDialog) AlertDialogUbicado);
        AlertDialogUbicado.show();
        MediaPlayer song = MediaPlayer.create(this, R.raw.tu_taxi45_ha_llegado);
        song.setOnCompletionListener(MediaPlayer::release);
        song.start();
    }

    /**
     * Builds the cancel reason dialog. Send needs a chosen reason; when the free-text field is
     * open it needs non-blank trimmed text, which is sent as the reason in place of the
     * description.
     */
    private void subCreateDialogMotivoCancel() {
        SDDialogBuilder builder = new SDDialogBuilder(this, R.layout.dialog_det_servicio_cancel, R.string.mp_dlg_serv_cancel_motivo);
        builder.setPositiveButton(getString(R.string.mp_dlg_serv_cancel_enviar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemMotivoCancelacion == null) {
                    SDToast.showToastCustom(ActServiceProgress.this, getString(R.string.mp_servicio_curso_seleccione_motivo));
                } else if (lytMotivoOtro.getVisibility() == View.VISIBLE) {
                    String motivo = edtMotivoOtro.getText().toString().trim();
                    if (motivo.isEmpty()) {
                        SDToast.showToastCustom(ActServiceProgress.this, getString(R.string.mp_servicio_curso_seleccione_motivo));
                    } else {
                        subHttpAnularServicio(itemMotivoCancelacion.getIdMotivoCancel(), motivo);
                    }
                } else {
                    subHttpAnularServicio(itemMotivoCancelacion.getIdMotivoCancel(), itemMotivoCancelacion.getDescripcion());
                }
            }
        });
        builder.setNegativeButton(getString(R.string.mp_dlg_serv_cancel_regresar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMotivoCancel.dismiss();
            }
        });
        // The dialog is kept in a field so the Back button here and later calls to
        // subShowDialogMotivoCancel reuse it.
        dialogMotivoCancel = builder.getAlertDialog();

        // The list and the "Otro" views must be looked up before subCargarListaMotivoCancel, which
        // sets the adapter on lvMotivoCancel.
        lvMotivoCancel = (RecyclerView) builder.findViewById(R.id.dlg_dts_cancel_list);
        lvMotivoCancel.setLayoutManager(new LinearLayoutManager(this));

        edtMotivoOtro = (EditText) builder.findViewById(R.id.dialog_motivo_cancelacion_txv_otro);
        lytMotivoOtro = (LinearLayout) builder.findViewById(R.id.dialog_motivo_cancelacion_lty_otro);
        subCargarListaMotivoCancel();
    }

    /**
     * Builds the no-driver sheet; its inline cancel button and its negative button both lead to
     * the reason dialog.
     */
    private void subCreateDialogNoConductor() {
        bottomDialogNoConductor = new SDDialogBottomSheet(this, R.layout.dialog_esperando_conductor, getString(R.string.app_name));
        btnDialogCancelar = bottomDialogNoConductor.findViewById(R.id.serv_curso_dlg_btn_cancel);
        bottomDialogNoConductor.hidePositiveButton();
        btnDialogCancelar.setOnClickListener(this);
        bottomDialogNoConductor.setNegativeButton("Cancelar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogMotivoCancel();
            }
        });
        bottomDialogNoConductor.hidePositiveButton();
    }

    /**
     * Builds the safety sheet: the SMS option opens the emergency messages sheet, and the share
     * option sends the trip link to trusted contacts and shows the alert. It also starts the
     * trusted-contact list request, whose reply subAccDesMensaje saves for later SMS.
     */
    private void subCreateDialogSeguridad() {
        bottomDialogSeguridad = new SDDialogBottomSheet(getContext(), R.layout.dialog_enviar_sms, "Opciones de seguridad");
        bottomDialogSeguridad.setCancelable(true);
        dlgES_btnSMS = bottomDialogSeguridad.findViewById(R.id.dlgES_btnSMS);
        dlgES_btnCompartir = bottomDialogSeguridad.findViewById(R.id.dlgES_btnCompartir);
        dlgES_btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialogSeguridad.dismiss();
                validarExisteContactosConfianza();
                dialogMensajePredeterminado.show();
            }
        });
        dlgES_btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarExisteContactosConfianza();
                bottomDialogSeguridad.dismiss();
                enviarSMSSeguridad(getMensajeCompartirViaje());
                subShowDialogAlerta(getString(R.string.msg_seguridad));
            }
        });
        BeanContactoPanico beanContacto = new BeanContactoPanico();
        beanContacto.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
        new HttpListarContacto(getContext(), beanContacto, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                PROCESS_LISTAR_CONTACTO).execute();
    }

    /**
     * Opens an SMS app addressed to the driver's trimmed phone with a greeting prefilled.
     */
    private void subEnviarMensaje() {
        Log.e(getClass().getSimpleName(), "ENVIAR SMS AL CONDUCTOR CON NUMERO:[" + ioBeanServicioEnCurso.getCelular().trim() + "]");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + ioBeanServicioEnCurso.getCelular().trim()));
        intent.putExtra("sms_body", "Buen día, ");
        startActivity(intent);
    }

    /**
     * Compares the newest stored point with the new fix by exact equality of both coordinates; the
     * history must not be empty, which holds since it is created with three points.
     */
    private boolean subEqualsPosition(CustomArrayList<BeanTracking> dataTracking, BeanTracking newPosition) {
        BeanTracking lastPosition = dataTracking.get(dataTracking.size() - 1);
        if (lastPosition.getLatitud() == newPosition.getLatitud() && lastPosition.getLongitud() == newPosition.getLongitud()) {
            Log.i(getClass().getSimpleName(), "POSICION IGUAL EN EL CONDUCTOR :[" + dataTracking.idConductor + "]");
            return true;
        } else {
            Log.i(getClass().getSimpleName(), "POSICION DISTINTA EN EL CONDUCTOR :[" + dataTracking.idConductor + "]");
            return false;
        }
    }

    private void subGoToResumenServicioFinal() {
        // Moves to the resume screen, clearing activities above it, and closes this one.
        Intent myIntent = new Intent(this, ApplicationClass.getInstance().flujoServiceResume());
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();//cierra activity actual
    }

    public void subGoToSolicitaServicio() {
        Intent myIntent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        // CLEAR_TOP with SINGLE_TOP reuses an existing request screen instead of stacking a new
        // one.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent);
        finish();
    }

    private void subGotoActiviyCorrespondiente() {
        // Only state 14 leaves for the resume screen; any other active state keeps this screen.
        if (ioBeanServicioEnCurso.getFlagEstado() == 14) {
            subGoToResumenServicioFinal();
        }
    }

    /**
     * Sends the cancellation as state 10 with the reason id and text, notifying the driver but not
     * the client; the reply comes back under PROCESS_ANULAR_SERVICIO.
     */
    private void subHttpAnularServicio(int idMotivoCancel, String motivoCancel) {
        try {

            BeanEstadoServicio beanEstado = new BeanEstadoServicio();
            beanEstado.setIdServicio(ioBeanServicioEnCurso.getIdServicio());
            beanEstado.setIdConductor(ioBeanServicioEnCurso.getIdConductor());
            beanEstado.setEstado(10);
            beanEstado.setMotivoCancelacion(motivoCancel);
            beanEstado.setIdMotivoCancelacion(idMotivoCancel);
            beanEstado.setNotificarConductor(true);
            beanEstado.setNotificarCliente(false);

            String stBeanRequest = BeanMapper.toJson(beanEstado);
            Log.d("subHttpAnularServicio", stBeanRequest);

            new WSServiciosCliente(this, PROCESS_ANULAR_SERVICIO).subAnularServicio(stBeanRequest, ConfiguracionLib.EnumTypeActivity
                    .SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpAnularServicio>: " + ex.getMessage());
        }
    }

    /**
     * Informa a la base el mensaje de emergencia seleccionado.
     */
    private void subHttpInformarBase(int idMensaje) {
        try {
            // Reports the chosen emergency message with the client, service, driver and vehicle
            // ids; the reply, success or failure, shows the alert through postNotificacionBase.
            BeanBase beanBase = new BeanBase();
            beanBase.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
            beanBase.setIdMensaje(idMensaje);
            beanBase.setIdServicio(ioBeanServicioEnCurso.getIdServicio());
            beanBase.setIdConductor(ioBeanServicioEnCurso.getIdConductor());
            beanBase.setIdMovil(ioBeanServicioEnCurso.getIdMovil());
            ApplicationClass.setAnswerEvent("Boton de Panico - Base");
            Log.i("ENVIANDO MENSAJE ", "ESTOY ENVIANDO MENSAJE");
            new HttpInformarBase(getContext(), beanBase, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_INFORMAR_BASE)
                    .execute();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + ex.getMessage());
        }
    }

    /**
     * Asks the server whether the service is still active; the reply is handled by
     * subValidarRespBeanVerifServ, and a failure without message offers a retry.
     */
    private void subHttpVerificarEstadoServicio() {
        try {
            BeanVerificarTerminoServicio beanCall = new BeanVerificarTerminoServicio();
            beanCall.setIdServicio(ioBeanServicioEnCurso.getIdServicio());
            beanCall.setIdConductor(ioBeanServicioEnCurso.getIdConductor());
            String json = BeanMapper.toJson(beanCall);
            new WSServiciosCliente(this, PROCESS_VALIDAR_ESTADO_SERVICIO).subVerificarEstadoServicio(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerVersionApp>: " + ex.getMessage());
        }
    }

    private void subLlamarConductor() {
        Log.e(getClass().getSimpleName(), "LLAMANDO AL CONDUCTOR CON NUMERO:[" + ioBeanServicioEnCurso.getCelular().trim() + "]");
        String uri = "tel:" + ioBeanServicioEnCurso.getCelular().trim();
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    private void subMostrarEstrellas(double rating) {
        rtbConductorEstrellas.setRating( (float) rating );
    }

    private void subMostrarPosicionDestino() {
        subAddMarkerCustom(new LatLng(ioBeanServicioEnCurso.getDestinoLatitud(), ioBeanServicioEnCurso.getDestinoLongitud()),
                R.drawable.vector_ic_marker_destino_1);
    }

    private void subMostrarPosicionOrigen() {
        // Only the first call adds the origin marker; later ticks keep the same one.
        if (markerOrigen == null) {
            markerOrigen = subAddMarkerCustom(new LatLng(ioBeanServicioEnCurso.getOrigenLatitud(), ioBeanServicioEnCurso
                    .getOrigenLongitud()), R.drawable.vector_ic_marker_origen_1);
        }
    }

    private void subOcultarPosicionOrigen() {
        // Removal leaves markerOrigen set, so subMostrarPosicionOrigen does not add it again
        // afterwards.
        if (markerOrigen != null) {
            markerOrigen.remove();
        }
    }

    /**
     * Throttles direction requests: when the counter has reached the threshold a request is sent
     * and the counter restarts at 0; otherwise it only counts up. With threshold 3 and counter 3,
     * requests go out on ticks 1, 5, 9 and so on, one every threshold plus one ticks. The request
     * runs from the second point to the first.
     */
    private void subPrintRouteDriver(LatLng coorOrigin, LatLng coorDriver) {
        if (consultRouteDrive >= CANTIDAD_CONSULTA_RUTA) {
            consultRouteDrive = 0;
            Log.i(getClass().getSimpleName(),
                    "coorOrigin -> " + coorOrigin.latitude + "," + coorOrigin.longitude + "   coorDriver -> " + coorDriver.latitude +
                            "," + coorDriver.longitude);
            DirectionRequest directionRequest = new DirectionRequest();
            directionRequest.latitudOrigen = coorDriver.latitude;
            directionRequest.longitudOrigen = coorDriver.longitude;

            directionRequest.latitudDestino = coorOrigin.latitude;
            directionRequest.longitudDestino = coorOrigin.longitude;
            new HttpDirectionPointsServer(this, directionRequest, this).execute("");
        } else {
            consultRouteDrive++;
        }
    }

    private void subRatingPreferences(boolean isRateDrive) {
        Util.fnRateDriveWrite(this, isRateDrive);
    }

    public void subResponseUltimaPosConductor(BeanStatusService beanGeneric) {
        // A missing reply changes nothing, including the map.
        if (beanGeneric == null) {
            return;
        }

        try {
            Log.i(getClass().getSimpleName(), "responsePosConductorv2 ############################");
            Log.i(getClass().getSimpleName(), "responsePosConductorv2.beanGeneric.json:[" + BeanMapper.toJson(beanGeneric) + "]");
            beanGeneric.setDefaults();
            // A notification embedded in the reply takes priority: when
            // verificarEstadoNotificacion handles one, the state sync below is skipped for this
            // tick but the map still updates.
            boolean isTypeMsg = verificarEstadoNotificacion(beanGeneric);
            if (!isTypeMsg) {
                String jsonServicio = SDPreference.fnRead(context, "ServicioCurso");
                Log.i(getClass().getSimpleName(), "responsePosConductorv2.jsonServicioPreferencia:[" + jsonServicio + "]");
                if (!jsonServicio.isEmpty()) {
                    // The server state is compared with the stored one; only a change rewrites
                    // storage, repaints and toggles the sheets.
                    final int flagEstado = beanGeneric.getEstado();
                    BeanServicioEnCurso olBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
                    Log.i(getClass().getSimpleName(), "responsePosConductorv2.getFlagEstado:[" + olBeanServicioEnCurso.getFlagEstado() + "]");
                    Log.i(getClass().getSimpleName(), "responsePosConductorv2.estadoServicio:[" + flagEstado + "]");
                    //diferencia la consulta con el estado almacenado en Preferencia
                    if (olBeanServicioEnCurso.getFlagEstado() != flagEstado) {
                        Log.i(getClass().getSimpleName(), "responsePosConductorv2.diferente Estado");
                        // si hay diferencia, se actualiza el estado
                        Log.i(getClass().getSimpleName(), "responsePosConductorv2.diferente Estado -> estado servicio");
                        olBeanServicioEnCurso.setDefaults();
                        olBeanServicioEnCurso.setFlagEstado(flagEstado);
                        // The new state is written first. A full service in the response then
                        // overwrites it, and the views are refreshed from what is stored.
                        SDPreference.fnWrite(this, "ServicioCurso", BeanMapper.toJson(olBeanServicioEnCurso));
                        BeanServicioEnCurso item = beanGeneric.getServicio();
                        if (item != null) {
                            Log.i(getClass().getSimpleName(), "responsePosConductorv2.diferente Estado -> nuevo servicio");
                            item.setDefaults();
                            SDPreference.fnWrite(this, "ServicioCurso", BeanMapper.toJson(item));
                        }
                        // Reloads and repaints from whatever was stored last.
                        reconfigNotification();
                        // State 8 shows the operator-cancelled sheet and state 1 the no-driver
                        // sheet; other states hide them.
                        if (flagEstado == 8) {
                            showDialogCanceladoOperador();
                        } else {
                            hideDialogCanceladoOperador();
                        }

                        if (flagEstado == 1) {
                            showDialogNoConductor();
                        } else {
                            hideDialogNoConductor();
                        }
                        // State 7 stops routing and polling before leaving for the resume screen.
                        if (flagEstado == 7) {
                            flagConsultDirections = false;
                            pauseHandler();
                            goTO(new Intent(this, ApplicationClass.getInstance().flujoServiceResume()));
                        }
                        // State 3 shows the center message, in the accent color for one Client
                        // variant.
                        if (flagEstado == 3) {
                            lytMensajeCentro.setVisibility(View.VISIBLE);
                            if (Client.isTaxisPe(context)) {
                                txvMensjaeCentro.setTextColor(SDUtil.getColor(this, R.color.colorAccent));
                            }
                        } else {
                            lytMensajeCentro.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Also runs after state 7 started the resume screen, because goTO only schedules the
            // switch and finish and this method continues.
            subUpdatePosConductorMapView_ex1(beanGeneric.getTracking());
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "subResponseUltimaPosConductor.Exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Fills the driver card from ioBeanServicioEnCurso and sets which panels are visible for its
     * state, after hiding both state sheets.
     */
    private void subSetValuesViews() {
        hideDialogNoConductor();
        hideDialogCanceladoOperador();
        Log.i(getClass().getSimpleName(), "subSetValuesViews :[" + ioBeanServicioEnCurso.getFlagEstado() + "]");
        String monedaSimbol = getMoney(ioBeanServicioEnCurso.getCurrencySymbol());
        txtConductor.setText(UtilText.capitalizeFully(ioBeanServicioEnCurso.getNombreCompleto()));
        txtTipoVehiculo.setText(ioBeanServicioEnCurso.getTipovehiculo());
        txtColor.setText(ioBeanServicioEnCurso.getColor());
        txtPlaca.setText(ioBeanServicioEnCurso.getPlaca());
        txtDistanciaAprox.setText(String.valueOf(ioBeanServicioEnCurso.getDistancia()));
        txtTiempoEst.setText(String.valueOf(ioBeanServicioEnCurso.getTiempo()));
        // Two Client variants show the vehicle number in place of the fare.
        if (Client.isMiTaxi(context) || Client.isTaxiAlo45(context)) {
            txtSubMonto.setText("Movil ");
            txtMonto.setText(ioBeanServicioEnCurso.getIdMovil());
        } else {
            // The fare shows the currency symbol and the total with two decimals.
            txtMonto.setText(String.format("%s %s", monedaSimbol, Utilitario.fnFormatDecimal(ioBeanServicioEnCurso.getTotalServicio(),
                    2)));
        }
        loadFotoConductor(ioBeanServicioEnCurso.getIdConductor(), imvFotoConductor);
        // The rating is rounded to one decimal and padded, so "4" shows as "4.0" while "4.7" stays
        // as is.
        String val = SDMath.roundStr(ioBeanServicioEnCurso.getRating(), 1);
        if (val.length() == 1) {
            val += ".0";
        }
        txtRating.setText(val);
        subMostrarEstrellas(ioBeanServicioEnCurso.getRating());
        Log.i(getClass().getSimpleName(), "ioBeanServicioEnCurso.getFlagEstado():[" + ioBeanServicioEnCurso.getFlagEstado() + "]");
        // States 3 and 16 show the center message; 4 and 5 show the arrival time; 6 shows the
        // start time and the safety options; 7 hides cancelling; other states blank the time text.
        switch (ioBeanServicioEnCurso.getFlagEstado()) {
            case 3:
            case 16:
                lytMensajesServicio.setVisibility(View.GONE);
                lytMensajeCentro.setVisibility(View.VISIBLE);

                if (Client.isRemisse21(context)) {
                    lytCancelarServicio.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
            case 5:
                try {
                    // fecha y hora separadas por un espacio
                    String[] partes = String.valueOf(ioBeanServicioEnCurso.getFechaHoraEstados()).split(" ");
                    // Keeps the first five characters of the time part, hours and minutes, and
                    // puts the date after them; without a space partes[1] throws and the raw value
                    // is shown instead.
                    String cadena = partes[1].substring(0, 5) + " " + partes[0];
                    Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + cadena);
                    txvServicioHora.setText(cadena);
                } catch (Exception ex) {
                    Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + ex.getMessage());
                    txvServicioHora.setText(ioBeanServicioEnCurso.getFechaHoraEstados());
                }
                txvServicioHoraTitulo.setText(getString(R.string.mp_servicio_curso_mensaje_llego));
                if (Client.isLevelTaxi(context)) {
                    lytCancelarServicio.setVisibility(View.GONE);
                } else {
                    if (Parameters.ocultarCancelarServicio(context)) {
                        lytCancelarServicio.setVisibility(View.GONE);
                    } else {
                        lytCancelarServicio.setVisibility(View.GONE);
                    }
                }

                lytMensajesServicio.setVisibility(View.VISIBLE);
                lytMensajeCentro.setVisibility(View.GONE);
                lytBotonPanico.setVisibility(View.GONE);
                lytMinAprox.setVisibility(View.GONE);
                lytDistancia.setVisibility(View.GONE);
                lytSeguridad.setVisibility(View.GONE);
                break;

            // Se Inicio
            case 6:
                try {
                    // fecha y hora separadas por un espacio
                    String[] partes = String.valueOf(ioBeanServicioEnCurso.getFechaHoraEstados()).split(" ");
                    String cadena = partes[1].substring(0, 5) + " " + partes[0];
                    Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + cadena);
                    txvServicioHora.setText(cadena);
                } catch (Exception ex) {
                    Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + ex.getMessage());
                    txvServicioHora.setText(ioBeanServicioEnCurso.getFechaHoraEstados());
                }
                txvServicioHoraTitulo.setText(getString(R.string.mp_servicio_curso_servicio_inicio));
                lytCancelarServicio.setVisibility(View.GONE);
                // The safety panel follows the panic parameter while the ride is under way.
                if (Parameters.activarBotonPanico(context)) {
                    lytSeguridad.setVisibility(View.VISIBLE);
                } else {
                    lytSeguridad.setVisibility(View.GONE);
                }
                mostrarInformacionSeguridad();
                lytMensajesServicio.setVisibility(View.VISIBLE);
                lytMensajeCentro.setVisibility(View.GONE);
                lytMinAprox.setVisibility(View.GONE);
                lytDistancia.setVisibility(View.GONE);
                break;
            case 7:
                lytCancelarServicio.setVisibility(View.GONE);
                break;
            default:
                txvServicioHora.setText("");
                txvServicioHoraTitulo.setText("");
                // In other states the cancel panel is hidden only when the parameter asks for it.
                if (Parameters.ocultarCancelarServicio(context)) {
                    lytCancelarServicio.setVisibility(View.GONE);
                }
                lytMensajesServicio.setVisibility(View.GONE);
                lytMensajeCentro.setVisibility(View.GONE);

        }
    }

    private void subShowDialogAlerta(String mensaje) {
        // Needs dialogAlerta and txtAlertaMensaje from subCreateDialogInformarBase, called in
        // subSetControles.
        txtAlertaMensaje.setText(mensaje);
        dialogAlerta.show();
    }

    private void subShowDialogMotivoCancel() {
        // Builds the reason dialog on first use, which is also the only time its reason list is
        // loaded.
        if (dialogMotivoCancel == null) {
            subCreateDialogMotivoCancel();
            dialogMotivoCancel.show();
        } else {
            dialogMotivoCancel.show();
        }
    }

    private void subTerminarServicio() {
        // Same effect as subBorrarPrefServicio: clears the stored service and returns to the
        // request flow.
        SDPreference.fnWrite(context, "ServicioCurso", "");
        subGoToSolicitaServicio();
    }

    private void subUpdatePosConductor() {
        // Starts the asynchronous last-position request for the current service id; a failure to
        // start it is only logged.
        try {
            new AsyncHttpUltimaPosConductorV3(context, ioBeanServicioEnCurso.getIdServicio(), this
            ).execute();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subUpdatePosConductor>: " + ex.getMessage());
        }
    }

    /**
     * Adds origin and destination markers and animates the camera to fit both, keeping 130 dp from
     * the edges over the full display size.
     */
    public void subMostrarMultiPuntos() {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int padding = Util.dpToPx(this, 130); // offset from edges of the map
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int height = displaymetrics.heightPixels;

            int width = displaymetrics.widthPixels;

            LatLng posOrigen = new LatLng(ioBeanServicioEnCurso.getOrigenLatitud(), ioBeanServicioEnCurso.getOrigenLongitud());
            LatLng posDestino = new LatLng(ioBeanServicioEnCurso.getDestinoLatitud(), ioBeanServicioEnCurso.getDestinoLongitud());
            markerOrigen = subAddMarkerCustom(posOrigen, R.drawable.vector_ic_marker_origen_1);
            markerDestino = subAddMarkerCustom(posDestino, R.drawable.vector_ic_marker_destino_1);
            builder.include(posOrigen);
            builder.include(posDestino);

            // The bounds variant with explicit width and height can be used before the map view
            // has been laid out.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception[" + ex.getMessage() + "]");
        }

    }

    /**
     * Adds the pickup marker, updates the driver history and marker, then fits the camera around
     * the pickup and the driver's latest fix.
     */
    public void subMostrarConductorOrigen(BeanTracking tracking) {

        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int padding = Util.dpToPx(this, 130); // offset from edges of the map
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int height = displaymetrics.heightPixels;

            int width = displaymetrics.widthPixels;

            LatLng posOrigen = new LatLng(ioBeanServicioEnCurso.getOrigenLatitud(), ioBeanServicioEnCurso.getOrigenLongitud());
            markerOrigen = subAddMarkerCustom(posOrigen, R.drawable.vector_ic_marker_origen_1);

            builder.include(posOrigen);
            // driver
            if (ioCurrentBeanTracking == null)
            {
                Log.i(getClass().getSimpleName(), "ioCurrentBeanTracking:[" + ioCurrentBeanTracking + "]");
                // The first fix seeds the history with the same point three times and creates the
                // driver marker there.
                ioCurrentBeanTracking = new CustomArrayList<>();
                ioCurrentBeanTracking.addNewPosition(tracking);
                ioCurrentBeanTracking.addNewPosition(tracking);
                ioCurrentBeanTracking.addNewPosition(tracking);
                ioCurrentBeanTracking.idConductor = tracking.getIdConductor();
                ioCurrentBeanTracking.driverMarker = subAddMarkerDriver(new LatLng(tracking.getLatitud(), tracking
                        .getLongitud()), ioBeanServicioEnCurso.getTipoServicio());
                ioCurrentBeanTracking.markerBitmap = subAddBitmap();
            } else {

                // A point is appended only when the position changed, and the marker is made
                // visible again.
                if (!subEqualsPosition(ioCurrentBeanTracking, tracking)) {
                    ioCurrentBeanTracking.addNewPosition(tracking);
                    ioCurrentBeanTracking.driverMarker.setVisible(true);
                }
                // Animation starts only while currentPosition is before the last index, that is,
                // while a newer point remains to move to.
                if (ioCurrentBeanTracking.currentPosition < (ioCurrentBeanTracking.size() - 1)) {
                    debug_subStartAnimation(ioCurrentBeanTracking);
                } else {
                    Log.e(getClass().getSimpleName(), "");
                }
            }
            builder.include(new LatLng(tracking.getLatitud(), tracking.getLongitud()));
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception[" + ex.getMessage() + "]");
        }
    }

    /**
     * Same history and marker update as subMostrarConductorOrigen, without touching the camera or
     * the pickup marker.
     */
    private void debug_subGetDrivers(BeanTracking tracking) {
        try {

            if (ioCurrentBeanTracking == null)
            {
                Log.i(getClass().getSimpleName(), "ioCurrentBeanTracking:[" + ioCurrentBeanTracking + "]");
                ioCurrentBeanTracking = new CustomArrayList<>();
                ioCurrentBeanTracking.addNewPosition(tracking);
                ioCurrentBeanTracking.addNewPosition(tracking);
                ioCurrentBeanTracking.addNewPosition(tracking);
                ioCurrentBeanTracking.idConductor = tracking.getIdConductor();
                ioCurrentBeanTracking.driverMarker = subAddMarkerDriver(new LatLng(tracking.getLatitud(), tracking
                        .getLongitud()), ioBeanServicioEnCurso.getTipoServicio());
                ioCurrentBeanTracking.markerBitmap = subAddBitmap();
            } else {
                if (!subEqualsPosition(ioCurrentBeanTracking, tracking)) {
                    ioCurrentBeanTracking.addNewPosition(tracking);
                    ioCurrentBeanTracking.driverMarker.setVisible(true);
                }

                if (ioCurrentBeanTracking.currentPosition < (ioCurrentBeanTracking.size() - 1)) {
                    debug_subStartAnimation(ioCurrentBeanTracking);
                } else {
                    Log.e(getClass().getSimpleName(), "");
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetDrivers.Exception:[" + ex.getMessage() + "]");
        }
    }

    /**
     * Chooses one of three ways to draw a fix. With the old screen mode off, it shows distance and
     * time, fits origin and destination and moves the driver. With it on, state 2, or state 3 with
     * the parameter, fits driver and pickup. Otherwise markers and routes are drawn by state.
     */
    public void subUpdatePosConductorMapView_ex1(BeanTracking tracking) {
        Log.i("JSON TRACKING", "JSON TRACKING -->" + BeanMapper.toJson(tracking));
        if (!Parameters.activarVersionAntiguaActProcess(context)) {
            txtDistanciaAprox.setText(SDMath.roundStr(tracking.getDistanciaAproximado(), 2));
            txtTiempoEst.setText(SDUtilMap.getTimeTravelStr(tracking.getDistanciaAproximado(), 0));
            Log.i("ENTRE VERSION NUEVA", "ENTRE A LA VERSION NUEVA");
            subMostrarMultiPuntos();
            debug_subGetDrivers(tracking);
        } else if ((Parameters.mostrarOrigenConductor(context) && ioBeanServicioEnCurso.getFlagEstado() == 3)
                || ioBeanServicioEnCurso.getFlagEstado() == 2) {
            subMostrarConductorOrigen(tracking);
            Log.i("ORIGEN CONDUCTOR", "MUESTRO ORIGEN CONDUCTOR");
        } else {
            // State 6 has started the ride, so the junction drawings and the pickup marker go
            // away; before that the pickup marker is shown.
            if (ioBeanServicioEnCurso.getFlagEstado() == 6) {
                ocultarPolyLinesMarkerEmpalme();
                subOcultarPosicionOrigen();
            } else {
                subMostrarPosicionOrigen();
            }

            // State 16 skips the destination marker.
            if (ioBeanServicioEnCurso.getFlagEstado() != 16) {
                subMostrarPosicionDestino();
            }

            txtDistanciaAprox.setText(SDMath.roundStr(tracking.getDistanciaAproximado(), 2));
            LatLng coorDriver = new LatLng(tracking.getLatitud(), tracking.getLongitud());
            LatLng coorOrigin = new LatLng(ioBeanServicioEnCurso.getOrigenLatitud(), ioBeanServicioEnCurso.getOrigenLongitud());
            txtTiempoEst.setText(SDUtilMap.getTimeTravelStr(tracking.getDistanciaAproximado(), 0));
            Log.i(getClass().getSimpleName(), "Coordenadas, ioBeanServicioEnCurso.getFlagEstado() [" +
                    ioBeanServicioEnCurso.getFlagEstado());
            Log.i(getClass().getSimpleName(), "Coordenadas, flagConsultDirections [" + flagConsultDirections);

            // A fix of exactly 0,0 counts as no position: only the log runs and the driver is not
            // moved.
            if (coorDriver.latitude != 0 || coorDriver.longitude != 0) {
                int estado = ioBeanServicioEnCurso.getFlagEstado();

                Log.e(getClass().getSimpleName(), "flagConsultDirections = " + flagConsultDirections + " - " +
                        estado + " - " + consultRouteDrive);

                // Before state 4 the route runs between driver and pickup, and any junction
                // drawing is cleared.
                if (flagConsultDirections && estado < 4) {
                    ocultarPolyLinesMarkerEmpalme();
                    subPrintRouteDriver(coorOrigin, coorDriver);
                } else if (Parameters.clienteMostrarPolylineEnCurso(context) && (estado == 5 ||
                        estado == 6 || estado == 3)) {
                    // In state 6 the arguments are swapped, so the request runs between the
                    // service destination and the driver's position instead of the pickup.
                    if (estado == 6) {
                        // en servicio iniciado la ruta va del movil al destino
                        coorOrigin = new LatLng(tracking.getLatitud(), tracking.getLongitud());
                        coorDriver = new LatLng(ioBeanServicioEnCurso.getDestinoLatitud(), ioBeanServicioEnCurso.getDestinoLongitud());
                    }
                    subPrintRouteDriver(coorOrigin, coorDriver);
                } else if (flagConsultDirections && ioBeanServicioEnCurso.getFlagEstado() == 16) {
                    Log.i("ENTRA_PREASIGNADO", "ENTRA_PREASIGNADO");
                    LatLng coorEmpalme = new LatLng(ioBeanServicioEnCurso.getServicioXTerminar().getLatitud(), ioBeanServicioEnCurso
                            .getServicioXTerminar().getLongitud()); //punto A-AA
                    subPrintRouteDriverServicioPorTerminar(coorDriver, coorEmpalme);//desde Empalme a Movil (AA a M)
                    subMostrarPosicionEmpalme(ioBeanServicioEnCurso);//Marcar punto Empalme
                    subPrintRoutePuntoAInicio(coorEmpalme, coorOrigin); //Desde Empalme hacia inicio del Servicio (AA a A)
                    zoomCamera(coorOrigin, 15.5f);//hacia el origen del servicio
                } else {
                    // Otherwise the camera follows the driver at zoom 17, and zoomCamera removes
                    // the main route.
                    zoomCamera(coorDriver, 17f);//hacia el punto marcador movil
                }
                // The driver history and marker are updated in every branch with a usable fix.
                debug_subGetDrivers(tracking);
            } else {
                Log.e(getClass().getSimpleName(), "COORDENADAS 0");
            }
        }
    }

    private void zoomCamera(LatLng destino, float zoom) {
        // The main route is removed before the camera moves, so zoom-only modes show no stale
        // route.
        if (polylineRoute != null) {
            polylineRoute.remove();
        }
        CameraPosition cameraPosition = new CameraPosition.Builder().target(destino).zoom(zoom).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Removes both junction legs and the junction markers, resetting the markers to null so they
     * are created again when needed.
     */
    public void ocultarPolyLinesMarkerEmpalme() {
        if (markerOrigenEmpalme != null) {
            markerOrigenEmpalme.remove();
            markerOrigenEmpalme = null;
        }
        if (polylineRouteMovilEmpalme != null) {
            polylineRouteMovilEmpalme.remove();
        }
        if (polylineRouteEmpalmeOrigen != null) {
            polylineRouteEmpalmeOrigen.remove();
        }
        if (markerEmpalme != null) {
            markerEmpalme.remove();
            markerEmpalme = null;
        }

    }

    /**
     * Shares consultRouteDrive with subPrintRouteDriver but uses threshold 1, so in state 16 a
     * request goes out on every second call. The request runs from pickup to junction and is
     * tagged PROCESS_ROUTE_EMPALME_ORIGEN.
     */
    private void subPrintRoutePuntoAInicio(LatLng coorEmpalme, LatLng coorOrigen) {
        if (consultRouteDrive >= 1) {
            consultRouteDrive = 0;
            Log.i(getClass().getSimpleName(),
                    "coorOrigin -> " + coorEmpalme.latitude + "," + coorEmpalme.longitude + "   coorDriver -> " + coorOrigen.latitude +
                            "," + coorOrigen.longitude);
            DirectionRequest directionRequest = new DirectionRequest();
            directionRequest.latitudOrigen = coorOrigen.latitude;
            directionRequest.longitudOrigen = coorOrigen.longitude;

            directionRequest.latitudDestino = coorEmpalme.latitude;
            directionRequest.longitudDestino = coorEmpalme.longitude;
            new HttpDirectionPointsServer(getContext(), directionRequest, this, PROCESS_ROUTE_EMPALME_ORIGEN).execute("");
        } else {
            consultRouteDrive++;
        }
    }

    private void subMostrarPosicionEmpalme(BeanServicioEnCurso service) {
        // Adds the junction marker once; ocultarPolyLinesMarkerEmpalme resets it so it can be
        // added again.
        if (markerEmpalme == null)
            markerEmpalme = subAddMarkerDestinoEmpalme(new LatLng(service.getServicioXTerminar().getLatitud(), service
                    .getServicioXTerminar().getLongitud()));
    }

    /**
     * Renders the junction marker layout to a bitmap and places it at the point.
     */
    private Marker subAddMarkerDestinoEmpalme(LatLng point) {
        LayoutInflater mInflater = getLayoutInflater();
        final View myView = mInflater.inflate(R.layout.custom_marker_from_empalme, null);
        MarkerOptions mo = new MarkerOptions();
        mo.position(point);
        mo.icon(BitmapDescriptorFactory.fromBitmap(SDUtilMap.createDrawableFromView(getContext(), myView)));
        return mMap.addMarker(mo);
    }

    /**
     * Uses its own counter with threshold 1: the initial 10 triggers at once, then a request goes
     * out on every second call. The request runs from junction to driver and is tagged
     * PROCESS_ROUTE_MOVIL_EMPALME.
     */
    private void subPrintRouteDriverServicioPorTerminar(LatLng coorMovil, LatLng coorEmpal) {
        if (consultRouteDriveEmpalme >= CANTIDAD_CONSULTA_RUTA_MOVIL_EMPALME) {
            consultRouteDriveEmpalme = 0;
            Log.i(getClass().getSimpleName(),
                    "coorEmpalme -> " + coorMovil.latitude + "," + coorMovil.longitude + "   coorDriver -> " + coorEmpal.latitude +
                            "," + coorEmpal.longitude);
            DirectionRequest directionRequest = new DirectionRequest();
            directionRequest.latitudOrigen = coorEmpal.latitude;
            directionRequest.longitudOrigen = coorEmpal.longitude;

            directionRequest.latitudDestino = coorMovil.latitude;
            directionRequest.longitudDestino = coorMovil.longitude;

            new HttpDirectionPointsServer(getContext(), directionRequest, this, PROCESS_ROUTE_MOVIL_EMPALME).execute("");
        } else {
            consultRouteDriveEmpalme++;
        }
    }

    /**
     * Reloads the service on each resume. One Client variant takes it from the intent extra or the
     * preference without asking the server; the rest ask the server when JSON is stored; an empty
     * preference does nothing here.
     */
    private void subValidarEstadoServicio() {
        String jsonServicio = SDPreference.fnRead(context, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<subValidarEstadoServicio> jsonServicio = " + jsonServicio);
        if (Client.isAloTaxi(context)) {
            if (Client.isAloTaxi(context)) {
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null) {
                    String jsonServicioIntent = bundle.getString("KEY_SERVICIO_CURSO");
                    Log.i("ENTRE A VERIFICAR", "ENTREEEEEEEEEE");
                    ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicioIntent, BeanServicioEnCurso.class);
                } else {
                    ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
                }
            }
        } else if (jsonServicio != null && !jsonServicio.isEmpty()) {
            ioBeanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            subHttpVerificarEstadoServicio();
        }
    }

    /**
     * Acts on the server verdict: active leaves only for state 14; finished, not found or any
     * unlisted result clears and returns to the request flow; operator-cancelled shows its sheet,
     * whose accept clears. A null response changes nothing.
     */
    private void subValidarRespBeanVerifServ(long idProceso) {
        try {
            if (getHttpConexion(idProceso).getHttpResponseObject() != null) {
                BeanVerificarTerminoServicio beanVerifServ = (BeanVerificarTerminoServicio) getHttpConexion(idProceso)
                        .getHttpResponseObject();
                switch (beanVerifServ.getResultado()) {
                    case Configuracion.RESPUESTA_SERVICIO_ACTIVO:
                        Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ACTIVO");
                        subGotoActiviyCorrespondiente();
                        break;

                    case Configuracion.RESPUESTA_SERVICIO_YA_TERMINADO:
                        Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                        subBorrarPrefServicio();
                        break;
                    case Configuracion.RESPUESTA_SERVICIO_NO_ENCONTRADO:
                        Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                        subBorrarPrefServicio();
                        break;
                    case Configuracion.RESPUESTA_SERVICIO_CANCELADO_OPERADOR:
                        Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_CANCELADO_OPERADOR");
                        showDialogCanceladoOperador();
                        break;
                    default:
                        subBorrarPrefServicio();
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "subValidarRespBeanVerifServ.Exception[" + ex.getMessage() + "]");
        }
    }

    private void subVolverAConsultar() {
        // Shows the error with a listener that repeats the state check; a new failure without
        // message shows this dialog again.
        SDDialog.showAlertDialogListener(context, getString(R.string.msg_existe_servicio_memoria), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpVerificarEstadoServicio();
            }
        });
    }

    private boolean validarExisteContactosConfianza() {
        DaoMaestros daoMaestros = new DaoMaestros(getContext());
        // Returns true when the trusted-contact table is empty.
        return daoMaestros.fnAllContactosConfianza().isEmpty();
    }

    /**
     * Decides whether a notification embedded in a position reply is handled here. Only states 2
     * to 7 and 14 with a non-empty notification JSON whose id the app reports as not yet existing
     * qualify: known types go to OSPushServicio and return true, unknown types return true without
     * forwarding. Any other case returns false so the caller syncs the state.
     */
    private boolean verificarEstadoNotificacion(BeanStatusService beanGeneric) {
        boolean isTypeOrder = false;
        switch (beanGeneric.getEstado()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 14:
                isTypeOrder = true;
                break;
        }
        if (isTypeOrder) {
            String jsonNotification = beanGeneric.getNotificacion();
            if (jsonNotification != null && !jsonNotification.isEmpty()) {
                BeanNotificationOS olBeanNotificationOS = BeanMapper.fromJson(jsonNotification, BeanNotificationOS.class);
                if (!ApplicationClass.getInstance().existIdNotificacion(olBeanNotificationOS.getIdNotification())) {
                    //Enviar notificación
                    switch (olBeanNotificationOS.getType()) {
                        // Type 6 shows the arrival dialog for one Client variant and then
                        // continues into the forwarding below, since this case has no break.
                        case 6:
                            if (Client.isTaxiAlo45(context)) {
                                subCreateDialogUbicado();
                                lytSeguridad.setVisibility(View.GONE);
                                reconfigNotification();
                            }
                        case 2:
                        case 4:
                        case 10:
                            OSPushServicio.getInstance(this).subRecibirMensaje(olBeanNotificationOS);
                            break;
                        case 7:
                        case 8:
                            OSPushServicio.getInstance(this).subRecibirMensaje(olBeanNotificationOS);
                            break;
                        default:
                            return true;
                    }
                    return true;
                }
            }
        }
        return false; // false devuelto por la no validación del mensaje, pasaría a ejecutar el procedimiento normal de validación de estado
    }

    @Override
    public void onBackPressed() {
        // el retroceso está deshabilitado en esta pantalla
    }
}
