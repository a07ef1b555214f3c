/*
 * Holds the app's shared constants: activity names, server response codes, service and reservation
 * states, broadcast actions, flight codes and fare modes, plus fnUrl, which joins a base URL with
 * a fixed path for each EnumUrl value. Fields declared static but not final can be reassigned by
 * any code at run time, and unlike final constants their current value is read on each use.
 */
package pe.com.renlerel;

public class Configuracion {


    /**
     * ACTIVIDADES DE LA APLICACIÓN
     **/
    public final static String ACTIVIDAD_REGISTRAR_USUARIO = "registrarUsuario";
    public final static String ACTIVIDAD_GUARDAR_SERVICIO = "guardarServicio";
    public final static String ACTIVIDAD_SOLICITAR_SERVICIO = "solicitarServicio";
    public final static String ACTIVIDAD_LOGIN = "login";

    /**
     * Not final, so any class can change this value; the same holds for the other non-final static
     * fields below.
     */
    public static int TIPO_EMPRESA_PARTICULAR = 1;
    public static byte SERVICIO_TIPO_SMARTPHONE = 2;

    /**
     * The negative codes are the error replies and the positive ones the successful replies, each
     * with and without a message; 0 stands apart as a generic error.
     */
    public static int RESPONSE_SERVER_ERROR_MSG = -1;
    public static int RESPONSE_SERVER_ERROR_NOMSG = -2;
    public static int RESPONSE_SERVER_OK_MSG = 1;
    public static int RESPONSE_SERVER_OK_NOMSG = 2;
    public static int RESPONSE_SERVER_ALGUNERROR = 0;

    /**
     * RESPUESTAS DE SERVICIO ACTIVO
     */
    public final static String RESPUESTA_SERVICIO_ACTIVO = "1"; // El
    // servicio
    // solicitado
    // esta
    // activo
    public final static String RESPUESTA_SERVICIO_YA_TERMINADO = "2"; // El
    // servicio
    // solicitado
    // ya
    // termino
    public final static String RESPUESTA_SERVICIO_NO_ENCONTRADO = "3";
    /**
     * These reply codes are strings from "1" to "4", so they must be compared with equals, not
     * with ==.
     */
    public final static String RESPUESTA_SERVICIO_CANCELADO_OPERADOR = "4";
    public final static String TIPO_PRICE_CLIENTE = "Cliente";
    public final static String TIPO_PRICE_EMPRESA = "Oficina";
    public final static String COD_APP_ANDROID = "A";
    public final static String TIPO_CLIENTE_CORPORATIVO = "C";
    public final static String TIPO_CLIENTE_PARTICULAR = "P";
    public final static String TIPO_CLIENTE_TEMPORAL = "T";

    public final static String SERVICIO_RESERVA = "SERVICIO_RESERVA";      //SE HIZO UNA RESERVA
    public final static String SERVICIO_MOMENTO = "SERVICIO_MOMENTO";    //SE HIZO UN SEVICIO AL INSTANTE

    /**
     * ETIQUETAS PARA RESTORE HISTORY DE REQUEST SERVICIO
     **/
    public final static String BROADCAST_ACTION_MOSTAR_CONTADOR = "action.mostrarcontador";
    /**
     * Broadcast senders and receivers must use these exact action strings for the Intent filter to
     * match.
     */
    public final static String BROADCAST_ACTION_GO_TO_SERVICIO_CURSO = "action.gotoserviciocurso";
    public final static String BROADCAST_ACTION_BACK_TO_SOLICITAR_SERVICIO = "action.backtosolicitarservicio";

    /**
     * Distinct ids 1 to 3 for the service fragment screens.
     */
    public final static int FRAGMENT_SERVICE_BEFORE_CREATE = 1;
    public final static int FRAGMENT_SERVICE_DETAIL = 2;
    public final static int FRAGMENT_SERVICE_PROGRESS = 3;

    //Codigos para para los vuelos
    public final static String VUELOS_ORIGEN_INTERNACIONAL = "I";
    public final static String VUELOS_ORIGEN_NACIONAL = "N";
    public final static String VUELOS_ORIGEN_NAC_E_INTERNAC = "";
    public final static String VUELOS_LLEGADA = "L";
    public final static String VUELOS_SALIDA = "S";

    public static final int EMPRESA_ALICORP_SAA = 3;
    public static final int EMPRESA_SGS_DEL_PERU_SAC = 14;

