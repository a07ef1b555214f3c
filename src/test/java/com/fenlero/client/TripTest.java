/*
 * Drives the client app's trip screen end to end under Robolectric against a local HTTP host at
 * 127.0.0.1. Each test registers and logs in through the real login screen, gets a ride assigned
 * by posting a driver's offer and handing the accepted answer to SrvListenerIndriver, then moves
 * the ride forward with /control requests and checks what the screen, its dialogs, the
 * notifications and the stored ServicioCurso preference show. Driver-side changes reach the app
 * either through the screen's own poll, whose interval the INTERVALO_GPS_CLIENTE parameter sets,
 * or through pushes given straight to OSDataReceiver. Each test starts the host in setUp and stops
 * it in tearDown, and the app's static push objects and observers are cleared first. The helpers
 * at the end post JSON, read views and dialogs, and drain the queue of started activities.
 */
package com.fenlero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.client.activity.ActCalificarV2;
import com.fenlero.client.activity.ActLogin;
import com.fenlero.client.activity.ActPromociones;
import com.fenlero.client.activity.ActServiceBeforeCreateNew;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.push.OSDataReceiver;
import com.fenlero.client.push.OSPushPromocion;
import com.fenlero.client.push.OSPushServicio;
import com.fenlero.client.service.SrvListenerIndriver;
import com.google.android.gms.maps.GoogleMap;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanRptaServicio;
import pe.com.renlerel.listener.observable.ObservableObject;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.SDPreference;

