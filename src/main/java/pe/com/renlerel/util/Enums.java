/*
 * Groups the app's enumerations: connection and device-check states, the steps and pricing modes
 * of a service request, client identities with their server codes, the keys read from the
 * properties, and payment providers with numeric codes. EnumNexusClients.getCodNexusClient maps
 * each client constant to a code string. Client compares that code with the value stored under
 * ParamProperties.COD_NEXUS_CLIENT. ProviderPayment converts between constants and integers with
 * two hand-written switches rather than ordinal().
 */
package pe.com.renlerel.util;

import android.content.Context;

import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.util.Utilitario;

public class Enums {

    public enum TypeConnectivityStatus {
        TYPE_WIFI,
        TYPE_MOBILE,
        TYPE_NOT_CONNECTED
    }

    public enum TypeVerification {
        GPS,
        NETWORK,
        PLAY_SERVICES,
        MOCK_SETTINGS_ON
    }

    public enum ProcesoSolicitarServicio {
        UBICAR_ORIGEN,
        UBICAR_DESTINO,
        UBICAR_MULTIDESTINO,
        SOLICITAR_SERVICIO,
        RESELECCIONAR_ORIGEN,
        RESELECCIONAR_DESTINO
    }

    public enum ProcessService {
        SERVICIO_POR_RECALCULO_ZONAS,
        SERVICIO_POR_TAXIMETRO,
        SERVICIO_POR_DISTANCIA
    }

    /**
     * Constant order does not affect the codes, because getCodNexusClient chooses by constant.
     * Codes often differ from names: MOVICAB gives "NXVSANTIAGO" and GO506 gives "NXV506GO".
     */
    public enum EnumNexusClients {
        REMISSESANBORJA,
        TAXIMOLINATOUR,
        ALO_TAXI,
        ULTRA,
        EVANS,
        VETS,
        NOTHING,
        TAXIALO45,
        CITY_TAXI,
        BYM,
        SATELITAL3555555,
        SATELITAL3222222,
        SATELITAL350,
        SATELITAL3888888, // 38888
        NXVDEMOAUTOCAB,
        MAGGY_TAXI,
        G5FULL,
        MITAXI,
        QUEENTAXI,
        TAXI24HORAS,
        TAXI5000,
        IVANCAR,
        TAXIMOLINA,
        Z_TAXI,
        ALO_NEWAY,
        BLACKCAB,
        DELCORP_EXPRESS,
        CENTRAL_TAXI,
        HAPPY_TAXI,
        RYM_REMISSE,
        LUDA_TAXI,
        GLOBAL_CARS,
        NEXUS_TAXI_COURIER,
        NEXUS_TAXI,
        OPEN_TAXI,
        FASTINY,
        MOTOTAXI_SATELITAL,
        FULL_TOUR,
        DESTINY,
        LEVEL_TAXI,
        TAXIDIRECTO,
        EXECUTIVE_TAXI,
        GO506,
        TAXSAT,
        MOVICAB,
        PERUTAXI,
        NANCYCAR,
        CORPORATIVO,
        READY_TAXI,
        TAXISCTG,
        SENORTAXI,
        CARGUI,
        LILIGAS,
        REMISSE21,
        DEMODELIVERY;

