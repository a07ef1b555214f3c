/*
 * Drives the client app's ride-request flow under Robolectric against a local HTTP server on
 * Host.PORT. Each test seeds the server with post() calls (parameters, driver positions, airports,
 * offers, state changes), logs in through ActLogin, and then works the map, offer and price
 * screens by clicking views and waiting through host. Helpers hand activity results back by hand,
 * start SrvListenerIndriver from the intents the app queues, and read fares and services from
 * intent extras or the server's /control answers. Tests share per-test state only through host,
 * listener and det: setUp creates host, startListener fills listener, and priceSheet fills det for
 * pickPriceData.
 */
package com.fenlero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.ActCalificarV2;
import com.fenlero.client.activity.ActCloudSync;
import com.fenlero.client.activity.ActLogin;
import com.fenlero.client.activity.ActPriceData;
import com.fenlero.client.activity.ActSearchPlace;
import com.fenlero.client.activity.ActServiceBeforeCreateNew;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.indriver.ActServiceDetailIndriver;
import com.fenlero.client.service.SrvListenerIndriver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pe.com.renlerel.Configuracion;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.sielibsdroid.util.SDPreference;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The request map (ActServiceBeforeCreateNew with ActSearchPlace) and the offer screen (ActServiceDetailIndriver with
 * SrvListenerIndriver), from a user logged in through ActLogin against the back-end stand-in, with the device location
 * set through Android's LocationManager. Drivers act through the stand-in's /control steps.
 */
@RunWith(RobolectricTestRunner.class)
public class RideRequestTest {

    /**
     * The device fix that logIn sets and the default origin; pickRoute compares against these
     * exactly, so passing the same literals skips the origin drag.
     */
    static final double LAT = -12.1000, LNG = -77.0300;
    /**
     * Intent extra keys the detail screen is started with: firstFare reads the fare JSON under
     * TARIFA, and tests parse the service JSON under SERVICIO.
     */
    static final String TARIFA = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA";
    static final String SERVICIO = "com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE";
    /**
     * Created fresh in setUp and stopped in tearDown, so no server state carries from one test to
     * the next.
     */
    Host host;
    /**
     * Stays null until startListener first finds a queued start of SrvListenerIndriver; tests that
     * destroy it themselves reset it to null.
     */
    ServiceController<SrvListenerIndriver> listener;
    /**
     * Set by priceSheet and read by pickPriceData, so a test must call priceSheet first or
     * pickPriceData hands the result to null.
     */
    ActServiceDetailIndriver det;                               // the offer screen of the price-sheet tests

    /**
     * Runs before each test, so its parameter is in place before any login reads the server's
     * parameters.
     */
    @Before
    public void setUp() throws Exception {
        host = Host.start();
        // The device geocoder answers nothing under Robolectric: addresses come from the server geocoder.
        parametro("CLIENTE_TIPO_BUSCQUEDA_GEOCODER", "1");
    }

    /**
     * Runs after each test, even one that fails, so the service and the server do not outlive the
     * test.
     */
    @After
    public void tearDown() {
        // Destroying only a live controller; requestCancelledWhileSearching destroys its own and
        // nulls the field so this line skips it.
        if (listener != null) listener.destroy();
        host.stop();
    }

    // ------------------------------------------------------------------ the request map

    /** The map opens on the device location with the stand-in's address for it and the free drivers near it. */
    @Test
    public void mapOpensOnLocationWithItsAddressAndNearbyFreeDrivers() throws Exception {
        // Two drivers about 150 m from the fix, which the map must show.
        driver("501", -12.1010, -77.0310);
        driver("502", -12.0990, -77.0290);
        driver("503", -12.3000, -77.0300);   // 22 km away
        // logIn leaves the map settled on LAT/LNG with its address and driver fetch done.
        ActServiceBeforeCreateNew map = logIn();
        GoogleMap g = mapOf(map);

        // The camera must sit on the simulated fix to within 1e-6 degrees.
        assertEquals(LAT, g.getCameraPosition().target.latitude, 1e-6);
        assertEquals(LNG, g.getCameraPosition().target.longitude, 1e-6);
        // These texts come from the server geocoder, which setUp chose through
        // CLIENTE_TIPO_BUSCQUEDA_GEOCODER.
        assertEquals("Calle 41 Cuadra 21", text(map, R.id.pre_serv_txv_dir_origen));
        assertEquals("Sector 134-2567", text(map, R.id.pre_serv_txv_dir_origen_two));
        // Exactly two markers: 501 and 502 are drawn and 503, far away, is left out.
        assertEquals(2, g.getMarkers().size());
        assertTrue(shownAt(g, -12.1010, -77.0310) && shownAt(g, -12.0990, -77.0290));

        // A driver that moves is followed; one that takes another client's ride leaves the map.
        JsonObject otro = post("/wsnexusclientemovil_4_0_0/api/cliente/wmRegistrarUsuario",
                "{email:'beto@x.pe',clave:'x1',nombres:'Beto',apellidos:'Paz',celular:'912345678',tipoCliente:'P'}");
        // The other client's service is the first one saved in this test's server, which is why
        // the next call addresses idServicio 1.
        post("/wsnexusclientemovil_4_0_0/api/servicio/wmGuardarServicio", "{idCliente:" + otro.get("idCliente").getAsInt()
                + ",origenLatitud:-12.0980,origenLongitud:-77.0280,totalServicio:10}");
        // State 2 with idConductor 502 ties driver 502 to that other client's ride.
        post("/control/estado", "{idServicio:1,estado:2,idConductor:'502'}");
        // Posting 501 again at a new point moves the same driver rather than adding one.
        driver("501", -12.1020, -77.0320);
        // Nine seconds lets the map fetch drivers again and redraw both changes.
        host.run(9000);
        assertTrue(shownAt(g, -12.1020, -77.0320));
        // Checks only visible markers, so a marker hidden rather than removed also passes.
        assertFalse(shownAt(g, -12.0990, -77.0290));
    }

