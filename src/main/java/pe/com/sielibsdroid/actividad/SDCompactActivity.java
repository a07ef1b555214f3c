/*
 * Also keeps a shared static list of live activities, repeats jobHandler on the main thread
 * through startHandler and pauseHandler, folds permission results into one all-granted flag, and
 * offers toolbar, keyboard, status bar and resource helpers. Subclasses must implement
 * subAccDesMensaje and may override the empty hooks subSetControles, jobHandler, goBackHome and
 * requestPermissions(int, boolean).
 */
package pe.com.sielibsdroid.actividad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.conection.HttpConexion;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.view.SDToast;

/**
 * Base activity: runs subSetControles right after super.onCreate, fills the {@link SDBindView}
 * fields in setContentView, and receives the results of its {@link HttpConexion}s: each is kept
 * under its process key (a later one with the same key replaces it), the message of OK_MSG and
 * ERROR_MSG is shown, and subAccDesMensaje(key) is called on the UI thread.
 */
public abstract class SDCompactActivity extends AppCompatActivity {

    /** Live activities, so that SDActivityGestor can close the app. */
    public static final List<Activity> ACTIVIDADES = new ArrayList<>();

    protected Context context = this;
    /**
     * Set per instance from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Keyed by the int process key widened to long; a connection stays here until a later one with
     * the same key replaces it or onDestroy clears the map.
     */
    private final HashMap<Long, HttpConexion> ioHttpConexiones = new HashMap<>();
    private final Handler ioHandler = new Handler(Looper.getMainLooper());
    private int iiIntervaloHandler;
    /**
     * Re-posts itself after each run and reads iiIntervaloHandler each time, so it repeats until
     * it is removed from the handler.
     */
    private final Runnable ioJobHandler = new Runnable() {
        @Override
        public void run() {
            jobHandler();
            ioHandler.postDelayed(this, iiIntervaloHandler);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before subSetControles, so the activity is already listed while subclasses set up
        // their views.
        ACTIVIDADES.add(this);
        subSetControles();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending job here keeps jobHandler from running on a destroyed activity.
        pauseHandler();
        ACTIVIDADES.remove(this);
        ioHttpConexiones.clear();
        super.onDestroy();
    }

    protected void subSetControles() {
    }

    protected abstract void subAccDesMensaje(long id);

    protected void jobHandler() {
    }

    protected void goBackHome() {
        finish();
    }

    /** Result of askPermission. */
    protected void requestPermissions(int requestCode, boolean allGranted) {
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Walks from the runtime class up to, but not including, this base, so annotated fields of
        // every subclass level are bound, private ones too; an id missing from the layout leaves
        // the field null.
        for (Class<?> clase = getClass(); clase != SDCompactActivity.class; clase = clase.getSuperclass()) {
            for (Field field : clase.getDeclaredFields()) {
                SDBindView bind = field.getAnnotation(SDBindView.class);
                if (bind != null) {
                    field.setAccessible(true);
                    try {
                        field.set(this, findViewById(bind.value()));
                    } catch (IllegalAccessException e) {
                        // Rethrown unchecked, so a binding that cannot be set stops
                        // setContentView.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Hands in the result of a connection started from this activity. */
    public void subRecibirHttpConexion(HttpConexion httpConexion) {
        // A result that arrives after the activity started finishing is dropped: it is not stored,
        // shows no message and triggers no callback.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        long id = httpConexion.getIiProcessKey();
        ioHttpConexiones.put(id, httpConexion);
        ConfiguracionLib.EnumServerResponse resultado = httpConexion.getIdHttpResultado();
        // Other result codes, or an empty text, show nothing, but the callback below still runs.
        if ((resultado == ConfiguracionLib.EnumServerResponse.OK_MSG || resultado == ConfiguracionLib.EnumServerResponse.ERROR_MSG)
                && !httpConexion.getHttpResultado().isEmpty()) {
            SDToast.showToastCustom(this, httpConexion.getHttpResultado());
        }
        subAccDesMensaje(id);
    }

    public HttpConexion getHttpConexion(long id) {
        return ioHttpConexiones.get(id);
    }

    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long id) {
        HttpConexion httpConexion = ioHttpConexiones.get(id);
        // An unknown key reads as ERROR_NOMSG, the same as a connection that recorded no result.
        return httpConexion == null ? ConfiguracionLib.EnumServerResponse.ERROR_NOMSG : httpConexion.getIdHttpResultado();
    }

    public String getHttpResultado(long id) {
        HttpConexion httpConexion = ioHttpConexiones.get(id);
        // An unknown key gives empty text, and a stored connection never holds null, so callers
        // need no null check.
        return httpConexion == null ? "" : httpConexion.getHttpResultado();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** true: dark icons on a light status bar. */
    public void setStatusBarDark(boolean dark) {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(dark);
    }

    public void setCompactToolbar(@IdRes int toolbarId, boolean homeAsUp) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is consumed here and routed to goBackHome, which by default
            // just finishes.
            goBackHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void keyboardHide() {
        // With nothing focused, the decor view still supplies a window token for hiding the
        // keyboard.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void keyboardShow(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isActivityForResult() {
        return getCallingActivity() != null;
    }

    public boolean checkPermission(String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void askPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as denied; {GRANTED, DENIED}
        // also gives false.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Calls this class's overload taking the request code and one flag, not the framework's
        // requestPermissions.
        requestPermissions(requestCode, allGranted);
    }

    /** Runs jobHandler every interval on the UI thread; restarts it if it was running. */
    public void startHandler(int intervalMs) {
        // Clearing first keeps at most one pending run, so calling again while running only
        // changes the interval.
        ioHandler.removeCallbacks(ioJobHandler);
        iiIntervaloHandler = intervalMs;
        // The first run comes after one interval, not at once.
        ioHandler.postDelayed(ioJobHandler, intervalMs);
    }

    public void pauseHandler() {
        ioHandler.removeCallbacks(ioJobHandler);
    }

    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
