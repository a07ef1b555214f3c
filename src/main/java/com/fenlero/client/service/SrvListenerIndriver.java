/*
 * Polls the server for driver offers on a worker thread and turns each answer into a broadcast on
 * the main thread. The main-looper handler drives the loop: ioConsultarOfertas checks the deadline
 * and hands one request to the executor. The answer is posted back to subRespuestaOfertas, which
 * schedules the next tick only after handling it, so requests never overlap. iiIdServicio is the
 * shared stop switch: any path that ends the search sets it to 0, and an answer whose id no longer
 * matches is dropped.
 */
package com.fenlero.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanRptaServicio;
import pe.com.renlerel.bean.indriver.BeanOfertaIndriver;
import pe.com.renlerel.http.HttpServidor;
import pe.com.renlerel.util.Util;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.converter.SDGsonConverterFactory;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Escucha las ofertas de los conductores para el servicio pedido en ActServiceDetailIndriver.
 * Modo SERVICIO_OFERTA_BUSCAR: consulta las ofertas cada "prefkey_IntervaloContador" segundos y
 * manda la lista completa (action.mostrarcontador, "keyContador"); si la central ya asigno un
 * conductor, deja el servicio en "ServicioCurso" y manda action.gotoserviciocurso; pasados
 * "prefkey_ClienteContador" segundos sin aceptar una oferta manda action.backtosolicitarservicio.
 * Modo SERVICIO_OFERTA_ASIGNAR: la oferta aceptada ("EXTRA_KEY_SERVICIO_OFERTA_DATA", un
 * BeanRptaServicio) pasa a "ServicioCurso" y se manda action.gotoserviciocurso.
 */
public class SrvListenerIndriver extends Service {

    private interface ApiOfertas {
        @POST("api/indriver/wmListarOfertas")
        Call<JsonObject> listarOfertas(@Body JsonObject body);
    }

    private final Handler ioHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so requests run one after another; it is shut down in onDestroy.
     */
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Service whose offers are being polled; 0 means no search is active, and subRespuestaOfertas
     * ignores answers for any other id.
     */
    private int iiIdServicio;
    private long ilIntervalo;
    /**
     * An elapsedRealtime deadline, which keeps counting while the device sleeps, unlike
     * uptimeMillis.
     */
    private long ilFinBusqueda;

