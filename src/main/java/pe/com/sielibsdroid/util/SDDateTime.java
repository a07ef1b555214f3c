/*
 * Formats and parses dates with the patterns of FORMAT, always in Locale.US so digits do not
 * depend on the device language. The device's default time zone applies to both directions. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package pe.com.sielibsdroid.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text. A text that does not match its format throws IllegalArgumentException.
 */
public class SDDateTime {

    public enum FORMAT {
        DATE("dd/MM/yyyy"),
        DEFAULT_FORMAT_24H("dd/MM/yyyy HH:mm:ss"),
        HOUR_24K("HH:mm:ss");

        private final String pattern;

        FORMAT(String pattern) {
            this.pattern = pattern;
        }
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static String getCurrentStringDate() {
        return getCurrentStringDate(FORMAT.DEFAULT_FORMAT_24H);
    }

    public static String getCurrentStringDate(FORMAT format) {
        return convertToString(getCurrentDate(), format);
    }

    /** Now plus the given number of hours (true) or minutes (false). */
    public static String getCurrentStringDateAddTime(boolean horas, int cantidad) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over into the day and month, e.g. 23:30 plus 1 hour gives 00:30 of
        // the next day; a negative cantidad goes back.
        calendar.add(horas ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, cantidad);
        return convertToString(calendar.getTime(), FORMAT.DEFAULT_FORMAT_24H);
    }

    public static Date getCurrentDateAddMinutes(int minutos) {
        // The long literal keeps the product in long arithmetic. As an int, it would overflow
        // above about 35791 minutes.
        return new Date(System.currentTimeMillis() + minutos * 60000L);
    }

    public static String getCurrentStringDateAddMinutes(int minutos) {
        return convertToString(getCurrentDateAddMinutes(minutos), FORMAT.DEFAULT_FORMAT_24H);
    }

    public static String getStringDateAddMinutes(String fecha, int minutos) {
        Date date = fnParse(fecha, FORMAT.DEFAULT_FORMAT_24H);
        return convertToString(new Date(date.getTime() + minutos * 60000L), FORMAT.DEFAULT_FORMAT_24H);
    }

    public static String convertToString(Date date, FORMAT format) {
        return new SimpleDateFormat(format.pattern, Locale.US).format(date);
    }

    public static int compareDate(String fecha1, FORMAT format1, String fecha2, FORMAT format2) {
        // The result is negative when fecha1 is earlier, zero when equal and positive when later.
        // Each text has its own format; a DATE text compares as midnight of that day.
        return fnParse(fecha1, format1).compareTo(fnParse(fecha2, format2));
    }

    /** true when the first date is earlier than the second. */
    public static boolean Before(String fecha1, FORMAT format1, String fecha2, FORMAT format2) {
        return fnParse(fecha1, format1).before(fnParse(fecha2, format2));
    }

    private static Date fnParse(String fecha, FORMAT format) {
        try {
            // Parsing is lenient, so an out-of-range day rolls into the next month instead of
            // failing. Text after a matching prefix is ignored.
            return new SimpleDateFormat(format.pattern, Locale.US).parse(fecha);
        } catch (ParseException e) {
            // Wraps the checked ParseException so callers need no try/catch.
            throw new IllegalArgumentException(e);
        }
    }
}