    /** Origin and destination picked by moving the map are priced by the stand-in and open the detail screen. */
    @Test
    public void originAndDestinationPickedOnTheMapArePricedInTheDetailScreen() throws Exception {
        ActServiceBeforeCreateNew map = logIn();
        // Origin and destination both differ from the fix, so pickRoute drags to the origin first.
        ActServiceDetailIndriver det = pickRoute(map, -12.1050, -77.0350, -12.1200, -77.0200);

        // The expected fare is quoted by the server for the same route, with any surcharge added,
        // so no fixed figure is assumed.
        assertEquals(price(-12.1050, -77.0350, -12.1200, -77.0200), firstFare(det), 0.001);
        // The service the map handed over must carry the picked coordinates, not the device fix.
        JsonObject sv = JsonParser.parseString(det.getIntent().getStringExtra(SERVICIO)).getAsJsonObject();
        assertEquals(-12.1050, sv.get("origenLatitud").getAsDouble(), 1e-6);
        assertEquals(-12.1200, sv.get("destinoLatitud").getAsDouble(), 1e-6);
        // The detail screen shows its own spelling of the address, lower case "cuadra", unlike the
        // map's "Cuadra".
        assertEquals("Calle 46 cuadra 26", text(det, R.id.indriver_det_serv_txv_dir_origin));
        assertEquals("Calle 61 cuadra 11", text(det, R.id.indriver_det_serv_txv_dir_destino));
        assertFalse("the route is drawn", detailMap(det).getPolylines().isEmpty());
    }

