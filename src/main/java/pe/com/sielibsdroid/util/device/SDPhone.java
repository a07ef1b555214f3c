/*
 * Reads device facts: manufacturer and model, whether a network is connected, and the SIM's line
 * number.
 */
package pe.com.sielibsdroid.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device information.
 */
public class SDPhone {

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** true when a data network is connected. */
    public static boolean fnVerSignal(Context context) {
        NetworkInfo red = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is null, which is reported as not connected.
        return red != null && red.isConnected();
    }

    /** The SIM's line number, or "" when unknown or not permitted. */
    public static String fnNumEquipo(Context context) {
        try {
            // getLine1Number needs a phone permission. Without it, the SecurityException is caught
            // and an empty text is returned.
            String numero = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return numero == null ? "" : numero;
        } catch (SecurityException e) {
            return "";
        }
    }
}
