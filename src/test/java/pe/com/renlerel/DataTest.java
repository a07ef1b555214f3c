/*
 * Robolectric tests that run the app's library code against a local back-end Host, which is
 * started fresh before each test and stopped after it. Each test first sets up server state with
 * the post helper, which sends raw JSON over HTTP. It then drives the code under test: BeanMapper,
 * the master download, WSServiciosCliente calls that report to an ActWebView, and Util. Work that
 * finishes later is awaited with host.until, which polls a condition for up to 10000 ms. Answers
 * are then read back through respuesta, or by calling the back-end's control paths directly.
 */
package pe.com.renlerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.fenlero.client.Host;
import com.fenlero.client.activity.ActWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanResetearClave;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.HttpDescMaestCliente;
import pe.com.renlerel.http.WSServiciosCliente;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilArray;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.conection.HttpConexion;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/** The library rules the app rests on: beans to and from the back-end's JSON, the master download, the JSON-text calls, Util. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Assigned in start and stopped in stop, so each test talks to its own running Host on
     * Host.PORT.
     */
    private Host host;
    /**
     * Robolectric's application context, shared by the DAOs, Parameters and the Intent that
     * launches ActWebView.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        host = Host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void logInAnswerRoundTripsThroughBeanMapper() throws Exception {
        // The user must be registered first, because wmValidarUsuario checks the same email and
        // password.
        post("/wsnexusclientemovil_4_0_0/api/cliente/wmRegistrarUsuario",
                "{email:'luz@x.pe',clave:'k1',nombres:'Luz',apellidos:'Mar',celular:'955111222',tipoCliente:'P'}");
        String respuesta = post("/wsnexusclientemovil_4_0_0/api/cliente/wmValidarUsuario", "{email:'luz@x.pe',clave:'k1'}").toString();

        BeanClienteUsuario usuario = BeanMapper.fromJson(respuesta, BeanClienteUsuario.class);
        assertTrue(usuario.getIdCliente() > 0);
        assertEquals("Luz Mar", usuario.getNombreCompleto());
        assertEquals("955111222", usuario.getCelular());
        assertEquals("P", usuario.getTipoCliente());
        assertFalse(usuario.getLstQueryMaestro().isEmpty());

        // Serialises the parsed bean back to JSON and compares it with the raw answer, key by key,
        // as Gson JsonElements; a number that came back as a string would not be equal.
        JsonObject enviado = JsonParser.parseString(BeanMapper.toJson(usuario)).getAsJsonObject();
        JsonObject recibido = JsonParser.parseString(respuesta).getAsJsonObject();
        for (String clave : new String[]{"idCliente", "idEmpresa", "email", "nombreCompleto", "celular", "tipoCliente", "userTokenId"}) {
            // The key name is the assertion message, so a failure names the field that differs.
            assertEquals(clave, recibido.get(clave), enviado.get(clave));
        }
        // a photo goes as the byte list the back-end keeps
        usuario.setImage(new byte[]{1, -2});
        // Java bytes are signed, so the byte 0xFE is written as -2, not 254.
        assertEquals("[1,-2]", JsonParser.parseString(BeanMapper.toJson(usuario)).getAsJsonObject().get("image").toString());
        // an empty stored text reads as no bean (ActSplash, ActServiceProgress)
        assertNull(BeanMapper.fromJson("", BeanServicioEnCurso.class));

        // the lists of the list screens: each element as the bean, anything else as an empty list
        BeanGeneric lista = BeanMapper.fromJson("{\"list\":[{\"idServicio\":4,\"flagEstado\":7,\"placa\":\"ABC-123\"}]}", BeanGeneric.class);
        List<BeanServicioEnCurso> servicios = UtilArray.objectToArrayList(lista.getList(), BeanServicioEnCurso.class);
        assertEquals(4, servicios.get(0).getIdServicio());
        assertEquals(7, servicios.get(0).getFlagEstado());
        assertEquals("ABC-123", servicios.get(0).getPlaca());
        assertTrue(UtilArray.objectToArrayList(null, BeanServicioEnCurso.class).isEmpty());
    }

    @Test
    public void masterDownloadRefillsTheTablesThatParametersAndDaosRead() throws Exception {
        // These rows use company 0; the download below is expected to bring them into the local
        // tables.
        post("/control/parametro", "{codParametro:'MOSTRAR_MENU_RESERVA',valor:'1',idEmpresa:0}");
        post("/control/parametro", "{codParametro:'IntervaloMinReserva',valor:'45',idEmpresa:0}");
        int idCliente = post("/wsnexusclientemovil_4_0_0/api/cliente/wmRegistrarUsuario",
                "{email:'luz@x.pe',clave:'k1',nombres:'Luz',tipoCliente:'P'}").get("idCliente").getAsInt();
        // Writes a payment type with id 7 locally before the download, so the test can see whether
        // the download replaces the table or adds to it.
        DaoMaestros dao = new DaoMaestros(app);
        dao.fnGrabarTipoPago(Collections.singletonList(BeanMapper.fromJson("{idTipoPago:7,descripcion:'Tarjeta'}", BeanTipoPago.class)));
        // Before the download, Parameters falls back to 120 minutes and to a hidden reservation
        // menu; these differ from the server's 45 and '1', so a change proves the download ran.
        assertEquals(120, Parameters.minutosMinimoReserva(app));
        assertFalse(Parameters.clienteMenuReserva(app));

        BeanClienteUsuario usuario = new BeanClienteUsuario();
        usuario.setIdCliente(idCliente);
        new HttpDescMaestCliente(app, usuario, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 1).execute();
        // The download runs asynchronously, so the flipped menu flag is polled for as the sign
        // that it finished.
        assertTrue(host.until(() -> Parameters.clienteMenuReserva(app), 10000));

        assertEquals(45, Parameters.minutosMinimoReserva(app));
        List<BeanTipoPago> pagos = dao.fnAllTipoPago();
        assertEquals(1, pagos.size());
        // Only id 2 is left: the locally written id 7 was dropped, so the download refills the
        // table rather than merging into it.
        assertEquals(2, pagos.get(0).getIdTipoPago());
        assertEquals("Efectivo", dao.fnNameTipoPago(2));
        assertFalse(dao.fnAllMotivoCancelacion().isEmpty());
    }

    @Test
    public void eachJsonCallOfTheAppReachesTheBackEndAndHandsBackItsBean() throws Exception {
        int idCliente = post("/wsnexusclientemovil_4_0_0/api/cliente/wmRegistrarUsuario",
                "{email:'luz@x.pe',clave:'k1',nombres:'Luz',tipoCliente:'P'}").get("idCliente").getAsInt();
        // The activity receives the results; each WSServiciosCliente gets its own key, 1 to 7, and
        // respuesta reads the answer stored under that key, so the answers don't overwrite one
        // another.
        ActWebView act = host.launch(ActWebView.class, new Intent(app, ActWebView.class));
        // One ride request is used both for the price request and for saving the service.
        String servicio = "{idCliente:" + idCliente + ",origenLatitud:-12.09,origenLongitud:-77.03,destinoLatitud:-12.12,"
                + "destinoLongitud:-77.02,dirOrigen:'Av. Arequipa 100',tipoServicio:1}";
        ConfiguracionLib.EnumTypeActivity tipo = ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY;

        new WSServiciosCliente(act, 1).subObtenerConfiguraciones("{idCliente:" + idCliente + ",versionName:'3.4.2.8',imei:'abc',updateImei:true}", tipo);
        assertTrue(((BeanConfig) respuesta(act, 1)).isUpdateImei());

        new WSServiciosCliente(act, 2).subSolicitarPrecio(servicio, tipo);
        assertFalse(((BeanTarifaV2) respuesta(act, 2)).getListTarifaGrupo().isEmpty());

        new WSServiciosCliente(act, 3).subGuardarServicio_ex2(servicio, tipo);
        BeanGeneric guardado = (BeanGeneric) respuesta(act, 3);
        String id = guardado.getValue();
        // The new service id comes back twice, as value and under "idservicio"; that id drives the
        // status check and the cancellation.
        assertEquals(id, guardado.getValues().get("idservicio"));

        new WSServiciosCliente(act, 4).subVerificarEstadoServicio("{idServicio:" + id + "}", tipo);
        assertEquals("1", ((BeanVerificarTerminoServicio) respuesta(act, 4)).getResultado());

        new WSServiciosCliente(act, 5).subAnularServicio("{idServicio:" + id + ",motivoCancelacion:'Demora'}", tipo);
        assertTrue(respuesta(act, 5) instanceof BeanGeneric);
        assertEquals(ConfiguracionLib.EnumServerResponse.OK_MSG, act.getIdHttpResultado(5));
        // Reads the service's state straight from the back-end; 10 is the flagEstado the
        // cancellation is expected to leave.
        assertEquals(10, post("/control/servicio", "{idServicio:" + id + "}").get("flagEstado").getAsInt());

        new WSServiciosCliente(act, 6).subDescMaestCliente("{idCliente:" + idCliente + "}", tipo);
        assertEquals(2, ((BeanDescMaestros) respuesta(act, 6)).getListBeanTipoPago().get(0).getIdTipoPago());

        new WSServiciosCliente(act, 7).subResetearClaveUser("{email:'luz@x.pe'}", tipo);
        assertEquals(1, ((BeanResetearClave) respuesta(act, 7)).getFlagRespuestaWeb());
        // The reset is checked through the outgoing mailbox, which must hold a message with the
        // new password for that address.
        assertTrue(post("/control/buzon", "{destino:'luz@x.pe'}").get("lista").toString().contains("Su nueva clave es"));
    }

    @Test
    public void utilRules() {
        // 3DES: what is encoded decodes back, accents included; something not encoded decodes to nothing
        String cifrado = Util.Encriptar("Clave Ñandú 2024");
        assertNotEquals("", cifrado);
        assertNotEquals("Clave Ñandú 2024", cifrado);
        assertTrue(cifrado.matches("[A-Za-z0-9+/=]+"));
        assertEquals("Clave Ñandú 2024", decode(cifrado));
        // Input that was never encrypted must yield an empty string; if it threw instead, decode
        // would turn the exception into a test failure.
        assertEquals("", decode("abc"));

        // the company fields chosen for a ride, as ActCamposDinamicos writes them
        HashMap<String, String> campos = Util.fnXmlFromHashMap(
                "<c><d e=\"Centro_de_costos_destino\" t=\"CC-10\"/><d e=\"Area\" t=\"Ventas\"/></c>", "d", "e", "t");
        assertEquals(2, campos.size());
        assertEquals("CC-10", campos.get("Centro_de_costos_destino"));
        assertEquals("Ventas", campos.get("Area"));

        // dp to px follows the screen's logical density, not its physical dpi
        android.util.DisplayMetrics pantalla = app.getResources().getDisplayMetrics();
        // With density 2, 10 dp is 10 × 2 = 20 px; using xdpi would give about 10 × 403 / 160 ≈
        // 25, so the differing xdpi shows which one is used.
        pantalla.density = 2f;
        pantalla.xdpi = 403f;
        assertEquals(20, Util.dpToPx(app, 10));
    }

    /**
     * Desencriptar declares a checked exception; wrapping it lets the assertions call decode
     * inline.
     */
    private static String decode(String text) {
        try {
            return Util.Desencriptar(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fails with the key in its message if no connection appears for that key within 10000 ms, and
     * also fails if the connection holds no response object.
     */
    private Object respuesta(ActWebView act, long key) {
        assertTrue("no answer for " + key, host.until(() -> act.getHttpConexion(key) != null, 10000));
        HttpConexion conexion = act.getHttpConexion(key);
        assertNotNull(conexion.getHttpResponseObject());
        return conexion.getHttpResponseObject();
    }

    /**
     * Goes straight to the local Host with HttpURLConnection, bypassing the app's HTTP stack, so
     * it can seed and inspect back-end state.
     */
    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above are read from the error stream, so error bodies are parsed as well;
        // any body that isn't a JSON object throws.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
