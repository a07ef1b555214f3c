/*
 * STAND-IN, not the real service: it replaces the company back-end (the dispatch server behind every Http*, Async* and
 * WSServiciosCliente call), the SMS gateway (HttpEnviarSMS), the parameter service (HttpGetParameters) and the flight
 * service (HttpConsultarVuelos). None of them can be had here. It runs on com.sun.net.httpserver and Gson, on
 * 127.0.0.1 only, and keeps its state in memory. Every answer is worked out from the requests it has received.
 *
 * Alone:      java -cp <classes>:gson-2.10.1.jar stub.backend.BackendServer [port]      (default 18045)
 * In-process: BackendServer.start(port) (returns the bound port; 0 = any free port) and BackendServer.stop().
 *
 * App calls are POSTs. The JSON body is the request bean and the JSON answer is the response bean, with
 * idResultado 1 OK_MSG / 2 OK_NOMSG / -1 ERROR_MSG / -2 ERROR_NOMSG and the message in resultado. Routing looks only
 * at the path from "/api/" onwards, so URL_SERVER (.../wsnexusclientemovil_<version>/), URL_COMUNIDAD and
 * URL_MENSAJERIA all reach the same handlers. GET <SERVER>/photo/<idConductor>.jpg serves a driver's photo (SERVER as
 * parametroEX1 gives it, self + "/servidor": the app joins it with "/" + "/photo/", and a path starting "//" is refused).
 *
 * The driver side has no app here. A test or a person takes the driver's steps with POST /control/<step> (JSON):
 *   posicion  {idConductor, latitud, longitud [, nombreCompleto, placa, color, tipovehiculo, celular, idMovil,
 *             modalidadTrabajo (100 = moto)]}: a driver comes online or moves. Free drivers show as nearby and are
 *             told of new requests within 5 km. An assigned driver is the one the client tracks.
 *   oferta    {idServicio, idConductor, precio}: the driver offers a price for a waiting request.
 *   estado    {idServicio, estado [, idConductor]}: 2 asignado (with idConductor, no offer), 3 mensaje de central,
 *             4/5 llegó, 6 en viaje, 7 terminado, 8 anulado por la central, 16 preasignado. Each step pushes a
 *             notification to the client, read through wmObtenerNotificacionOS or in the status poll.
 *   servicio  {idServicio}: the ride as the back-end keeps it.
 *   empresa   {nomEmpresa, email, nombreCompleto [, campos:[{nombre [, items:[..]]}]] [, centroCosto:{idCentroCosto,
 *             codCentroCosto, descCentroCosto}]}: issues a corporate activation code for that e-mail (codigoActivacion)
 *             and the company code (ordenInterno) used by corporate log-in; its workers get the cost centre.
 *   parametro {codParametro, valor, idEmpresa (0 = every company)}: a master parameter sent in lstQueryMaestro;
 *             or {codParametro, valor, codCliente, codProducto}: a parameter-service value (parametroEX1), for
 *             example VERSION_APP_STORE, the latest version in the store (until set: the highest versionName an
 *             app has reported in its clientConfig).
 *   aeropuerto {nombre, descripcion, latitud, longitud}: one more airport in the list (the first is Lima's).
 *   vuelo     {numeroVuelo, lineaAerea, procedencia, tipo "L"|"S", origen "N"|"I", hora}: a flight the flight
 *             service knows.
 *   promocion {title, body}: the company announces a promotion (type 9), read through wmObtenerNotificacionOS;
 *             answers the notification with its idNotification, which the push carries.
 *             Or {codigo, modalidad (1 = amount off, else percentage), valor [, idCliente (none = every client)]}:
 *             a promotion that wmListarPromociones lists for the client.
 *   contacto  {idCliente, nombre, telefono}: one more trusted contact of the client, listed by wmListarContacto.
 *   buzon     {destino}: what was sent to a phone (SMS codes), to an e-mail (new passwords, log-in and activation
 *             codes), to "conductor <id>" (new requests, cancellations) or to "central" (panic messages).
 * A step may also be sent as GET with the same keys in the query, e.g. /control/buzon?destino=ana@x.pe.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

    private static final int OK_MSG = 1, OK_NOMSG = 2, ERROR_MSG = -1, ERROR_NOMSG = -2;
    private static final double RADIO_KM = 5.0;
    private static HttpServer server;
    private static ExecutorService executor;

    private final String self;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> cuentas = new LinkedHashMap<>();          // by e-mail (lower case)
    private final Map<Integer, JsonElement> fotos = new HashMap<>();                 // idCliente -> image bytes
    private final Map<String, String> codigos = new HashMap<>();                     // phone or e-mail -> code
    private final Map<String, List<String>> buzon = new HashMap<>();
    private final Map<String, JsonObject> invitaciones = new HashMap<>();            // activation code -> invitation
    private final Map<String, JsonObject> empresas = new LinkedHashMap<>();          // nomEmpresa -> company
    private final Map<String, Map<String, String>> comunidad = new HashMap<>();      // codCliente/codProducto -> values
    private final Map<Integer, Map<String, String>> parametros = new HashMap<>();    // idEmpresa -> master values
    private final Map<String, JsonObject> conductores = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> servicios = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> notificaciones = new HashMap<>();
    private final Map<Integer, List<JsonObject>> favoritos = new HashMap<>();
    private final List<JsonObject> vuelos = new ArrayList<>();
    private final List<JsonObject> promociones = new ArrayList<>();
    private final Map<Integer, JsonArray> contactos = new HashMap<>();               // idCliente -> trusted contacts
    private final JsonArray aeropuertos = Maestros.aeropuertos();
    private String versionMayor = "";
    private int nextCliente = 1000, nextEmpresa = 100, nextServicio = 1, nextOferta = 1, nextNotificacion = 1, nextFavorito = 1, nextPromocion = 1;

    private BackendServer(int port) {
        self = "http://127.0.0.1:" + port;
    }

    public static synchronized int start(int port) throws IOException {
        stop();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", new BackendServer(s.getAddress().getPort()));
        executor = Executors.newFixedThreadPool(4);
        s.setExecutor(executor);
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18045);
        System.out.println("BackendServer (stand-in) en http://127.0.0.1:" + port);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String tipo = "application/json; charset=UTF-8";
        int codigo = 200;
        byte[] salida;
        try {
            if (path.contains("/photo/")) {
                synchronized (this) {
                    salida = foto(path.substring(path.indexOf("/photo/") + 7).replace(".jpg", ""));
                }
                tipo = "image/jpeg";
            } else {
                JsonElement in = leer(ex.getRequestBody());
                if (in.isJsonNull() && ex.getRequestURI().getQuery() != null) {
                    JsonObject q = new JsonObject();
                    for (String par : ex.getRequestURI().getQuery().split("&")) {
                        String[] kv = par.split("=", 2);
                        q.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                    in = q;
                }
                JsonElement r;
                synchronized (this) {
                    r = path.startsWith("/control/") ? control(path.substring(9).replace("/", ""), obj(in))
                            : api(path.contains("/api/") ? path.substring(path.indexOf("/api/") + 1).replaceAll("/$", "") : path, in);
                }
                if (r == null) {
                    codigo = 404;
                    r = resp(ERROR_MSG, "Ruta desconocida: " + path);
                }
                salida = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            codigo = 500;
            salida = resp(ERROR_MSG, "Error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, salida.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(salida);
        }
    }

    private JsonElement api(String ruta, JsonElement in) {
        JsonObject o = obj(in);
        if (ruta.startsWith("api/mensaje/")) {
            return sms(o);
        }
        switch (ruta) {
            case "api/parametroEX1": return parametroEX1(o);
            case "api/airport/informacion": return informacionVuelos(o);
            case "api/notificacion/wmObtenerNotificacionOS": return notificacion(o);
            case "api/cliente/wmObtenerConfiguraciones": return configuraciones(o);
            case "api/cliente/wmValidarUsuario": return validarUsuario(o);
            case "api/cliente/wmValidarAccesoRedes": return accesoSocial(o, true);
            case "api/cliente/wmValidarAccesoEmail": return accesoSocial(o, false);
            case "api/cliente/wmValidarFlujos": return flujos(o);
            case "api/cliente/wmCodigoLogin": return codigoLogin(o);
            case "api/cliente/wmValidarCorporativo": return validarCorporativo(in);
            case "api/cliente/wmValidarCorporativoV2": return corporativoV2(o);
            case "api/cliente/wmRegistrarUsuario":
            case "api/cliente/wmRegistrarUsuarioV2": return registrar(o);
            case "api/cliente/wmActualizarPerfil": return actualizarPerfil(o);
            case "api/cliente/wmResetearClave": return resetearClave(o);
            case "api/cliente/wmDescMaestCliente": return descMaestCliente(o);
            case "api/cliente/wmDescMaestClienteData": return descMaestClienteData(o);
            case "api/cliente/wmDescargarFotoPerfil": return fotoPerfil(o);
            case "api/cliente/wmLocalizacionCliente": return localizacion(o);
            case "api/cliente/wmListarRuc": return listarRuc(id(in, "idCliente"));
            case "api/promocion/wmListarPromociones": return listarPromociones(id(in, "idCliente"));
            case "api/tarifa/wmSolicitarPrecioV2": return tarifa(o, num(o, "origenLatitud"), num(o, "origenLongitud"),
                    num(o, "destinoLatitud"), num(o, "destinoLongitud"), i(o, "tipoServicio"));
            case "api/servicio/wmSolicitarPrecio": return tarifa(o, num(o, "origenLatitud"), num(o, "origenLongitud"),
                    num(o, "destinoLatitud"), num(o, "destinoLongitud"), i(o, "tipoServicio") == 0 ? -1 : i(o, "tipoServicio"));
            case "api/servicio/wmGuardarServicio": return guardarServicio(o, false);
            case "api/reserva/wmGuardarReserva": return guardarServicio(o, true);
            case "api/servicio/wmObtenerServicios": return listaServicios(id(in, "idCliente"), "activos");
            case "api/servicio/wmHistorial": return listaServicios(id(in, "idCliente"), "historial");
            case "api/reserva/wmListarReservas": return listaServicios(id(in, "idCliente"), "reservas");
            case "api/servicio/wmVerificarEstadoServicio": return verificarEstado(o);
            case "api/servicio/wmUltimaPosicionConductor": return ultimaPosicion(id(in, "idServicio"));
            case "api/servicio/wmAnularServicio": return anular(o);
            case "api/servicio/wmCalificarConductor": return calificar(o);
            case "api/indriver/wmListarOfertas": return listarOfertas(id(in, "idServicio"));
            case "api/indriver/wmAsignarPorOferta": return asignarPorOferta(o);
            case "api/tracking/wmConductoresCercanos": return cercanos(num(o, "latitud"), num(o, "longitud"));
            case "api/favorito/wmGuardarFavorito": return guardarFavorito(o);
            case "api/airport/wmListarAeropuertos": return generico(aeropuertos);
            case "api/contacto/wmInformarBase": return informarBase(o);
            case "api/contacto/wmListarContacto": {
                JsonObject r = resp(OK_NOMSG, "");
                r.add("lstContacto", contactos.getOrDefault(i(o, "idCliente"), new JsonArray()));
                return r;
            }
            case "api/direccion/wmRuta": return ruta(o);
            case "api/direccion/wmGeocodificar": return geocodificar(o);
            case "api/mapa/wmEstilo": return estiloMapa(o);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- parameter service, SMS gateway, flights

    private JsonObject parametroEX1(JsonObject o) {
        JsonObject p = o.has("objeto") && o.get("objeto").isJsonObject() ? o.getAsJsonObject("objeto") : o;
        String codCliente = s(p, "codCliente"), codProducto = s(p, "codProducto");
        if (codCliente.isEmpty()) {
            return resp(ERROR_MSG, "Falta el código de cliente");
        }
        Map<String, String> valores = new LinkedHashMap<>();
        valores.put("SERVICE_NAME", "wsnexusclientemovil_4_0_0");
        valores.put("URL_SERVER", self + "/wsnexusclientemovil_4_0_0");
        valores.put("SERVER", self + "/servidor");
        valores.put("MQTT_HOST", "127.0.0.1");
        if (!versionMayor.isEmpty()) {
            valores.put("VERSION_APP_STORE", versionMayor);
        }
        Map<String, String> propios = comunidad.get(codCliente + "/" + codProducto);
        if (propios != null) {
            valores.putAll(propios);
        }
        JsonArray lista = new JsonArray();
        for (Map.Entry<String, String> e : valores.entrySet()) {
            lista.add(Maestros.fila("codCliente", codCliente, "codProducto", codProducto, "codParametro", e.getKey(), "valor", e.getValue()));
        }
        JsonObject r = resp(OK_NOMSG, "");
        r.add("lista", lista);
        return r;
    }

    /** Makes a 4-digit code for the phone and keeps it; a request that carries a code is checked against it. */
    private JsonObject sms(JsonObject o) {
        String telefono = s(o, "nroTelefono").replaceAll("[^+\\d]", ""), codigo = s(o, "codigoVerificacion");
        if (telefono.replace("+", "").length() < 6) {
            return resp(ERROR_MSG, "Número de teléfono no válido");
        }
        JsonObject r;
        if (!codigo.isEmpty()) {
            r = codigo.equals(codigos.get(telefono)) ? resp(OK_MSG, "Teléfono verificado") : resp(ERROR_MSG, "Código incorrecto");
        } else {
            codigo = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
            codigos.put(telefono, codigo);
            enviar(telefono, "Su código de verificación es " + codigo);
            r = resp(OK_NOMSG, "");
        }
        r.addProperty("nroTelefono", telefono);
        r.addProperty("codigoVerificacion", codigo);
        return r;
    }

    private JsonObject informacionVuelos(JsonObject o) {
        String numero = s(o, "numeroVuelo").toUpperCase(Locale.ROOT), tipo = s(o, "tipo"), origen = s(o, "origen");
        JsonArray lista = new JsonArray();
        for (JsonObject v : vuelos) {
            if (s(v, "numeroVuelo").toUpperCase(Locale.ROOT).contains(numero) && (tipo.isEmpty() || tipo.equals(s(v, "tipo")))
                    && (origen.isEmpty() || origen.equals(s(v, "origen")))) {
                lista.add(v);
            }
        }
        JsonObject r = resp(lista.size() == 0 ? ERROR_MSG : OK_NOMSG, lista.size() == 0 ? "No se encontraron vuelos" : "");
        r.add("lista", lista);
        return r;
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject validarUsuario(JsonObject o) {
        JsonObject c = cuentas.get(s(o, "email").toLowerCase(Locale.ROOT));
        if (c == null) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        if (s(c, "clave").isEmpty() || !s(c, "clave").equals(s(o, "clave"))) {
            return resp(ERROR_MSG, s(c, "clave").isEmpty() ? "Ingrese con su red social" : "Clave incorrecta");
        }
        return sesion(c, o);
    }

    /** Google/Facebook through SocialCore (redes: an unknown e-mail is registered) or the Facebook e-mail alone. */
    private JsonObject accesoSocial(JsonObject o, boolean redes) {
        String email = s(o, "email").toLowerCase(Locale.ROOT);
        if (!email.contains("@")) {
            return resp(ERROR_MSG, "Correo no válido");
        }
        JsonObject c = cuentas.get(email);
        if (c == null && !redes) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        return sesion(c != null ? c : nuevaCuenta(o, "P", 1, ""), o);
    }

    private JsonObject flujos(JsonObject o) {
        JsonObject c = cuentas.get(s(o, "email").toLowerCase(Locale.ROOT)), r = resp(OK_NOMSG, "");
        JsonObject values = Maestros.fila("flujo", c == null ? "3" : "1", "nombreCompleto", c == null ? "" : s(c, "nombreCompleto"));
        r.add("values", values);
        r.addProperty("nombreCompleto", s(values, "nombreCompleto"));
        return r;
    }

    /** Sends a log-in code to the e-mail; the same call with that code in codigoActivacion logs in. */
    private JsonObject codigoLogin(JsonObject o) {
        String email = s(o, "email").toLowerCase(Locale.ROOT);
        JsonObject c = cuentas.get(email);
        if (c == null) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        if (!s(o, "codigoActivacion").isEmpty()) {
            return s(o, "codigoActivacion").equals(codigos.remove(email)) ? sesion(c, o) : resp(ERROR_MSG, "Código incorrecto");
        }
        String codigo = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codigos.put(email, codigo);
        enviar(email, "Su código de acceso es " + codigo);
        return resp(OK_MSG, "Se envió un código de acceso a " + email);
    }

    private JsonObject validarCorporativo(JsonElement in) {
        String codigo = in.isJsonPrimitive() ? in.getAsString() : !s(obj(in), "codigoActivacion").isEmpty()
                ? s(obj(in), "codigoActivacion") : s(obj(in), "codigo");
        JsonObject inv = invitaciones.get(codigo.trim().toUpperCase(Locale.ROOT));
        if (inv == null || inv.get("usado").getAsBoolean()) {
            return resp(ERROR_MSG, "Código de activación no válido");
        }
        JsonObject r = resp(OK_NOMSG, "");
        for (String k : new String[]{"email", "nombreCompleto", "nomEmpresa", "idEmpresa", "codigoActivacion"}) {
            r.add(k, inv.get(k));
        }
        return r;
    }

    /** Company code (ordenInterno) + worker code (the PIN given at registration, or the e-mail) + password. */
    private JsonObject corporativoV2(JsonObject o) {
        for (JsonObject c : cuentas.values()) {
            if ("C".equals(s(c, "tipoCliente")) && s(c, "ordenInterno").equalsIgnoreCase(s(o, "ordenInterno"))
                    && (s(c, "dni").equals(s(o, "codigoTrabajador")) || s(c, "email").equalsIgnoreCase(s(o, "codigoTrabajador")))) {
                return s(c, "clave").equals(s(o, "clave")) ? sesion(c, o) : resp(ERROR_MSG, "Clave incorrecta");
            }
        }
        return resp(ERROR_MSG, "Usuario no existe");
    }

    private JsonObject registrar(JsonObject o) {
        String email = s(o, "email").toLowerCase(Locale.ROOT);
        if (!email.contains("@")) {
            return resp(ERROR_MSG, "Correo no válido");
        }
        if (cuentas.containsKey(email)) {
            return resp(ERROR_MSG, "El correo " + email + " ya está registrado");
        }
        JsonObject c;
        if ("C".equals(s(o, "tipoCliente"))) {
            JsonObject inv = invitaciones.get(s(o, "codigoActivacion").toUpperCase(Locale.ROOT));
            for (JsonObject i : invitaciones.values()) {
                if (inv == null && s(i, "email").equalsIgnoreCase(email) && !i.get("usado").getAsBoolean()) {
                    inv = i;
                }
            }
            if (inv == null || inv.get("usado").getAsBoolean() || !s(inv, "email").equalsIgnoreCase(email)) {
                return resp(ERROR_MSG, "No hay un código de activación para " + email);
            }
            inv.addProperty("usado", true);
            c = nuevaCuenta(o, "C", i(inv, "idEmpresa"), s(inv, "nomEmpresa"));
            c.addProperty("ordenInterno", s(empresas.get(s(inv, "nomEmpresa")), "ordenInterno"));
            JsonObject cc = empresas.get(s(inv, "nomEmpresa")).getAsJsonObject("centroCosto");
            for (Map.Entry<String, JsonElement> e : cc == null ? new JsonObject().entrySet() : cc.entrySet()) {
                c.add(e.getKey(), e.getValue());
            }
        } else {
            c = nuevaCuenta(o, "P", i(o, "idEmpresa") > 0 ? i(o, "idEmpresa") : 1, "");
        }
        JsonObject r = resp(OK_NOMSG, "");
        r.addProperty("idCliente", i(c, "idCliente"));
        r.addProperty("idEmpresa", i(c, "idEmpresa"));
        r.addProperty("userTokenId", s(c, "userTokenId"));
        r.add("lstQueryMaestro", sqlDe(c));
        return r;
    }

    private JsonObject nuevaCuenta(JsonObject o, String tipoCliente, int idEmpresa, String nomEmpresa) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"email", "clave", "nombres", "apellidos", "celular", "dni", "ciudad", "dtfechaNacimiento",
                "codigoIMEI", "redSocial"}) {
            c.addProperty(k, k.equals("email") ? s(o, k).toLowerCase(Locale.ROOT) : s(o, k));
        }
        String nombre = s(o, "nombreCompleto").isEmpty() ? (s(o, "nombres") + " " + s(o, "apellidos")).trim() : s(o, "nombreCompleto");
        c.addProperty("nombreCompleto", nombre);
        c.addProperty("idCliente", nextCliente++);
        c.addProperty("idEmpresa", idEmpresa);
        c.addProperty("nomEmpresa", nomEmpresa);
        c.addProperty("tipoCliente", tipoCliente);
        c.addProperty("rol", 0);
        c.addProperty("userTokenId", UUID.randomUUID().toString());
        if (o.has("image") && o.get("image").isJsonArray() && o.getAsJsonArray("image").size() > 0) {
            fotos.put(i(c, "idCliente"), o.get("image"));
        }
        cuentas.put(s(c, "email"), c);
        return c;
    }

    private JsonObject actualizarPerfil(JsonObject o) {
        JsonObject c = cuentaPorId(i(o, "idCliente"));
        if (c == null) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        for (String k : new String[]{"celular", "dtfechaNacimiento", "nombres", "apellidos", "nombreCompleto", "codigoIMEI", "ciudad",
                "dni", "clave"}) {
            if (!s(o, k).isEmpty()) {
                c.addProperty(k, s(o, k));
            }
        }
        if (o.has("image") && o.get("image").isJsonArray() && o.getAsJsonArray("image").size() > 0) {
            fotos.put(i(c, "idCliente"), o.get("image"));
        }
        JsonObject r = publica(c);
        marcar(r, OK_MSG, "Sus datos fueron actualizados");
        return r;
    }

    /** A new password goes to the mailbox of the e-mail (see /control/buzon). */
    private JsonObject resetearClave(JsonObject o) {
        String email = s(o, "email").toLowerCase(Locale.ROOT);
        JsonObject c = cuentas.get(email), r;
        if (c == null) {
            r = resp(ERROR_NOMSG, "El correo " + email + " no está registrado");
            r.addProperty("flagRespuestaWeb", 2);
            return r;
        }
        String clave = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        c.addProperty("clave", clave);
        enviar(email, "Su nueva clave es " + clave);
        r = resp(OK_MSG, "Se envió una nueva clave a " + email);
        r.addProperty("flagRespuestaWeb", 1);
        return r;
    }

    private JsonObject configuraciones(JsonObject o) {
        JsonObject c = cuentaPorId(i(o, "idCliente")), r = o.deepCopy();
        version(o);
        if (c != null && bool(o, "updateImei") && !s(o, "imei").isEmpty()) {
            c.addProperty("codigoIMEI", s(o, "imei"));
        }
        marcar(r, OK_NOMSG, "");
        return r;
    }

    /** Masters of the account as lists (BeanDescMaestros) and as lstQueryMaestro. */
    private JsonObject descMaestCliente(JsonObject o) {
        JsonObject c = cuentaPorId(i(o, "idCliente"));
        if (c == null) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        version(config(o));
        JsonObject r = resp(OK_NOMSG, "");
        r.add("listParametro", Maestros.parametros(valoresMaestros(i(c, "idEmpresa"))));
        r.add("listBeanTServicio", Maestros.tiposServicio());
        r.add("listBeanTipoPago", Maestros.tiposPago(s(c, "tipoCliente")));
        r.add("listMotivoCancelacion", Maestros.lista("idMotivoCancel", Maestros.MOTIVOS));
        JsonArray favs = new JsonArray();
        for (JsonObject f : favoritosDe(i(c, "idCliente"))) {
            favs.add(f);
        }
        r.add("listBeanFavoritos", favs);
        r.add("listLugarFavorito", new JsonArray());
        JsonObject empresa = empresas.get(s(c, "nomEmpresa"));
        JsonArray[] campos = Maestros.campos(empresa != null && empresa.has("campos") ? empresa.getAsJsonArray("campos") : new JsonArray());
        r.add("listBeanCamposXMLTexto", campos[0]);
        r.add("listBeanCamposXMLCombo", campos[1]);
        r.add("lstQueryMaestro", sqlDe(c));
        return r;
    }

    /** Start-up download: the stored user (idCliente 0 = nobody logged in, masters only). */
    private JsonObject descMaestClienteData(JsonObject o) {
        version(config(o));
        if (i(o, "idCliente") == 0) {
            JsonObject r = resp(OK_NOMSG, "");
            r.addProperty("idCliente", 0);
            r.add("lstQueryMaestro", sqlDe(null));
            return r;
        }
        JsonObject c = cuentaPorId(i(o, "idCliente"));
        return c == null ? resp(ERROR_MSG, "Usuario no existe") : sesion(c, o);
    }

    private JsonObject fotoPerfil(JsonObject o) {
        JsonElement foto = fotos.get(i(o, "idCliente"));
        if (foto == null) {
            return resp(ERROR_NOMSG, "Sin foto");
        }
        JsonObject r = resp(OK_NOMSG, "");
        r.addProperty("idCliente", i(o, "idCliente"));
        r.add("image", foto);
        return r;
    }

    private JsonObject localizacion(JsonObject o) {
        JsonObject c = cuentaPorId(i(o, "idCliente"));
        if (c == null) {
            return resp(ERROR_NOMSG, "Usuario no existe");
        }
        c.addProperty("latitud", num(o, "latitud"));
        c.addProperty("longitud", num(o, "longitud"));
        return resp(OK_NOMSG, "");
    }

    private JsonObject listarRuc(int idCliente) {
        JsonArray lista = new JsonArray();
        List<String> vistos = new ArrayList<>();
        for (JsonObject sv : servicios.values()) {
            if (i(sv, "idCliente") == idCliente && !s(sv, "ruc").isEmpty() && !vistos.contains(s(sv, "ruc"))) {
                vistos.add(s(sv, "ruc"));
                lista.add(Maestros.fila("ruc", s(sv, "ruc"), "razonSocial", s(sv, "razonSocial")));
            }
        }
        return generico(lista);
    }

    private JsonObject listarPromociones(int idCliente) {
        JsonArray lista = new JsonArray();
        for (JsonObject p : promociones) {
            if (i(p, "idCliente") == 0 || i(p, "idCliente") == idCliente) {
                lista.add(p);
            }
        }
        return generico(lista);
    }

    private JsonObject sesion(JsonObject c, JsonObject o) {
        if (!s(o, "codigoIMEI").isEmpty()) {
            c.addProperty("codigoIMEI", s(o, "codigoIMEI"));
        }
        if (!s(o, "celular").isEmpty() && s(c, "celular").isEmpty()) {
            c.addProperty("celular", s(o, "celular"));
        }
        version(config(o));
        JsonObject r = publica(c);
        r.add("lstQueryMaestro", sqlDe(c));
        marcar(r, OK_NOMSG, "");
        return r;
    }

    private JsonObject publica(JsonObject c) {
        JsonObject r = c.deepCopy();
        r.remove("clave");
        return r;
    }

    private JsonArray sqlDe(JsonObject c) {
        int idEmpresa = c == null ? 0 : i(c, "idEmpresa");
        JsonObject empresa = c == null ? null : empresas.get(s(c, "nomEmpresa"));
        JsonArray sql = new JsonArray();
        for (String q : Maestros.sql(valoresMaestros(idEmpresa), c == null ? "P" : s(c, "tipoCliente"),
                c == null ? new ArrayList<JsonObject>() : favoritosDe(i(c, "idCliente")),
                empresa != null && empresa.has("campos") ? empresa.getAsJsonArray("campos") : new JsonArray())) {
            sql.add(q);
        }
        return sql;
    }

    private Map<String, String> valoresMaestros(int idEmpresa) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("URL_DOMAIN", self + "/servicio/");
        v.putAll(parametros.getOrDefault(0, new HashMap<String, String>()));
        if (idEmpresa != 0) {
            v.putAll(parametros.getOrDefault(idEmpresa, new HashMap<String, String>()));
        }
        return v;
    }

    /** The highest app version seen in a clientConfig stands for the store's version until /control/parametro sets one. */
    private void version(JsonObject config) {
        String v = s(config, "versionName");
        if (!v.isEmpty() && compararVersion(v, versionMayor) > 0) {
            versionMayor = v;
        }
    }

    private static JsonObject config(JsonObject o) {
        return o.has("clientConfig") && o.get("clientConfig").isJsonObject() ? o.getAsJsonObject("clientConfig") : new JsonObject();
    }

    static int compararVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = (k < x.length ? entero(x[k]) : 0) - (k < y.length ? entero(y[k]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- rides

    /** Price per service type for the route: base + km + minutes, at least the minimum; a night surcharge of 20 %. */
    private JsonObject tarifa(JsonObject o, double lat1, double lng1, double lat2, double lng2, int tipoServicio) {
        if (o.has("mOrigen") && lat1 == 0) {
            JsonObject a = o.getAsJsonObject("mOrigen"), b = o.has("mDestino") ? o.getAsJsonObject("mDestino") : new JsonObject();
            lat1 = num(a, "latitud");
            lng1 = num(a, "longitud");
            lat2 = num(b, "latitud");
            lng2 = num(b, "longitud");
        }
        if (lat1 == 0 && lng1 == 0) {
            JsonObject r = resp(ERROR_NOMSG, "No se pudo calcular la tarifa: falta el origen");
            r.add("listTarifaGrupo", new JsonArray());
            return r;
        }
        boolean sinDestino = lat2 == 0 && lng2 == 0;
        List<double[]> puntos = sinDestino ? new ArrayList<double[]>() : Geo.ruta(lat1, lng1, lat2, lng2);
        double km = sinDestino ? 0 : Geo.largoKm(puntos);
        int min = Geo.minutos(km);
        boolean noche = esNoche(s(o, "dtfechaServicio"));
        JsonArray grupos = new JsonArray();
        for (int t = 0; t < Maestros.TARIFAS.length; t++) {
            double[] f = Maestros.TARIFAS[t];
            if (tipoServicio > 0 && tipoServicio != (int) f[0]) {
                continue;
            }
            JsonArray vehiculos = new JsonArray();
            for (int v = 0; v < Maestros.VEHICULOS.length; v++) {
                double precio = redondear(Math.max(f[4], f[1] + f[2] * km + f[3] * min) * (v == 0 ? 1 : 1.3));
                JsonObject recargo = Maestros.fila("tieneRecargo", noche, "recargoHorario", fmt(noche ? redondear(precio * 0.2) : 0));
                vehiculos.add(Maestros.fila("idTipoServicio", (int) f[0], "idTipoVehiculo", v + 1, "descripcion", Maestros.VEHICULOS[v],
                        "tarifa", fmt(precio), "recargo", recargo));
            }
            grupos.add(Maestros.fila("idTipoServicio", (int) f[0], "descripcion", Maestros.SERVICIOS[t], "listTipoVehServicio", vehiculos));
        }
        if (grupos.size() == 0) {
            JsonObject r = resp(ERROR_NOMSG, "Tipo de servicio no disponible");
            r.add("listTarifaGrupo", grupos);
            return r;
        }
        JsonObject r = resp(OK_NOMSG, "");
        r.add("listTarifaGrupo", grupos);
        r.addProperty("currencySymbol", moneda());
        r.addProperty("distancia", String.format(Locale.ROOT, "%.1f km", km));
        r.addProperty("tiempo", min);
        r.addProperty("overviewPolyline", sinDestino ? "" : Geo.polyline(puntos));
        r.addProperty("airport", Geo.dentro(Maestros.ZONA_AEROPUERTO, lat1, lng1)
                || (!sinDestino && Geo.dentro(Maestros.ZONA_AEROPUERTO, lat2, lng2)));
        return r;
    }

    /**
     * A ride request (BeanServicioDet); a reservation when anticipada or through wmGuardarReserva. A request that names a
     * ride of the client still waiting for a driver (the app's retry) searches again under the same id; one that names a
     * reservation of the client changes that reservation.
     */
    private JsonObject guardarServicio(JsonObject o, boolean reserva) {
        JsonObject c = cuentaPorId(i(o, "idCliente"));
        if (c == null) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        JsonObject mo = o.has("mOrigen") ? o.getAsJsonObject("mOrigen") : new JsonObject();
        JsonObject md = o.has("mDestino") ? o.getAsJsonObject("mDestino") : new JsonObject();
        double lat = num(o, "origenLatitud") != 0 ? num(o, "origenLatitud") : num(mo, "latitud");
        double lng = num(o, "origenLongitud") != 0 ? num(o, "origenLongitud") : num(mo, "longitud");
        if (lat == 0 && lng == 0) {
            return resp(ERROR_MSG, "Falta el origen del servicio");
        }
        reserva = reserva || (bool(o, "anticipada") && !bool(o, "anticipadoAlMomento"));
        JsonObject sv = o.deepCopy(), previo = servicios.get(i(o, "idServicio"));
        boolean reintento = !reserva && previo != null && i(previo, "idCliente") == i(c, "idCliente") && i(previo, "flagEstado") == 1;
        boolean cambio = reserva && previo != null && i(previo, "idCliente") == i(c, "idCliente") && bool(previo, "reserva");
        int id = reintento || cambio ? i(previo, "idServicio") : nextServicio++;
        sv.addProperty("idServicio", id);
        sv.addProperty("idEmpresa", i(c, "idEmpresa"));
        sv.addProperty("origenLatitud", lat);
        sv.addProperty("origenLongitud", lng);
        sv.addProperty("destinoLatitud", num(o, "destinoLatitud") != 0 ? num(o, "destinoLatitud") : num(md, "latitud"));
        sv.addProperty("destinoLongitud", num(o, "destinoLongitud") != 0 ? num(o, "destinoLongitud") : num(md, "longitud"));
        if (num(o, "totalServicio") <= 0) {
            JsonObject t = tarifa(o, lat, lng, num(sv, "destinoLatitud"), num(sv, "destinoLongitud"), i(o, "tipoServicio"));
            if (t.has("listTarifaGrupo") && t.getAsJsonArray("listTarifaGrupo").size() > 0) {
                sv.addProperty("totalServicio", num(t.getAsJsonArray("listTarifaGrupo").get(0).getAsJsonObject()
                        .getAsJsonArray("listTipoVehServicio").get(0).getAsJsonObject(), "tarifa"));
            }
        }
        sv.addProperty("reserva", reserva);
        sv.addProperty("estadoReserva", reserva ? 1 : 0);
        sv.addProperty("flagEstado", reserva ? 0 : 1);
        sv.addProperty("idConductor", "");
        sv.add("ofertas", reintento ? previo.get("ofertas") : new JsonArray());
        sv.addProperty("fechaHoraEstados", hora());
        StringBuilder notificados = new StringBuilder();
        if (!reserva) {
            for (JsonObject d : conductores.values()) {
                if (i(d, "idServicio") == 0 && Geo.km(lat, lng, num(d, "latitud"), num(d, "longitud")) <= RADIO_KM) {
                    notificados.append(notificados.length() == 0 ? "" : ",").append(s(d, "idConductor"));
                    enviar("conductor " + s(d, "idConductor"), "Nuevo pedido " + id + " en " + s(o, "dirOrigen"));
                }
            }
        }
        servicios.put(id, sv);
        JsonObject values = Maestros.fila("idservicio", String.valueOf(id), "conductoresnotificados", notificados.toString(),
                "busquedaForzosa", "0", "INTERVALO_CONTADOR", parametro(sv, "INTERVALO_CONTADOR", "5"),
                "CLIENTE_CONTADOR", parametro(sv, "CLIENTE_CONTADOR", "120"), "CONDUCTOR_CONTADOR", parametro(sv, "CONDUCTOR_CONTADOR", "30"));
        JsonObject r = resp(OK_NOMSG, "");
        r.add("values", values);
        r.addProperty("value", String.valueOf(id));
        return r;
    }

    private JsonObject listarOfertas(int idServicio) {
        JsonObject sv = servicios.get(idServicio);
        if (sv == null) {
            return resp(ERROR_MSG, "Servicio no encontrado");
        }
        JsonObject r = generico(i(sv, "flagEstado") == 1 ? sv.getAsJsonArray("ofertas") : new JsonArray());
        r.add("values", Maestros.fila("flagEstado", String.valueOf(i(sv, "flagEstado")), "idConductor", s(sv, "idConductor")));
        return r;
    }

    private JsonObject asignarPorOferta(JsonObject o) {
        JsonObject sv = servicios.get(i(o, "idServicio"));
        if (sv == null || i(sv, "idCliente") != i(o, "idCliente")) {
            return resp(ERROR_MSG, "Servicio no encontrado");
        }
        if (i(sv, "flagEstado") != 1) {
            return resp(ERROR_MSG, "El servicio ya no está disponible");
        }
        for (JsonElement e : sv.getAsJsonArray("ofertas")) {
            JsonObject of = e.getAsJsonObject();
            if (i(of, "idServicioOferta") == i(o, "idServicioOferta")) {
                JsonObject d = conductores.get(s(of, "idConductor"));
                if (i(d, "idServicio") != 0) {
                    return resp(ERROR_MSG, "El conductor ya no está disponible");
                }
                sv.addProperty("totalServicio", num(of, "totalServicio"));
                asignar(sv, d);
                JsonObject r = resp(OK_NOMSG, "");
                r.add("servicio", enCurso(sv));
                return r;
            }
        }
        return resp(ERROR_MSG, "La oferta ya no está disponible");
    }

    private void asignar(JsonObject sv, JsonObject d) {
        sv.addProperty("idConductor", s(d, "idConductor"));
        d.addProperty("idServicio", i(sv, "idServicio"));
        cambiarEstado(sv, 2);
    }

    /** Sets the state and leaves the client a notification of the step (type as the app's push handlers read it). */
    private void cambiarEstado(JsonObject sv, int estado) {
        sv.addProperty("flagEstado", estado);
        sv.addProperty("fechaHoraEstados", hora());
        JsonObject d = conductores.get(s(sv, "idConductor"));
        if (estado == 7 || estado == 8 || estado == 10) {
            if (d != null) {
                d.addProperty("idServicio", 0);
                if (estado == 7) {
                    d.addProperty("latitud", num(sv, "destinoLatitud") != 0 ? num(sv, "destinoLatitud") : num(d, "latitud"));
                    d.addProperty("longitud", num(sv, "destinoLongitud") != 0 ? num(sv, "destinoLongitud") : num(d, "longitud"));
                }
            }
        }
        int tipo;
        String texto;
        switch (estado) {
            case 2: case 16: tipo = 2; texto = "Su conductor " + s(d, "nombreCompleto") + " va en camino"; break;
            case 3: tipo = 4; texto = "Tiene un mensaje de la central"; break;
            case 4: case 5: tipo = 6; texto = "Su conductor llegó"; break;
            case 6: tipo = 7; texto = "Su viaje empezó"; break;
            case 7: tipo = 5; texto = "Su viaje terminó"; break;
            case 8: tipo = 8; texto = "La central anuló su servicio"; break;
            default: return;
        }
        int id = nextNotificacion++;
        JsonObject n = Maestros.fila("idNotification", id, "type", tipo, "title", "Servicio " + i(sv, "idServicio"), "body", texto,
                "idServicio", i(sv, "idServicio"), "flagEstado", estado);
        notificaciones.put(id, n);
        sv.add("notificacion", n);
    }

    private JsonObject verificarEstado(JsonObject o) {
        JsonObject sv = servicios.get(i(o, "idServicio"));
        int f = sv == null ? -1 : i(sv, "flagEstado");
        String codigo = sv == null || f == 10 || f == 0 ? "3" : f == 7 ? "2" : f == 8 ? "4" : "1";
        JsonObject r = resp(OK_NOMSG, codigo);
        r.addProperty("idServicio", i(o, "idServicio"));
        r.addProperty("idConductor", sv == null ? "" : s(sv, "idConductor"));
        return r;
    }

    /** BeanStatusService: state, last notification (JSON text), the ride and the driver's position. */
    private JsonObject ultimaPosicion(int idServicio) {
        JsonObject sv = servicios.get(idServicio);
        if (sv == null) {
            return resp(ERROR_MSG, "Servicio no encontrado");
        }
        JsonObject r = resp(OK_NOMSG, "");
        r.addProperty("estado", i(sv, "flagEstado"));
        r.addProperty("notificacion", sv.has("notificacion") ? sv.get("notificacion").toString() : "");
        r.add("servicio", enCurso(sv));
        JsonObject d = conductores.get(s(sv, "idConductor"));
        if (d != null) {
            boolean enViaje = i(sv, "flagEstado") == 6;
            double km = Geo.km(num(d, "latitud"), num(d, "longitud"), num(sv, enViaje ? "destinoLatitud" : "origenLatitud"),
                    num(sv, enViaje ? "destinoLongitud" : "origenLongitud"));
            JsonObject t = tracking(d);
            t.addProperty("distanciaAproximado", redondear(km));
            r.add("tracking", t);
        }
        return r;
    }

    /** BeanServicioEnCurso of a ride, with the driver's data. */
    private JsonObject enCurso(JsonObject sv) {
        JsonObject d = conductores.get(s(sv, "idConductor")), r = new JsonObject();
        for (String k : new String[]{"idServicio", "flagEstado", "idConductor", "tipoServicio", "origenLatitud", "origenLongitud",
                "destinoLatitud", "destinoLongitud", "totalServicio", "fechaHoraEstados", "dirOrigen", "dirDestino", "dtfechaServicio"}) {
            if (sv.has(k)) {
                r.add(k, sv.get(k));
            }
        }
        r.addProperty("currencySymbol", moneda());
        if (d != null) {
            for (String k : new String[]{"nombreCompleto", "placa", "color", "tipovehiculo", "celular", "idMovil"}) {
                r.add(k, d.get(k));
            }
            r.addProperty("rating", rating(d));
            double km = Geo.km(num(d, "latitud"), num(d, "longitud"), num(sv, "origenLatitud"), num(sv, "origenLongitud"));
            r.addProperty("distancia", redondear(km));
            r.addProperty("tiempo", Geo.minutos(km));
            if (d.has("servicioXTerminar")) {
                r.add("servicioXTerminar", d.get("servicioXTerminar"));
            }
        }
        return r;
    }

    private JsonObject anular(JsonObject o) {
        JsonObject sv = servicios.get(i(o, "idServicio"));
        if (sv == null) {
            return resp(ERROR_MSG, "Servicio no encontrado");
        }
        int f = i(sv, "flagEstado");
        if (f == 7 || f == 8 || f == 10) {
            return resp(ERROR_MSG, "El servicio ya terminó");
        }
        String conductor = s(sv, "idConductor");
        sv.addProperty("motivoCancelacion", s(o, "motivoCancelacion"));
        sv.addProperty("idMotivoCancelacion", i(o, "idMotivoCancelacion"));
        cambiarEstado(sv, 10);
        if (!conductor.isEmpty() && bool(o, "notificarConductor")) {
            enviar("conductor " + conductor, "El cliente anuló el servicio " + i(sv, "idServicio") + ": " + s(o, "motivoCancelacion"));
        }
        return resp(OK_MSG, "Servicio anulado");
    }

    private JsonObject calificar(JsonObject o) {
        JsonObject sv = servicios.get(i(o, "idServicio"));
        if (sv == null || i(sv, "flagEstado") != 7) {
            return resp(ERROR_MSG, "Solo se califica un servicio terminado");
        }
        if (sv.has("estrellas")) {
            return resp(ERROR_MSG, "El servicio ya fue calificado");
        }
        double estrellas = Math.max(0, Math.min(5, num(o, "estrellas")));
        sv.addProperty("estrellas", estrellas);
        sv.addProperty("observacionCalificacion", s(o, "observacion"));
        JsonObject d = conductores.get(s(sv, "idConductor"));
        d.addProperty("estrellas", num(d, "estrellas") + estrellas);
        d.addProperty("votos", i(d, "votos") + 1);
        return resp(OK_MSG, "Gracias por calificar a su conductor");
    }

    private JsonObject listaServicios(int idCliente, String cuales) {
        JsonArray lista = new JsonArray();
        for (JsonObject sv : servicios.values()) {
            int f = i(sv, "flagEstado");
            boolean activo = f >= 1 && f <= 6 || f == 16, reserva = bool(sv, "reserva");
            if (i(sv, "idCliente") == idCliente && (cuales.equals("reservas") ? reserva
                    : cuales.equals("activos") ? activo : !reserva)) {
                JsonObject r = enCurso(sv);
                for (String k : new String[]{"estrellas", "motivoCancelacion", "estadoReserva", "observacion"}) {
                    if (sv.has(k)) {
                        r.add(k, sv.get(k));
                    }
                }
                lista.add(r);
            }
        }
        return generico(lista);
    }

    private JsonObject cercanos(double lat, double lng) {
        List<JsonObject> cerca = new ArrayList<>();
        for (JsonObject d : conductores.values()) {
            if (Geo.km(lat, lng, num(d, "latitud"), num(d, "longitud")) <= RADIO_KM) {
                cerca.add(d);
            }
        }
        cerca.sort((a, b) -> Double.compare(Geo.km(lat, lng, num(a, "latitud"), num(a, "longitud")),
                Geo.km(lat, lng, num(b, "latitud"), num(b, "longitud"))));
        JsonArray lista = new JsonArray();
        for (JsonObject d : cerca) {
            lista.add(tracking(d));
        }
        return generico(lista);
    }

    /** A driver's average of the stars clients gave; 5 before the first rating. */
    private static double rating(JsonObject d) {
        return i(d, "votos") == 0 ? 5.0 : redondear(num(d, "estrellas") / i(d, "votos"));
    }

    private JsonObject tracking(JsonObject d) {
        return Maestros.fila("idConductor", s(d, "idConductor"), "idServicio", i(d, "idServicio"), "latitud", num(d, "latitud"),
                "longitud", num(d, "longitud"), "modalidadTrabajo", i(d, "modalidadTrabajo"));
    }

    private JsonObject notificacion(JsonObject o) {
        JsonObject n = notificaciones.get(i(o, "idNotification"));
        if (n == null) {
            return resp(ERROR_MSG, "Notificación no encontrada");
        }
        JsonObject r = resp(OK_NOMSG, "");
        r.add("valueNotificationOS", n);
        return r;
    }

    /** A favourite place of the account; the same point again updates it. Answers the id in value. */
    private JsonObject guardarFavorito(JsonObject o) {
        int idCliente = i(o, "idCliente");
        if (cuentaPorId(idCliente) == null) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        List<JsonObject> lista = favoritos.computeIfAbsent(idCliente, k -> new ArrayList<JsonObject>());
        JsonObject f = null;
        for (JsonObject x : lista) {
            if (bool(x, "ruta") == bool(o, "ruta") && Geo.km(num(x, "latitudOrigen"), num(x, "longitudOrigen"),
                    num(o, "latitudOrigen"), num(o, "longitudOrigen")) < 0.02) {
                f = x;
            }
        }
        if (f == null) {
            f = new JsonObject();
            f.addProperty("idClienteFavorito", nextFavorito++);
            lista.add(f);
        }
        for (String k : new String[]{"idCliente", "nombreFavorito", "tipoFavorito", "ruta", "nombreOrigen", "descripcionOrigen",
                "latitudOrigen", "longitudOrigen", "nombreDestino", "descripcionDestino", "latitudDestino", "longitudDestino"}) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) {
                f.add(k, o.get(k));
            }
        }
        f.addProperty("favorito", true);
        JsonObject r = resp(OK_NOMSG, "");
        r.addProperty("value", String.valueOf(i(f, "idClienteFavorito")));
        return r;
    }

    private List<JsonObject> favoritosDe(int idCliente) {
        return favoritos.getOrDefault(idCliente, new ArrayList<JsonObject>());
    }

    private JsonObject informarBase(JsonObject o) {
        if (cuentaPorId(i(o, "idCliente")) == null) {
            return resp(ERROR_MSG, "Usuario no existe");
        }
        enviar("central", "Alerta " + i(o, "idMensaje") + " del cliente " + i(o, "idCliente") + " en el servicio " + i(o, "idServicio")
                + " (conductor " + s(o, "idConductor") + ", móvil " + s(o, "idMovil") + ")");
        return resp(OK_MSG, "Se informó a la central");
    }

    // ---------------------------------------------------------------- map

    private JsonObject ruta(JsonObject o) {
        double lat1 = num(o, "latitudOrigen"), lng1 = num(o, "longitudOrigen"), lat2 = num(o, "latitudDestino"), lng2 = num(o, "longitudDestino");
        if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) {
            return resp(ERROR_MSG, "Faltan puntos de la ruta");
        }
        List<double[]> puntos = Geo.ruta(lat1, lng1, lat2, lng2);
        double km = Geo.largoKm(puntos);
        JsonArray rutas = new JsonArray();
        rutas.add(Maestros.fila("distancia", Math.round(km * 1000), "duracion", Geo.minutos(km) * 60, "overviewPolyline", Geo.polyline(puntos)));
        JsonObject r = resp(OK_NOMSG, "");
        r.add("rutas", rutas);
        return r;
    }

    /** BeanPunto of a point: a known place within 150 m (the airport, the addresses of rides), else the grid address. */
    private JsonObject geocodificar(JsonObject o) {
        double lat = num(o, "latitud"), lng = num(o, "longitud");
        String[] dir = Geo.direccion(lat, lng);
        if (Geo.km(lat, lng, Maestros.AEROPUERTO[0], Maestros.AEROPUERTO[1]) < 0.15) {
            dir = new String[]{"Aeropuerto Internacional Jorge Chávez", "Callao"};
        }
        for (JsonObject sv : servicios.values()) {
            for (String p : new String[]{"Origen", "Destino"}) {
                String lugar = p.equals("Origen") ? "origen" : "destino";
                if (!s(sv, "dir" + p).isEmpty() && Geo.km(lat, lng, num(sv, lugar + "Latitud"), num(sv, lugar + "Longitud")) < 0.15) {
                    dir = new String[]{s(sv, "dir" + p), s(sv, "dir" + p + "Distrito")};
                }
            }
        }
        JsonObject r = resp(OK_NOMSG, "");
        r.addProperty("direccion", dir[0]);
        r.addProperty("distrito", dir[1]);
        r.addProperty("latitud", lat);
        r.addProperty("longitud", lng);
        return r;
    }

    /** The map style of the company (master parameter MAPA_ESTILO, a JSON array); the default style is []. */
    private JsonObject estiloMapa(JsonObject o) {
        JsonObject r = resp(OK_NOMSG, "");
        r.addProperty("value", valoresMaestros(i(o, "idEmpresa")).getOrDefault("MAPA_ESTILO", "[]"));
        return r;
    }

    /** A plain square, grey for an unknown driver, else a colour of the driver's own. */
    private byte[] foto(String idConductor) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(conductores.containsKey(idConductor) ? Color.getHSBColor((idConductor.hashCode() & 0xff) / 255f, 0.5f, 0.8f) : Color.GRAY);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- driver side and test control

    private JsonElement control(String paso, JsonObject o) {
        switch (paso) {
            case "posicion": {
                String id = s(o, "idConductor");
                if (id.isEmpty()) {
                    return resp(ERROR_MSG, "Falta idConductor");
                }
                JsonObject d = conductores.get(id);
                if (d == null) {
                    d = Maestros.fila("idConductor", id, "idServicio", 0, "nombreCompleto", "Conductor " + id,
                            "placa", String.format(Locale.ROOT, "TX-%04d", Math.abs(id.hashCode()) % 10000), "color", "Blanco", "tipovehiculo", "Sedán",
                            "celular", "9" + String.format(Locale.ROOT, "%08d", Math.abs(id.hashCode()) % 100000000), "idMovil", id,
                            "modalidadTrabajo", 0, "estrellas", 0, "votos", 0);
                    conductores.put(id, d);
                }
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (!e.getKey().equals("idServicio") && !e.getKey().equals("estrellas") && !e.getKey().equals("votos")) {
                        d.add(e.getKey(), e.getValue());
                    }
                }
                return d;
            }
            case "oferta": {
                JsonObject sv = servicios.get(i(o, "idServicio")), d = conductores.get(s(o, "idConductor"));
                if (sv == null || i(sv, "flagEstado") != 1) {
                    return resp(ERROR_MSG, "El servicio no espera ofertas");
                }
                if (d == null || i(d, "idServicio") != 0 || num(o, "precio") <= 0) {
                    return resp(ERROR_MSG, d == null ? "Conductor desconocido: use /control/posicion" : "Conductor ocupado o precio no válido");
                }
                double km = Geo.km(num(d, "latitud"), num(d, "longitud"), num(sv, "origenLatitud"), num(sv, "origenLongitud"));
                JsonObject of = Maestros.fila("idServicioOferta", nextOferta++, "idServicio", i(sv, "idServicio"),
                        "idDestino", entero(s(d, "idConductor")), "idConductor", s(d, "idConductor"), "totalServicio", num(o, "precio"),
                        "currencySymbol", moneda(), "nombreCompleto", s(d, "nombreCompleto"), "placa", s(d, "placa"),
                        "color", s(d, "color"), "tipovehiculo", s(d, "tipovehiculo"), "distancia", redondear(km), "tiempo", Geo.minutos(km),
                        "rating", rating(d));
                sv.getAsJsonArray("ofertas").add(of);
                return of;
            }
            case "estado": {
                JsonObject sv = servicios.get(i(o, "idServicio"));
                int estado = i(o, "estado");
                if (sv == null) {
                    return resp(ERROR_MSG, "Servicio no encontrado");
                }
                int f = i(sv, "flagEstado");
                if (f == 7 || f == 8 || f == 10) {
                    return resp(ERROR_MSG, "El servicio ya terminó");
                }
                if (estado == 2 || estado == 16) {
                    JsonObject d = conductores.get(s(o, "idConductor").isEmpty() ? s(sv, "idConductor") : s(o, "idConductor"));
                    if (d == null || (i(d, "idServicio") != 0 && i(d, "idServicio") != i(sv, "idServicio"))) {
                        return resp(ERROR_MSG, "Conductor desconocido u ocupado");
                    }
                    asignar(sv, d);
                    if (estado == 16) {
                        d.add("servicioXTerminar", Maestros.fila("latitud", num(d, "latitud"), "longitud", num(d, "longitud")));
                        cambiarEstado(sv, 16);
                    } else {
                        d.remove("servicioXTerminar");
                    }
                } else if (estado == 8 || (estado >= 3 && estado <= 7 && !s(sv, "idConductor").isEmpty())) {
                    cambiarEstado(sv, estado);
                } else {
                    return resp(ERROR_MSG, "Estado " + estado + " no permitido ahora");
                }
                return control("servicio", o);
            }
            case "servicio": {
                JsonObject sv = servicios.get(i(o, "idServicio"));
                return sv == null ? resp(ERROR_MSG, "Servicio no encontrado") : sv;
            }
            case "empresa": {
                String nombre = s(o, "nomEmpresa"), email = s(o, "email").toLowerCase(Locale.ROOT);
                if (nombre.isEmpty() || !email.contains("@")) {
                    return resp(ERROR_MSG, "Faltan nomEmpresa o email");
                }
                JsonObject e = empresas.get(nombre);
                if (e == null) {
                    int id = nextEmpresa++;
                    e = Maestros.fila("idEmpresa", id, "nomEmpresa", nombre, "ordenInterno", "EMP" + id);
                    empresas.put(nombre, e);
                }
                if (o.has("campos")) {
                    e.add("campos", o.get("campos"));
                }
                if (o.has("centroCosto")) {
                    e.add("centroCosto", o.get("centroCosto"));
                }
                String codigo;
                do {
                    codigo = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 6).toUpperCase(Locale.ROOT);
                } while (invitaciones.containsKey(codigo));
                JsonObject inv = Maestros.fila("codigoActivacion", codigo, "email", email, "nombreCompleto", s(o, "nombreCompleto"),
                        "idEmpresa", i(e, "idEmpresa"), "nomEmpresa", nombre, "ordenInterno", s(e, "ordenInterno"), "usado", false);
                invitaciones.put(codigo, inv);
                enviar(email, "Su código de activación es " + codigo);
                return inv;
            }
            case "parametro": {
                if (s(o, "codParametro").isEmpty()) {
                    return resp(ERROR_MSG, "Falta codParametro");
                }
                Map<String, String> m = o.has("codCliente") ? comunidad.computeIfAbsent(s(o, "codCliente") + "/" + s(o, "codProducto"),
                        k -> new LinkedHashMap<String, String>()) : parametros.computeIfAbsent(i(o, "idEmpresa"), k -> new LinkedHashMap<String, String>());
                m.put(s(o, "codParametro"), s(o, "valor"));
                return resp(OK_NOMSG, "");
            }
            case "aeropuerto": {
                aeropuertos.add(Maestros.fila("idZona", aeropuertos.size() + 1, "nombre", s(o, "nombre"), "descripcion", s(o, "descripcion"),
                        "latitud", num(o, "latitud"), "longitud", num(o, "longitud")));
                return generico(aeropuertos);
            }
            case "vuelo": {
                if (s(o, "numeroVuelo").isEmpty()) {
                    return resp(ERROR_MSG, "Falta numeroVuelo");
                }
                vuelos.add(o);
                return o;
            }
            case "promocion": {
                if (!s(o, "codigo").isEmpty()) {
                    JsonObject p = Maestros.fila("idPromoActivacion", nextPromocion++, "codigo", s(o, "codigo"),
                            "i057_ModalidadPromocion", i(o, "modalidad"), "valorPromocion", num(o, "valor"), "idCliente", i(o, "idCliente"));
                    promociones.add(p);
                    return p;
                }
                int id = nextNotificacion++;
                JsonObject n = Maestros.fila("idNotification", id, "type", 9, "title", s(o, "title"), "body", s(o, "body"));
                notificaciones.put(id, n);
                return n;
            }
            case "contacto": {
                contactos.computeIfAbsent(i(o, "idCliente"), k -> new JsonArray())
                        .add(Maestros.fila("nombre", s(o, "nombre"), "telefono", s(o, "telefono")));
                return resp(OK_NOMSG, "");
            }
            case "buzon": {
                JsonArray a = new JsonArray();
                for (String m : buzon.getOrDefault(s(o, "destino").toLowerCase(Locale.ROOT).replaceAll("[^+\\w@. ]", ""), new ArrayList<String>())) {
                    a.add(m);
                }
                JsonObject r = resp(OK_NOMSG, "");
                r.add("lista", a);
                return r;
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private void enviar(String destino, String mensaje) {
        buzon.computeIfAbsent(destino.toLowerCase(Locale.ROOT), k -> new ArrayList<String>()).add(mensaje);
    }

    private JsonObject cuentaPorId(int idCliente) {
        for (JsonObject c : cuentas.values()) {
            if (i(c, "idCliente") == idCliente) {
                return c;
            }
        }
        return null;
    }

    private String parametro(JsonObject sv, String clave, String porDefecto) {
        return valoresMaestros(i(sv, "idEmpresa")).getOrDefault(clave, porDefecto);
    }

    private String moneda() {
        return valoresMaestros(0).getOrDefault("SIMBOLO_MONEDA", "S/");
    }

    private static boolean esNoche(String fecha) {
        Calendar cal = Calendar.getInstance();
        try {
            if (fecha.trim().length() >= 19) {
                cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(fecha.trim().substring(0, 19)));
            }
        } catch (java.text.ParseException e) {
            // a date the app did not fill in means now
        }
        int h = cal.get(Calendar.HOUR_OF_DAY);
        return h >= 22 || h < 6;
    }

    private static String hora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private static double redondear(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static JsonObject resp(int idResultado, String resultado) {
        return marcar(new JsonObject(), idResultado, resultado);
    }

    private static JsonObject marcar(JsonObject r, int idResultado, String resultado) {
        r.addProperty("idResultado", idResultado);
        r.addProperty("resultado", resultado);
        return r;
    }

    /** BeanGeneric with a list. */
    private static JsonObject generico(JsonArray lista) {
        JsonObject r = resp(OK_NOMSG, "");
        r.add("list", lista);
        return r;
    }

    private static JsonElement leer(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return new JsonPrimitive(body);
        }
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A key of an object body, or the body itself when the app sends a bare value. */
    private static int id(JsonElement in, String clave) {
        return in.isJsonPrimitive() ? entero(in.getAsString()) : i(obj(in), clave);
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static double num(JsonObject o, String k) {
        try {
            return s(o, k).isEmpty() ? 0 : Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int i(JsonObject o, String k) {
        return (int) num(o, k);
    }

    private static boolean bool(JsonObject o, String k) {
        return "true".equals(s(o, k)) || "1".equals(s(o, k));
    }

    private static int entero(String v) {
        try {
            return Integer.parseInt(v.trim().replaceAll("[^\\d-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
