/*
 * Declares the app server's POST endpoints for Retrofit. HttpServidor.fnApi builds one
 * implementation over the app server URL with the SDGsonConverterFactory converter, so each
 * relative path below is appended to that base and each @Body value is serialized by that
 * converter. Calls answering Call<JsonObject> go through HttpServidor, which reads idResultado and
 * resultado from the object. The calls with typed answers are mapped straight onto their beans and
 * get no such reading.
 */
package pe.com.renlerel.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanCodigoActivacion;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocalizacionCliente;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.bean.contacto.BeanContactoPanico;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.indriver.BeanAsignarPorOferta;
import pe.com.renlerel.bean.push.BeanNotification;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Calls of the app server, all POST with the request bean as JSON body. The answers of the newer
 * calls are read as JSON objects, whose idResultado and resultado give the id and message of the
 * call (HttpServidor) and whose fields map onto the answer bean.
 */
public interface STLogicRetrofit {

    /** The base URL is already the whole SMS address. */
    @POST(".")
    Call<BeanVerificacionTelefono> getEnviarSMS(@Body BeanVerificacionTelefono bean);

    /**
     * Answer mapped directly onto BeanNotification by the converter, with no idResultado handling.
     */
    @POST("api/notificacion/wmObtenerNotificacionOS")
    Call<BeanNotification> getNotification(@Body BeanNotificationOS bean);

    /**
     * Request and answer share the BeanContactoPanico type.
     */
    @POST("api/contacto/wmListarContacto")
    Call<BeanContactoPanico> contactoListar(@Body BeanContactoPanico bean);

    /**
     * This and the six calls below it take a raw JsonElement, which WSServiciosCliente builds from
     * caller JSON text with HttpServidor.fnCuerpo, so the body is the parsed caller text rather
     * than a bean.
     */
    @POST("api/cliente/wmObtenerConfiguraciones")
    Call<JsonObject> obtenerConfiguraciones(@Body JsonElement body);

    @POST("api/servicio/wmVerificarEstadoServicio")
    Call<JsonObject> verificarEstadoServicio(@Body JsonElement body);

    @POST("api/cliente/wmDescMaestCliente")
    Call<JsonObject> descMaestCliente(@Body JsonElement body);

    @POST("api/cliente/wmResetearClave")
    Call<JsonObject> resetearClave(@Body JsonElement body);

    @POST("api/servicio/wmAnularServicio")
    Call<JsonObject> anularServicio(@Body JsonElement body);

    @POST("api/servicio/wmGuardarServicio")
    Call<JsonObject> guardarServicio(@Body JsonElement body);

    /**
     * Fare call with a JSON-text body; WSServiciosCliente maps its answer onto BeanTarifaV2, the
     * same class HttpSolicitarPrecioV2 uses.
     */
    @POST("api/servicio/wmSolicitarPrecio")
    Call<JsonObject> solicitarPrecio(@Body JsonElement body);

    /**
     * From here on the bodies are beans serialized by the converter; HttpValidarUsuario sends this
     * one.
     */
    @POST("api/cliente/wmValidarUsuario")
    Call<JsonObject> validarUsuario(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmValidarAccesoRedes")
    Call<JsonObject> validarAccesoRedes(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmValidarAccesoEmail")
    Call<JsonObject> validarAccesoEmail(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmValidarFlujos")
    Call<JsonObject> validarFlujos(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmCodigoLogin")
    Call<JsonObject> codigoLogin(@Body BeanCodigoActivacion bean);

    /**
     * HttpValidarCorporativo sends a bean holding only codigoActivacion.
     */
    @POST("api/cliente/wmValidarCorporativo")
    Call<JsonObject> validarCorporativo(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmValidarCorporativoV2")
    Call<JsonObject> validarCorporativoV2(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmRegistrarUsuario")
    Call<JsonObject> registrarUsuario(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmRegistrarUsuarioV2")
    Call<JsonObject> registrarUsuarioV2(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmActualizarPerfil")
    Call<JsonObject> actualizarPerfil(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmDescMaestClienteData")
    Call<JsonObject> descMaestClienteData(@Body BeanClienteUsuario bean);

    @POST("api/cliente/wmDescargarFotoPerfil")
    Call<JsonObject> descargarFotoPerfil(@Body BeanFotoPerfil bean);

    /**
     * Sent without progress by HttpLocalizacionCliente.
     */
    @POST("api/cliente/wmLocalizacionCliente")
    Call<JsonObject> localizacionCliente(@Body BeanLocalizacionCliente bean);

    /**
     * HttpSolicitarPrecioV2 keeps the BeanTarifaV2 answer even when idResultado reports an error.
     */
    @POST("api/tarifa/wmSolicitarPrecioV2")
    Call<JsonObject> solicitarPrecioV2(@Body BeanSolicitarTarifa bean);

    @POST("api/airport/wmListarAeropuertos")
    Call<JsonObject> listarAeropuertos(@Body BeanGeneric bean);

    @POST("api/favorito/wmGuardarFavorito")
    Call<JsonObject> guardarFavorito(@Body BeanFavorito bean);

    @POST("api/servicio/wmCalificarConductor")
    Call<JsonObject> calificarConductor(@Body BeanServicioCalif bean);

    /**
     * This call, historial, listarReservas, listarRuc and listarPromociones are sent by
     * HttpListaCliente subclasses with a bean holding only idCliente; the answer object handed on
     * is the answer's list.
     */
    @POST("api/servicio/wmObtenerServicios")
    Call<JsonObject> obtenerServicios(@Body BeanClienteUsuario bean);

    @POST("api/contacto/wmInformarBase")
    Call<JsonObject> informarBase(@Body BeanBase bean);

    /**
     * HttpAsignarPorOferta maps the answer onto BeanRptaServicio.
     */
    @POST("api/indriver/wmAsignarPorOferta")
    Call<JsonObject> asignarPorOferta(@Body BeanAsignarPorOferta bean);

    @POST("api/direccion/wmRuta")
    Call<JsonObject> ruta(@Body DirectionRequest bean);

    @POST("api/direccion/wmGeocodificar")
    Call<JsonObject> geocodificar(@Body BeanPunto bean);

    @POST("api/tracking/wmConductoresCercanos")
    Call<JsonObject> conductoresCercanos(@Body BeanTracking bean);

    @POST("api/servicio/wmUltimaPosicionConductor")
    Call<JsonObject> ultimaPosicionConductor(@Body BeanVerificarTerminoServicio bean);

    /**
     * HttpMapStyle sends an empty BeanGeneric and runs it through fnEjecutar, so the whole answer
     * is mapped onto BeanGeneric without idResultado handling.
     */
    @POST("api/mapa/wmEstilo")
    Call<JsonObject> estiloMapa(@Body BeanGeneric bean);

    @POST("api/servicio/wmHistorial")
    Call<JsonObject> historial(@Body BeanClienteUsuario bean);

    @POST("api/reserva/wmListarReservas")
    Call<JsonObject> listarReservas(@Body BeanClienteUsuario bean);

    /**
     * HttpGuardarReserva sends the reservation bean; the answer is mapped onto BeanGeneric.
     */
    @POST("api/reserva/wmGuardarReserva")
    Call<JsonObject> guardarReserva(@Body BeanServicioDet bean);

    @POST("api/cliente/wmListarRuc")
    Call<JsonObject> listarRuc(@Body BeanClienteUsuario bean);

    @POST("api/promocion/wmListarPromociones")
    Call<JsonObject> listarPromociones(@Body BeanClienteUsuario bean);
}
