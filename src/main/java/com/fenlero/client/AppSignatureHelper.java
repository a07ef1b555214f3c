package com.fenlero.client;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hash de 11 caracteres de la app (paquete + firma) que el servidor de SMS pone al final del
 * mensaje para que el SMS Retriever lo entregue a esta app. Solo se registra en el log.
 */
public class AppSignatureHelper extends ContextWrapper {

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> lstHash = new ArrayList<>();
        try {
            Signature[] firmas = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (firmas == null) {
                return lstHash;
            }
            for (Signature firma : firmas) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                // The input is the package name, one space, then the signature as a hex string.
                byte[] sha = digest.digest((getPackageName() + " " + firma.toCharsString()).getBytes(StandardCharsets.UTF_8));
                // 9 bytes encode to 12 unpadded Base64 characters; the first 11 are kept.
                String hash = Base64.encodeToString(Arrays.copyOf(sha, 9), Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
                Log.i(getClass().getSimpleName(), "hash: " + hash);
                lstHash.add(hash);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <getAppSignatures>: " + e.getMessage());
        }
        return lstHash;
    }
}