        /**
         * Every constant declared above has a case. Each case returns a fixed literal, except
         * NEXUS_TAXI and NEXUS_TAXI_COURIER, which read a stored preference; those two are the
         * only users of ioContext. A constant added without a case would skip the switch and
         * return the initial value.
         */
        public String getCodNexusClient(Context ioContext) {
            String codNexusClient = "";
            switch (this) {
                case VETS:
                    codNexusClient = "NXVVETS";
                    break;
                case CORPORATIVO:
                    codNexusClient = "NXVTAXICORPORATIVO";
                    break;
                case ULTRA:
                    codNexusClient = "NXVULTRA";
                    break;
                case EVANS:
                    codNexusClient = "NXVEVANS";
                    break;
                case PERUTAXI:
                    codNexusClient = "NXVPERUTAXI";
                    break;
                case MOVICAB:
                    codNexusClient = "NXVSANTIAGO";
                    break;
                case G5FULL:
                    codNexusClient = "NXVG5FULL";
                    break;
                case TAXSAT:
                    codNexusClient = "NXVTAXSAT";
                    break;
                case BYM:
                    codNexusClient = "NXVBYMTAXI";
                    break;
                case GO506:
                    codNexusClient = "NXV506GO";
                    break;
                case MAGGY_TAXI:
                    codNexusClient = "NXVMAGGY";
                    break;
                case QUEENTAXI:
                    codNexusClient = "NXVQUEENTAXI";
                    break;
                case NXVDEMOAUTOCAB:
                    codNexusClient = "NXVDEMOAUTOCAB";
                    break;
                case SATELITAL350:
                    codNexusClient = "NXVSINCELEJO350";
                    break;
                case SATELITAL3222222:
                    codNexusClient = "NXVSATELITAL322INFO";
                    break;
                case SATELITAL3555555:
                    codNexusClient = "NXVSATELITAL";
                    break;
                case MITAXI:
                    codNexusClient = "NXVMITAXI";
                    break;
                case TAXI5000:
                    codNexusClient = "NXVTAXI5000";
                    break;
                case TAXI24HORAS:
                    codNexusClient = "NXVTAXI24HORAS";
                    break;
                case CENTRAL_TAXI:
                    codNexusClient = "NXVCENTRALTAXIC";
                    break;
                case ALO_NEWAY:
                    codNexusClient = "NXVNEWAY";
                    break;
                case Z_TAXI:
                    codNexusClient = "NXVZTAXI";
                    break;
                case ALO_TAXI:
                    codNexusClient = "NXVALO";
                    break;
                case SATELITAL3888888:
                    codNexusClient = "NXVSATELITAL38888";
                    break;
                case LEVEL_TAXI:
                    codNexusClient = "NXVLEVEL";
                    break;
                case RYM_REMISSE:
                    codNexusClient = "NXVRYM";
                    break;
                case LUDA_TAXI:
                    codNexusClient = "NXVLUDA";
                    break;
                case GLOBAL_CARS:
                    codNexusClient = "NXVGLOBAL";
                    break;
                case NEXUS_TAXI:
                    // NEXUS_TAXI and NEXUS_TAXI_COURIER read the same preference key, so they give
                    // the same code for the same stored value.
                    codNexusClient = SDPreference.fnRead(ioContext, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO");
                    if (codNexusClient.isEmpty())
                        codNexusClient = "";
                    break;
                case NEXUS_TAXI_COURIER:
                    codNexusClient = SDPreference.fnRead(ioContext, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO");
                    if (codNexusClient.isEmpty())
                        codNexusClient = "";
                    break;
                case OPEN_TAXI:
                    codNexusClient = "NXVOPENTAXI";
                    break;
                case FASTINY:
                    codNexusClient = "NXVFASTINY";
                    break;
                case MOTOTAXI_SATELITAL:
                    codNexusClient = "NXVMOTOTAXISATELITAL";
                    break;
                case FULL_TOUR:
                    codNexusClient = "NXVFULLTOUR";
                    break;
                case DESTINY:
                    codNexusClient = "NXVDESTINY";
                    break;
                case TAXIDIRECTO:
                    codNexusClient = "NXVDIRECTO";
                    break;
                case EXECUTIVE_TAXI:
                    codNexusClient = "NXVEXECUTIVE";
                    break;
                case BLACKCAB:
                    codNexusClient = "NXVBLACKCAB";
                    break;
                case DELCORP_EXPRESS:
                    codNexusClient = "NXVDELCORPEXP";
                    break;
                case IVANCAR:
                    codNexusClient = "NXVIVANCAR";
                    break;
                case TAXIALO45:
                    codNexusClient = "NXVALO45";
                    break;
                case CITY_TAXI:
                    codNexusClient = "NXVCITYTAXI";
                    break;
                case TAXIMOLINA:
                    codNexusClient = "NXVTAXILAMOLINA";
                    break;
                case TAXIMOLINATOUR:
                    codNexusClient = "NXVMOLINATOURS";
                    break;
                case NANCYCAR:
                    codNexusClient = "NXVNANCYCAR";
                    break;
                case READY_TAXI:
                    codNexusClient = "NXVREADY";
                    break;
                case HAPPY_TAXI:
                    codNexusClient = "NXVHAPPYTAXI";
                    break;
                case TAXISCTG:
                    codNexusClient = "NXVCTG";
                    break;
                case SENORTAXI:
                    codNexusClient = "NXVSENORTAXI";
                    break;
                case REMISSESANBORJA:
                    codNexusClient = "NXVREMISSESANBORJA";
                    break;
                case CARGUI:
                    codNexusClient = "NXVCARGUI";
                    break;
                case LILIGAS:
                    codNexusClient = "NXVLILIGAS";
                    break;
                case REMISSE21:
                    codNexusClient = "NXV21REMISSE";
                    break;
                case DEMODELIVERY:
                    codNexusClient = "NXVDEMONEXUS";
                    break;
                // NOTHING maps to its own name, so it still yields a non-empty code.
                case NOTHING:
                    codNexusClient = "NOTHING";
                    break;
            }
            return codNexusClient;
        }
    }

    /**
     * The constant names double as property keys. getProperty and Client both look a key up with
     * toString(), which here is the plain name, for example "COD_NEXUS_CLIENT". Renaming a
     * constant therefore changes the key that must appear in the properties.
     */
    public enum ParamProperties {
        SERVICE_NAME,
        URL_SERVER,
        SERVER,
        MQTT_HOST,
        SERVICE_NAME_BACKUP,
        URL_SERVER_BACKUP,
        SERVER_BACKUP,
        MQTT_HOST_BACKUP,
        COD_NEXUS_PRODUCT,
        COD_NEXUS_CLIENT;

        /**
         * Reads the properties again on each call. Properties.getProperty returns null when the
         * key is absent, so callers must handle a missing entry. Client's
         * fnGetCodNexusClientProperties does the same lookup for COD_NEXUS_CLIENT without calling
         * this method.
         */
        public String getProperty(Context ioContext) {
            return Utilitario.readProperties(ioContext).getProperty(this.toString());
        }
    }

    /**
     * Declaration order differs from the numeric codes: PAYU has ordinal() 2 but value() 0.
     * Conversions must therefore use value() and get rather than ordinal().
     */
    public enum ProviderPayment {
        NOTHING, CULQUI, PAYU, OPENPAY, VISA, WOMPI;


        /**
         * Maps 0 to 4 onto the providers and any other int, negative or above 4, onto NOTHING. For
         * example, get(2) returns OPENPAY and get(7) returns NOTHING.
         */
        public static ProviderPayment get(int iIntValue) {
            switch (iIntValue) {
                case 0:
                    return PAYU;
                case 1:
                    return CULQUI;
                case 2:
                    return OPENPAY;
                case 3:
                    return VISA;
                case 4:
                    return WOMPI;
                default:
                    return NOTHING;
            }
        }

        /**
         * Inverse of get. NOTHING falls to the default and returns -1, which get maps back to
         * NOTHING, so get(value()) returns the same constant for all six. A new provider needs a
         * case in both switches to keep that round trip.
         */
        public int value() {
            switch (this) {
                case PAYU:
                    return 0;
                case CULQUI:
                    return 1;
                case OPENPAY:
                    return 2;
                case VISA:
                    return 3;
                case WOMPI:
                    return 4;
                // Only NOTHING reaches this default.
                default:
                    return -1;
            }
        }
    }

}
