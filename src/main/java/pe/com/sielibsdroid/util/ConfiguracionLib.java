package pe.com.sielibsdroid.util;

/**
 * Constants shared by the library's activities and their HTTP connections.
 */
public class ConfiguracionLib {

    /**
     * Kind of activity that starts an HttpConexion and receives its result.
     */
    public enum EnumTypeActivity {
        SD_COMPACT_ACTIVITY
    }

    /**
     * Result of a connection: negative = failure, positive = success; 1 = the server sent a
     * message to show, 2 = no message; 0 = any other error.
     */
    public enum EnumServerResponse {
        /**
         * Callers read success from the sign of the value, so the numbers must keep their signs.
         */
        ERROR_MSG(-1),
        ERROR_NOMSG(-2),
        OK_MSG(1),
        OK_NOMSG(2),
        ALGUNERROR(0);

        private final int value;

        EnumServerResponse(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code maps to ALGUNERROR, so get never returns null.
         */
        public static EnumServerResponse get(int value) {
            for (EnumServerResponse response : values()) {
                if (response.value == value) {
                    return response;
                }
            }
            return ALGUNERROR;
        }
    }
}
