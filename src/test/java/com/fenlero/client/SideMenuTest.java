/*
 * Drives the side menu of the request map end to end against a local server reached over HTTP at
 * Host.PORT. Before each test, parameters are posted to the server's control routes to switch the
 * menu entries on, a new user is registered through the client API, and that user logs in through
 * the real login screen until the map screen appears. Each test then opens entries through menu,
 * which checks that the entry is visible and that the expected screen starts. Data is seeded with
 * control, and effects are read back with api, so screen state and server state are checked
 * together.
 */
package com.fenlero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.ActEditarPerfil;
import com.fenlero.client.activity.ActEditarReservas;
import com.fenlero.client.activity.ActHistorialServicios;
import com.fenlero.client.activity.ActLogin;
import com.fenlero.client.activity.ActMisReservas;
import com.fenlero.client.activity.ActPromociones;
import com.fenlero.client.activity.ActReservas;
import com.fenlero.client.activity.ActSearchPlace;
import com.fenlero.client.activity.ActServiceBeforeCreateNew;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.activity.ActServicios;
import com.fenlero.client.activity.ActVuelos;
import com.fenlero.client.activity.ActWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import pe.com.sielibsdroid.util.SDPreference;

/** The side menu of the request map, as a new user goes through it after logging in. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * One host per test, started in logIn and stopped in stop.
     */
    private Host host;
    /**
     * The map screen reached after log-in; menu reads every drawer entry from it, so it must be
     * set before any test runs.
     */
    private ActServiceBeforeCreateNew main;
    /**
     * Id the server returned on registration; tests use it to scope seeded services, promotions
     * and reservations to this user.
     */
    private int idCliente;

    @Before
    public void logIn() throws Exception {
        host = Host.start();
        // Each of these parameters is set to '1' for company 0 before log-in, so the map is built
        // with the matching entries already visible.
        for (String p : new String[]{"MOSTRAR_MENU_RESERVA", "CLIENTE_MENU_MIS_RESERVAS", "CLIENTE_MENU_EDITAR_RESERVA",
                "CLIENTE_MENU_PROMOCION", "MOSTRAR_INFORMACION_TARIFA", "CLIENTE_MOSTRAR_TERMINOS_CONDICIONES"}) {
            control("parametro", "{codParametro:'" + p + "',valor:'1',idEmpresa:0}");
        }
        // The tariff URL points back at the local server, so the web view test can compare the
        // exact address it was asked to load.
        control("parametro", "{codParametro:'CLIENTE_URL_TARIFA',valor:'http://127.0.0.1:" + Host.PORT + "/tarifas.html',idEmpresa:0}");
        // Registration goes straight to the API rather than through a screen, so only the log-in
        // itself is exercised through the UI.
        idCliente = api("cliente/wmRegistrarUsuario", "{email:'ana@x.pe',clave:'clave1',nombres:'Ana',apellidos:'Rios',"
                + "celular:'987654321',tipoCliente:'P'}").get("idCliente").getAsInt();
        ActLogin login = host.launch(ActLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActLogin.class));
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("ana@x.pe");
        ((EditText) login.findViewById(R.id.edt_login_contra)).setText("clave1");
        login.findViewById(R.id.btn_login_ingresar).performClick();
        // Waits up to 15000 for the map screen; on timeout the result is null, and the assertion
        // then prints the texts of the login screen, which would hold any error shown.
        main = host.until(ActServiceBeforeCreateNew.class, 15000);
        assertNotNull("no request map after log-in: " + Host.texts(login), main);
        // Gives the map 500 of host run time before any drawer entry is read.
        host.run(500);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Taps a drawer entry of the map and starts the screen it asks for. */
    private <T extends Activity> T menu(int id, Class<T> screen) throws Exception {
        // The visibility check comes first, so an entry switched off by a parameter fails here
        // with its resource name rather than as a wrong screen.
        View entry = main.findViewById(id);
        assertEquals("entry hidden: " + main.getResources().getResourceEntryName(id), View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Activity started = host.next();
        assertTrue("entry " + main.getResources().getResourceEntryName(id) + " opened " + started, screen.isInstance(started));
        // The new screen gets 300 of host run time before it is returned to the caller.
        host.run(300);
        return screen.cast(started);
    }

    @Test
    public void eachShownEntryOpensItsScreen() throws Exception {
        // Entries are opened one after another from the same map; each call checks only that the
        // right screen class starts.
        menu(R.id.pre_serv_dmenu_btn_configurar_perfil, ActEditarPerfil.class);
        menu(R.id.pre_serv_dmenu_btn_hist_serv, ActHistorialServicios.class);
        menu(R.id.pre_serv_dmenu_btn_reservas, ActReservas.class);
        menu(R.id.pre_serv_dmenu_btn_mis_reservas, ActMisReservas.class);
        menu(R.id.pre_serv_dmenu_btn_edit_reservas, ActEditarReservas.class);
        menu(R.id.pre_serv_dmenu_btn_mis_servicios, ActServicios.class);
        menu(R.id.pre_serv_dmenu_btn_vuelos, ActVuelos.class);
        // promotions: one for every client (amount off), one for this client (percentage), one for another client
        control("promocion", "{codigo:'TAXI5',modalidad:1,valor:5}");
        control("promocion", "{codigo:'VERANO10',modalidad:2,valor:10,idCliente:" + idCliente + "}");
        control("promocion", "{codigo:'OTRO20',modalidad:2,valor:20,idCliente:" + (idCliente + 1) + "}");
        ActPromociones promociones = menu(R.id.pre_serv_dmenu_btn_promociones, ActPromociones.class);
        ListView lista = promociones.findViewById(R.id.aml_lst_items);
        // The adapter is set only after the list has loaded, so its presence is the signal to stop
        // waiting.
        assertTrue(host.until(() -> lista.getAdapter() != null, 8000));
        assertEquals(2, lista.getAdapter().getCount());
        // Modalidad 1 with valor 5 renders as an amount, "-S/ 5.00"; modalidad 2 with valor 10
        // renders as a percentage, "10%".
        assertEquals("Promoción: TAXI5\n-S/ 5.00", lista.getAdapter().getItem(0));
        assertEquals("Promoción: VERANO10\n10%", lista.getAdapter().getItem(1));
        // not for this build: tax ids (TaxiDirecto only), card payment (no payment type 7 among the account's)
        assertEquals(View.GONE, main.findViewById(R.id.main_dmenu_btn_mis_ruc).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pre_serv_dmenu_btn_metodo_pagos).getVisibility());

        ActWebView tarifas = menu(R.id.main_dmenu_btn_informacion_tarifa, ActWebView.class);
        WebView web = tarifas.findViewById(R.id.awv_web);
        // The shadow records the URL handed to the web view, so the test can check the configured
        // address without any page being fetched.
        assertEquals("http://127.0.0.1:" + Host.PORT + "/tarifas.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(Host.texts(tarifas).contains(main.getString(R.string.mp_solicicar_servicio_informacion_tarifa)));
    }

    @Test
    public void profileChangedIsChangedAtTheBackEnd() throws Exception {
        ActEditarPerfil perfil = menu(R.id.pre_serv_dmenu_btn_configurar_perfil, ActEditarPerfil.class);
        // The profile screen must first show the registered email, which proves it loaded this
        // user's data.
        assertTrue(Host.texts(perfil).contains("ana@x.pe"));
        ((EditText) perfil.findViewById(R.id.aep_edt_nombre)).setText("Ana Rios Paz");
        ((EditText) perfil.findViewById(R.id.aep_edt_celular)).setText("912345678");
        perfil.findViewById(R.id.aep_btn_guardar).performClick();
        // Saving finishes the screen, and result code 1 is what this screen reports after a save.
        assertTrue(host.until(perfil::isFinishing, 10000));
        assertEquals(1, shadowOf(perfil).getResultCode());

        // The account is read back from the server with the same credentials, so the new name and
        // phone are checked where they were stored as well as in the app's current user.
        JsonObject cuenta = api("cliente/wmValidarUsuario", "{email:'ana@x.pe',clave:'clave1'}");
        assertEquals("Ana Rios Paz", cuenta.get("nombreCompleto").getAsString());
        assertEquals("912345678", cuenta.get("celular").getAsString());
        assertEquals("Ana Rios Paz", ApplicationClass.getInstance().getCurrentUsuario().getNombreCompleto());
    }

    @Test
    public void rideInProgressThenFinishedShowsInHistory() throws Exception {
        // The service id comes back as a string under value and is parsed to an int, so a
        // non-numeric value fails here with NumberFormatException.
        int id = Integer.parseInt(api("servicio/wmGuardarServicio", "{idCliente:" + idCliente + ",origenLatitud:-12.0900,"
                + "origenLongitud:-77.0300,destinoLatitud:-12.1300,destinoLongitud:-77.0300,dirOrigen:'Av. Arequipa 100',"
                + "dirDestino:'Larcomar',tipoServicio:1,idTipoPago:2}").get("value").getAsString());
        // A driver position is posted first, then the state update names that same driver id '7',
        // so the list can show that driver with the service.
        control("posicion", "{idConductor:'7',latitud:-12.0910,longitud:-77.0310,nombreCompleto:'Luis Paz',placa:'ABC-123'}");
        control("estado", "{idServicio:" + id + ",estado:2,idConductor:'7'}");

        ActServicios enCurso = menu(R.id.pre_serv_dmenu_btn_mis_servicios, ActServicios.class);
        RecyclerView lista = enCurso.findViewById(R.id.as_rcv_servicios);
        assertTrue(host.until(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 1, 10000));
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 1920);
        lista.getChildAt(0).performClick();
        // Under Robolectric the start is only recorded on the application shadow, so the intent is
        // read from there instead of a new activity being run.
        Intent progreso = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActServiceProgress.class.getName(), progreso.getComponent().getClassName());
        // Tapping the row stores the chosen service under ServicioCurso before ActServiceProgress
        // is started; the check looks for its idServicio in the stored JSON.
        assertTrue(SDPreference.fnRead(enCurso, "ServicioCurso").contains("\"idServicio\":" + id));

        // Two state updates are posted in this order before the history is opened, and the single
        // row must then show the finished-state string.
        control("estado", "{idServicio:" + id + ",estado:6}");
        control("estado", "{idServicio:" + id + ",estado:7}");
        ActHistorialServicios historial = menu(R.id.pre_serv_dmenu_btn_hist_serv, ActHistorialServicios.class);
        ListView filas = historial.findViewById(R.id.aml_lst_items);
        assertTrue(host.until(() -> filas.getAdapter() != null && filas.getAdapter().getCount() == 1, 10000));
        String fila = filas.getAdapter().getItem(0).toString();
        // Each history row starts with '#', the service id and a space, followed by the route as
        // origin → destination and the driver's name and plate.
        assertTrue(fila, fila.startsWith("#" + id + " "));
        assertTrue(fila, fila.contains("Av. Arequipa 100 → Larcomar"));
        assertTrue(fila, fila.contains("Luis Paz ABC-123"));
        assertTrue(fila, fila.contains(historial.getString(R.string.renlerel_estado_finalizado)));
    }

    @Test
    public void reservationMadeShowsInTheListAndCanBeChanged() throws Exception {
        ActReservas reserva = menu(R.id.pre_serv_dmenu_btn_reservas, ActReservas.class);
        lugar(reserva, R.id.ar_txv_origen, "Av. Arequipa 100", -12.09, -77.03);
        lugar(reserva, R.id.ar_txv_destino, "Aeropuerto", -12.02, -77.11);
        // Three hours ahead may roll into the next day; Calendar.add carries that over, and the
        // date picker gets the rolled date.
        Calendar hora = Calendar.getInstance();
        hora.add(Calendar.HOUR_OF_DAY, 3);
        ((DatePicker) reserva.findViewById(R.id.ar_dtp_fecha)).updateDate(hora.get(Calendar.YEAR), hora.get(Calendar.MONTH), hora.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) reserva.findViewById(R.id.ar_tmp_hora)).setHour(hora.get(Calendar.HOUR_OF_DAY));
        ((EditText) reserva.findViewById(R.id.ar_edt_observacion)).setText("Dos maletas");
        reserva.findViewById(R.id.ar_btn_reservar).performClick();
        assertTrue("not saved: " + Host.texts(reserva), host.until(reserva::isFinishing, 10000));

        ActMisReservas mias = menu(R.id.pre_serv_dmenu_btn_mis_reservas, ActMisReservas.class);
        String fila = fila(mias);
        assertTrue(fila, fila.contains("Av. Arequipa 100 → Aeropuerto"));
        // Calendar months are zero-based, hence the + 1: on day 5 of month index 2 at hour 17, the
        // row must contain "05/03/" plus the year plus " 17:". The minutes are not checked.
        assertTrue(fila, fila.contains(String.format("%02d/%02d/%04d %02d:", hora.get(Calendar.DAY_OF_MONTH),
                hora.get(Calendar.MONTH) + 1, hora.get(Calendar.YEAR), hora.get(Calendar.HOUR_OF_DAY))));
        // The id is everything up to the first space, for example "#12", including the leading
        // '#'.
        String id = fila.substring(0, fila.indexOf(' '));

        ActEditarReservas editar = menu(R.id.pre_serv_dmenu_btn_edit_reservas, ActEditarReservas.class);
        assertEquals(fila, fila(editar));
        ListView lista = editar.findViewById(R.id.aml_lst_items);
        // The row tap asks for ActReservas for a result; the shadow records that request, and the
        // test launches the screen itself with the same intent.
        lista.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pedido = shadowOf(editar).getNextStartedActivityForResult();
        ActReservas cambio = host.launch(ActReservas.class, pedido.intent);
        // The edit screen must open with the saved observation already filled in.
        assertEquals("Dos maletas", ((EditText) cambio.findViewById(R.id.ar_edt_observacion)).getText().toString());
        lugar(cambio, R.id.ar_txv_destino, "Larcomar", -12.13, -77.03);
        cambio.findViewById(R.id.ar_btn_reservar).performClick();
        assertTrue(host.until(cambio::isFinishing, 10000));
        // Robolectric does not hand the result back on its own, so the result code and data of the
        // finished edit screen are passed to the list screen by hand.
        shadowOf(editar).receiveResult(pedido.intent, shadowOf(cambio).getResultCode(), shadowOf(cambio).getResultIntent());
        assertTrue(host.until(() -> lista.getAdapter().getItem(0).toString().contains("Larcomar"), 10000));
        assertEquals(1, lista.getAdapter().getCount());
        // The single row keeps the same id prefix, so the edit changed the reservation in place
        // instead of adding a second one.
        assertTrue(lista.getAdapter().getItem(0).toString().startsWith(id + " "));

        // The server must also hold exactly one reservation, now with the new destination.
        JsonArray enServidor = api("reserva/wmListarReservas", "{idCliente:" + idCliente + "}").getAsJsonArray("list");
        assertEquals(1, enServidor.size());
        assertEquals("Larcomar", enServidor.get(0).getAsJsonObject().get("dirDestino").getAsString());
    }

    @Test
    public void flightAskedForShowsTheServiceAnswer() throws Exception {
        control("vuelo", "{numeroVuelo:'LA2047',lineaAerea:'LATAM',procedencia:'Cusco',tipo:'L',origen:'N',hora:'10:30'}");
        control("vuelo", "{numeroVuelo:'AV0625',lineaAerea:'Avianca',procedencia:'Bogota',tipo:'S',origen:'I',hora:'11:00'}");
        ActVuelos vuelos = menu(R.id.pre_serv_dmenu_btn_vuelos, ActVuelos.class);
        ((EditText) vuelos.findViewById(R.id.av_edt_numero)).setText("2047");
        vuelos.findViewById(R.id.av_btn_buscar).performClick();
        ListView lista = vuelos.findViewById(R.id.av_lst_vuelos);
        assertTrue(host.until(() -> lista.getAdapter() != null, 10000));
        assertEquals(1, lista.getAdapter().getCount());
        // Each row is the flight number and airline separated by two spaces, then a newline, then
        // the origin and time separated by two spaces.
        assertEquals("LA2047  LATAM\nCusco  10:30", lista.getAdapter().getItem(0));
    }

    /** Taps an address field of the reservation and hands back the place that ActSearchPlace gives for it. */
    private void lugar(ActReservas reserva, int campo, String nombre, double lat, double lng) {
        reserva.findViewById(campo).performClick();
        // The field tap must ask ActSearchPlace for a result; the test then answers in its place.
        ShadowActivity.IntentForResult pedido = shadowOf(reserva).getNextStartedActivityForResult();
        assertEquals(ActSearchPlace.class.getName(), pedido.intent.getComponent().getClassName());
        // The place is returned as a JSON string under ExtraKeyResponsePlace, built from the given
        // name and coordinates with "Lima" as the description.
        Intent data = new Intent().putExtra("ExtraKeyResponsePlace",
                "{\"nombre\":\"" + nombre + "\",\"descripcion\":\"Lima\",\"latitud\":" + lat + ",\"longitud\":" + lng + "}");
        // RESULT_OK is delivered through the shadow, as if the search screen had finished with
        // this place.
        shadowOf(reserva).receiveResult(pedido.intent, Activity.RESULT_OK, data);
    }

    /**
     * Shared by both reservation lists, which is why it also accepts ActEditarReservas. It waits
     * up to 10000 for exactly one row and requires it to start with '#'.
     */
    private String fila(ActMisReservas screen) {
        ListView lista = screen.findViewById(R.id.aml_lst_items);
        assertTrue(host.until(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1, 10000));
        String fila = lista.getAdapter().getItem(0).toString();
        assertTrue(fila, fila.startsWith("#"));
        return fila;
    }

    /**
     * Posts to the server's control routes, which the tests use to seed parameters, promotions,
     * flights, positions and service states.
     */
    static JsonObject control(String paso, String json) throws Exception {
        return post("/control/" + paso, json);
    }

    /**
     * Posts to the client API path, the route used to register, log in, save services and list
     * reservations.
     */
    static JsonObject api(String ruta, String json) throws Exception {
        return post("/wsnexusclientemovil_4_0_0/api/" + ruta, json);
    }

    /**
     * The JSON bodies passed in use single quotes and bare keys; they are sent as written, in
     * UTF-8.
     */
    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Responses with status 400 or above are read from the error stream, so an error body is
        // still parsed. Any body that is not a JSON object makes getAsJsonObject throw.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
