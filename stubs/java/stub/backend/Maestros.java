package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the back-end stand-in (see BackendServer): the company's master data (service and vehicle types with their
 * fares, payment types, cancel reasons, the airport zone) and the SQL of lstQueryMaestro that writes the masters of
 * one account into the app's own SQLite tables (pe.com.renlerel.dao).
 */
final class Maestros {

    /** {idTipoServicio, base, per km, per minute, minimum} in the local currency. */
    static final double[][] TARIFAS = {{1, 3.5, 1.4, 0.25, 6.0}, {3, 5.0, 2.1, 0.35, 9.0}};
    static final String[] SERVICIOS = {"Económico", "Ejecutivo"};
    static final String[] VEHICULOS = {"Pequeño", "Grande"};
    static final String[] MOTIVOS = {"El conductor demora", "Cambié de planes", "Otro"};
    static final double[] AEROPUERTO = {-12.0219, -77.1143};
    static final List<double[]> ZONA_AEROPUERTO = Arrays.asList(new double[]{-12.0120, -77.1260},
            new double[]{-12.0120, -77.1000}, new double[]{-12.0330, -77.1000}, new double[]{-12.0330, -77.1260});

    private Maestros() {
    }

    static JsonObject fila(Object... claveValor) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < claveValor.length; i += 2) {
            Object v = claveValor[i + 1];
            o.add((String) claveValor[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonArray tiposServicio() {
        JsonArray a = new JsonArray();
        for (int i = 0; i < TARIFAS.length; i++) {
            a.add(fila("idTipoServicio", (int) TARIFAS[i][0], "descripcion", SERVICIOS[i]));
        }
        return a;
    }

    /** Vouchers (1) only for corporate accounts; cash (2) for all. */
    static JsonArray tiposPago(String tipoCliente) {
        JsonArray a = new JsonArray();
        if ("C".equals(tipoCliente)) {
            a.add(fila("idTipoPago", 1, "descripcion", "Vale"));
        }
        a.add(fila("idTipoPago", 2, "descripcion", "Efectivo"));
        return a;
    }

    static JsonArray lista(String id, String[] descripciones) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < descripciones.length; i++) {
            a.add(fila(id, i + 1, "descripcion", descripciones[i]));
        }
        return a;
    }

    static JsonArray aeropuertos() {
        JsonArray a = new JsonArray();
        a.add(fila("idZona", 1, "nombre", "Aeropuerto Internacional Jorge Chávez", "descripcion", "Callao",
                "latitud", AEROPUERTO[0], "longitud", AEROPUERTO[1]));
        return a;
    }

    static JsonArray parametros(Map<String, String> valores) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> e : valores.entrySet()) {
            a.add(fila("codParametro", e.getKey(), "valor", e.getValue()));
        }
        return a;
    }

    /** The masters of one account, each table emptied then filled. campos = the company's dynamic fields. */
    static List<String> sql(Map<String, String> valores, String tipoCliente, List<JsonObject> favoritos, JsonArray campos) {
        List<String> sql = new ArrayList<>();
        tabla(sql, "Parametro", parametros(valores));
        tabla(sql, "TipoServicio", tiposServicio());
        tabla(sql, "TipoPago", tiposPago(tipoCliente));
        tabla(sql, "MotivoCancelacion", lista("idMotivoCancel", MOTIVOS));
        tabla(sql, "TipoVehiculo", lista("idTipoVehiculo", VEHICULOS));
        JsonArray favs = new JsonArray();
        for (JsonObject f : favoritos) {
            favs.add(f);
        }
        tabla(sql, "Favorito", favs);
        JsonArray zonas = new JsonArray(), puntos = new JsonArray();
        zonas.add(fila("idZona", 1));
        for (double[] p : ZONA_AEROPUERTO) {
            puntos.add(fila("idZona", 1, "latitud", p[0], "longitud", p[1]));
        }
        tabla(sql, "Zona", zonas);
        tabla(sql, "ZonaPunto", puntos);
        JsonArray[] c = campos(campos);
        tabla(sql, "CamposXMLTexto", c[0]);
        tabla(sql, "CamposXMLCombo", c[1]);
        tabla(sql, "CamposXMLComboItem", c[2]);
        return sql;
    }

    /** A company's dynamic fields {nombre [, items]} as {texts, combos (with their items), combo items}. */
    static JsonArray[] campos(JsonArray campos) {
        JsonArray textos = new JsonArray(), combos = new JsonArray(), items = new JsonArray();
        for (int i = 0; i < campos.size(); i++) {
            JsonObject c = campos.get(i).getAsJsonObject();
            String codigo = "CAMPO" + (i + 1), nombre = c.has("nombre") ? c.get("nombre").getAsString() : codigo;
            if (!c.has("items")) {
                textos.add(fila("codigo", codigo, "descripcion", nombre));
                continue;
            }
            JsonArray suyos = new JsonArray();
            for (int j = 0; j < c.getAsJsonArray("items").size(); j++) {
                suyos.add(fila("codigoCombo", codigo, "codigo", String.valueOf(j + 1), "descripcion",
                        c.getAsJsonArray("items").get(j).getAsString()));
            }
            items.addAll(suyos);
            combos.add(fila("codigo", codigo, "descripcion", nombre, "lstBeanCamposXMLComboItems", suyos));
        }
        return new JsonArray[]{textos, combos, items};
    }

    private static void tabla(List<String> sql, String tabla, JsonArray filas) {
        sql.add("DELETE FROM " + tabla);
        for (JsonElement e : filas) {
            JsonObject f = e.getAsJsonObject();
            StringBuilder columnas = new StringBuilder(), valores = new StringBuilder();
            for (Map.Entry<String, JsonElement> c : f.entrySet()) {
                if (!c.getValue().isJsonPrimitive()) {
                    continue;
                }
                JsonPrimitive p = c.getValue().getAsJsonPrimitive();
                columnas.append(columnas.length() == 0 ? "" : ", ").append(c.getKey());
                valores.append(valores.length() == 0 ? "" : ", ").append(p.isBoolean() ? (p.getAsBoolean() ? "1" : "0")
                        : p.isNumber() ? p.getAsString() : "'" + p.getAsString().replace("'", "''") + "'");
            }
            sql.add("INSERT INTO " + tabla + " (" + columnas + ") VALUES (" + valores + ")");
        }
    }
}