/**
 * The trip in progress (ActServiceProgress) of a user logged in through ActLogin, with the driver's steps taken through
 * the stand-in's /control paths: moves, arrival, start, end, the rating (ActCalificarV2), cancelling with a reason and
 * a push of OneSignal 3.x handed to OSDataReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

    /**
     * Pick-up and drop-off points sent with every ride. assignedRide places the driver 0.01
     * degrees of latitude south of the origin, at -12.0564, and the marker and distance checks of
     * the first test are worked out from these numbers.
     */
    private static final double ORIGEN_LAT = -12.0464, ORIGEN_LNG = -77.0428, DESTINO_LAT = -12.1200, DESTINO_LNG = -77.0300;
    /**
     * Set in setUp and stopped in tearDown; its static PORT is the port that every request in post
     * goes to.
     */
    private Host host;
    private Application app;
    /**
     * Filled by loginAndAssignedRide from the registration answer and reused by assignedRide and
     * the contact posts, so assignedRide on its own only works after a login earlier in the same
     * test.
     */
    private int idCliente;

    @Before
    public void setUp() throws Exception {
        // The app's push singletons and the observable outlive a test's Application under one class loader.
        for (Class<?> c : new Class<?>[]{OSPushServicio.class, OSPushPromocion.class}) {
            // The field is looked up by name and made accessible through reflection; setting it to
            // null drops the object kept from the previous test.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Without this, observers added by an earlier test, such as the counter in the push test,
        // would go on receiving this test's notifications.
        ObservableObject.getInstance().deleteObservers();
        // A device plays the raw sound; Robolectric needs to be told the length of any media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The host must be up before any post, which is why it starts here, ahead of every test
        // body.
        host = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stopping the host after every test leaves the port free for the next Host.start.
        host.stop();
    }

    // ------------------------------------------------------------------ the trip

    @Test
    public void rideFollowsTheDriverFromAssignmentToRating() throws Exception {
        // An interval of 1 lets the trip screen's own poll carry each /control step to the screen,
        // with no push involved.
        int idServicio = loginAndAssignedRide(1);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        // Read from the screen's private mMap field, so the marker checks see exactly what the
        // screen drew.
        GoogleMap map = map(sp);

        // The driver who took the ride, and the driver on the map near the origin.
        assertEquals("Conductor 77", text(sp, R.id.serv_c_txv_nombre));
        // Label texts are compared exactly, trailing space included.
        assertEquals("Movil ", text(sp, R.id.serv_c_txv_sub_monto));
        assertEquals("77", text(sp, R.id.serv_c_txv_monto));
        // driver returns null until a centre-anchored marker exists, so the test waits up to 8
        // seconds for the first poll to place it.
        assertTrue(host.until(() -> driver(map) != null, 8000));
        LatLng antes = driver(map).getPosition();
        // Placed by assignedRide at ORIGEN_LAT - 0.01, that is -12.0564.
        assertEquals(ORIGEN_LAT - 0.01, antes.latitude, 1e-6);

        // The driver moves: the marker glides to the new point and the distance left shrinks.
        control("posicion", "{idConductor:'77', latitud:" + (ORIGEN_LAT - 0.002) + ", longitud:" + ORIGEN_LNG + "}");
        // The marker moves gradually instead of jumping, so the test waits up to 12 seconds for
        // its latitude to come within 1e-6 of -12.0484.
        assertTrue(host.until(() -> Math.abs(driver(map).getPosition().latitude - (ORIGEN_LAT - 0.002)) < 1e-6, 12000));
        // The gap falls from 0.01 to 0.002 degrees of latitude, about 1.1 km down to about 0.22
        // km, which is why the distance text is expected to begin with 0.2.
        assertTrue(host.until(() -> text(sp, R.id.serv_c_txv_distancia).startsWith("0.2"), 4000));

        // A message of the central (3) shows its box.
        control("estado", "{idServicio:" + idServicio + ", estado:3}");
        // State 3 is expected to make the central-messages layout visible.
        assertTrue(host.until(() -> sp.findViewById(R.id.serv_c_lyt_menajes_centro).getVisibility() == View.VISIBLE, 8000));

        // Arrived (4): the arrival dialog of this build, and the trip screen says so.
        control("estado", "{idServicio:" + idServicio + ", estado:4}");
        // dialogText joins every visible text of the showing dialog with "|", so contains finds
        // the message among the dialog's other labels.
        assertTrue(host.until(() -> dialogText().contains("Tu conductor de Taxi 45 ha llegado."), 8000));
        assertTrue(host.until(() -> text(sp, R.id.serv_c_txv_servicio_titulo).equals("Tu conductor llegó"), 4000));
        // After arrival both the cancel area and the message box are gone.
        assertEquals(View.GONE, sp.findViewById(R.id.serv_curso_lyt_cancelar_servicio).getVisibility());
        assertEquals(View.GONE, sp.findViewById(R.id.serv_c_lyt_menajes_centro).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(6)); // the poll's notification went on to OSPushServicio after the sound
        // Dismissed so that dialogText, which only reads a dialog that is showing, no longer
        // matches this message later on.
        ShadowDialog.getLatestDialog().dismiss();

        // Started (6).
        control("estado", "{idServicio:" + idServicio + ", estado:6}");
        assertTrue(host.until(() -> text(sp, R.id.serv_c_txv_servicio_titulo).equals("Servicio iniciado"), 8000));
        // flagEstadoGuardado reads flagEstado from the ride stored under ServicioCurso, so this
        // shows the poll also saved the new state on the phone.
        assertEquals(6, flagEstadoGuardado());

        // Ended (7): the rating screen opens for that ride.
        control("estado", "{idServicio:" + idServicio + ", estado:7}");
        // Waits up to 12 seconds for the rating screen to be started.
        ActCalificarV2 cal = host.until(ActCalificarV2.class, 12000);
        assertNotNull(cal);
        // Opening the rating screen finishes the trip screen.
        assertTrue(sp.isFinishing());
        assertEquals("Conductor 77", text(cal, R.id.acv2_txv_conductor));
        // The offer's precio of 13.5 is shown with two decimals after the S/ prefix.
        assertEquals("S/ 13.50", text(cal, R.id.acv2_txv_total)); // the price of the offer taken

        // No stars: the screen's own check refuses it and nothing is sent.
        ((MaterialRatingBar) cal.findViewById(R.id.acv2_rtb_stars)).setRating(0);
        cal.findViewById(R.id.acv2_btn_calificar).performClick();
        // Gives the click's work 1.5 seconds to run before the toast and the back-end are checked.
        host.run(1500);
        assertEquals("Elija una cantidad de estrellas.", ShadowToast.getTextOfLatestToast());
        // The back-end ride has no estrellas key until a rating is stored, which is what both this
        // check and the later wait rely on.
        assertFalse(control("servicio", "{idServicio:" + idServicio + "}").has("estrellas"));
        assertFalse(cal.isFinishing());

        // Three stars and a comment reach the back-end; the app goes back to the request screen.
        ((MaterialRatingBar) cal.findViewById(R.id.acv2_rtb_stars)).setRating(3);
        ((EditText) cal.findViewById(R.id.acv2_edt_comentario)).setText("Buen viaje, algo lento");
        cal.findViewById(R.id.acv2_btn_calificar).performClick();
        // The click's request does not complete at once, so the test waits up to 8 seconds for the
        // estrellas key to appear.
        assertTrue(host.until(() -> control("servicio", "{idServicio:" + idServicio + "}").has("estrellas"), 8000));
        JsonObject sv = control("servicio", "{idServicio:" + idServicio + "}");
        // A bar set to 3 arrives as 3.0, compared with zero tolerance.
        assertEquals(3.0, sv.get("estrellas").getAsDouble(), 0);
        assertEquals("Buen viaje, algo lento", sv.get("observacionCalificacion").getAsString());
        assertTrue(host.until(() -> nextIs(ActServiceBeforeCreateNew.class), 4000));
        // ServicioCurso is emptied once the ride is rated, so opening the trip screen again would
        // not bring this ride back.
        assertEquals("", SDPreference.fnRead(app, "ServicioCurso"));
    }

    @Test
    public void cancellingWithAReasonCancelsTheRideAtTheBackEnd() throws Exception {
        int idServicio = loginAndAssignedRide(1);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        GoogleMap map = map(sp);
        assertTrue(host.until(() -> driver(map) != null, 8000));

        // The cancel button opens the reasons dialog; the 200 ms run lets it show before
        // ShadowDialog is read.
        sp.findViewById(R.id.serv_curso_btn_cancel).performClick();
        host.run(200);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // texts collects only visible TextViews, so all three reasons must actually be on screen.
        assertTrue(texts(dialogo.getWindow().getDecorView()).containsAll(List.of("El conductor demora", "Cambié de planes", "Otro")));

        // No reason chosen, then "Otro" with no text: refused by the screen, the ride stays.
        dialogo.findViewById(R.id.sd_dlg_positive).performClick();
        host.run(200);
        assertEquals("Seleccione un motivo de cancelación.", ShadowToast.getTextOfLatestToast());
        opcion(dialogo, "Otro").performClick();
        ((EditText) dialogo.findViewById(R.id.dialog_motivo_cancelacion_txv_otro)).setText("   ");
        // Resetting the toast record makes the next assertion prove a second toast was shown, not
        // the first one seen again.
        ShadowToast.reset();
        dialogo.findViewById(R.id.sd_dlg_positive).performClick();
        host.run(1000);
        assertEquals("Seleccione un motivo de cancelación.", ShadowToast.getTextOfLatestToast());
        // flagEstado still reads 2, so neither refused attempt reached the back-end.
        assertEquals(2, control("servicio", "{idServicio:" + idServicio + "}").get("flagEstado").getAsInt());

        // A listed reason: the ride is cancelled with it, the driver is told, the app goes back to the request screen.
        opcion(dialogo, "Cambié de planes").performClick();
        dialogo.findViewById(R.id.sd_dlg_positive).performClick();
        assertTrue(host.until(() -> nextIs(ActServiceBeforeCreateNew.class), 8000));
        JsonObject sv = control("servicio", "{idServicio:" + idServicio + "}");
        // After the cancel the back-end ride holds 10, along with the reason text and the id 2
        // sent for Cambié de planes.
        assertEquals(10, sv.get("flagEstado").getAsInt());
        assertEquals("Cambié de planes", sv.get("motivoCancelacion").getAsString());
        assertEquals(2, sv.get("idMotivoCancelacion").getAsInt());
        // The buzon step returns the messages kept for driver 77, and one of them must name this
        // ride and the reason.
        assertTrue(control("buzon", "{destino:'conductor 77'}").toString().contains("anuló el servicio " + idServicio + ": Cambié de planes"));
        assertEquals("", SDPreference.fnRead(app, "ServicioCurso"));
        assertTrue(sp.isFinishing());
    }

    @Test
    public void aPushOfTheArrivalHandedToOSDataReceiverMovesTheTripScreenOn() throws Exception {
        int idServicio = loginAndAssignedRide(600); // the poll stays away: only the push can move the screen
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        host.run(500);
        // The title stays empty until a poll or a push brings a state, and the 600 interval keeps
        // the poll from doing so here.
        assertEquals("", text(sp, R.id.serv_c_txv_servicio_titulo));
        // Before any answer of the poll the map is at the pick-up point, even with no GPS fix on the phone.
        assertEquals(ORIGEN_LAT, map(sp).getCameraPosition().target.latitude, 1e-9);
        // Zoom is checked at exactly 17.
        assertEquals(17f, map(sp).getCameraPosition().zoom, 0f);
        int[] avisos = {0};
        // Counts notifications of the shared observable; a one-slot array is used because a lambda
        // can only capture effectively final locals.
        ObservableObject.getInstance().addObserver((o, data) -> avisos[0]++);

        // The estado step answers with the ride and its notificacion, which pushDelUltimoPaso
        // reads.
        JsonObject llego = control("estado", "{idServicio:" + idServicio + ", estado:4}");
        // The service is created but never started; entregar calls its onHandleWork directly.
        OSDataReceiver receptor = Robolectric.buildService(OSDataReceiver.class).create().get();
        pushDelUltimoPaso(receptor, llego);

        assertTrue(host.until(() -> text(sp, R.id.serv_c_txv_servicio_titulo).equals("Tu conductor llegó"), 8000));
        assertEquals(4, flagEstadoGuardado());
        // The observable fired exactly once for the push.
        assertEquals(1, avisos[0]);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification was posted, the one with id 6 read below.
        assertEquals(1, shadowOf(nm).size());
        // The notification tells what happened, and a tap opens the trip screen.
        Notification aviso = shadowOf(nm).getNotification(6);
        // This text equals the alert that pushDeOneSignal puts in the bundle.
        assertEquals("Su conductor llegó", String.valueOf(aviso.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(aviso.contentIntent);
        // getSavedIntent gives back the Intent wrapped in the PendingIntent, whose component is
        // the trip screen.
        assertEquals(ActServiceProgress.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());

        // The same push delivered again is handled once.
        pushDelUltimoPaso(receptor, llego);
        // Two seconds let any handling of the repeat finish before the counter is read again.
        host.run(2000);
        assertEquals(1, avisos[0]);
    }

    @Test
    public void aTripScreenThatIsGoneNoLongerAnswersPushes() throws Exception {
        OSDataReceiver receptor = Robolectric.buildService(OSDataReceiver.class).create().get();
        int primero = loginAndAssignedRide(600);
        // Built with an ActivityController so the test can later take this first screen through
        // pause, stop and destroy itself.
        ActivityController<ActServiceProgress> anterior = Robolectric.buildActivity(ActServiceProgress.class,
                new Intent(app, ActServiceProgress.class)).setup();
        // State 7 ends the first ride, which opens the rating screen and finishes the first trip
        // screen.
        pushDelUltimoPaso(receptor, control("estado", "{idServicio:" + primero + ", estado:7}"));
        assertTrue(host.until(() -> nextIs(ActCalificarV2.class), 8000));
        assertTrue(anterior.get().isFinishing());
        // From here the first screen is destroyed and must no longer react to pushes.
        anterior.pause().stop().destroy();

        // The next ride ends: one rating screen opens, not one more for the screen of the first ride.
        int segundo = assignedRide("78");
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        host.run(500);
        pushDelUltimoPaso(receptor, control("estado", "{idServicio:" + segundo + ", estado:7}"));
        assertTrue(host.until(() -> nextIs(ActCalificarV2.class), 8000));
        assertTrue(sp.isFinishing());
        host.run(1000);
        // nextIs removes each intent it reads, so the first rating screen was already taken by the
        // wait above and this checks that no second one followed.
        assertFalse(nextIs(ActCalificarV2.class));
    }

    @Test
    public void theDriverIsCalledAndMessagedOnTheNumberTheBackEndGives() throws Exception {
        // The driver's position is posted with a celular before the ride is assigned, and that
        // number is the one both buttons use.
        control("posicion", "{idConductor:'77', latitud:" + ORIGEN_LAT + ", longitud:" + ORIGEN_LNG + ", celular:'987111222'}");
        loginAndAssignedRide(600);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        sp.findViewById(R.id.serv_c_imb_llamada).performClick();
        // ultimaActividad drains the started-activity queue and returns the last one, here the
        // dial intent.
        Intent llamada = ultimaActividad();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:987111222", llamada.getDataString());

        sp.findViewById(R.id.serv_c_imb_mensaje).performClick();
        Intent mensaje = ultimaActividad();
        assertEquals(Intent.ACTION_VIEW, mensaje.getAction());
        assertEquals("sms:987111222", mensaje.getDataString());
        // The SMS opens with this greeting as its body, trailing space included.
        assertEquals("Buen día, ", mensaje.getStringExtra("sms_body"));
        // Neither intent closes the trip screen.
        assertFalse(sp.isFinishing());
    }

    @Test
    public void sharingTheTripSendsTheCompanysTextAndTheRideLink() throws Exception {
        // Company parameters are posted with idEmpresa 0, before the ride is made.
        control("parametro", "{codParametro:'COMPARTIR_SERVICIO_DESCRIPCION', valor:'Sigue mi viaje en', idEmpresa:0}");
        int idServicio = loginAndAssignedRide(600);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        sp.findViewById(R.id.serv_curso_imb_share).performClick();
        Intent selector = ultimaActividad();
        // The share button starts a chooser that wraps the ACTION_SEND intent read below.
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        assertEquals("COMPARTIR MI VIAJE", String.valueOf(selector.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        // URL_DOMAIN is the stand-in's own master: its address + "/servicio/".
        assertEquals("Sigue mi viaje en http://127.0.0.1:" + Host.PORT + "/servicio/" + idServicio,
                compartir.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void onceTheTripStartsTheSecurityButtonAlertsAndOpensTheSmsWithTheTripLink() throws Exception {
        // Turns the security button on for the company.
        control("parametro", "{codParametro:'ACTIVAR_BOTON_PANICO', valor:'1', idEmpresa:0}");
        control("parametro", "{codParametro:'COMPARTIR_SERVICIO_DESCRIPCION', valor:'Voy en el taxi', idEmpresa:0}");
        int idServicio = loginAndAssignedRide(1);
        control("contacto", "{idCliente:" + idCliente + ", nombre:'Rosa', telefono:'999111222'}");
        control("contacto", "{idCliente:" + idCliente + ", nombre:'Juan', telefono:'988777666'}");
        // A device with an SMS app.
        ComponentName sms = new ComponentName("com.sms", "com.sms.Enviar");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        // Registering the activity together with its smsto filter gives the package manager an app
        // that resolves smsto intents.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        View seguridad = sp.findViewById(R.id.serv_curso_lyt_seguridad_icon);
        // At least one poll has run by now, and the button is still hidden.
        host.run(1500);
        assertEquals(View.GONE, seguridad.getVisibility()); // not while the driver comes

        control("estado", "{idServicio:" + idServicio + ", estado:6}");
        // State 6 is what makes the security icon show.
        assertTrue(host.until(() -> seguridad.getVisibility() == View.VISIBLE, 8000));
        sp.findViewById(R.id.serv_curso_btn_seguridad_icon).performClick();
        host.run(200);
        assertTrue(dialogText().contains("Se envió un mensaje de alerta a sus contactos de confianza."));

        // Drains the queue first, so the next ultimaActividad returns only what the accept button
        // starts.
        ultimaActividad();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alerta_aceptar).performClick();
        host.run(200);
        Intent enviar = ultimaActividad();
        assertNotNull(enviar);
        assertEquals(Intent.ACTION_SENDTO, enviar.getAction());
        assertEquals("smsto:999111222;988777666;", enviar.getDataString()); // the client's trusted contacts at the back-end
        // The body is the COMPARTIR_SERVICIO_DESCRIPCION text, one space and the ride link, in the
        // same form the share test checks.
        assertEquals("Voy en el taxi http://127.0.0.1:" + Host.PORT + "/servicio/" + idServicio, enviar.getStringExtra("sms_body"));
    }

    @Test
    public void companyParametersHideTheRemoveOptionAndTheSecurityButtonStaysOffWithoutPanic() throws Exception {
        // With this parameter set to 1, the remove option of the trip screen is hidden.
        control("parametro", "{codParametro:'CLIENTE_HIDE_MENU_SERVICIO_CURSO', valor:'1', idEmpresa:0}");
        int idServicio = loginAndAssignedRide(1);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        assertEquals(View.GONE, sp.findViewById(R.id.serv_c_eliminar_servicio).getVisibility());
        // Started, and its push of type 7 handled: without ACTIVAR_BOTON_PANICO the button stays hidden.
        control("estado", "{idServicio:" + idServicio + ", estado:6}");
        assertTrue(host.until(() -> text(sp, R.id.serv_c_txv_servicio_titulo).equals("Servicio iniciado"), 8000));
        // An extra 1.5 seconds lets any later handling run before the button is checked as still
        // hidden.
        host.run(1500);
        assertEquals(View.GONE, sp.findViewById(R.id.serv_curso_lyt_seguridad_icon).getVisibility());
    }

    @Test
    public void aStuckTripIsRemovedOnThePhoneOnly() throws Exception {
        // An interval of 600 keeps the poll from changing the screen while the remove option is
        // used.
        int idServicio = loginAndAssignedRide(600);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        View eliminar = sp.findViewById(R.id.serv_c_eliminar_servicio);
        // Without CLIENTE_HIDE_MENU_SERVICIO_CURSO the remove option is visible.
        assertEquals(View.VISIBLE, eliminar.getVisibility());
        eliminar.performClick();
        assertTrue(host.until(() -> nextIs(ActServiceBeforeCreateNew.class), 4000));
        assertTrue(sp.isFinishing());
        assertEquals("", SDPreference.fnRead(app, "ServicioCurso"));
        // The back-end ride keeps flagEstado 2: removal cleared only the trip stored on the phone.
        assertEquals(2, control("servicio", "{idServicio:" + idServicio + "}").get("flagEstado").getAsInt());
    }

    /** A stored trip that reads as nothing (JSON null) leaves the trip screen for the request screen, as an empty one does. */
    @Test
    public void aStoredTripThatReadsAsNothingLeadsBackToTheRequestScreen() {
        // The literal text null, not an empty string, is stored as the trip.
        SDPreference.fnWrite(app, "ServicioCurso", "null");
        // Only create is run, so the screen has to decide to leave during onCreate.
        ActServiceProgress sp = Robolectric.buildActivity(ActServiceProgress.class, new Intent(app, ActServiceProgress.class)).create().get();
        assertTrue(sp.isFinishing());
        assertTrue(nextIs(ActServiceBeforeCreateNew.class));
        assertEquals("", SDPreference.fnRead(app, "ServicioCurso"));
    }

    @Test
    public void whenTheCentralCancelsTheRideItsSheetLeadsBackToTheRequestScreen() throws Exception {
        int idServicio = loginAndAssignedRide(1);
        ActServiceProgress sp = host.launch(ActServiceProgress.class, new Intent(app, ActServiceProgress.class));
        host.run(1500);
        // State 8 is the central's cancellation.
        control("estado", "{idServicio:" + idServicio + ", estado:8}");
        assertTrue(host.until(() -> dialogText().contains("La central canceló su servicio."), 8000));
        // The screen stays open until the user accepts the sheet.
        assertFalse(sp.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dco_btnAceptar).performClick();
        assertTrue(host.until(() -> nextIs(ActServiceBeforeCreateNew.class), 4000));
        assertEquals("", SDPreference.fnRead(app, "ServicioCurso"));
        assertTrue(sp.isFinishing());
    }

    @Test
    public void aPromotionPushShowsTheTextTheBackEndGivesAndOpensThePromotions() throws Exception {
        // The promocion step stores the promotion and answers with its idNotification.
        JsonObject promo = control("promocion", "{title:'Taxi 45', body:'20% menos este fin de semana'}");
        OSDataReceiver receptor = Robolectric.buildService(OSDataReceiver.class).create().get();
        // Type 9 marks the push as a promotion, and its notification is then looked up under id 9.
        entregar(receptor, pushDeOneSignal(promo.get("idNotification").getAsInt(), 9));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.until(() -> shadowOf(nm).getNotification(9) != null, 8000));
        Notification aviso = shadowOf(nm).getNotification(9);
        // The text is the detail fetched from the back-end, not the push's own alert.
        assertEquals("20% menos este fin de semana", String.valueOf(aviso.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("Taxi 45", String.valueOf(aviso.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(ActPromociones.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ set-up as a new user does it

    /** Registers an account at the stand-in, logs in through ActLogin, and has a ride taken by driver 77. */
    private int loginAndAssignedRide(int segundosEntreConsultas) throws Exception {
        // The interval is set before anything else, so it is in place before the app first
        // contacts the host in this test; tests pass 1 to let the poll move the trip and 600 to
        // keep it still.
        control("parametro", "{codParametro:'INTERVALO_GPS_CLIENTE', valor:'" + segundosEntreConsultas + "', idEmpresa:0}");
        // Registration is called directly on the API path, not through a screen, and its answer
        // carries idCliente.
        JsonObject cuenta = post("/wsnexusclientemovil_4_0_0/api/cliente/wmRegistrarUsuario",
                "{email:'ana@correo.pe', clave:'Clave123', nombres:'Ana', apellidos:'Rios', celular:'987654321'}");
        idCliente = cuenta.get("idCliente").getAsInt();

        ActLogin login = host.launch(ActLogin.class, new Intent(app, ActLogin.class));
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("ana@correo.pe");
        ((EditText) login.findViewById(R.id.edt_login_contra)).setText("Clave123");
        login.findViewById(R.id.btn_login_ingresar).performClick();
        // A successful login opens the request screen; up to 10 seconds are allowed.
        assertTrue(host.until(() -> nextIs(ActServiceBeforeCreateNew.class), 10000));
        // The logged-in user must be the account just registered.
        assertEquals(idCliente, ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
        return assignedRide("77");
    }

    /**
     * A ride asked by the logged-in user; the driver offers a price and the user takes it (the call HttpAsignarPorOferta
     * makes), and the answer goes to SrvListenerIndriver as the offer screen hands it, which stores the ride in progress.
     */
    private int assignedRide(String idConductor) throws Exception {
        // ServicioCurso is cleared first so the wait at the end can tell when the service has
        // stored the new ride.
        SDPreference.fnWrite(app, "ServicioCurso", "");
        // wmGuardarServicio answers with the new ride's id under value.
        int idServicio = post("/wsnexusclientemovil_4_0_0/api/servicio/wmGuardarServicio", "{idCliente:" + idCliente
                + ", origenLatitud:" + ORIGEN_LAT + ", origenLongitud:" + ORIGEN_LNG + ", destinoLatitud:" + DESTINO_LAT
                + ", destinoLongitud:" + DESTINO_LNG + ", dirOrigen:'Av. Abancay 300', dirDestino:'Av. Arequipa 2500', tipoServicio:1}")
                .get("value").getAsInt();
        // The driver waits 0.01 degrees south of the pick-up point; the first test's marker and
        // distance checks start from this place.
        control("posicion", "{idConductor:'" + idConductor + "', latitud:" + (ORIGEN_LAT - 0.01) + ", longitud:" + ORIGEN_LNG + "}");
        // The offer's price of 13.5 is what the rating screen later shows as S/ 13.50.
        JsonObject oferta = control("oferta", "{idServicio:" + idServicio + ", idConductor:'" + idConductor + "', precio:13.5}");
        // idDestino and idServicioOferta are JsonElements joined into the text through toString,
        // so numbers go in as written.
        JsonObject aceptada = post("/wsnexusclientemovil_4_0_0/api/indriver/wmAsignarPorOferta", "{idCliente:" + idCliente
                + ", idServicio:" + idServicio + ", idDestino:" + oferta.get("idDestino") + ", idServicioOferta:"
                + oferta.get("idServicioOferta") + "}");
        // Passing the answer through BeanRptaServicio and back to JSON keeps only the fields that
        // bean maps.
        String data = BeanMapper.toJson(BeanMapper.fromJson(aceptada.toString(), BeanRptaServicio.class));
        // startCommand(0, 1) gives the intent to the service with flags 0 and start id 1.
        Robolectric.buildService(SrvListenerIndriver.class, new Intent(app, SrvListenerIndriver.class)
                .putExtra("EXTRA_KEY_SERVICIO_OFERTA_MODO", Configuracion.SERVICIO_OFERTA_ASIGNAR).putExtra("EXTRA_KEY_SERVICIO_OFERTA_DATA", data)).create().startCommand(0, 1);
        // Returns once the service has stored the ride, waiting up to 8 seconds.
        assertTrue(host.until(() -> !SDPreference.fnRead(app, "ServicioCurso").isEmpty(), 8000));
        return idServicio;
    }

    /** Hands the notification the stand-in keeps for the ride's last step to OSDataReceiver, as OneSignal would. */
    private void pushDelUltimoPaso(OSDataReceiver receptor, JsonObject servicio) throws Exception {
        // Present in the answer of any /control estado step.
        JsonObject n = servicio.getAsJsonObject("notificacion");
        // Only the id and type are taken; the alert and title come from pushDeOneSignal's fixed
        // text.
        entregar(receptor, pushDeOneSignal(n.get("idNotification").getAsInt(), n.get("type").getAsInt()));
    }

    // ------------------------------------------------------------------ helpers

    /** The intent OneSignal 3.x gives its NotificationExtenderService: the GCM bundle as JSON, the app's data under custom.a. */
    private static Intent pushDeOneSignal(int idNotificacion, int tipo) {
        JsonObject datos = new JsonObject();
        datos.addProperty("idNotification", idNotificacion);
        datos.addProperty("type", tipo);
        JsonObject custom = new JsonObject();
        // A new random UUID on every call, so two pushes built for the same step never share
        // custom.i.
        custom.addProperty("i", java.util.UUID.randomUUID().toString());
        custom.add("a", datos);
        JsonObject bundle = new JsonObject();
        // This alert becomes the notification text in the arrival test; the promotion test shows
        // the back-end detail instead.
        bundle.addProperty("alert", "Su conductor llegó");
        bundle.addProperty("title", "Taxi 45");
        // custom is stored as a JSON string inside the bundle, not as a nested object.
        bundle.addProperty("custom", custom.toString());
        // The timestamp is in whole seconds.
        return new Intent().putExtra("json_payload", bundle.toString()).putExtra("timestamp", System.currentTimeMillis() / 1000);
    }

    private static void entregar(OSDataReceiver receptor, Intent push) throws Exception {
        // onHandleWork is declared on NotificationExtenderService, so it is looked up there and
        // invoked on the OSDataReceiver instance; setAccessible lets the reflective call reach it
        // whatever its access.
        java.lang.reflect.Method m = com.onesignal.NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        m.setAccessible(true);
        m.invoke(receptor, push);
    }

    private static View opcion(Dialog dialogo, String texto) {
        java.util.ArrayList<View> encontrados = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
        // so the loop keeps only an exact match.
        dialogo.getWindow().getDecorView().findViewsWithText(encontrados, texto, View.FIND_VIEWS_WITH_TEXT);
        for (View v : encontrados) {
            if (((TextView) v).getText().toString().equals(texto)) return v;
        }
        // Failing here names the missing option, which an empty list would not show.
        throw new AssertionError("No option " + texto);
    }

    private static JsonObject control(String paso, String json) {
        // Every driver-side step goes through /control on the same host as the app's API.
        return post("/control/" + paso, json);
    }

    private static JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.PORT + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                // JsonParser reads the tests' lenient JSON, with single quotes and unquoted keys,
                // and toString writes it out as strict JSON before sending.
                out.write(JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
            }
            // From status 400 up the error stream is read, so an error body is still parsed; a
            // body that is not a JSON object throws.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // The IOException is wrapped as unchecked so lambdas passed to host.until can call
            // control without declaring it.
            throw new IllegalStateException(e);
        }
    }

    private boolean nextIs(Class<? extends Activity> clase) {
        // getNextStartedActivity removes the intent it returns, so every call uses up one started
        // activity; a wait that calls this again and again drops any others it passes on the way.
        Intent i = shadowOf(app).getNextStartedActivity();
        // Intents with no component, such as implicit ones, never match.
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName());
    }

    /** The last activity the app asked for since the previous call (earlier ones are dropped). */
    private Intent ultimaActividad() {
        Intent ultima = null;
        // Pops until the queue is empty, so only the most recent intent is kept and null comes
        // back when nothing was started.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            ultima = i;
        }
        return ultima;
    }

    private int flagEstadoGuardado() {
        // Throws when ServicioCurso is empty or lacks flagEstado, so it may only be called while a
        // ride is stored.
        return JsonParser.parseString(SDPreference.fnRead(app, "ServicioCurso")).getAsJsonObject().get("flagEstado").getAsInt();
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing from the activity or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog exists or the latest one is no longer showing,
        // which makes contains checks fail until a dialog appears.
        return d != null && d.isShowing() ? String.join("|", texts(d.getWindow().getDecorView())) : "";
    }

    private static List<String> texts(View v) {
        List<String> out = new java.util.ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are walked depth-first in layout order, so texts come out in the order they
            // sit in the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static GoogleMap map(ActServiceProgress sp) throws Exception {
        // The map is read from the screen's private field, so this breaks if that field is
        // renamed.
        Field f = ActServiceProgress.class.getDeclaredField("mMap");
        f.setAccessible(true);
        return (GoogleMap) f.get(sp);
    }

    /** The driver's marker on the map: the only one anchored at its centre. */
    private static Marker driver(GoogleMap map) {
        Marker found = null;
        for (Marker m : map.getMarkers()) {
            // With several centre-anchored markers the last one wins; with none, null is returned.
            if (m.getAnchor()[0] == 0.5f && m.getAnchor()[1] == 0.5f) found = m;
        }
        return found;
    }
}
