/*
 * Holds the app name and two colours in static fields, so one value is shared by the whole
 * process; each getter returns null until its setter has run.
 */
package pe.com.sielibsdroid;

import androidx.multidex.MultiDexApplication;

/**
 * Base application: keeps the name and colours that the library's dialogs use.
 */
public class SieMultiDexApplication extends MultiDexApplication {

    private static String nameApp;
    private static String colorPrimary;
    private static String colorAccent;

    public static String getNameApp() {
        return nameApp;
    }

    public static void setNameApp(String name) {
        nameApp = name;
    }

    public static String getColorPrimary() {
        return colorPrimary;
    }

    /**
     * The text is stored as given; nothing here checks that it is a valid colour.
     */
    public static void setColorPrimary(String hex) {
        colorPrimary = hex;
    }

    public static String getColorAccent() {
        return colorAccent;
    }

    public static void setColorAccent(String hex) {
        colorAccent = hex;
    }
}
