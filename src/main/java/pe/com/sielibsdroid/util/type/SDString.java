package pe.com.sielibsdroid.util.type;

public class SDString {

    /** true for an integer number, with an optional sign. */
    public static boolean isNumber(String value) {
        // Blanks around the digits are ignored, so " 12 " passes; "1.5", "1,000" and a lone sign
        // do not.
        return value != null && value.trim().matches("[-+]?\\d+");
    }

    /** true for null, "" or blanks only. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
