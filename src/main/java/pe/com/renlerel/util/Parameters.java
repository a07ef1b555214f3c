/*
 * Turns named entries of the master-parameter store into typed values for the rest of the app. The
 * string constants are the store keys. Each static accessor takes a Context, builds a new
 * DaoMaestros from it, asks for one key and returns the result as a string, a boolean or a parsed
 * int, often putting in a built-in default when the stored text is exactly empty. Three accessors
 * treat the stored text as a pipe-separated list and test membership, and three others write a new
 * value back under a key that a matching getter reads. No state is kept here: every call goes to
 * the DAO again, so a changed store entry shows on the next call, and callers need no particular
 * call order.
 */
package pe.com.renlerel.util;

import android.content.Context;
import android.util.Log;

import pe.com.renlerel.dao.DaoMaestros;

/**
 * All members are static and each accessor builds its own DaoMaestros, so a new parameter needs
 * only a key constant and a method that passes that key to the right DAO call.
 */
public class Parameters {
    /**
     * Most public keys are non-final, so other classes can pass them to DaoMaestros directly;
     * because they are not final, an assignment anywhere would change which store entry every
     * accessor using that field reads.
     */
    public static String ACTIVAR_CENTRO_COSTO_OBLIGATORIO = "ACTIVAR_CENTRO_COSTO_OBLIGATORIO";
    public static String ACTIVAR_LOG_GEOCODE = "ACTIVAR_LOG_GEOCODE";
    public static String ACTIVAR_NOTAS_CERRADAS = "ACTIVAR_NOTAS_CERRADAS";
    public static String AUTORIZA_SUPERVISOR_NOMBRE = "AUTORIZA_SUPERVISOR_NOMBRE";
    public static String BUSQUEDA_NO_EDITABLE = "BUSQUEDA_NO_EDITABLE";
    public static String CLIENTE_CALIFICACION_ESTRELLAS_DEFAULT = "CLIENTE_CALIFICACION_ESTRELLAS_DEFAULT";
    public static String CLIENTE_FILTRAR_AUTOS = "CLIENTE_FILTRAR_AUTOS";
    public static String CLIENTE_HABILITAR_DNI = "CLIENTE_HABILITAR_DNI";
    public static String CLIENTE_HABILITAR_PIN = "CLIENTE_HABILITAR_PIN";
    public static String CLIENTE_HISTORIAL_SERVICIO_V2 = "CLIENTE_HISTORIAL_SERVICIO_V2";
    public static String CLIENTE_MONTO_MINIMO_PROMOCION = "CLIENTE_MONTO_MINIMO_PROMOCION ";
    public static String CLIENTE_MOSTRAR_CABINA = "CLIENTE_MOSTRAR_CABINA";
    public static String CLIENTE_MOSTRAR_CENTRO_COSTO_ACTUAL = "CLIENTE_MOSTRAR_CENTRO_COSTO_ACTUAL";
    /**
     * Final keys like this one are compile-time constants and can serve as switch case labels; the
     * non-final keys around them cannot.
     */
    public static final String CLIENTE_MOSTRAR_EDITAR_DESTINO = "CLIENTE_MOSTRAR_EDITAR_DESTINO";
    public static String CLIENTE_MOSTRAR_POLYLINE_EN_CURSO = "CLIENTE_MOSTRAR_POLYLINE_EN_CURSO";
    public static String CLIENTE_MOSTRAR_RESUMEN_FINAL = "CLIENTE_MOSTRAR_RESUMEN_FINAL";
    public static String CLIENTE_MOSTRAR_TARIFA = "CLIENTE_MOSTRAR_TARIFA";
    public static final String CLIENTE_OCULTAR_DETALLE_KM_MIN = "CLIENTE_OCULTAR_DETALLE_KM_MIN";
    public static String CLIENTE_OCULTA_AEROPUERTO = "CLIENTE_OCULTA_AEROPUERTO";
    public static String CLIENTE_PEDIR_OTROS = "CLIENTE_PEDIR_OTROS";
    public static String CLIENTE_PEDIR_OTROS_TIPO = "CLIENTE_PEDIR_OTROS_TIPO";
    public static String CLIENTE_POLYLINE_CURVE = "CLIENTE_POLYLINE_CURVE";
    public static String CLIENTE_SELECCIONAR_DESTINO_DEFAULT = "CLIENTE_SELECCIONAR_DESTINO_DEFAULT";
    public static String CLIENTE_URL_LIBRO_RECLAMACIONES = "CLIENTE_URL_LIBRO_RECLAMACIONES";
    public static String CLIENTE_URL_TARIFA = "CLIENTE_URL_TARIFA";
    public static String CLIENTE_USAR_NOTIFICACION_DEFAULT = "CLIENTE_USAR_NOTIFICACION_DEFAULT";
    public static String CLIENTE_USAR_VERIFICACION_SMS = "CLIENTE_USAR_VERIFICACION_SMS";
    public static String CLIENTE_USA_MONTO_MINIMO_PROMOCION = "CLIENTE_USA_MONTO_MINIMO_PROMOCION";
    public static final String CLIENT_DISABLED_LOGIN_FACEBOOK = "CLIENT_DISABLED_LOGIN_FACEBOOK";
    public static final String CLIENT_DISABLED_LOGIN_GOOGLE = "CLIENT_DISABLED_LOGIN_GOOGLE";
    public static String DESACTIVAR_BOTON_COMPARTIR = "DESACTIVAR_BOTON_COMPARTIR";
    /**
     * Package-private, so only classes in pe.com.renlerel.util can name this key; elsewhere it is
     * read through desactivarNotificacionAsignado.
     */
    static String DESACTIVAR_NOTIFICACIONES_ASIGNADO = "DESACTIVAR_NOTIFICACIONES_ASIGNADO";
    public static String DESACTIVAR_NOTIFICACION_SERVICIO_CURSO = "DESACTIVAR_NOTIFICACION_SERVICIO_CURSO";
    public static String HABILITAR_FLUJO_TARJETA_CREDITO = "HABILITAR_FLUJO_TARJETA_CREDITO";
    public static String HABILITAR_RECLAMO = "HABILITAR_RECLAMO";
    public static String INMEDIATO_RESERVA = "INMEDIATO_RESERVA";
    public static String LINK_MENU_FACTURA = "LINK_MENU_FACTURA";
    public static final String LOGIN_FACEBOOK = "LOGIN_FACEBOOK";
    public static final String LOGIN_FACEBOOK_ENTER_PHONE_NUMBER = "LOGIN_FACEBOOK_ENTER_PHONE_NUMBER";
    public static String MAIN_LOGIN_CORPORATIVO = "MAIN_LOGIN_CORPORATIVO";
    public static String MINIMA_PUNTUACION = "MINIMA_PUNTUACION";
    public static String MOSTRAR_AIRE_ACONDICIONADO = "MOSTRAR_AIRE_ACONDICIONADO";
    public static String MOSTRAR_ANIMACION_DETALLESERVICIO = "MOSTRAR_ANIMACION_DETALLESERVICIO";
    public static final String MOSTRAR_EMAIL_MENU = "MOSTRAR_EMAIL_MENU";
    public static String MOSTRAR_GUIA_SERVICIO = "MOSTRAR_GUIA_SERVICIO";
    public static String MOSTRAR_INFORMACION_TARIFA = "MOSTRAR_INFORMACION_TARIFA";
    static String MOSTRAR_MENSAJE_TARIFA_PARQUEO = "MOSTRAR_MENSAJE_TARIFA_PARQUEO";
    public static String MOSTRAR_MENU_COMPARTIR_APP = "MOSTRAR_MENU_COMPARTIR_APP";
    public static String MOSTRAR_MENU_RESERVA = "MOSTRAR_MENU_RESERVA";
    public static String MOSTRAR_OPCIONES_DELIVERY = "MOSTRAR_OPCIONES_DELIVERY";
    static String MOSTRAR_OPCION_ELEGIR_CONDUCTOR = "MOSTRAR_OPCION_ELEGIR_CONDUCTOR";
    public static String MOSTRAR_ORIGEN_CONDUCTOR = "MOSTRAR_ORIGEN_CONDUCTOR";
    public static String MOSTRAR_RECARGA_POR_HORARIO = "MOSTRAR_RECARGA_POR_HORARIO";
    public static String MOSTRAR_TELEFONO_MENU = "MOSTRAR_TELEFONO_MENU";
    public static String MOSTRAR_TIPO_VEHICULO = "MOSTRAR_TIPO_VEHICULO";
    public static String OBTENER_ANUNCIO_CONTROL = "OBTENER_ANUNCIO_CONTROL";
    public static String OCULTAR_MENU_AYUDA = "OCULTAR_MENU_AYUDA";
    public static String OCULTAR_MENU_EMPRESA = "OCULTAR_MENU_EMPRESA";
    public static String OCULTAR_MENU_LIBRO_RECLAMOS = "OCULTAR_MENU_LIBRO_RECLAMOS";
    public static String OCULTAR_MENU_VUELOS_CLIENTE = "OCULTAR_MENU_VUELOS_CLIENTE";
    public static String OCULTAR_REGISTRO_CORPORATIVO = "OCULTAR_REGISTRO_CORPORATIVO";
    /**
     * The constant's name and its key text differ; lookups use the text on the right, so that is
     * the name the store entry must carry.
     */
    public static final String OPENPAY_MODO_PRODUCCION = "OPENPAY_IS_PRODUCTION_MODE";
    /**
     * Same key text as the private CLIENTE_SAVE_POINT_MARKER_FAV below; this public copy lets
     * other classes name the entry that showBtnGuardarFavorito reads.
     */
    public static String PARAMETRO_CLIENTE_SAVE_POINT_MARKER_FAV = "CLIENTE_SAVE_POINT_MARKER_FAV";
    public static String REGISTRO_CON_FOTO = "REGISTRO_CON_FOTO";
    public static String SIN_FORMATO = "SIN_FORMATO";
    public static String TELEFONO_EMPRESA = "TELEFONO_EMPRESA";
    public static String TIEMPO_ADICIONAL_RESERVA = "TIEMPO_ADICIONAL_RESERVA";
    public static String TIEMPO_ESPERA_MINUTOS = "TIEMPO_ESPERA_MINUTOS";
    public static String TIEMPO_MINIMO_RESERVA_CAR_SEAT = "TIEMPO_MINIMO_RESERVA_CAR_SEAT";
    public static String TIEMPO_REENVIO_SMS = "TIEMPO_REENVIO_SMS";
    public static final String TIPO_PASARELA_PAGO = "TIPO_PASARELA_PAGO";
    /**
     * These two keys and the two URL_BASE keys further down use lowercase key text, and lookups
     * use that text exactly as written.
     */
    public static String TOKEN_WOMPI_DESARROLLO = "wompi_desarrollo_public_key";
    public static String TOKEN_WOMPI_PRODUCCION = "wompi_produccion_public_key";
    public static String TRACKING_CANTIDAD_CONSULTA_RUTA = "TRACKING_CANTIDAD_CONSULTA_RUTA";
    public static String TRACKING_DRIVER_NEXUS = "TRACKING_DRIVER_NEXUS";
    public static String URL_BASE_WOMPI_DESARROLLO = "wompi_desarrollo_url_base";
    public static String URL_BASE_WOMPI_PRODUCCION = "wompi_produccion_url_base";
    public static String URL_DIRECTION_SERVICE = "URL_DIRECTION_SERVICE";
    static String URL_GEOCODE_SERVICE = "URL_GEOCODE_SERVICE";
    static String URL_INFO_TAXI_FOTO = "URL_INFO_TAXI_FOTO";
    static String URL_INFO_TAXI_FOTO_GIF = "URL_INFO_TAXI_FOTO_GIF";
    public static String URL_LIBRO_RECLAMACIONES = "URL_LIBRO_RECLAMACIONES";
    public static String URL_MAP_GEOCODE = "URL_MAP_GEOCODE";
    public static String URL_REPORTE_APROBACION = "URL_REPORTE_APROBACION";
    public static String URL_REPORTE_GASTOS = "URL_REPORTE_GASTOS";
    public static String URL_SMS = "URL_SMS";
    public static String URL_SMS_REENVIO = "URL_SMS_REENVIO";
    public static String URL_TRACKING_DRIVER_INSTANCE_SATELITAL = "URL_TRACKING_DRIVER_INSTANCE_SATELITAL";
    public static String URL_TRACKING_DRIVER_SATELITAL = "URL_TRACKING_DRIVER_SATELITAL";
    public static String URL_WHATSAPP = "URL_WHATSAPP";
    public static String URL_WHATSAPP_BUSCANDO_CONDUCTOR = "URL_WHATSAPP_BUSCANDO_CONDUCTOR";
    public static String VERSION_ANTIGUA_ACTIVITY_PROCESS = "VERSION_ANTIGUA_ACTIVITY_PROCESS";
    public static String VERSION_APP_CLIENT = "VERSION_APP_CLIENT";
    public static String VER_RESUMEN_ESTRELLAS = "VER_RESUMEN_ESTRELLAS";
    /**
     * Private keys from here on can only be read from outside through the accessors of this class.
     */
    private static final String ACTIVAR_BOTON_PANICO = "ACTIVAR_BOTON_PANICO";
    private static final String ACTIVAR_DIALOG_DETALLE_MOTO = "ACTIVAR_DIALOG_DETALLE_MOTO";
    private static final String APP_MULTIDESTINO = "APP_MULTIDESTINO";
    /**
     * The key texts start with PARAM_ and do not match the constant names; botonPanicoSubtitulo
     * and botonPanicoTitulo look up these texts.
     */
    private static final String BOTON_PANICO_SUBTITULO = "PARAM_INFO_PANIC_BUTTON_SUBTITLE";
    private static final String BOTON_PANICO_TITULO = "PARAM_INFO_PANIC_BUTTON_TITLE";
    private static final String BUSCADOR_CANTIDAD_LETRAS_BUSCAR = "BUSCADOR_CANTIDAD_LETRAS_BUSCAR";
    private static final String BUSCADOR_TIEMPO_DELAY = "BUSCADOR_TIEMPO_DELAY";
    private static final String CANT_FILTRADO_CC = "CANT_FILTRADO_CC";
    private static final String CLIENTE_CANTIDAD_REINTENTOS_SMS = "CLIENTE_CANTIDAD_REINTENTOS_SMS";
    private static final String CLIENTE_CONTADOR = "CLIENTE_CONTADOR";
    private static final String CLIENTE_CON_DESTINO = "CLIENTE_CON_DESTINO";
    private static final String CLIENTE_DESCARGAR_MAESTRO_DATA = "CLIENTE_DESCARGAR_MAESTRO_DATA";
    private static final String CLIENTE_DINAMICO_SELECCIONE_DEFAULT = "CLIENTE_DINAMICO_SELECCIONE_DEFAULT";
    static String CLIENTE_DISTANCIA_FRECUENTE_INICIO = "CLIENTE_DISTANCIA_FRECUENTE_INICIO";
    static String CLIENTE_DISTANCIA_FRECUENTE_MOVIMIENTO = "CLIENTE_DISTANCIA_FRECUENTE_MOVIMIENTO";
    private static final String CLIENTE_HABILITAR_OPC_PLAYA = "CLIENTE_HABILITAR_OPC_PLAYA";
    private static final String CLIENTE_HIDE_MENU_SERVICIO_CURSO = "CLIENTE_HIDE_MENU_SERVICIO_CURSO";
    public static final String CLIENTE_HIDE_TARIFA_SERVICIO_CURSO = "CLIENTE_HIDE_TARIFA_SERVICIO_CURSO";
    private static final String CLIENTE_MENU_EDITAR_RESERVA = "CLIENTE_MENU_EDITAR_RESERVA";
    private static final String CLIENTE_MENU_EN_CURSO = "CLIENTE_MENU_EN_CURSO";
    private static final String CLIENTE_MENU_LLAMAR_CENTRAL_MOSTRAR = "CLIENTE_MENU_LLAMAR_CENTRAL_MOSTRAR";
    private static final String CLIENTE_MENU_MIS_RESERVAS = "CLIENTE_MENU_MIS_RESERVAS";
    private static final String CLIENTE_MENU_MOSTRAR_COMENTARIO = "CLIENTE_MENU_MOSTRAR_COMENTARIO";
    private static final String CLIENTE_MENU_PROMOCION = "CLIENTE_MENU_PROMOCION";
    private static final String CLIENTE_MENU_REPORTE_APROBACION = "CLIENTE_MENU_REPORTE_APROBACION";
    private static final String CLIENTE_MINUTOS_RESERVA_AUTOMATICA = "CLIENTE_MINUTOS_RESERVA_AUTOMATICA";
    private static final String CLIENTE_MOSTRAR_BOTON_COMPARTIR_APP = "CLIENTE_MOSTRAR_BOTON_COMPARTIR_APP";
    private static final String CLIENTE_MOSTRAR_DESC_TIPO_SERVICIO = "CLIENTE_MOSTRAR_DESC_TIPO_SERVICIO";
    private static final String CLIENTE_MOSTRAR_REFERENCIA_DIRECCION_FAVORITA = "CLIENTE_MOSTRAR_REFERENCIA_DIRECCION_FAVORITA";
    private static final String CLIENTE_MOSTRAR_TERMINOS_CONDICIONES = "CLIENTE_MOSTRAR_TERMINOS_CONDICIONES";
    private static final String CLIENTE_NOTAS_VERSION_APP = "CLIENTE_NOTAS_VERSION_APP";
    private static final String CLIENTE_OBSERVACIONES_OBLIGATORIO = "CLIENTE_OBSERVACIONES_OBLIGATORIO";
    private static final String CLIENTE_OCULTAR_BOTON_FAVORITO_TERMINO_APP = "CLIENTE_OCULTAR_BOTON_FAVORITO_TERMINO_APP";
    private static final String CLIENTE_OCULTAR_CANCELAR_SERVICIO = "CLIENTE_OCULTAR_CANCELAR_SERVICIO";
    private static final String CLIENTE_OCULTAR_COMPARTIR_RECORRIDO = "CLIENTE_OCULTAR_COMPARTIR_RECORRIDO";
    private static final String CLIENTE_OCULTAR_DETALLES_SERVICIO = "CLIENTE_OCULTAR_DETALLES_SERVICIO";
    private static final String CLIENTE_OCULTAR_DETALLE_DESTINOS = "CLIENTE_OCULTAR_DETALLE_DESTINOS";
    /**
     * Private but not final, unlike most private keys around it; only ocultarParqueoPeaje reads
     * it.
     */
    private static String CLIENTE_OCULTAR_PARQUEO_PEAJE = "CLIENTE_OCULTAR_PARQUEO_PEAJE";
    private static final String CLIENTE_OCULTAR_REGISTRAR = "CLIENTE_OCULTAR_REGISTRAR";
    private static final String CLIENTE_SAVE_POINT_MARKER_FAV = "CLIENTE_SAVE_POINT_MARKER_FAV";
    private static final String CLIENTE_SILENCIAR_ESTADO_INICIO = "CLIENTE_SILENCIAR_ESTADO_INICIO";
    private static final String CLIENTE_SILENCIAR_ESTADO_TERMINO = "CLIENTE_SILENCIAR_ESTADO_TERMINO";
    private static final String CLIENTE_TARIFA_CANTIDAD_AUMENTO = "CLIENTE_TARIFA_CANTIDAD_AUMENTO";
    private static final String CLIENTE_TARIFA_MINIMA = "CLIENTE_TARIFA_MINIMA";
    private static final String CLIENTE_TARIFA_MINIMA_INDRVIER = "CLIENTE_TARIFA_MINIMA_INDRVIER";
    private static final String CLIENTE_TEXTOS_NIVEL_CALIFICACION = "CLIENTE_TEXTOS_NIVEL_CALIFICACION";
    private static final String CLIENTE_TIEMPO_BOTON_PANICO = "CLIENTE_TIEMPO_BOTON_PANICO";
    private static final String CLIENTE_TIPO_BUSCQUEDA_GEOCODER = "CLIENTE_TIPO_BUSCQUEDA_GEOCODER";
    private static final String CLIENT_USE_FACTURA = "CLIENT_USE_FACTURA";
    private static final String COMPARTIR_APP = "COMPARTIR_APP";
    /**
     * COMPARTIR_APP_MITAXI and COMPATIR_APP_MITAXI hold the same key text, so
     * mensajeCompartirAppMiTaxi and mensajeCompartirAppMitaxi read one store entry and return the
     * same value.
     */
    private static final String COMPARTIR_APP_MITAXI = "COMPARTIR_APP_MITAXI";
    private static final String COMPATIR_APP_MITAXI = "COMPARTIR_APP_MITAXI";
    private static String CONDUCTOR_OCULTAR_BTN_PROPINA = "CONDUCTOR_OCULTAR_BTN_PROPINA";
    private static final String COSTO_CAR_SEAT_AEROPUERTO = "COSTO_CAR_SEAT_AEROPUERTO";
    private static final String COSTO_CAR_SEAT_URBANO = "COSTO_CAR_SEAT_URBANO";
    private static final String CULQUI_KEY_ENTERPRISE = "CULQUI_KEY_ENTERPRISE";
    private static final String DESACTIVAR_OPCIONES_OBSERVACION = "DESACTIVAR_OPCIONES_OBSERVACION";
    private static final String DESCARGAR_MARKER_APP = "DESCARGAR_MARKER_APP";
    private static final String DESHABILITAR_CAR_SEAT = "DESHABILITAR_CAR_SEAT";
    private static final String DIRECCIONES_RECIENTES_PERSISTENTES = "DIRECCIONES_RECIENTES_PERSISTENTES";
    private static String DLG_RECARGA_HORARIO_DIAS_1 = "DLG_RECARGA_HORARIO_DIAS_1";
    private static String DLG_RECARGA_HORARIO_DIAS_2 = "DLG_RECARGA_HORARIO_DIAS_2";
    private static String DLG_RECARGA_HORARIO_HORARIO = "DLG_RECARGA_HORARIO_HORARIO";
    private static String DLG_RECARGA_HORARIO_TEXT = "DLG_RECARGA_HORARIO_TEXT";
    private static String DLG_RECARGA_HORARIO_TITLE = "DLG_RECARGA_HORARIO_TITLE";
    private static final String EMAIL_EMPRESA = "EMAIL_EMPRESA";
    private static final String EMPRESA_CAMPO_DINAMICO_EDITTEXT = "EMPRESA_CAMPO_DINAMICO_EDITTEXT";
    private static final String EMPRESA_DESTINO_OBLIGATORIO = "EMPRESA_DESTINO_OBLIGATORIO";
    private static final String EMPRESA_SIN_PIN_SEGURIDAD = "EMPRESA_SIN_PIN_SEGURIDAD";
    public static String EMPRESA_CALIFICACION_OBLIGATORIA = "EMPRESA_CALIFICACION_OBLIGATORIA";
    private static final String FORCE_UPDATE_CLIENT_APP = "FORCE_UPDATE_CLIENT_APP";
    private static final String ID_TIPO_SERVICIO_REGULADOR = "ID_TIPO_SERVICIO_REGULADOR";
    private static final String IGNORE_MODIFICAR_ULTIMO_TICK_TIMER = "IGNORE_MODIFICAR_ULTIMO_TICK_TIMER";
    private static final String INFORMACION_DE_VUELO_OBLIGATORIO = "INFORMACION_DE_VUELO_OBLIGATORIO";
    private static final String INTERVALO_CONTADOR = "INTERVALO_CONTADOR";
    /**
     * The key text differs from the constant name; intervaloGPSCliente looks up this text, while
     * intervaloGPSClienteNew reads its own separate key.
     */
    private static final String INTERVALO_GPS_CLIENTE = "PAREMETROS_KEY_INTERVALO_GPS_CLIENTE";
    private static final String INTERVALO_GPS_CLIENTE_NEW = "INTERVALO_GPS_CLIENTE_NEW";
    private static final String INTERVALO_MINUTOS_RESERVA = "INTERVALO_MINUTOS_RESERVA";
    private static final String LIMITE_DIRECCIONES_RECIENTES_PERSISTENTES = "LIMITE_DIRECCIONES_RECIENTES_PERSISTENTES";
    private static final String MAXIMO_RESULTADOS_COMBOFILTRO = "MAXIMO_RESULTADOS_COMBOFILTRO";
    private static final String MENSAJE_DIALOG_INFORMATIVO = "MENSAJE_DIALOG_INFORMATIVO";
    /**
     * The store entry is named IntervaloMinReserva, in mixed case, not after the constant;
     * minutosMinimoReserva reads it.
     */
    private static final String MINUTOS_MINIMO_RESERVA = "IntervaloMinReserva";
    private static final String MOSTRAR_COMPARTIR_RUTA = "MOSTRAR_COMPARTIR_RUTA";
    private static final String MOSTRAR_CONDUCTOR_PROPINA = "MOSTRAR_CONDUCTOR_PROPINA";
    private static final String MOSTRAR_DIALOG_INFORMATIVO = "MOSTRAR_DIALOG_INFORMATIVO";
    private static final String MOSTRAR_DIALOG_LOGIN = "MOSTRAR_DIALOG_LOGIN";
    private static final String MOSTRAR_LISTA_SEDES = "MOSTRAR_LISTA_SEDES";
    private static final String MOSTRAR_MENU_SUGERENCIAS = "MOSTRAR_MENU_SUGERENCIAS";
    private static final String MOSTRAR_PANICO_INFORMACION = "PARAM_SHOW_INFO_PANIC_BUTTON";
    private static final String MOSTRAR_TIEMPO_ESTIMADO_LLEGADA = "MOSTRAR_TIEMPO_ESTIMADO_LLEGADA";
    private static final String OCULTAR_OCULTAR_BTN_SERVICIO_POR_HORA = "OCULTAR_OCULTAR_BTN_SERVICIO_POR_HORA";
    private static final String OCULTAR_PERFIL_PIN_SEGURIDAD = "OCULTAR_PERFIL_PIN_SEGURIDAD";
    private static final String OCULTAR_TARIFA_PACKAGE = "OCULTAR_TARIFA_PACKAGE";
    private static final String OCULTAR_TARIFA_SERVICE_DETAIL = "OCULTAR_TARIFA_SERVICE_DETAIL";
    private static final String OPCION_CENTRO_DE_COSTOS = "OPCION_CENTRO_DE_COSTOS";
    private static final String OPCION_FACTURA_APP = "OPCION_FACTURA_APP";
    private static String OPENPAY_MERCHANT_ID = "OPENPAY_MERCHANT_ID";
    private static String OPENPAY_PUBLIC_KEY = "OPENPAY_PUBLIC_KEY";
    private static final String PARAMETER_KEY_DIRECTIONS = "PARAMETER_KEY_DIRECTIONS";
    private static final String PARAMETER_USE_KEY_DIRECTIONS = "PARAMETER_USE_KEY_DIRECTIONS";
    private static final String PARAM_MENSAJE_AEROPUERTO = "PARAM_MENSAJE_AEROPUERTO";
    private static final String PAR_FLUJO_SOLICITUD = "PAR_FLUJO_SOLICITUD";
    private static final String PRICE_ID_EMPRESA = "PRICE_ID_EMPRESA";
    private static final String PRICE_USA_LOGICA = "PRICE_USA_LOGICA";
    private static final String PROMO_BANNER = "PROMO_BANNER";
    private static final String URL_DOMINIO_INTRANET_CLIENTE = "URL_DOMINIO_INTRANET_CLIENTE";
    private static final String URL_POLITICAS_DE_PRIVACIDAD = "URL_POLITICAS_DE_PRIVACIDAD";
    private static final String URL_RESERVAS_APP = "URL_RESERVAS_APP";
    private static final String URL_SUGERENCIAS = "URL_SUGERENCIAS";
    private static final String URL_TERMINOS_Y_CONDICIONES = "URL_TERMINOS_Y_CONDICIONES";
    private static final String USAR_CULQUI = "USAR_CULQUI";
    private static final String USAR_OPENPAY = "USAR_OPENPAY";
    private static final String USAR_WOMPI = "USAR_WOMPI";
    private static final String VALIDAR_MENU_FACTURA = "VALIDAR_MENU_FACTURA";
    private static final String VERIFICAR_TELEFONO_SMS = "VERIFICAR_TELEFONO_SMS";
    private static final String VER_RESERVAS_APP = "VER_RESERVAS_APP";
    /**
     * Private, non-final keys for the six accessors that open the method list; each key is read by
     * exactly one of them.
     */
    private static String VISA_API_MERCHANT_ID = "VISA_API_MERCHANT_ID";
    private static String VISA_API_PASSWORD = "VISA_API_PASSWORD";
    private static String VISA_API_URL_ENDPOINT = "VISA_API_URL_ENDPOINT";
    private static String VISA_API_URL_TOKEN = "VISA_API_URL_TOKEN";
    private static String VISA_API_URL_TOKEN_AUTHORIZATION = "VISA_API_URL_TOKEN_AUTHORIZATION";
    private static String VISA_API_USERNAME = "VISA_API_USERNAME";
    private static String VISA_MERCHANT_ID = "OPENPAY_MERCHANT_ID";
    private static String VISA_PUBLIC_KEY = "OPENPAY_PUBLIC_KEY";

