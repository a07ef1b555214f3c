/*
 * Runs one app-server request per instance. The Llamada given to the constructor picks the
 * STLogicRetrofit call, and OnConnect executes it synchronously against a freshly built client.
 * OnConnect stores idResultado and resultado and hands on the answer object, and OnPostConnect
 * turns those stored values into the call's id and message. Subclasses supply only the request and
 * the answer class, and may override fnRespuesta.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.conection.HttpConexion;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.converter.SDGsonConverterFactory;
import pe.com.sielibsdroid.util.device.SDPhone;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.R;
import pe.com.renlerel.util.Util;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Common work of the app-server calls: POSTs the request through STLogicRetrofit to
 * Util.fnGetUrlServer(ctx), keeps the answer bean as response object (whatever its idResultado)
 * and reports the answer's idResultado and resultado as id and message of the call.
 */
public class HttpServidor extends HttpConexion {

    /**
     * Picks the endpoint and its request body; it runs inside OnConnect's try, so anything it
     * throws, such as a parse error from fnCuerpo, becomes an error message.
     */
    public interface Llamada {
        Call<JsonObject> fnLlamar(STLogicRetrofit api);
    }

    /**
     * Class the whole JSON answer is mapped onto by the default fnRespuesta.
     */
    private final Class<?> ioClaseRespuesta;
    private final Llamada ioLlamada;
    /**
     * Filled only on an HTTP 200 answer with a body; read back by OnPostConnect.
     */
    private int iiIdResultado;
    private String isResultado;

    public HttpServidor(Context context, ConfiguracionLib.EnumTypeActivity type, int processKey, boolean progress,
                        Class<?> claseRespuesta, Llamada llamada) {
        super(context, context.getString(R.string.ws_msg_conectando), type, processKey, progress);
        ioClaseRespuesta = claseRespuesta;
        ioLlamada = llamada;
    }

    /** JSON text of a caller as request body, sent as it is. */
    public static JsonElement fnCuerpo(String json) {
        return JsonParser.parseString(json);
    }

    /** Client of the app server at the address in use (Util.fnGetUrlServer). */
    public static STLogicRetrofit fnApi(Context context) {
        // Built anew on each call; Retrofit rejects a base URL whose path does not end in a slash,
        // and the endpoint paths resolve relative to it.
        return new Retrofit.Builder().baseUrl(Util.fnGetUrlServer(context))
                .addConverterFactory(SDGsonConverterFactory.create())
                .build().create(STLogicRetrofit.class);
    }

    /** Runs a call without a dialog: the answer as bean, or null on any failure. */
    public static <T> T fnEjecutar(Call<JsonObject> call, Class<T> clase) {
        try {
            // Blocking call, so it must run off the main thread, as HttpMapStyle does in
            // doInBackground.
            Response<JsonObject> response = call.execute();
            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                return BeanMapper.fromJson(response.body().toString(), clase);
            }
            Log.e("HttpServidor", call.request().url() + " error code " + response.code());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Answer object handed to the caller; by default the answer bean. */
    protected Object fnRespuesta(JsonObject json) {
        return BeanMapper.fromJson(json.toString(), ioClaseRespuesta);
    }

    @Override
    public void OnConnect() {
        try {
            Call<JsonObject> call = ioLlamada.fnLlamar(fnApi(ioContext));
            Log.i(getClass().getSimpleName(), "URL: " + call.request().url());
            Response<JsonObject> response = call.execute();
            JsonObject json = response.body();
            if (response.code() == HttpURLConnection.HTTP_OK && json != null) {
                // Example: {"idResultado":2,"resultado":"x"} gives 2 and "x"; without idResultado
                // the OK_NOMSG value is used, and a missing or JSON-null resultado becomes an
                // empty string.
                iiIdResultado = json.has("idResultado") ? json.get("idResultado").getAsInt()
                        : ConfiguracionLib.EnumServerResponse.OK_NOMSG.getValue();
                isResultado = json.has("resultado") && !json.get("resultado").isJsonNull() ? json.get("resultado").getAsString() : "";
                // Kept even when idResultado signals an error, so callers can still read the
                // answer bean.
                setHttpResponseObject(fnRespuesta(json));
            } else {
                // A 500 answer, for instance, reports "Error HTTP: el servidor respondio 500".
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() == null) {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, e.getMessage());
            }
        }
    }

    @Override
    public void OnPostConnect() {
        // Guarded so that the error id and message set by OnConnect are not overwritten when no
        // answer object was stored.
        if (getHttpResponseObject() != null) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(iiIdResultado), isResultado);
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal the out-of-coverage toast is shown and false is returned before any
        // request is built.
        if (!SDPhone.fnVerSignal(ioContext)) {
            SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }
}