    private final Runnable ioConsultarOfertas = new Runnable() {
        @Override
        public void run() {
            // The deadline is checked only when a tick runs, so the timeout can come up to one
            // interval plus one request late.
            if (SystemClock.elapsedRealtime() >= ilFinBusqueda) {
                subEnviar(new Intent(Configuracion.BROADCAST_ACTION_BACK_TO_SOLICITAR_SERVICIO));
                stopSelf();
                return;
            }
            // Captured now so the answer is matched against the search that asked for it.
            final int idServicio = iiIdServicio;
            ioExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final BeanGeneric respuesta = fnListarOfertas(idServicio);
                    ioHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            subRespuestaOfertas(idServicio, respuesta);
                        }
                    });
                }
            });
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces any running loop, and clearing the id drops answers still in
        // flight.
        ioHandler.removeCallbacks(ioConsultarOfertas);
        iiIdServicio = 0;
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        int modo = intent.getIntExtra("EXTRA_KEY_SERVICIO_OFERTA_MODO", Configuracion.SERVICIO_OFERTA_BUSCAR);
        try {
            if (modo == Configuracion.SERVICIO_OFERTA_ASIGNAR) {
                String data = intent.getStringExtra("EXTRA_KEY_SERVICIO_OFERTA_DATA");
                BeanRptaServicio rptaServicio = BeanMapper.fromJson(data, BeanRptaServicio.class);
                // The full answer is stored, but ServicioCurso gets only its servicio part.
                SDPreference.fnWrite(this, "key_beanRptaServicio", data);
                subIrServicioEnCurso(BeanMapper.toJson(rptaServicio.getServicio()));
            } else {
                // A missing preference or a non-numeric idservicio throws, and the catch below
                // stops the service with no broadcast.
                BeanGeneric beanGeneric = BeanMapper.fromJson(SDPreference.fnRead(this, "key_beanGeneric"), BeanGeneric.class);
                iiIdServicio = Integer.parseInt(beanGeneric.getValues().get("idservicio"));
                // Example: a stored "5" gives 5000 ms; a missing, zero, negative or unreadable
                // value gives 3000 ms.
                ilIntervalo = fnSegundos("prefkey_IntervaloContador", 3) * 1000L;
                ilFinBusqueda = SystemClock.elapsedRealtime() + fnSegundos("prefkey_ClienteContador", 90) * 1000L;
                ioHandler.post(ioConsultarOfertas);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "onStartCommand: " + e.getMessage());
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns a positive whole number of seconds from preferences; anything else, including a read
     * that throws, gives defecto.
     */
    private long fnSegundos(String key, long defecto) {
        try {
            long segundos = Long.parseLong(SDPreference.fnRead(this, key).trim());
            return segundos > 0 ? segundos : defecto;
        } catch (Exception e) {
            return defecto;
        }
    }

    /**
     * Runs on the worker thread; a new Retrofit client is built per call, so the base URL is read
     * again for each request.
     */
    private BeanGeneric fnListarOfertas(int idServicio) {
        JsonObject body = new JsonObject();
        body.addProperty("idServicio", idServicio);
        ApiOfertas api = new Retrofit.Builder().baseUrl(Util.fnGetUrlServer(this))
                .addConverterFactory(SDGsonConverterFactory.create())
                .build().create(ApiOfertas.class);
        return HttpServidor.fnEjecutar(api.listarOfertas(body), BeanGeneric.class);
    }

    /** Respuesta de una consulta; se ignora si la busqueda ya termino o cambio de servicio. */
    private void subRespuestaOfertas(int idServicio, BeanGeneric respuesta) {
        // Returning here also skips the postDelayed below, which is what ends the loop after a
        // stop, a timeout or a restart.
        if (idServicio != iiIdServicio) {
            return;
        }
        // A null answer sends nothing but still schedules the next tick, so a failed request is
        // retried at the normal interval.
        if (respuesta != null) {
            String flagEstado = respuesta.getValues() == null ? null : respuesta.getValues().get("flagEstado");
            // Example: flagEstado "4" or "16" counts as assigned and ends the search; "1" or "7"
            // falls through to the offers list.
            if (flagEstado != null && fnAsignado(Integer.parseInt(flagEstado))) {
                JsonObject servicio = new JsonObject();
                servicio.addProperty("idServicio", idServicio);
                servicio.addProperty("flagEstado", Integer.parseInt(flagEstado));
                servicio.addProperty("idConductor", respuesta.getValues().get("idConductor"));
                subIrServicioEnCurso(servicio.toString());
                return;
            }
            ArrayList<BeanOfertaIndriver> ofertas = new ArrayList<>();
            // A null or empty list still broadcasts an empty list, so the screen learns that no
            // offers are left.
            if (respuesta.getList() != null && !respuesta.getList().isEmpty()) {
                ofertas.addAll(Util.getListGenericCast(respuesta.getList(), BeanOfertaIndriver.class));
            }
            Intent intent = new Intent(Configuracion.BROADCAST_ACTION_MOSTAR_CONTADOR);
            intent.putExtra("keyContador", BeanMapper.toJson(ofertas));
            subEnviar(intent);
        }
        ioHandler.postDelayed(ioConsultarOfertas, ilIntervalo);
    }

    /** Asignado, preasignado, llego o en viaje: el servicio ya tiene conductor. */
    private boolean fnAsignado(int flagEstado) {
        return (flagEstado >= 2 && flagEstado <= 6) || flagEstado == 16;
    }

    private void subIrServicioEnCurso(String jsonServicioEnCurso) {
        iiIdServicio = 0;
        SDPreference.fnWrite(this, "ServicioCurso", jsonServicioEnCurso);
        subEnviar(new Intent(Configuracion.BROADCAST_ACTION_GO_TO_SERVICIO_CURSO));
        stopSelf();
    }

    private void subEnviar(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // With removeCallbacks this stops the loop; a request still running finishes, but the id
        // check drops its answer.
        iiIdServicio = 0;
        ioHandler.removeCallbacks(ioConsultarOfertas);
        ioExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
