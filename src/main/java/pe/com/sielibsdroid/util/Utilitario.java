package pe.com.sielibsdroid.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilitario {

    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** This build's settings, from the app.properties asset; empty when it cannot be read. */
    public static Properties readProperties(Context context) {
        Properties properties = new Properties();
        try (InputStream input = context.getAssets().open("app.properties")) {
            // Loaded through a UTF-8 Reader, so non-ASCII values need no escapes. A missing asset
            // leaves the Properties empty, and getProperty then returns null.
            properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("Utilitario", "readProperties: " + e.getMessage());
        }
        return properties;
    }

    public static String fnFormatDecimal(double valor, int decimales) {
        // Locale.US keeps the dot as the decimal separator. Rounding is half up, e.g. 1.5 with 0
        // decimals gives "2".
        return String.format(Locale.US, "%." + decimales + "f", valor);
    }

    /** Replaces the \\uXXXX escapes of the text with their characters. */
    public static String fnConvertStringToUnicode(String texto) {
        if (texto == null) {
            return null;
        }
        Matcher matcher = UNICODE_ESCAPE.matcher(texto);
        StringBuffer resultado = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(resultado, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(resultado);
        return resultado.toString();
    }
}
