package pe.com.renlerel.util;

/** Text helpers. */
public class UtilText {

    /** Every word in lower case with its first letter in capitals; words split at white space. */
    public static String capitalizeFully(String text) {
        return capitalizeFully(text, (char[]) null);
    }

    /** Same, with words split at the given characters. */
    public static String capitalizeFully(String text, char... delimiters) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean inicio = true;
        for (char c : text.toLowerCase().toCharArray()) {
            // Null delimiters means white space. An empty array means no delimiter at all, so only
            // the first character is capitalised.
            boolean delimitador = delimiters == null ? Character.isWhitespace(c) : new String(delimiters).indexOf(c) >= 0;
            builder.append(inicio ? Character.toTitleCase(c) : c);
            // The character after a delimiter starts a word; the delimiter itself is kept as it
            // is.
            inicio = delimitador;
        }
        return builder.toString();
    }
}
