/*
 * Reads the OneSignal subscription state to get the device's OneSignal user id, and compares it
 * with the one stored on a BeanClienteUsuario to decide whether the stored value must be updated.
 */
package com.fenlero.client.util;

import android.util.Log;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import pe.com.renlerel.bean.BeanClienteUsuario;

public class UtilOneSignal {

    private static int ticks;

    public static String fnOneSignalID() {

        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();

        Log.i("SDOneSignal", "getPermissionStatus().getEnabled() = " + status.getPermissionStatus().getEnabled());
        Log.i("SDOneSignal", "getSubscriptionStatus().getSubscribed() = " + status.getSubscriptionStatus().getSubscribed());
        Log.i("SDOneSignal", "getSubscriptionStatus().getUserSubscriptionSetting() = " + status.getSubscriptionStatus().getUserSubscriptionSetting());
        Log.i("SDOneSignal", "getSubscriptionStatus().getUserId() = " + status.getSubscriptionStatus().getUserId());
        Log.i("SDOneSignal", "getSubscriptionStatus().getPushToken() = " + status.getSubscriptionStatus().getPushToken());
        Log.i("SDOneSignal", "##############################################");

        // The id stays null until OneSignal has registered the device; only when ticks is exactly
        // 5 does it query once more, and every other path resets ticks to 0 and returns the id,
        // which can be null.
        if (status.getSubscriptionStatus().getUserId() == null) {
            if (ticks == 5) {
                ticks++;
                return fnOneSignalID();
            }
        }
        ticks = 0;
        return status.getSubscriptionStatus().getUserId();
    }

    public static boolean fnIsUpdateImei(BeanClienteUsuario user) {

        if (user == null) {
            return false;
        }

        // A null stored id reports an update without filling it in; a different id is first copied
        // onto the user, so on return true the user already holds the new id.
        if (user.getCodigoIMEI() == null) {
            return true;
        } else {
            if (user.getCodigoIMEI().equals(fnOneSignalID())) {
                return false;
            } else {
                user.setCodigoIMEI(fnOneSignalID());
                return true;
            }
        }
    }
}
