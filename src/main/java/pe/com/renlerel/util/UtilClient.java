package pe.com.renlerel.util;

import android.content.Context;

/** Switches that differ between the client builds (see Client). */
public class UtilClient {

    public static boolean fnIfClientUseServiceSms(Context context) {
        return Util.fnIfClientUseServiceSms(context);
    }

    public static boolean fnIfClientStatusBarDark(Context context) {
        return Util.fnIfClientStatusBarDark(context);
    }

    /**
     * Follows the same setting as the status bar; the splash has no switch of its own.
     */
    public static boolean fnIfClientUseSplashStatusBarDark(Context context) {
        return Util.fnIfClientStatusBarDark(context);
    }

    /** Only the new request and rating screens are built. */
    public static boolean fnIfClientUseNewBranding(Context context) {
        return true;
    }

    /** Clients whose in-ride security flow sends SMS to the trusted contacts. */
    public static boolean fnIfClientSendSms(Context context) {
        // Only these two clients; every other build gets false.
        return Client.isTaxiAlo45(context) || Client.isMiTaxi(context);
    }

    /** Photo required at sign-up, as the server parameter REGISTRO_CON_FOTO says. */
    public static boolean fnIfClientIUseRegistroFoto(Context context) {
        return Parameters.registroConFoto(context);
    }

    /**
     * Fixed to false for every build.
     */
    public static boolean fnIfClientIsCustom(Context context) {
        return false;
    }

    public static boolean fnIfClientUseDialogBuilder(Context context) {
        return false;
    }

    public static boolean fnIfClientUseSplashAnimation(Context context) {
        return false;
    }

    /**
     * Takes no context because the answer is the same in every build.
     */
    public static boolean fnIfClientUseOnlyDestiny() {
        return false;
    }
}