    /**
     * Booleans are stored as integers, 1 for true and 0 for false.
     */
    public static final int DAO_BOOBLEAN_TRUE = 1;
    public static final int DAO_BOOBLEAN_FALSE = 0;

    //WEB VIEW

    public static final String WEB_VIEW_WITH_TOOLBAR = "with_toolbar";
    public static final String WEB_VIEW_NO_TOOLBAR = "no_toolbar";

    //ADAPTER POSITION

    public static int MARKER_ORIGEN = -1;
    /**
     * Negative markers cannot clash with a real adapter position, which starts at 0.
     */
    public static int MARKER_DESTINO = -2;

    //CAMPO DINAMICO POR DEFECTO CUANDO SE GUARDA OFERTA
    public static final String CAMPO_DINAMICO_VALOR_VACIO = "";
    /** The channel that ApplicationClass creates and UtilNotification's notifications use. */
    public final static String NOTIFICATION_CHANNEL = "NOTIFICATION_CHANNEL";

    public static final int I040_Visita = 1;

    public static final int I040_Empresa = 2;

    public static class Recientes {
        public final static int ORIGEN = 0;
        public final static int DESTINO = 1;
    }

    public static class ActionService {
        /**
         * Intent action strings to start and stop the same service; they are not final, so a
         * change at run time alters which action later callers send.
         */
        public static String SERVICIO_INICIAR = "serviceCerrarServicioDesplazamineto.start";
        public static String SERVICIO_DETENER = "serviceCerrarServicioDesplazamineto.stop";
    }

    public static class TipoVehiculo {
        public final static int VEHICULO_PEQUEÑO = 1;
        public final static int VEHICULO_GRANDE = 2;
    }

    public static class FormaCalculo {
        /**
         * Calculation modes are strings from "0" to "3", so compare them with equals.
         */
        public final static String ZONA = "0";
        public final static String KILOMETRO = "1";
        public final static String TAXIMETRO = "2";
        public final static String TARIFA_PACTAR = "3";//Tarifa por pactar
    }

    public final static String TARIFA_POR_HORA = "Tarifa calculada por hora";

    /**
     * Geocoding search runs on the device for 0 and through the server for 1.
     */
    public final static int GEOCODER_TIPO_BUSQUEDA_DEVICE = 0;
    public final static int GEOCODER_TIPO_BUSQUEDA_SERVER = 1;

    /**
     * Public and mutable, so any class can switch database logging off at run time.
     */
    public static boolean LOG_DB_WRITE = true;

    public static class EstadoReserva {
        public final static int NO_VISIBLE = 0;
        public final static int POR_APROBAR = 1;
        public final static int LIBRE = 2;
        public final static int RECHAZADO = 3;
    }

    public final static int SERVICIO_OFERTA_BUSCAR = 0; //BUSCAR OFERTA COMPLETO
    public final static int SERVICIO_OFERTA_ASIGNAR = 1; //ENVIAR DIRECTAMENTE A CONDUCTOR

    //servicios seleccionados por url de cada instancia

    public final static String INSTANCIA_DESARROLLO = "DESARROLLO";
    public final static String INSTANCIA_CERTIFICACION = "CERTIFICACION";
    public final static String INSTANCIA_PRODUCCION = "PRODUCCION";

    public enum EnumUrl {
        DESCARGAPOSICIONCONDUCTOR,
        DESCARGARFOTOCONDUCTOR,
        DESCARGAFOTOPROMOCION
    }

    /**
     * Returns the base plus a fixed suffix; for example, DESCARGARFOTOCONDUCTOR with base "B"
     * gives "B/photo/". Every enum value has a case, so the empty start value is never returned; a
     * null enumUrl throws NullPointerException at the switch, and a null base yields a URL
     * starting with "null".
     */
    public static String fnUrl(EnumUrl enumUrl, String UrlImagen) {
        String url = "";

        switch (enumUrl) {
            case DESCARGAPOSICIONCONDUCTOR:
                url = UrlImagen + "/posicionamiento/TraerPosicionActual.ashx";
                break;
            case DESCARGARFOTOCONDUCTOR:
                // A trailing slash on UrlImagen produces a double slash, since every suffix here
                // begins with one.
                url = UrlImagen + "/photo/";
                break;
            case DESCARGAFOTOPROMOCION:
                url = UrlImagen + "/Promociones/";
                break;
        }
        return url;
    }

}
