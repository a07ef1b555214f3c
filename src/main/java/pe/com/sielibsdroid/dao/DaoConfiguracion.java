package pe.com.sielibsdroid.dao;

import android.content.Context;

import pe.com.sielibsdroid.util.SDPreference;

/**
 * The library's own settings on the device.
 */
public class DaoConfiguracion {

    private final Context ioContext;

    public DaoConfiguracion(Context context) {
        ioContext = context;
    }

    /** Records the package of the app that uses the library. */
    public void subDataFramework(String packageName) {
        // Stored under sdkey_PackageName; each call overwrites the previous value.
        SDPreference.fnWrite(ioContext, "sdkey_PackageName", packageName);
    }
}