    /**
     * Returns the stored text unchanged and applies no default, so whatever DaoMaestros gives back
     * for an absent or blank entry reaches the caller as is. The five accessors after it follow
     * the same pattern, each with its own key.
     */
    public static String visaApiUrlEndpoint(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.VISA_API_URL_ENDPOINT);
    }

    public static String visaApiMerchantId(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.VISA_API_MERCHANT_ID);
    }

    public static String visaApiUrlToken(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.VISA_API_URL_TOKEN);
    }

    public static String visaApiUrlTokenAuthorization(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.VISA_API_URL_TOKEN_AUTHORIZATION);
    }

    public static String visaApiUsername(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.VISA_API_USERNAME);
    }

    /**
     * Returns the value as read; nothing in this class caches it, so each call goes to the store
     * again.
     */
    public static String visaApiPassword(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.VISA_API_PASSWORD);
    }

    /**
     * Empty text yields 10. Any other text goes through Integer.parseInt, so "15" gives 15, while
     * " 15" or "15.0" throws NumberFormatException out to the caller, because parseInt neither
     * trims nor accepts decimals. The key read is TIEMPO_ADICIONAL_RESERVA;
     * intervaloMinutosReserva reads a different entry.
     */
    public static int intervaloReserva(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.TIEMPO_ADICIONAL_RESERVA);
        // Only the exact empty string picks the default: a stored single space is not equal to ""
        // and goes on to parseInt. The later numeric accessors use the same test.
        if (value.equals("")) {
            return 10;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Reads URL_LIBRO_RECLAMACIONES. urlLibroReclamaciones further down reads the separate key
     * CLIENTE_URL_LIBRO_RECLAMACIONES, so the two methods are not interchangeable despite their
     * near-identical names.
     */
    public static String UrlLibroReclamaciones(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_LIBRO_RECLAMACIONES);
    }

    /**
     * The stored URL is read first and then replaced by a fixed literal when Client.isTaxiAlo45
     * reports true, so in that case the store entry has no effect. Otherwise the stored text is
     * returned unchanged, empty text included.
     */
    public static String UrlTerminosYCondiciones(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String url = dao.fnGetParameterFromMaster(Parameters.URL_TERMINOS_Y_CONDICIONES);
        if (Client.isTaxiAlo45(context)){
            url = "https://web.cliente.example/TerminosyCondiciones/TERMINOSYCONDICIONES.html";
        }
        return url;
    }

    public static String UrlPoliticasDePrivacidad(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_POLITICAS_DE_PRIVACIDAD);
    }

    /**
     * The text-to-boolean conversion happens inside fnGetParameterFromMasterBoolean, so
     * DaoMaestros decides which stored strings count as true. Every boolean accessor here
     * delegates the same way except isActiveLogGeocode, which tests for "1" itself.
     */
    public static boolean activarBotonPanico(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.ACTIVAR_BOTON_PANICO);
    }

    /**
     * Reads COMPARTIR_APP_MITAXI; mensajeCompartirAppMitaxi reads an identical key text and so
     * returns the same value.
     */
    public static String mensajeCompartirAppMiTaxi(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.COMPARTIR_APP_MITAXI);
    }

    /**
     * Returns the domain text as stored, with no default or validation applied in this method.
     */
    public static String UrlIntranetDominio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_DOMINIO_INTRANET_CLIENTE);
    }

    public static boolean activarDialogMoto(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.ACTIVAR_DIALOG_DETALLE_MOTO);
    }

    public static boolean activarNotasCerradas(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.ACTIVAR_NOTAS_CERRADAS);
    }

    public static boolean desactivarBotonCompartir(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.DESACTIVAR_BOTON_COMPARTIR);
    }

    public static boolean desactivarNotificacionServicioCurso(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.DESACTIVAR_NOTIFICACION_SERVICIO_CURSO);
    }

    public static boolean inmediatoReserva(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.INMEDIATO_RESERVA);
    }

    public static boolean ocultarRegistroCorporativo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_REGISTRO_CORPORATIVO);
    }

    public static boolean activarCentroCostoObligatorio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.ACTIVAR_CENTRO_COSTO_OBLIGATORIO);
    }

    /**
     * Falls back to a built-in Spanish subtitle only when the stored text is exactly empty; any
     * non-empty stored text, even whitespace, replaces it.
     */
    public static String botonPanicoSubtitulo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.BOTON_PANICO_SUBTITULO);
        if (value.equals("")) {
            return "Úsalo si tuvieras algún problema con el conductor, elige enviar sms a tus contactos o compartir tu viaje.";
        } else {
            return value;
        }
    }

    /**
     * Same rule as botonPanicoSubtitulo, with a short built-in title as the fallback.
     */
    public static String botonPanicoTitulo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.BOTON_PANICO_TITULO);
        if (value.equals("")) {
            return "Boton de pánico";
        } else {
            return value;
        }
    }

    /**
     * Unlike the accessors that test for empty text themselves, this one passes 3 to
     * fnObtnerParametroInt as the fallback. DaoMaestros then decides when 3 is used and what
     * happens to unparsable text.
     */
    public static int busquedaCantidadLetras(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnObtnerParametroInt(Parameters.BUSCADOR_CANTIDAD_LETRAS_BUSCAR, 3);
    }

    /**
     * Returns a String, not an int: an empty entry gives "90" and any other text passes through
     * unparsed, so a caller that converts it must handle non-numeric text itself.
     */
    public static String busquedaConductorContador(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.CLIENTE_CONTADOR);
        if (value.equals("")) {
            return "90";
        } else {
            return value;
        }
    }

    /**
     * Same shape as busquedaConductorContador, with "3" as the fallback; the two read separate
     * keys, so changing one entry does not affect the other.
     */
    public static String busquedaConductorIntervalo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.INTERVALO_CONTADOR);
        if (value.equals("")) {
            return "3";
        } else {
            return value;
        }
    }

    /**
     * The fallback of 1500 is handed to the DAO helper, as in busquedaCantidadLetras.
     */
    public static int busquedaDelay(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnObtnerParametroInt(Parameters.BUSCADOR_TIEMPO_DELAY, 1500);
    }

    /**
     * The fallback of 5 goes to the DAO helper. This method does not clamp the returned int, so a
     * stored 0 or 9 reaches the caller unchanged unless the helper alters it.
     */
    public static int calificacionDefault(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnObtnerParametroInt(Parameters.CLIENTE_CALIFICACION_ESTRELLAS_DEFAULT, 5);
    }

    /**
     * Reads TRACKING_CANTIDAD_CONSULTA_RUTA with a fallback of 10.
     * cantidadConsultasPintadoRutaSatelital and isBBVA read the very same key, so once the entry
     * holds text all three return the same number. They differ only when it is empty, giving 10, 4
     * and -1.
     */
    public static int cantidadConsultasPintadoRutaApp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.TRACKING_CANTIDAD_CONSULTA_RUTA);
        if (value.equals("")) {
            return 10;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Same key and parsing as cantidadConsultasPintadoRutaApp; only the fallback for empty text,
     * 4, differs.
     */
    public static int cantidadConsultasPintadoRutaSatelital(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.TRACKING_CANTIDAD_CONSULTA_RUTA);
        if (value.equals("")) {
            return 4;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Returned as text, not parsed, so numeric conversion, and its failure on non-digits, is left
     * to the caller.
     */
    public static String cantidadFiltradoCentroCosto(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.CANT_FILTRADO_CC);
    }

    /**
     * URL text returned as stored, with no default; urlWhatsappBuscandoConductor reads a separate
     * entry.
     */
    public static String urlWhatsapp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_WHATSAPP);
    }

    public static String urlWhatsappBuscandoConductor(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_WHATSAPP_BUSCANDO_CONDUCTOR);
    }

    /**
     * Empty gives 5. A stored "0" is parsed to 0 and returned rather than replaced, because only
     * empty text triggers the fallback.
     */
    public static int clienteCantidadReintentosSMS(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.CLIENTE_CANTIDAD_REINTENTOS_SMS);
        if (value.equals("")) {
            return 5;
        } else {
            return Integer.parseInt(value);
        }
    }

    public static boolean clienteConDestino(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_CON_DESTINO);
    }

    /**
     * Empty gives 120, otherwise the parsed int. clienteDistanciaFrecuenteMovimiento reads its own
     * key with a fallback of 50.
     */
    public static int clienteDistanciaFrecuenteInicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.CLIENTE_DISTANCIA_FRECUENTE_INICIO);
        if (value.equals("")) {
            return 120;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Fallback of 50. The two distance values are independent entries, so nothing here keeps one
     * larger than the other.
     */
    public static int clienteDistanciaFrecuenteMovimiento(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.CLIENTE_DISTANCIA_FRECUENTE_MOVIMIENTO);
        if (value.equals("")) {
            return 50;
        } else {
            return Integer.parseInt(value);
        }
    }

    public static boolean activarVersionAntiguaActProcess(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.VERSION_ANTIGUA_ACTIVITY_PROCESS);
    }

    public static boolean mostrarOrigenConductor(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_ORIGEN_CONDUCTOR);
    }

    public static boolean mostrarRecargaPorHorario(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_RECARGA_POR_HORARIO);
    }

    public static String getAnuncioControl(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.OBTENER_ANUNCIO_CONTROL);
    }

    public static boolean mostrarOpcionesDelivery(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_OPCIONES_DELIVERY);
    }

    /**
     * Reads CLIENTE_HIDE_MENU_SERVICIO_CURSO; ocultarTarifaProgress reads the separate
     * CLIENTE_HIDE_TARIFA_SERVICIO_CURSO key.
     */
    public static boolean clienteHideServiciosEnCurso(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_HIDE_MENU_SERVICIO_CURSO);
    }

    /**
     * Returns the OCULTAR_MENU_LIBRO_RECLAMOS flag, so true means that hide key is set; callers
     * must read the result as a hide switch, whatever the method name suggests.
     */
    public static boolean clienteLibroReclamos(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_MENU_LIBRO_RECLAMOS);
    }

    /**
     * Flag from CLIENTE_MENU_REPORTE_APROBACION; the address comes separately from
     * urlReporteAprobacion.
     */
    public static boolean clienteMenuAprobacion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MENU_REPORTE_APROBACION);
    }

    /**
     * Flag from VER_RESERVAS_APP; the address is read separately by urlVerTodasReservas from
     * URL_RESERVAS_APP.
     */
    public static boolean clienteMenuVerTodasReservas(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.VER_RESERVAS_APP);
    }

    public static boolean mostrarReferenciaDireccionFavorita(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_REFERENCIA_DIRECCION_FAVORITA);
    }

    /**
     * Like clienteLibroReclamos, this returns a hide key, OCULTAR_MENU_AYUDA, so true means the
     * key is set.
     */
    public static boolean clienteMenuAyuda(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_MENU_AYUDA);
    }

    public static boolean clienteMenuCentralMostrar(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MENU_LLAMAR_CENTRAL_MOSTRAR);
    }

    public static boolean clienteMenuMostrarComentario(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MENU_MOSTRAR_COMENTARIO);
    }

    /**
     * Returns the OCULTAR_MENU_EMPRESA hide flag directly, so true means that key is set.
     */
    public static boolean clienteMenuEmpresa(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_MENU_EMPRESA);
    }

    public static boolean clienteMenuPromocion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MENU_PROMOCION);
    }

    /**
     * Reads VALIDAR_MENU_FACTURA; the link is a separate entry, LINK_MENU_FACTURA, read by
     * urlSolicitarFactura.
     */
    public static boolean clienteMenuSolicitarFactura(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.VALIDAR_MENU_FACTURA);
    }

    public static boolean clienteMenuMisReservas(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MENU_MIS_RESERVAS);
    }

    public static boolean clienteMenuEnCurso(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MENU_EN_CURSO);
    }

    public static boolean clienteMenuEditarReserva(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MENU_EDITAR_RESERVA);
    }

    /**
     * Reads MOSTRAR_MENU_RESERVA, a different entry from the CLIENTE_MENU_MIS_RESERVAS key read by
     * clienteMenuMisReservas.
     */
    public static boolean clienteMenuReserva(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_MENU_RESERVA);
    }

    /**
     * Reads MOSTRAR_MENU_COMPARTIR_APP; showButtonShareApp reads
     * CLIENTE_MOSTRAR_BOTON_COMPARTIR_APP, so the two are set independently.
     */
    public static boolean clienteCompartirApp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_MENU_COMPARTIR_APP);
    }

    public static boolean habilitarReclamo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.HABILITAR_RECLAMO);
    }

    public static boolean mostrarAnimacionDetalleServicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_ANIMACION_DETALLESERVICIO);
    }

    public static boolean mostrarGuiaServicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_GUIA_SERVICIO);
    }

    public static boolean mainLoginCorporativo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MAIN_LOGIN_CORPORATIVO);
    }

    public static boolean busquedaNoEditable(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.BUSQUEDA_NO_EDITABLE);
    }

    /**
     * Returns the OCULTAR_MENU_VUELOS_CLIENTE hide flag, so true means that key is set.
     */
    public static boolean clienteMenuVuelos(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_MENU_VUELOS_CLIENTE);
    }

    public static boolean clienteMostrarPolylineEnCurso(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_POLYLINE_EN_CURSO);
    }

    /**
     * Flag only; the integer kind for this option is a separate entry read by pedirParaOtrosTipo.
     */
    public static boolean clientePedirOtros(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_PEDIR_OTROS);
    }

    /**
     * Empty gives 10, otherwise the parsed whole number; decimal text such as "10.5" throws
     * NumberFormatException, because parseInt accepts integers only.
     */
    public static int costoCarSeatAeropuerto(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.COSTO_CAR_SEAT_AEROPUERTO);
        if (value.equals("")) {
            return 10;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Same parsing as costoCarSeatAeropuerto, with 15 as the fallback for empty text.
     */
    public static int costoCarSeatUrbano(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.COSTO_CAR_SEAT_URBANO);
        if (value.equals("")) {
            return 15;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * DESACTIVAR_NOTIFICACIONES_ASIGNADO is package-private, so outside this package this accessor
     * is the way to read it.
     */
    public static boolean desactivarNotificacionAsignado(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.DESACTIVAR_NOTIFICACIONES_ASIGNADO);
    }

    public static boolean descargarMaestroData(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_DESCARGAR_MAESTRO_DATA);
    }

    public static boolean descargarMarkerApp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.DESCARGAR_MARKER_APP);
    }

    /**
     * deshabilitarCarSeat, minTiempoReservaCarSeat, costoCarSeatUrbano and costoCarSeatAeropuerto
     * each read their own key; nothing in this class makes the costs or the minimum depend on this
     * flag.
     */
    public static boolean deshabilitarCarSeat(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.DESHABILITAR_CAR_SEAT);
    }

    public static boolean verificarTelefonoSMS(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.VERIFICAR_TELEFONO_SMS);
    }

    public static boolean dinamicosSeleccioneDefault(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_DINAMICO_SELECCIONE_DEFAULT);
    }

    public static String emailEmpresa(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.EMAIL_EMPRESA);
    }

    /**
     * Reports whether option appears in the pipe-separated list stored under
     * EMPRESA_CAMPO_DINAMICO_EDITTEXT. For example, a stored "12|34" splits into "12" and "34", so
     * option "34" returns true and "3" returns false. The loop returns on the first match and
     * returns false once every element has failed.
     */
    public static boolean empresaCampoDinamicoEdittext(Context context, String option) {
        final DaoMaestros dao = new DaoMaestros(context);
        String empresasDinamicoEdittext = dao.fnGetParameterFromMaster(Parameters.EMPRESA_CAMPO_DINAMICO_EDITTEXT);
        // split takes a regular expression, so the pipe is escaped; an unescaped "|" is an empty
        // alternation and would split the text between every character.
        String[] separated = empresasDinamicoEdittext.split("\\|");
        // Elements are compared exactly, with no trimming or case folding, so with "12| 34" option
        // "34" does not match, because the element is " 34".
        for (String text : separated) {
            // option is the receiver of equals, so a null option throws NullPointerException as
            // soon as the list has an element.
            if (option.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same membership test, against EMPRESA_DESTINO_OBLIGATORIO. An empty stored list splits into
     * one empty element, so only an empty option matches it.
     */
    public static boolean empresaDestinoObligatorio(Context context, String option) {
        final DaoMaestros dao = new DaoMaestros(context);
        String destinosObligatorios = dao.fnGetParameterFromMaster(Parameters.EMPRESA_DESTINO_OBLIGATORIO);
        String[] separated = destinosObligatorios.split("\\|");
        for (String text : separated) {
            if (option.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same membership test, against EMPRESA_SIN_PIN_SEGURIDAD. Trailing pipes add nothing, because
     * split drops trailing empty strings: "7|8|" gives just "7" and "8".
     */
    public static boolean empresaSinPinSeguridad(Context context, String option) {
        final DaoMaestros dao = new DaoMaestros(context);
        String empresaSinPinSeguridad = dao.fnGetParameterFromMaster(Parameters.EMPRESA_SIN_PIN_SEGURIDAD);
        String[] separated = empresaSinPinSeguridad.split("\\|");
        for (String text : separated) {
            if (option.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the three membership checks above, this returns the raw
     * EMPRESA_CALIFICACION_OBLIGATORIA text; any splitting is left to the caller.
     */
    public static String empresasObligatorias(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.EMPRESA_CALIFICACION_OBLIGATORIA);
    }

    public static boolean forzarActualizacion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.FORCE_UPDATE_CLIENT_APP);
    }

    public static String getCulquiKeyEnterprise(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.CULQUI_KEY_ENTERPRISE);
    }

    public static String getPromocionMensaje(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.PROMO_BANNER);
    }

    public static boolean habilitarDNI(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_HABILITAR_DNI);
    }

    public static boolean habilitarFlujoTarjetaCredito(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.HABILITAR_FLUJO_TARJETA_CREDITO);
    }

    public static boolean habilitarOpcionPlaya(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_HABILITAR_OPC_PLAYA);
    }

    public static boolean habilitarPIN(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_HABILITAR_PIN);
    }

    public static boolean ignorarUltimoTick(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.IGNORE_MODIFICAR_ULTIMO_TICK_TIMER);
    }

    public static boolean informacionDeVueloObligatorio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.INFORMACION_DE_VUELO_OBLIGATORIO);
    }

    /**
     * Empty gives 4, otherwise the parsed int. This key is separate from the entry behind
     * intervaloGPSClienteNew, so the two can hold different values.
     */
    public static int intervaloGPSCliente(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.INTERVALO_GPS_CLIENTE);
        if (value.equals("")) {
            return 4;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Same parsing and fallback of 4 as intervaloGPSCliente, on its own key.
     */
    public static int intervaloGPSClienteNew(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.INTERVALO_GPS_CLIENTE_NEW);
        if (value.equals("")) {
            return 4;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Logs a fixed marker at error level on every call, without the value read, then applies the
     * usual rule: empty gives 10 and anything else is parsed.
     */
    public static int intervaloMinutosReserva(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.INTERVALO_MINUTOS_RESERVA);
        Log.e("NUM_2","NUM_2 INTERVALO_MINUTOS_RESERVA");
        if (value.equals("")) {
            return 10;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Returns the TRACKING_CANTIDAD_CONSULTA_RUTA number as an int, with -1 when the text is
     * empty. The same key feeds the two route-query accessors above, so a stored "6" makes all
     * three return 6.
     */
    public static int isBBVA(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.TRACKING_CANTIDAD_CONSULTA_RUTA);
        if (value.equals("")) {
            return -1;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Raw text with no default; the companion flag under PARAMETER_USE_KEY_DIRECTIONS is read
     * separately by usarDirectionsBackup.
     */
    public static String keyDirectionsBackup(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.PARAMETER_KEY_DIRECTIONS);
    }

    public static boolean loginFacebook(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.LOGIN_FACEBOOK);
    }

    public static boolean loginDisableFacebook(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENT_DISABLED_LOGIN_FACEBOOK);
    }

    public static boolean loginDisableGoogle(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENT_DISABLED_LOGIN_GOOGLE);
    }

    public static boolean loginFacebookRegistroTelefono(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.LOGIN_FACEBOOK_ENTER_PHONE_NUMBER);
    }

    /**
     * Empty gives 10. This method applies no upper or lower bound, so a stored "0" returns 0.
     */
    public static int maximoResultadosComboFiltro(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String maximoResultadosCombo = dao.fnGetParameterFromMaster(Parameters.MAXIMO_RESULTADOS_COMBOFILTRO);
        if (maximoResultadosCombo.equals("")) {
            return 10;
        } else {
            return Integer.parseInt(maximoResultadosCombo);
        }
    }

    /**
     * Reads through COMPATIR_APP_MITAXI, whose text equals COMPARTIR_APP_MITAXI, so the result
     * matches mensajeCompartirAppMiTaxi.
     */
    public static String mensajeCompartirAppMitaxi(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.COMPATIR_APP_MITAXI);
    }

    /**
     * Reads COMPARTIR_APP, a separate entry from the one behind the two share-message accessors
     * above.
     */
    public static String mensajeCompartirApp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.COMPARTIR_APP);
    }

    /**
     * Empty gives -1, so callers can tell an unset minimum apart from a stored value, as long as
     * the store itself never holds -1; any other text is parsed.
     */
    public static int minTiempoReservaCarSeat(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.TIEMPO_MINIMO_RESERVA_CAR_SEAT);
        if (value.equals("")) {
            return -1;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Reads MINIMA_PUNTUACION as a boolean flag through the DAO, not as a number.
     */
    public static boolean minimaPuntuacion1(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MINIMA_PUNTUACION);
    }

    /**
     * Reads the entry named IntervaloMinReserva; empty gives 120, otherwise the parsed value.
     */
    public static int minutosMinimoReserva(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.MINUTOS_MINIMO_RESERVA);
        if (value.equals("")) {
            return 120;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Logs the raw value at error level before the empty test, so an unset entry shows in the log
     * as the marker alone; empty then gives 10.
     */
    public static int minutosReservaAutomatica(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.CLIENTE_MINUTOS_RESERVA_AUTOMATICA);
        Log.e("NUM_1","NUM_1 "+value);
        if (value.equals("")) {
            return 10;
        } else {
            return Integer.parseInt(value);
        }
    }

    public static boolean mostrarAireAcondicionado(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_AIRE_ACONDICIONADO);
    }

    public static boolean mostrarClienteCabina(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_CABINA);
    }

    public static boolean mostrarCompartirRuta(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_COMPARTIR_RUTA);
    }

    public static boolean mostrarTiempoEstimadoLlegada(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_TIEMPO_ESTIMADO_LLEGADA);
    }

    /**
     * Reads CLIENTE_HISTORIAL_SERVICIO_V2; the boolean conversion is the DAO's.
     */
    public static boolean mostrarDialogHistorialServicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_HISTORIAL_SERVICIO_V2);
    }

    public static boolean mostrarDialogLogin(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_DIALOG_LOGIN);
    }

    public static boolean mostrarEditarDestino(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_EDITAR_DESTINO);
    }

    public static boolean mostrarEmailMenu(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_EMAIL_MENU);
    }

    /**
     * Looks up the key text PARAM_SHOW_INFO_PANIC_BUTTON; the title and subtitle texts are read
     * separately by botonPanicoTitulo and botonPanicoSubtitulo.
     */
    public static boolean mostrarInformacionPanico(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_PANICO_INFORMACION);
    }

    public static boolean mostrarInformacionTarifa(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_INFORMACION_TARIFA);
    }

    public static boolean mostrarMenuSugerencias(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_MENU_SUGERENCIAS);
    }

    public static boolean mostrarListaSedes(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_LISTA_SEDES);
    }

    public static boolean ocultarTarifaPackage(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_TARIFA_PACKAGE);
    }

    public static boolean ocultarTarifaServiceDetail(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_TARIFA_SERVICE_DETAIL);
    }

    /**
     * MOSTRAR_MENSAJE_TARIFA_PARQUEO is package-private; this accessor exposes it to other
     * packages.
     */
    public static boolean mostrarNoIncluyeTarifaParqueo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_MENSAJE_TARIFA_PARQUEO);
    }

    public static boolean mostrarOpcionConductor(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_OPCION_ELEGIR_CONDUCTOR);
    }

    public static boolean mostrarResumenFinal(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_RESUMEN_FINAL);
    }

    /**
     * Reads CLIENTE_HIDE_TARIFA_SERVICIO_CURSO, a public final key, so other classes can also pass
     * it to DaoMaestros directly.
     */
    public static boolean ocultarTarifaProgress(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_HIDE_TARIFA_SERVICIO_CURSO);
    }

    public static boolean mostrarTelefonoMenu(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_TELEFONO_MENU);
    }

    public static boolean mostrarTipoVehiculo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_TIPO_VEHICULO);
    }

    /**
     * Reads CLIENTE_OCULTA_AEROPUERTO, spelled OCULTA rather than OCULTAR; the lookup uses that
     * text as written.
     */
    public static boolean ocultarAereopuerto(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTA_AEROPUERTO);
    }

    public static boolean ocultarCancelarServicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_CANCELAR_SERVICIO);
    }

    public static boolean ocultarCompartirRecorrido(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_COMPARTIR_RECORRIDO);
    }

    public static boolean ocultarParqueoPeaje(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_PARQUEO_PEAJE);
    }

    public static boolean ocultarPerfilPinSeguridad(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_PERFIL_PIN_SEGURIDAD);
    }

    /**
     * The key text repeats OCULTAR twice, and the lookup matches it exactly as written.
     */
    public static boolean ocultarBtnServicioPorHora(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OCULTAR_OCULTAR_BTN_SERVICIO_POR_HORA);
    }

    public static boolean ocultarRegistrar(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_REGISTRAR);
    }

    public static boolean ocultarDetalleDestinos(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_DETALLE_DESTINOS);
    }

    public static boolean ocultarDetallesDelServicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_DETALLES_SERVICIO);
    }

    /**
     * Reads the public final CLIENTE_OCULTAR_DETALLE_KM_MIN key.
     */
    public static boolean ocultarServicioDetaleKM(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_DETALLE_KM_MIN);
    }

    public static String openPayMerchantID(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.OPENPAY_MERCHANT_ID);
    }

    public static boolean openPayModoProduccion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OPENPAY_MODO_PRODUCCION);
    }

    public static String openPayPublicKey(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.OPENPAY_PUBLIC_KEY);
    }

    /**
     * Empty gives 0; any other text is parsed, and no check is made here that the number is one
     * the caller can handle.
     */
    public static int pedirParaOtrosTipo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String pedirOtroTipo = dao.fnGetParameterFromMaster(Parameters.CLIENTE_PEDIR_OTROS_TIPO);
        if (pedirOtroTipo.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(pedirOtroTipo);
        }
    }

    public static String priceIdEmpresa(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.PRICE_ID_EMPRESA);
    }

    /**
     * Uses fnObtnerParametroString rather than fnGetParameterFromMaster, and isEmpty rather than
     * equals(""), which gives the same result for a non-null string. Empty returns "4" as text.
     */
    public static String getIdTipoServicioRegulador(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnObtnerParametroString(ID_TIPO_SERVICIO_REGULADOR);
        if (value.isEmpty()) {
            return "4";
        } else {
            return value;
        }
    }

    public static boolean priceUseLogica(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.PRICE_USA_LOGICA);
    }

    public static boolean registroConFoto(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.REGISTRO_CON_FOTO);
    }

    public static boolean seleccionarPrimeroDestino(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_SELECCIONAR_DESTINO_DEFAULT);
    }

    /**
     * Reads the private CLIENTE_SAVE_POINT_MARKER_FAV, whose text matches the public
     * PARAMETRO_CLIENTE_SAVE_POINT_MARKER_FAV.
     */
    public static boolean showBtnGuardarFavorito(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_SAVE_POINT_MARKER_FAV);
    }

    /**
     * showDescripcionServicio and usarDescripcionTipoServicio read the same
     * CLIENTE_MOSTRAR_DESC_TIPO_SERVICIO key, so they return the same value for the same store
     * contents.
     */
    public static boolean showDescripcionServicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_DESC_TIPO_SERVICIO);
    }

    public static boolean mostrardmTerminosCondiciones(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_TERMINOS_CONDICIONES);
    }

    public static boolean showTarifa(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_TARIFA);
    }

    public static boolean showCurrentCostCenter(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_CENTRO_COSTO_ACTUAL);
    }

    public static boolean silenciarEstadoInicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_SILENCIAR_ESTADO_INICIO);
    }

    public static boolean silenciarEstadoTermino(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_SILENCIAR_ESTADO_TERMINO);
    }

    public static boolean sinFormato(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.SIN_FORMATO);
    }

    public static boolean observacionesOblicatorio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OBSERVACIONES_OBLIGATORIO);
    }

    public static String supervisor(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.AUTORIZA_SUPERVISOR_NOMBRE);
    }

    /**
     * fnObtnerParametroInt yields an int that is widened to double on return, so the result never
     * has a fractional part; 500 is the fallback handed to the DAO.
     */
    public static double tarifaAumento(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnObtnerParametroInt(Parameters.CLIENTE_TARIFA_CANTIDAD_AUMENTO, 500);
    }

    /**
     * Reads CLIENTE_MONTO_MINIMO_PROMOCION with a fallback of 4. tarifaMinima322 and
     * clienteTarifaMinima read the separate keys CLIENTE_TARIFA_MINIMA and
     * CLIENTE_TARIFA_MINIMA_INDRVIER, as text.
     */
    public static int tarifaMinima(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnObtnerParametroInt(Parameters.CLIENTE_MONTO_MINIMO_PROMOCION, 4);
    }

    /**
     * Returns text, "5000" when empty; the stored value is not parsed, so a decimal or formatted
     * amount passes through unchanged.
     */
    public static String tarifaMinima322(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.CLIENTE_TARIFA_MINIMA);
        if (value.equals("")) {
            return "5000";
        } else {
            return value;
        }
    }

    public static String telefonoEmpresa(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.TELEFONO_EMPRESA);
    }

    /**
     * Empty gives 2, otherwise the parsed int.
     */
    public static int tiempoBotonPanico(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String tiempo = dao.fnGetParameterFromMaster(Parameters.CLIENTE_TIEMPO_BOTON_PANICO);
        if (tiempo.equals("")) {
            return 2;
        } else {
            return Integer.parseInt(tiempo);
        }
    }

    /**
     * Converts a stored count into thousandths, as seconds to milliseconds: empty becomes "300",
     * so the result is 300 * 1000 = 300000, and a stored "45" gives 45000.
     */
    public static int tiempoReenvioSMS(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.TIEMPO_REENVIO_SMS);
        if (value.equals("")) {
            value = "300";
        }
        // The default is put in as text so both paths share this parse. A stored value of 2147484
        // or more overflows int when multiplied by 1000 and wraps to a negative number.
        int timeSeconds = Integer.parseInt(value);
        return timeSeconds * 1000;
    }

    /**
     * Empty gives 0, otherwise the parsed int.
     */
    public static int tiempoEsperaMin(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String tiempoEsperaMinutos = dao.fnGetParameterFromMaster(Parameters.TIEMPO_ESPERA_MINUTOS);
        if (tiempoEsperaMinutos.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(tiempoEsperaMinutos);
        }
    }

    /**
     * Empty gives 0, otherwise the parsed int, which is returned unchecked.
     */
    public static int tipoBusquedaGeocoder(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String buscarDirecciones = dao.fnGetParameterFromMaster(Parameters.CLIENTE_TIPO_BUSCQUEDA_GEOCODER);
        if (buscarDirecciones.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(buscarDirecciones);
        }
    }

    /**
     * Empty falls back to the value() of a fixed Enums.ProviderPayment constant, so an unset entry
     * still maps to a provider code; stored text is parsed and returned as the code itself.
     */
    public static int tipoPasarelaPago(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String pasarelaPago = dao.fnGetParameterFromMaster(Parameters.TIPO_PASARELA_PAGO);
        if (pasarelaPago.equals("")) {
            return Enums.ProviderPayment.PAYU.value();
        } else {
            return Integer.parseInt(pasarelaPago);
        }
    }

    public static boolean trackingFromNexus(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.TRACKING_DRIVER_NEXUS);
    }

    /**
     * Getter paired with urlDirectionServiceUpdate, which writes the same key.
     */
    public static String urlDirectionService(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_DIRECTION_SERVICE);
    }

    /**
     * Tests the raw text here instead of using the DAO's boolean conversion: only the exact string
     * "1" gives true, so "true", " 1" or "01" give false. The result is autoboxed into a Boolean.
     */
    public static Boolean isActiveLogGeocode(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.ACTIVAR_LOG_GEOCODE);
        return value.equals("1");
    }

    /**
     * Writes value under URL_DIRECTION_SERVICE, the key urlDirectionService reads, and passes the
     * DAO's boolean result back unchanged.
     */
    public static boolean urlDirectionServiceUpdate(Context context, String value) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnUpdateParameterFromMaster(Parameters.URL_DIRECTION_SERVICE, value);
    }

    /**
     * URL_INFO_TAXI_FOTO and URL_INFO_TAXI_FOTO_GIF are package-private keys; this accessor and
     * the next expose them, with no default.
     */
    public static String urlFotoInfoTaxi(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_INFO_TAXI_FOTO);
    }

    public static String urlFotoInfoTaxiGIF(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_INFO_TAXI_FOTO_GIF);
    }

    /**
     * URL_GEOCODE_SERVICE is package-private; this accessor exposes it unchanged.
     */
    public static String urlGeocodeService(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_GEOCODE_SERVICE);
    }

    public static String urlMapGeocode(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_MAP_GEOCODE);
    }

    public static String urlReporteAprobacion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_REPORTE_APROBACION);
    }

    /**
     * Reads URL_RESERVAS_APP; the matching flag comes from clienteMenuVerTodasReservas.
     */
    public static String urlVerTodasReservas(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_RESERVAS_APP);
    }

    public static String urlReporteGastos(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_REPORTE_GASTOS);
    }

    /**
     * Reads LINK_MENU_FACTURA, returned as stored.
     */
    public static String urlSolicitarFactura(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.LINK_MENU_FACTURA);
    }

    /**
     * Tests with isEmpty; empty text gives a fixed endpoint name instead of a stored address, the
     * same one urlSMSReenvio falls back to.
     */
    public static String urlSMS(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.URL_SMS);
        if (value.isEmpty()) {
            return "EnviarMensajeNexmo";
        } else {
            return value;
        }
    }

    /**
     * Same fallback as urlSMS but on its own key, so the send and resend addresses can be set
     * apart.
     */
    public static String urlSMSReenvio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.URL_SMS_REENVIO);
        if (value.isEmpty()) {
            return "EnviarMensajeNexmo";
        } else {
            return value;
        }
    }

    public static String urlSugerencias(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_SUGERENCIAS);
    }

    public static String urlTarifa(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.CLIENTE_URL_TARIFA);
    }

    /**
     * Logs the value at error level on each call and returns it with no default;
     * UrlLibroReclamaciones reads the other complaints-book key.
     */
    public static String urlLibroReclamaciones(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.CLIENTE_URL_LIBRO_RECLAMACIONES);
        Log.e("TAG", "Value CLIENTE_URL_LIBRO_RECLAMACIONES: " + value);
        return value;
    }

    /**
     * Getter paired with urlTrackingSatelitalUpdate; urlTrackingSatelitalInstancia and its update
     * method form a second such pair.
     */
    public static String urlTrackingSatelital(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_TRACKING_DRIVER_SATELITAL);
    }

    public static String urlTrackingSatelitalInstancia(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_TRACKING_DRIVER_INSTANCE_SATELITAL);
    }

    /**
     * Writes the key that urlTrackingSatelitalInstancia reads and passes the DAO's boolean result
     * back as is.
     */
    public static boolean urlTrackingSatelitalInstanciaUpdate(Context context, String value) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnUpdateParameterFromMaster(Parameters.URL_TRACKING_DRIVER_INSTANCE_SATELITAL,
                value);
    }

    /**
     * Writes the key that urlTrackingSatelital reads and passes the DAO's boolean result back as
     * is.
     */
    public static boolean urlTrackingSatelitalUpdate(Context context, String value) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnUpdateParameterFromMaster(Parameters.URL_TRACKING_DRIVER_SATELITAL, value);
    }

    /**
     * The five dialog-text accessors read private non-final keys and apply no defaults, so each
     * returns exactly what the DAO gives back for its entry.
     */
    public static String getDlgRecargaHorarioTitle(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.DLG_RECARGA_HORARIO_TITLE);
    }

    public static String getDlgRecargaHorarioDias1(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.DLG_RECARGA_HORARIO_DIAS_1);
    }

    public static String getDlgRecargaHorarioDias2(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.DLG_RECARGA_HORARIO_DIAS_2);
    }

    public static String getDlgRecargaHorarioText(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.DLG_RECARGA_HORARIO_TEXT);
    }

    public static String getDlgRecargaHorarioHorario(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.DLG_RECARGA_HORARIO_HORARIO);
    }

    public static boolean usarCulqui(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.USAR_CULQUI);
    }

    public static boolean usarWompi(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.USAR_WOMPI);
    }

    public static String urlWompiDesarrollo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_BASE_WOMPI_DESARROLLO);
    }

    public static String urlWompiProduccion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.URL_BASE_WOMPI_PRODUCCION);
    }

    public static String tokenWompiDesarrollo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.TOKEN_WOMPI_DESARROLLO);
    }

    public static String tokenWompiProduccion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.TOKEN_WOMPI_PRODUCCION);
    }

    public static boolean usarDescripcionTipoServicio(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_DESC_TIPO_SERVICIO);
    }

    /**
     * Flag paired with keyDirectionsBackup, which reads the directions value itself.
     */
    public static boolean usarDirectionsBackup(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.PARAMETER_USE_KEY_DIRECTIONS);
    }

    public static boolean usarMultidestino(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.APP_MULTIDESTINO);
    }

    public static boolean usarNotificacionDefault(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_USAR_NOTIFICACION_DEFAULT);
    }

    public static boolean usarOpenPay(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.USAR_OPENPAY);
    }

    /**
     * Reads CLIENTE_USAR_VERIFICACION_SMS, a separate entry from the VERIFICAR_TELEFONO_SMS key
     * read by verificarTelefonoSMS.
     */
    public static boolean usarSMS(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_USAR_VERIFICACION_SMS);
    }

    /**
     * CLIENTE_USA_MONTO_MINIMO_PROMOCION and CLIENTE_MONTO_MINIMO_PROMOCION are separate entries:
     * this method reads the flag and tarifaMinima reads the amount.
     */
    public static boolean usarTarifaMinima(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_USA_MONTO_MINIMO_PROMOCION);
    }

    /**
     * Reads CLIENT_USE_FACTURA; opcionFactura reads the separate OPCION_FACTURA_APP key.
     */
    public static boolean useFactura(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENT_USE_FACTURA);
    }

    public static boolean desactivarOpcionesObservacion(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.DESACTIVAR_OPCIONES_OBSERVACION);
    }

    public static boolean opcionFactura(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OPCION_FACTURA_APP);
    }

    public static boolean opcionCentroDeCostos(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.OPCION_CENTRO_DE_COSTOS);
    }

    /**
     * Reads CONDUCTOR_OCULTAR_BTN_PROPINA; mostrarConductorPropina reads
     * MOSTRAR_CONDUCTOR_PROPINA, and nothing here keeps the two consistent.
     */
    public static boolean ocultarPropina(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CONDUCTOR_OCULTAR_BTN_PROPINA);
    }

    public static boolean verEstrellasResumen(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.VER_RESUMEN_ESTRELLAS);
    }

    /**
     * Returned as text; any comparison with the installed version is left to callers.
     */
    public static String versionAppCliente(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMaster(Parameters.VERSION_APP_CLIENT);
    }

    /**
     * The flag only; the message text is read separately by mensajeDialogInformativo.
     */
    public static boolean mostrarDialogInformativo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_DIALOG_INFORMATIVO);
    }

    public static boolean polylineCurve(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_POLYLINE_CURVE);
    }

    public static boolean filterCarsForTypeService(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_FILTRAR_AUTOS);
    }

    public static boolean showButtonShareApp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_MOSTRAR_BOTON_COMPARTIR_APP);
    }

    public static boolean hideButtonAddFavoriteTerminoApp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.CLIENTE_OCULTAR_BOTON_FAVORITO_TERMINO_APP);
    }

    public static boolean mostrarConductorPropina(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.MOSTRAR_CONDUCTOR_PROPINA);
    }

    /**
     * Logs the text at error level and returns it with no default.
     */
    public static String mensajeDialogInformativo(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(Parameters.MENSAJE_DIALOG_INFORMATIVO);
        Log.e("TAG", "Value MENSAJE_DIALOG_INFORMATIVO: " + value);
        return value;
    }

    /**
     * Reads CLIENTE_TARIFA_MINIMA_INDRVIER as text. Empty gives "5.0", a decimal string unlike the
     * "5000" fallback of tarifaMinima322, so a caller converting it needs a decimal parser such as
     * Double.parseDouble rather than Integer.parseInt.
     */
    public static String clienteTarifaMinima(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(CLIENTE_TARIFA_MINIMA_INDRVIER);
        if (value.equals("")) {
            return "5.0";
        } else {
            return value;
        }
    }

    public static boolean parFlujoSolicitud(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(Parameters.PAR_FLUJO_SOLICITUD);
    }

    /**
     * Logs the raw text, then puts in five built-in labels joined by " - " when it is empty. The
     * value is returned unsplit, so splitting it is left to the caller.
     */
    public static String textNivelCalificacionS3555(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(CLIENTE_TEXTOS_NIVEL_CALIFICACION);
        Log.e("TAG", "Value CLIENTE_TEXTOS_NIVEL_CALIFICACION: " + value);
        if (value.equals("")) {
            value = "MUY MALO - MALO - REGULAR - BUEN SERVICIO - EXELENTE SERVICIO";
        }
        return value;
    }

    /**
     * Flag paired with limiteRecientesPersistentes, which reads the size limit.
     */
    public static boolean direccionRecientePersistente(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        return dao.fnGetParameterFromMasterBoolean(DIRECCIONES_RECIENTES_PERSISTENTES);
    }

    /**
     * Empty gives 20, otherwise the parsed limit.
     */
    public static int limiteRecientesPersistentes(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(LIMITE_DIRECCIONES_RECIENTES_PERSISTENTES);
        if (value.equals("")) {
            return 20;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Logs the airport message at error level and returns it with no default.
     */
    public static String mensajeAeropuerto(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String mensaje = dao.fnGetParameterFromMaster(PARAM_MENSAJE_AEROPUERTO);
        Log.e("TAG", "Value PARAM_MENSAJE_AEROPUERTO: " + mensaje);
        return mensaje;
    }

    /**
     * Logs the release-notes text at error level and returns it as stored.
     */
    public static String getNotasVersionApp(Context context) {
        final DaoMaestros dao = new DaoMaestros(context);
        String value = dao.fnGetParameterFromMaster(CLIENTE_NOTAS_VERSION_APP);
        Log.e("TAG", "Value CLIENTE_NOTAS_VERSION_APP: " + value);
        return value;
    }
}