    /** A point saved as favourite from the map shows in the search's list; chosen there as destination, it is priced. */
    @Test
    public void favouriteSavedOnTheMapIsChosenInTheSearchAndPriced() throws Exception {
        // Enables the favourite button on the map, which stays off unless this parameter is 1.
        parametro("CLIENTE_SAVE_POINT_MARKER_FAV", "1");
        ActServiceBeforeCreateNew map = logIn();
        // The map must rest on the point to be saved, since the button saves the point under the
        // camera.
        drag(map, -12.1300, -77.0290);
        assertEquals("Calle 71 Cuadra 20", text(map, R.id.pre_serv_txv_dir_origen));
        map.findViewById(R.id.pre_serv_btn_favorito).performClick();
        // Confirms the save in the dialog the button opens.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), map.getString(R.string.sd_dlg_aceptar));
        // The toast names the place in upper case, so that is the form later lookups use.
        assertTrue(host.until(() -> map.getString(R.string.mp_act_search_place_fav, "CALLE 71 CUADRA 20")
                .equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Back to the fix, so the origin fixed next is the device location and the price below is
        // LAT/LNG to the favourite.
        drag(map, LAT, LNG);
        map.findViewById(R.id.asbc_viewContinuar).performClick();           // origin = the device location
        host.run(1000);
        // Tapping the destination row opens the search screen.
        map.findViewById(R.id.pre_serv_lyt_dir_destino).performClick();
        ActSearchPlace search = host.until(ActSearchPlace.class, 3000);
        assertNotNull(search);
        host.run(500);
        // The favourites list must show the saved name; Host.texts in the message lists what was
        // on screen when it does not.
        View row = rowWith(search.findViewById(R.id.asp_rv_favoritos), "CALLE 71 CUADRA 20");
        assertNotNull("favourite listed: " + Host.texts(search), row);
        row.performClick();
        assertTrue(search.isFinishing());
        // Robolectric does not deliver activity results by itself, so the search's result code and
        // intent are handed to the map.
        shadowOf(map).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        host.run(1000);
        // Compared ignoring case because the search hands back the upper-case name.
        assertTrue(text(map, R.id.pre_serv_txv_dir_destino).equalsIgnoreCase("Calle 71 Cuadra 20"));

        map.findViewById(R.id.asbc_viewContinuar).performClick();
        ActServiceDetailIndriver det = host.until(ActServiceDetailIndriver.class, 8000);
        assertNotNull(det);
        // Priced from the device fix to the favourite's coordinates.
        assertEquals(price(LAT, LNG, -12.1300, -77.0290), firstFare(det), 0.001);
        // The detail screen keeps the upper-case name the favourite was saved with.
        assertEquals("CALLE 71 CUADRA 20", text(det, R.id.indriver_det_serv_txv_dir_destino));
    }

    /** With CLIENTE_CON_DESTINO on, going on with no destination is refused by the screen's own check. */
    @Test
    public void noDestinationIsRefusedWhenTheClientMustGiveOne() throws Exception {
        // With this parameter at 1 the map must refuse to go on without a destination.
        parametro("CLIENTE_CON_DESTINO", "1");
        ActServiceBeforeCreateNew map = logIn();
        // The first press fixes the origin and moves the screen to choosing a destination.
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        host.run(1000);
        // Cleared so the only toast left is the one from the second press.
        ShadowToast.reset();
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        host.run(2000);
        assertEquals(map.getString(R.string.msg_opcion_sin_destino_no), ShadowToast.getTextOfLatestToast());
        // host.next() gives nothing, so the refusal came with no new screen.
        assertNull(host.next());
    }

    /** Without CLIENTE_CON_DESTINO, going on with no destination prices a trip without destination. */
    @Test
    public void noDestinationIsPricedAsATripWithoutDestination() throws Exception {
        // No parameter is posted here, so CLIENTE_CON_DESTINO keeps the server's default and the
        // check is off.
        ActServiceBeforeCreateNew map = logIn();
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        host.run(1000);
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        ActServiceDetailIndriver det = host.until(ActServiceDetailIndriver.class, 8000);
        assertNotNull(det);
        assertEquals(map.getString(R.string.msg_sin_destino), text(det, R.id.indriver_det_serv_txv_dir_destino));
        // A trip without destination is quoted with the origin as destination, LAT/LNG to LAT/LNG.
        assertEquals(price(LAT, LNG, LAT, LNG), firstFare(det), 0.001);
    }

    // ------------------------------------------------------------------ offers

    /** An offered fare with a comment makes a request; two drivers' offers show; accepting one opens the trip. */
    @Test
    public void offeredFareGetsDriversOffersAndTheAcceptedOneOpensTheTrip() throws Exception {
        driver("601", -12.1010, -77.0310);
        driver("602", -12.0990, -77.0290);
        ActServiceDetailIndriver det = pickRoute(logIn(), LAT, LNG, -12.1200, -77.0200);
        ((EditText) det.findViewById(R.id.indriver_det_serv_edt_precio)).setText("15");
        // Opens the options dialog where the comment is typed.
        det.findViewById(R.id.indriver_det_serv_btn_observations).performClick();
        host.run(200);
        Dialog opciones = ShadowDialog.getLatestDialog();
        ((EditText) opciones.findViewById(R.id.dlg_opciones_edt_observacion)).setText("Llevo dos maletas");
        opciones.findViewById(R.id.dlg_opciones_btn_aceptar).performClick();
        host.run(1100);                                                     // the order button waits 1 s between taps
        // Ordering queues a start of SrvListenerIndriver, which startListener runs.
        det.findViewById(R.id.indriver_det_serv_btn_order_taxi).performClick();
        startListener(8000);

        // The request is the first service this server saw, so it is idServicio 1.
        JsonObject sv = post("/control/servicio", "{idServicio:1}");
        assertEquals(15.0, sv.get("totalServicio").getAsDouble(), 0.001);
        // Checked with endsWith, so other text may come before the comment in observacion.
        assertTrue(sv.get("observacion").getAsString(), sv.get("observacion").getAsString().endsWith("Llevo dos maletas"));
        // flagEstado 1 is the state a fresh request holds; the cancel and retry tests compare
        // against it.
        assertEquals(1, sv.get("flagEstado").getAsInt());

        // Offers posted as drivers reach the app through the running listener.
        post("/control/oferta", "{idServicio:1,idConductor:'601',precio:16}");
        post("/control/oferta", "{idServicio:1,idConductor:'602',precio:18.5}");
        RecyclerView ofertas = det.findViewById(R.id.indriver_det_serv_rv_offer);
        // Waits up to ten seconds for both offer rows to be bound.
        assertTrue(host.until(() -> ofertas.getChildCount() == 2, 10000));
        List<String> shown = Host.texts(det);
        assertTrue(shown.toString(), shown.contains("Conductor 601") && shown.contains("Conductor 602"));
        // 18.5 must be shown with two decimals, as 18.50.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("18.50")));

        // Accepting 602's row queues another start of the listener, which startListener hands to
        // the running one.
        rowWith(ofertas, "Conductor 602").findViewById(R.id.iof_btn_aceptar).performClick();
        startListener(5000);
        ActServiceProgress trip = host.until(ActServiceProgress.class, 5000);
        assertNotNull(trip);
        sv = post("/control/servicio", "{idServicio:1}");
        // After acceptance the service holds state 2, driver 602 and the accepted 18.5 instead of
        // the offered 15.
        assertEquals(2, sv.get("flagEstado").getAsInt());
        assertEquals("602", sv.get("idConductor").getAsString());
        assertEquals(18.5, sv.get("totalServicio").getAsDouble(), 0.001);
        // Gives the trip screen time to load the driver's name.
        host.run(3000);
        assertTrue(Host.texts(trip).toString(), Host.texts(trip).contains("Conductor 602"));
    }

    /** A request cancelled while searching is cancelled at the stand-in and the screen closes. */
    @Test
    public void requestCancelledWhileSearchingIsCancelledAtTheStandIn() throws Exception {
        driver("601", -12.1010, -77.0310);
        ActServiceDetailIndriver det = pickRoute(logIn(), LAT, LNG, -12.1200, -77.0200);
        ((EditText) det.findViewById(R.id.indriver_det_serv_edt_precio)).setText("12");
        det.findViewById(R.id.indriver_det_serv_btn_order_taxi).performClick();
        startListener(8000);

        // The cancel button first asks for confirmation in a dialog.
        det.findViewById(R.id.indriver_det_serv_btn_service_cancel).performClick();
        host.run(200);
        Dialog confirmar = ShadowDialog.getLatestDialog();
        // The confirmation text must be on screen before it is answered.
        assertTrue(Host.texts(det).contains(det.getString(R.string.mp_act_search_conductor_cancelar_servicio)));
        clickText(confirmar.getWindow().getDecorView(), det.getString(R.string.mp_dialog_si));
        // The screen closes only after the server has answered the cancel, hence the wait.
        assertTrue(host.until(det::isFinishing, 5000));
        // The server records state 10 for the cancelled request.
        assertEquals(10, post("/control/servicio", "{idServicio:1}").get("flagEstado").getAsInt());
        // The app asked Android to stop the listener service, which Robolectric records.
        Intent parado = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(SrvListenerIndriver.class.getName(), parado.getComponent().getClassName());
        // The app stopped the listener, so it is destroyed here and nulled so tearDown skips it.
        listener.destroy();
        listener = null;
    }

    /** With no driver near, the request waits on a retry sheet; the retry searches again under the same request. */
    @Test
    public void requestWithNoDriverNearIsRetriedUnderTheSameId() throws Exception {
        // No driver is posted before ordering, so the search finds nobody.
        ActServiceDetailIndriver det = pickRoute(logIn(), LAT, LNG, -12.1200, -77.0200);
        ((EditText) det.findViewById(R.id.indriver_det_serv_edt_precio)).setText("12");
        det.findViewById(R.id.indriver_det_serv_btn_order_taxi).performClick();
        // The retry sheet shows this error text once the search fails.
        assertTrue(host.until(() -> Host.texts(det).contains(det.getString(R.string.mp_act_detail_service_error_busqueda)), 8000));
        // The request stays saved at the server in state 1.
        assertEquals(1, post("/control/servicio", "{idServicio:1}").get("flagEstado").getAsInt());
        // No listener start was queued; any other started services are drained by this check.
        assertNull(nextListenerIntent());

        // A driver appears before the retry, so this time the search finds one.
        driver("601", -12.1010, -77.0310);
        // Accepting the retry sheet searches again.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), det.getString(R.string.sd_dlg_aceptar));
        startListener(8000);
        // idResultado -1 means no second service exists, so the retry reused request 1.
        assertEquals(-1, post("/control/servicio", "{idServicio:2}").get("idResultado").getAsInt());
        // The server's mailbox for driver 601 holds the messages sent to that driver.
        List<String> buzon = JsonParser.parseString(post("/control/buzon", "{destino:'conductor 601'}").get("lista").toString())
                .getAsJsonArray().asList().stream().map(e -> e.getAsString()).collect(java.util.stream.Collectors.toList());
        // Exactly one message, naming request 1.
        assertTrue(buzon.toString(), buzon.size() == 1 && buzon.get(0).startsWith("Nuevo pedido 1 "));
    }

    /** An offer below the minimum fare (CLIENTE_TARIFA_MINIMA_INDRVIER) is refused by the screen before any request. */
    @Test
    public void offerBelowTheMinimumFareIsRefused() throws Exception {
        // Minimum fare 8, so 7 below must be refused.
        parametro("CLIENTE_TARIFA_MINIMA_INDRVIER", "8");
        driver("601", -12.1010, -77.0310);
        ActServiceDetailIndriver det = pickRoute(logIn(), LAT, LNG, -12.1200, -77.0200);
        ((EditText) det.findViewById(R.id.indriver_det_serv_edt_precio)).setText("7");
        ShadowToast.reset();
        det.findViewById(R.id.indriver_det_serv_btn_order_taxi).performClick();
        host.run(2000);
        // The expected toast is built from the same format strings the screen uses, with the
        // currency and the 8 filled in.
        String minima = String.format(det.getString(R.string.mp_act_indriver_det_serv_tarifa_minima), det.getString(R.string.ms_money), "8");
        assertEquals(String.format(det.getString(R.string.mp_act_indriver_det_serv_elevar_tarifa), minima), ShadowToast.getTextOfLatestToast());
        // a lone dot, which the price field lets in, is no price: refused the same way
        ((EditText) det.findViewById(R.id.indriver_det_serv_edt_precio)).setText(".");
        ShadowToast.reset();
        det.findViewById(R.id.indriver_det_serv_btn_order_taxi).performClick();
        host.run(2000);
        assertEquals(String.format(det.getString(R.string.mp_act_indriver_det_serv_elevar_tarifa), minima), ShadowToast.getTextOfLatestToast());
        // idResultado -1 for service 1 means neither press sent a request.
        assertEquals("no request", -1, post("/control/servicio", "{idServicio:1}").get("idResultado").getAsInt());
        assertNull(nextListenerIntent());
    }

    // ------------------------------------------------------------------ airports, reselection, resuming, leaving

    /** The airport button asks the stand-in for its airports; its only one becomes the origin at once, the airport
     *  card is spent, the camera goes back to the device for the destination, and the route is priced from there. */
    @Test
    public void theOnlyAirportIsTakenAsOriginAndTheRequestGoesOn() throws Exception {
        ActServiceBeforeCreateNew map = logIn();
        drag(map, -12.1300, -77.0290);
        // The airport button is shown once the camera has left the device location.
        assertTrue(map.findViewById(R.id.asbc_viewAeropuerto).isShown());
        map.findViewById(R.id.asbc_viewAeropuerto).performClick();
        // The server's only airport becomes the origin without a list.
        assertTrue(host.until(() -> text(map, R.id.pre_serv_txv_dir_origen).equals("Aeropuerto Internacional Jorge Chávez"), 5000));
        assertEquals("Callao", text(map, R.id.pre_serv_txv_dir_origen_two));
        // The airport card is disabled after use.
        assertFalse(map.findViewById(R.id.asbc_viewAeropuerto).isEnabled());
        // The destination starts at the device location's address.
        assertTrue(host.until(() -> text(map, R.id.pre_serv_txv_dir_destino).equals("Calle 41 Cuadra 21"), 8000));
        // The camera is back on the fix for choosing the destination.
        assertEquals(LAT, mapOf(map).getCameraPosition().target.latitude, 1e-6);

        drag(map, -12.1200, -77.0200);
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        ActServiceDetailIndriver det = host.until(ActServiceDetailIndriver.class, 8000);
        assertNotNull(det);
        assertEquals("Aeropuerto Internacional Jorge Chávez", text(det, R.id.indriver_det_serv_txv_dir_origin));
        // Priced from the airport's coordinates, which must match the server's first airport.
        assertEquals(price(-12.0219, -77.1143, -12.1200, -77.0200), firstFare(det), 0.001);
    }

    /** Several airports: the list dialog offers each, and the one picked becomes the origin. */
    @Test
    public void airportPickedFromTheListBecomesTheOrigin() throws Exception {
        // A second airport, so the button opens a list instead of taking one.
        post("/control/aeropuerto", "{nombre:'Aeródromo Collique',descripcion:'Comas',latitud:-11.9236,longitud:-77.0622}");
        ActServiceBeforeCreateNew map = logIn();
        drag(map, -12.1300, -77.0290);
        map.findViewById(R.id.asbc_viewAeropuerto).performClick();
        // Waits for a shown dialog that holds the airport list.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_air_list) != null, 5000));
        ListView lista = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_air_list);
        assertEquals(2, lista.getAdapter().getCount());
        // Position 1 is the airport posted above, second after the server's own.
        lista.performItemClick(null, 1, 1);
        assertTrue(host.until(() -> text(map, R.id.pre_serv_txv_dir_origen).equals("Aeródromo Collique"), 5000));
        // The airport's description fills the second origin line.
        assertEquals("Comas", text(map, R.id.pre_serv_txv_dir_origen_two));
    }

    /** The origin row of the detail screen sends the user back to the map to move the origin (not the destination);
     *  going on prices the new origin with the same destination. */
    @Test
    public void originReselectedFromTheDetailScreenIsPricedAgain() throws Exception {
        ActServiceBeforeCreateNew map = logIn();
        ActServiceDetailIndriver det = pickRoute(map, LAT, LNG, -12.1200, -77.0200);
        assertTrue(det.findViewById(R.id.indriver_det_serv_lyt_reselect_origin).isShown());
        // The row finishes the detail screen with a result for the map.
        det.findViewById(R.id.indriver_det_serv_lyt_reselect_origin).performClick();
        assertTrue(det.isFinishing());
        // The detail screen's result goes back to the map by hand, as Robolectric does not deliver
        // it.
        shadowOf(map).receiveResult(det.getIntent(), shadowOf(det).getResultCode(), shadowOf(det).getResultIntent());
        host.run(1000);
        // The map comes back at the old origin, the fix, for moving it.
        assertEquals(LAT, mapOf(map).getCameraPosition().target.latitude, 1e-6);

        drag(map, -12.1300, -77.0290);
        assertEquals("Calle 71 Cuadra 20", text(map, R.id.pre_serv_txv_dir_origen));
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        ActServiceDetailIndriver otro = host.until(ActServiceDetailIndriver.class, 8000);
        assertNotNull(otro);
        // The new origin is priced with the unchanged destination.
        assertEquals(price(-12.1300, -77.0290, -12.1200, -77.0200), firstFare(otro), 0.001);
        assertEquals("Calle 71 cuadra 20", text(otro, R.id.indriver_det_serv_txv_dir_origin));
        // The destination text is the same as before reselection.
        assertEquals("Calle 61 cuadra 11", text(otro, R.id.indriver_det_serv_txv_dir_destino));
    }

    /** A ride taken by a driver is resumed on the next start of the app; once it has ended at the back-end while the
     *  app was away, the next start asks for the rating. */
    @Test
    public void startResumesTheRideInProgressAndAsksToRateAnEndedOne() throws Exception {
        parametro("INTERVALO_GPS_CLIENTE", "600");          // the trip screen's own poll stays away
        // Logs in to have a current user and closes the map so the later launches start clean.
        logIn().finish();
        int idCliente = ApplicationClass.getInstance().getCurrentUsuario().getIdCliente();
        // The service is saved straight at the server; its id comes back under "value".
        int id = post("/wsnexusclientemovil_4_0_0/api/servicio/wmGuardarServicio", "{idCliente:" + idCliente
                + ",origenLatitud:" + LAT + ",origenLongitud:" + LNG + ",totalServicio:12}").get("value").getAsInt();
        driver("701", -12.1010, -77.0310);
        // The offer's answer carries idDestino and idServicioOferta, which assignment needs.
        JsonObject oferta = post("/control/oferta", "{idServicio:" + id + ",idConductor:'701',precio:12}");
        // Assigning by offer here gives the same answer the app would get on accepting.
        JsonObject aceptada = post("/wsnexusclientemovil_4_0_0/api/indriver/wmAsignarPorOferta", "{idCliente:" + idCliente
                + ",idServicio:" + id + ",idDestino:" + oferta.get("idDestino") + ",idServicioOferta:" + oferta.get("idServicioOferta") + "}");
        // The listener runs in assignment mode with that answer, as after an accepted offer.
        listener = Robolectric.buildService(SrvListenerIndriver.class, new Intent(RuntimeEnvironment.getApplication(), SrvListenerIndriver.class)
                .putExtra("EXTRA_KEY_SERVICIO_OFERTA_MODO", Configuracion.SERVICIO_OFERTA_ASIGNAR).putExtra("EXTRA_KEY_SERVICIO_OFERTA_DATA", aceptada.toString())).create().startCommand(0, 1);
        // The listener saved the ride in progress in the app's preferences under "ServicioCurso".
        assertTrue(SDPreference.fnRead(RuntimeEnvironment.getApplication(), "ServicioCurso").contains("\"idServicio\":" + id));
        // Cleared so the screens waited for below are the ones ActCloudSync opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        host.launch(ActCloudSync.class, new Intent(RuntimeEnvironment.getApplication(), ActCloudSync.class));
        // Up to 20 s: ActCloudSync syncs before it resumes the ride.
        ActServiceProgress trip = host.until(ActServiceProgress.class, 20000);
        assertNotNull(trip);
        assertTrue(host.until(() -> Host.texts(trip).contains("Conductor 701"), 5000));
        trip.finish();

        // State 7 set while the app is away, so the next start finds the ride over.
        post("/control/estado", "{idServicio:" + id + ",estado:7}");
        host.launch(ActCloudSync.class, new Intent(RuntimeEnvironment.getApplication(), ActCloudSync.class));
        ActCalificarV2 rate = host.until(ActCalificarV2.class, 25000);
        assertNotNull(rate);
        // The rating screen names the driver of the ended ride.
        assertEquals("Conductor 701", text(rate, R.id.acv2_txv_conductor));
    }

    /** The position button brings the camera back to the device; back at the origin offers to leave the app. */
    @Test
    public void positionButtonRecentresAndBackAtTheOriginLeavesTheApp() throws Exception {
        ActServiceBeforeCreateNew map = logIn();
        drag(map, -12.1300, -77.0290);
        // The position button is shown only once the camera is away from the device.
        assertTrue(map.findViewById(R.id.pre_serv_imb_posicion_actual).isShown());
        map.findViewById(R.id.pre_serv_imb_posicion_actual).performClick();
        host.run(1000);
        assertEquals(LAT, mapOf(map).getCameraPosition().target.latitude, 1e-6);
        // After recentring the origin is geocoded again to the fix's address.
        assertTrue(host.until(() -> text(map, R.id.pre_serv_txv_dir_origen).equals("Calle 41 Cuadra 21"), 8000));

        // Back with the origin still being chosen asks to leave the app.
        map.onBackPressed();
        host.run(200);
        // The leave message is formatted with the app's name.
        String salir = String.format(map.getString(R.string.msg_salir_aplicacion), map.getString(R.string.app_name));
        assertTrue(Host.texts(map).toString(), Host.texts(map).contains(salir));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), map.getString(R.string.sd_dlg_aceptar));
        assertTrue(map.isFinishing());
    }

    // ------------------------------------------------------------------ choices on the offer screen

    /** A corporate worker has vouchers (first, preselected) and cash; cash chosen in the payment dialog is shown on
     *  the button and is what the request carries. (This build has no trigger for the service and vehicle choosers.) */
    @Test
    public void paymentTypeChosenOnTheOfferScreenIsWhatTheRequestCarries() throws Exception {
        driver("601", -12.1010, -77.0310);
        // A corporate worker's payment types include vouchers, preselected as the first.
        ActServiceDetailIndriver det = pickRoute(logInCorporate(), LAT, LNG, -12.1200, -77.0200);
        assertEquals("Vale", text(det, R.id.indriver_det_serv_btn_type_of_pay));
        det.findViewById(R.id.indriver_det_serv_btn_type_of_pay).performClick();
        host.run(200);
        Dialog pago = ShadowDialog.getLatestDialog();
        RecyclerView tipos = pago.findViewById(R.id.dlg_tipo_pago_rlist);
        // Two types bound: Vale and Efectivo.
        assertEquals(2, tipos.getChildCount());
        clickText(tipos, "Efectivo");
        // Accepting closes the dialog and puts the chosen type on the button.
        pago.findViewById(R.id.dlg_tipo_pago_btn_aceptar).performClick();
        assertFalse(pago.isShowing());
        assertEquals("Efectivo", text(det, R.id.indriver_det_serv_btn_type_of_pay));

        ((EditText) det.findViewById(R.id.indriver_det_serv_edt_precio)).setText("14");
        det.findViewById(R.id.indriver_det_serv_btn_order_taxi).performClick();
        startListener(8000);
        JsonObject sv = post("/control/servicio", "{idServicio:1}");
        // The request carries payment type 2 after Efectivo was picked.
        assertEquals(2, sv.get("idTipoPago").getAsInt());
        assertEquals(14.0, sv.get("totalServicio").getAsDouble(), 0.001);
    }

    /** The destination's star (CLIENTE_SAVE_POINT_MARKER_FAV) saves it as a favourite at the stand-in and in the
     *  app's own table under the stand-in's id; the star is then filled and spent. */
    @Test
    public void destinationStarredOnTheOfferScreenIsSavedAsFavourite() throws Exception {
        parametro("CLIENTE_SAVE_POINT_MARKER_FAV", "1");
        ActServiceDetailIndriver det = pickRoute(logIn(), LAT, LNG, -12.1200, -77.0200);
        // The destination's star; the origin has its own.
        ImageView estrella = det.findViewById(R.id.indriver_det_serv_icon_fav_destiny);
        assertTrue(estrella.isShown() && det.findViewById(R.id.indriver_det_serv_icon_fav_origin).isShown());
        estrella.performClick();
        host.run(200);
        // The dialog names the place in upper case before saving.
        assertTrue(Host.texts(det).contains(det.getString(R.string.mp_act_search_place_save, "CALLE 61 CUADRA 11")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), det.getString(R.string.sd_dlg_aceptar));
        assertTrue(host.until(() -> det.getString(R.string.mp_act_search_place_fav, "CALLE 61 CUADRA 11")
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Once saved the star is disabled and swapped for the filled drawable.
        assertFalse(estrella.isEnabled());
        assertEquals(R.drawable.vector_ic_star_black, shadowOf(estrella.getDrawable()).getCreatedFromResId());
        // Only the destination's star is spent; the origin's stays usable.
        assertTrue(det.findViewById(R.id.indriver_det_serv_icon_fav_origin).isEnabled());

        int idCliente = ApplicationClass.getInstance().getCurrentUsuario().getIdCliente();
        // The client's master data lists favourites; this one is the first.
        JsonObject fav = post("/wsnexusclientemovil_4_0_0/api/cliente/wmDescMaestCliente", "{idCliente:" + idCliente + "}")
                .getAsJsonArray("listBeanFavoritos").get(0).getAsJsonObject();
        // The server stores the destination under the origin fields of the favourite.
        assertEquals("CALLE 61 CUADRA 11", fav.get("nombreOrigen").getAsString());
        assertEquals(-12.1200, fav.get("latitudOrigen").getAsDouble(), 1e-6);
        // An anonymous subclass of DaoMaestros reaches its db field to read the app's Favorito
        // table directly.
        try (Cursor c = new DaoMaestros(det) {
            Cursor favoritos() {
                return db.rawQuery("SELECT idClienteFavorito, nombreOrigen, latitudOrigen FROM Favorito", null);
            }
        }.favoritos()) {
            assertTrue(c.moveToFirst());
            // The local row keeps the id the server gave, not its own.
            assertEquals(fav.get("idClienteFavorito").getAsInt(), c.getInt(0));
            assertEquals("CALLE 61 CUADRA 11", c.getString(1));
            assertEquals(-12.1200, c.getDouble(2), 1e-6);
            // Exactly one row, so the save wrote once.
            assertEquals(1, c.getCount());
        }
    }

    /** With the price logic on for the worker's company, ordering offers the price sheet; "Oficina" opens ActPriceData
     *  on the worker's cost centre, and the one picked there goes with the offered fare in the request. */
    @Test
    public void officePriceTakesTheCostCentreIntoTheRequest() throws Exception {
        // "Oficina" opens ActPriceData on the worker's cost centres.
        ListView lista = priceSheet(R.id.dp_viewEmpresa, "Oficina");
        assertEquals("CC-031 - Logistica", lista.getAdapter().getItem(0));
        JsonObject sv = pickPriceData(lista);
        // tipoPrice 2 after the office option; the client option gives 1.
        assertEquals(sv.toString(), 2, sv.getAsJsonObject("beanPrice").get("tipoPrice").getAsInt());
        // The cost centre set up in logInCorporate goes into the request with id 31 and its code.
        assertEquals(31, sv.get("idCentroCosto").getAsInt());
        assertEquals("CC-031", sv.get("centroCostoCodigo").getAsString());
        // The fare offered on the sheet is kept.
        assertEquals(15.0, sv.get("totalServicio").getAsDouble(), 0.001);
    }

    /** "Cliente" on the price sheet charges the worker's company, picked in ActPriceData; the cost centre stays. */
    @Test
    public void clientPriceChargesTheCompanyPickedInTheList() throws Exception {
        // "Cliente" opens ActPriceData on companies.
        ListView lista = priceSheet(R.id.dp_viewCliente, "Cliente");
        assertEquals("Minera Sur", lista.getAdapter().getItem(0));
        JsonObject precio = pickPriceData(lista).getAsJsonObject("beanPrice");
        assertEquals(1, precio.get("tipoPrice").getAsInt());
        // The company picked is the one with id 100, the worker's.
        assertEquals(100, precio.get("compania").getAsInt());
        assertEquals("Minera Sur", precio.get("clienteEncargo").getAsString());
    }

    // ------------------------------------------------------------------ the host's part

    /** A worker of the company that the price logic names offers 15 and orders; no request goes out before the price
     *  sheet's choice, which opens ActPriceData with its one entry. */
    ListView priceSheet(int opcion, String tipo) throws Exception {
        // Turns the price logic on; PRICE_ID_EMPRESA below names the company it applies to.
        parametro("PRICE_USA_LOGICA", "1");
        parametro("PRICE_ID_EMPRESA", "100");                 // the stand-in's first company
        driver("601", -12.1010, -77.0310);
        // Stored in the field so pickPriceData can hand ActPriceData's result back to this screen.
        det = pickRoute(logInCorporate(), LAT, LNG, -12.1200, -77.0200);
        // The corporate user must belong to company 100 for the sheet to appear.
        assertEquals(100, ApplicationClass.getInstance().getCurrentUsuario().getIdEmpresa());
        ((EditText) det.findViewById(R.id.indriver_det_serv_edt_precio)).setText("15");
        det.findViewById(R.id.indriver_det_serv_btn_order_taxi).performClick();
        // Gives the sheet time to open in place of a request.
        host.run(600);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && Host.texts(det).containsAll(List.of("Cobrar al cliente", "Cobrar a la oficina")));
        // idResultado -1: no service exists before the sheet's choice.
        assertEquals("no request yet", -1, post("/control/servicio", "{idServicio:1}").get("idResultado").getAsInt());
        // opcion is the layout id of one of the sheet's two options.
        sheet.findViewById(opcion).performClick();
        ActPriceData datos = host.until(ActPriceData.class, 3000);
        assertNotNull(datos);
        // ActPriceData is told which kind of data to list through this extra.
        assertEquals(tipo, datos.getIntent().getStringExtra("EXTRA_KEY_PRICE_TIPO"));
        host.run(200);
        ListView lista = datos.findViewById(R.id.alb_lst_datos);
        // One entry each way: the worker's cost centre or company.
        assertEquals(1, lista.getAdapter().getCount());
        return lista;
    }

    /** Picks the list's entry, hands ActPriceData's result to the offer screen and answers the request it makes. */
    JsonObject pickPriceData(ListView lista) throws Exception {
        // The list's context is the ActPriceData screen that holds it.
        ActPriceData datos = (ActPriceData) lista.getContext();
        // Clicking the first row finishes ActPriceData with the picked entry.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        assertTrue(datos.isFinishing());
        // Handed to det by hand; the offer screen then makes the request.
        shadowOf(det).receiveResult(datos.getIntent(), shadowOf(datos).getResultCode(), shadowOf(datos).getResultIntent());
        // The request starts the listener, which must run before the service is read.
        startListener(8000);
        // The first request of the test, so idServicio 1.
        return post("/control/servicio", "{idServicio:1}");
    }

    /**
     * Sets a server parameter for idEmpresa 0; call before logIn so the app reads it at login.
     */
    void parametro(String cod, String valor) throws Exception {
        post("/control/parametro", "{codParametro:'" + cod + "',valor:'" + valor + "',idEmpresa:0}");
    }

    /**
     * Posts a driver's position; posting the same id again moves that driver.
     */
    static void driver(String id, double lat, double lng) throws Exception {
        post("/control/posicion", "{idConductor:'" + id + "',latitud:" + lat + ",longitud:" + lng + "}");
    }

    /** Registers ana@x.pe at the stand-in (as the app's registration does) and logs in through ActLogin; the map screen it
     *  opens gets its first fix and is given time to geocode it and fetch drivers. */
    ActServiceBeforeCreateNew logIn() throws Exception {
        // Registers a personal client; the server answers idResultado 2 on success, and any other
        // answer fails with its body.
        JsonObject r = post("/wsnexusclientemovil_4_0_0/api/cliente/wmRegistrarUsuario",
                "{email:'ana@x.pe',clave:'clave123',nombres:'Ana',apellidos:'Rios',celular:'987654321',tipoCliente:'P'}");
        assertEquals(r.toString(), 2, r.get("idResultado").getAsInt());
        return logIn("ana@x.pe", "clave123");
    }

    /** A worker of a company with a cost centre, invited by the company and registered as the corporate registration
     *  sends it, logs in through ActLogin. */
    ActServiceBeforeCreateNew logInCorporate() throws Exception {
        // Creates the company with cost centre 31; the answer's codigoActivacion lets the worker
        // register as corporate.
        JsonObject inv = post("/control/empresa", "{nomEmpresa:'Minera Sur',email:'jefe@minera.pe',nombreCompleto:'Jose Jefe',"
                + "centroCosto:{idCentroCosto:31,codCentroCosto:'CC-031',descCentroCosto:'Logistica'}}");
        // Registration type C with the activation code binds the worker to that company.
        JsonObject r = post("/wsnexusclientemovil_4_0_0/api/cliente/wmRegistrarUsuario", "{email:'jefe@minera.pe',clave:'corp123',"
                + "nombreCompleto:'Jose Jefe',celular:'987654321',tipoCliente:'C',codigoActivacion:'" + inv.get("codigoActivacion").getAsString() + "'}");
        assertEquals(r.toString(), 2, r.get("idResultado").getAsInt());
        return logIn("jefe@minera.pe", "corp123");
    }

    /**
     * Types the credentials into ActLogin and waits up to 15 s for the map; the message lists the
     * login's texts if it never opens.
     */
    ActServiceBeforeCreateNew logIn(String email, String clave) throws Exception {
        ActLogin login = host.launch(ActLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActLogin.class));
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_contra)).setText(clave);
        login.findViewById(R.id.btn_login_ingresar).performClick();
        ActServiceBeforeCreateNew map = host.until(ActServiceBeforeCreateNew.class, 15000);
        assertNotNull("map not opened: " + Host.texts(login), map);
        // The map must be up before the fix is sent so its location listener receives it.
        host.run(500);
        setLocation(LAT, LNG);
        // The origin reads "Calle…" once the server geocoder has answered for the fix.
        assertTrue(host.until(() -> text(map, R.id.pre_serv_txv_dir_origen).startsWith("Calle"), 8000));
        // Six more seconds for the driver fetch; tests count markers right after.
        host.run(6000);
        return map;
    }

    /**
     * The first Continue fixes the origin and the second, after the drag, opens the detail screen;
     * without a destination drag the second press would price a trip without destination.
     */
    ActServiceDetailIndriver pickRoute(ActServiceBeforeCreateNew map, double lat1, double lng1, double lat2, double lng2) throws Exception {
        // Exact comparison: only the LAT/LNG literals skip the drag, as the camera already rests
        // there.
        if (lat1 != LAT || lng1 != LNG) drag(map, lat1, lng1);
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        host.run(1000);
        drag(map, lat2, lng2);
        map.findViewById(R.id.asbc_viewContinuar).performClick();
        ActServiceDetailIndriver det = host.until(ActServiceDetailIndriver.class, 8000);
        assertNotNull("no detail screen: " + Host.texts(map), det);
        // Lets the detail screen load its quote and draw the route before tests read it.
        host.run(1000);
        return det;
    }

    /** The user drags the map: the camera ends on the point and the map reports the move and the idle. */
    void drag(ActServiceBeforeCreateNew map, double lat, double lng) {
        // Zoom 15 on the point; moveCamera is what the map reports as a user move and idle.
        mapOf(map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        host.run(500);
        // The address rows show this text while geocoding, so the wait needs both rows past it.
        String buscando = map.getString(R.string.mp_registrar_servicio_buscando);
        // Up to 8 s for Continue to be enabled and both addresses resolved.
        assertTrue(host.until(() -> map.findViewById(R.id.asbc_viewContinuar).isEnabled()
                && !text(map, R.id.pre_serv_txv_dir_origen).equals(buscando) && !text(map, R.id.pre_serv_txv_dir_destino).equals(buscando), 8000));
    }

    /** Android starts the service the screen asked for, or hands the new start to the one running. */
    void startListener(long millis) {
        // Polls every 50 ms; with 8000 that is up to 160 tries before the assertion error.
        for (long t = 0; t < millis; t += 50) {
            Intent intent = nextListenerIntent();
            if (intent != null) {
                // A new service is built when none runs or the running one stopped itself; else
                // the start goes to the live one.
                if (listener == null || shadowOf(listener.get()).isStoppedBySelf()) {
                    // Start id 1 for a fresh service.
                    listener = Robolectric.buildService(SrvListenerIndriver.class, intent).create().startCommand(0, 1);
                } else {
                    // Start id 2 marks a later start to the same service.
                    listener.withIntent(intent).startCommand(0, 2);
                }
                return;
            }
            host.run(50);
        }
        throw new AssertionError("SrvListenerIndriver not started");
    }

    static Intent nextListenerIntent() {
        // Drains Robolectric's queue of started services; non-matching intents read here are not
        // seen by later calls.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Matches on the component's class name; intents without a component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SrvListenerIndriver.class.getName())) return i;
        }
        return null;
    }

    static void setLocation(double lat, double lng) {
        // Robolectric's LocationManager shadow delivers the fix to listeners the app registered.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Accuracy 5 m and the current time, so the fix reads as fresh and precise.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Location and GPS are enabled before the fix is simulated.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    static GoogleMap mapOf(Activity a) {
        // A one-slot array holds the map because the callback lambda cannot assign a local.
        GoogleMap[] m = new GoogleMap[1];
        ((MapView) a.findViewById(R.id.asbc_mapView)).getMapAsync(g -> m[0] = g);
        // The map callback arrives on the main looper, so idling it fills m[0]; without that the
        // method returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return m[0];
    }

    static GoogleMap detailMap(FragmentActivity a) {
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        shadowOf(Looper.getMainLooper()).idle();
        return m[0];
    }

    /** A visible marker stands on the point. */
    static boolean shownAt(GoogleMap g, double lat, double lng) {
        // Only visible markers count, within 1e-6 degrees on each axis.
        for (Marker m : g.getMarkers()) {
            if (m.isVisible() && Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The fare of the first service type and vehicle that the map screen handed to the detail screen. */
    static double firstFare(Activity det) {
        // The fare JSON path: listTarifaGrupo[0].listTipoVehServicio[0].tarifa.
        JsonObject tarifa = JsonParser.parseString(det.getIntent().getStringExtra(TARIFA)).getAsJsonObject();
        return tarifa.getAsJsonArray("listTarifaGrupo").get(0).getAsJsonObject().getAsJsonArray("listTipoVehServicio")
                .get(0).getAsJsonObject().get("tarifa").getAsDouble();
    }

    /** What the stand-in quotes for the route (with its surcharge, as the screen adds it). */
    static double price(double lat1, double lng1, double lat2, double lng2) throws Exception {
        // tipoServicio -1 asks the server for all service types, the same call the screen makes.
        JsonObject r = post("/wsnexusclientemovil_4_0_0/api/tarifa/wmSolicitarPrecioV2", "{tipoServicio:-1,origenLatitud:" + lat1
                + ",origenLongitud:" + lng1 + ",destinoLatitud:" + lat2 + ",destinoLongitud:" + lng2 + "}");
        JsonObject v = r.getAsJsonArray("listTarifaGrupo").get(0).getAsJsonObject().getAsJsonArray("listTipoVehServicio")
                .get(0).getAsJsonObject();
        JsonObject recargo = v.getAsJsonObject("recargo");
        // Surcharge added only when tieneRecargo is true: tarifa 10 with recargoHorario 1.5 gives
        // 11.5, without it 10.
        return v.get("tarifa").getAsDouble() + (recargo.get("tieneRecargo").getAsBoolean() ? recargo.get("recargoHorario").getAsDouble() : 0);
    }

    /** The row of a list that shows the text. */
    static View rowWith(RecyclerView list, String text) {
        // Only bound children are searched, so rows not laid out yet are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Fails with the text as message when no view shows it.
     */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
    }

    static View find(View v, String text) {
        // Matches the trimmed text exactly, case included.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first match in that order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static JsonObject post(String path, String json) throws Exception {
        // Every call goes to the local server on Host.PORT.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            // The body is sent as given; the strings in this file use single quotes and unquoted
            // keys.
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // For 400 and above the error stream is read, so error answers are parsed instead of
        // throwing; the body must still be a JSON object.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
