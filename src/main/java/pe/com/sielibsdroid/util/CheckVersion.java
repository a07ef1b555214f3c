/*
 * Runs the check on a new background thread. It reads the installed versionName, asks the
 * parameter service for the store version through fnVersionTienda, and compares the two with
 * fnCompararVersion. It then posts a Result to the main looper. The listener must be set before
 * execute, because the posted callback calls it directly.
 */
package pe.com.sielibsdroid.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Compares the installed version with the latest one published in the store, which the parameter
 * service (URL_COMUNIDAD of the app.properties asset) gives as VERSION_APP_STORE for this build's
 * client and product codes. Any failure reports no new version. The result arrives on the UI
 * thread.
 */
public class CheckVersion {

    public interface ITaskComplete {
        void onTaskComplete(Result result);
    }

    public static class Result {
        private final boolean ibNuevaVersion;

        Result(boolean nuevaVersion) {
            ibNuevaVersion = nuevaVersion;
        }

        public boolean hasNewVersion() {
            return ibNuevaVersion;
        }
    }

    private static final String PARAMETRO_VERSION = "VERSION_APP_STORE";

    private final Context ioContext;
    /**
     * Set through setOnTaskCompleteListener and called on the main thread when the result is
     * posted.
     */
    private ITaskComplete ioListener;

    public CheckVersion(Context context) {
        ioContext = context;
    }

    /**
     * Returns this so the call can be chained with execute.
     */
    public CheckVersion setOnTaskCompleteListener(ITaskComplete listener) {
        ioListener = listener;
        return this;
    }

    public void execute() {
        new Thread(() -> {
            boolean nuevaVersion = false;
            try {
                String instalada = ioContext.getPackageManager().getPackageInfo(ioContext.getPackageName(), 0).versionName;
                String tienda = fnVersionTienda();
                // Both versions must be known and the store's must be strictly higher; equal
                // versions or a missing one give false.
                nuevaVersion = instalada != null && tienda != null && fnCompararVersion(tienda, instalada) > 0;
            } catch (Exception e) {
                Log.e("CheckVersion", "execute: " + e.getMessage());
            }
            Result result = new Result(nuevaVersion);
            new Handler(Looper.getMainLooper()).post(() -> ioListener.onTaskComplete(result));
        }).start();
    }

    private String fnVersionTienda() throws Exception {
        Properties properties = Utilitario.readProperties(ioContext);
        JsonObject parametro = new JsonObject();
        parametro.addProperty("codCliente", properties.getProperty("COD_NEXUS_CLIENT"));
        parametro.addProperty("codProducto", properties.getProperty("COD_NEXUS_PRODUCT"));
        // The operation code 20 is sent both inside objeto and at the top level of the request
        // body.
        parametro.addProperty("operacion", 20);
        JsonObject envio = new JsonObject();
        envio.add("objeto", parametro);
        envio.addProperty("operacion", 20);

        // If URL_COMUNIDAD is missing, the text starts with "null", the URL constructor throws,
        // and execute reports no new version.
        HttpURLConnection conexion = (HttpURLConnection) new URL(properties.getProperty("URL_COMUNIDAD")
                + "/wsrestfcomunidad/api/parametroEX1").openConnection();
        try {
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(envio.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response is what sends the request. An error HTTP status makes
            // getInputStream throw.
            JsonObject respuesta = JsonParser.parseReader(new InputStreamReader(conexion.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The first row whose codParametro is VERSION_APP_STORE wins. A missing lista,
            // codParametro or valor throws.
            JsonArray lista = respuesta.getAsJsonArray("lista");
            for (JsonElement item : lista) {
                JsonObject fila = item.getAsJsonObject();
                if (PARAMETRO_VERSION.equals(fila.get("codParametro").getAsString())) {
                    return fila.get("valor").getAsString();
                }
            }
            // No matching row gives null, which execute treats as no new version.
            return null;
        } finally {
            // Runs whether the method returned or threw, so the connection is always released.
            conexion.disconnect();
        }
    }

    /** Compares dotted numeric versions: positive if a is higher. */
    private static int fnCompararVersion(String a, String b) {
        // Parts are compared as integers, not as text. For "1.10" against "1.9", i=1 compares 10
        // with 9 and gives a positive result. Missing parts count as 0, so "2.0" equals "2". A
        // part such as "2-beta" makes parseInt throw.
        String[] partesA = a.trim().split("\\.");
        String[] partesB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partesA.length, partesB.length); i++) {
            int parteA = i < partesA.length ? Integer.parseInt(partesA[i]) : 0;
            int parteB = i < partesB.length ? Integer.parseInt(partesB[i]) : 0;
            if (parteA != parteB) {
                return Integer.compare(parteA, parteB);
            }
        }
        return 0;
    }
}
