/*
 * Subclasses do the work in OnConnect and record a result code, text and optional response object
 * through the setters, which the receiving activity then reads by process key. All requests share
 * one static thread pool and one main-thread handler; the progress dialog, if any, is closed after
 * OnPostConnect.
 */
package pe.com.sielibsdroid.conection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pe.com.sielibsdroid.R;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.util.ConfiguracionLib;

/**
 * A server request: OnPreConnect on the UI thread (false stops it with no callback), then the
 * progress dialog, OnConnect on a background thread, OnPostConnect back on the UI thread; then the
 * SDCompactActivity that started it gets the result in subAccDesMensaje, with the process key as
 * the id. A request that sets no result ends as ERROR_NOMSG.
 */
public abstract class HttpConexion {

    /**
     * A cached pool reuses idle threads and makes a new one when none is free, so several requests
     * can run side by side.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected Context ioContext;
    private final String isMensajeProgreso;
    private final ConfiguracionLib.EnumTypeActivity ioTypeActivity;
    private final int iiProcessKey;
    private final boolean ibShowProgress;

    private Object ioHttpResponseObject;
    /**
     * Stays ERROR_NOMSG with empty text unless OnConnect records a result.
     */
    private ConfiguracionLib.EnumServerResponse ioIdResultado = ConfiguracionLib.EnumServerResponse.ERROR_NOMSG;
    private String isResultado = "";
    private AlertDialog ioProgress;

    public HttpConexion(Context context, String mensajeProgreso, ConfiguracionLib.EnumTypeActivity typeActivity, int processKey) {
        this(context, mensajeProgreso, typeActivity, processKey, true);
    }

    public HttpConexion(Context context, String mensajeProgreso, ConfiguracionLib.EnumTypeActivity typeActivity, int processKey, boolean showProgress) {
        ioContext = context;
        isMensajeProgreso = mensajeProgreso;
        ioTypeActivity = typeActivity;
        iiProcessKey = processKey;
        ibShowProgress = showProgress;
    }

    public boolean OnPreConnect() {
        return true;
    }

    public abstract void OnConnect();

    public void OnPostConnect() {
    }

    public void execute() {
        // When called off the main thread, the whole start is re-posted there, so OnPreConnect and
        // the dialog always run on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(this::execute);
            return;
        }
        if (!OnPreConnect()) {
            return;
        }
        subShowProgress();
        EXECUTOR.execute(() -> {
            try {
                OnConnect();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "OnConnect: " + e.getMessage(), e);
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
            }
            // Posted after OnConnect in every case, so OnPostConnect and delivery run on the UI
            // thread.
            HANDLER.post(this::subTerminar);
        });
    }

    private void subTerminar() {
        OnPostConnect();
        // ioProgress is only created when ioContext is an Activity; the dialog of a destroyed
        // activity is not touched.
        if (ioProgress != null && ioProgress.isShowing() && !((Activity) ioContext).isDestroyed()) {
            ioProgress.dismiss();
        }
        // Delivered only when marked SD_COMPACT_ACTIVITY and the context really is one; otherwise
        // OnPostConnect is the last step.
        if (ioTypeActivity == ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY && ioContext instanceof SDCompactActivity) {
            ((SDCompactActivity) ioContext).subRecibirHttpConexion(this);
        }
    }

    private void subShowProgress() {
        // With the flag off, a non-Activity context or a finishing activity, no dialog is made and
        // ioProgress stays null.
        if (!ibShowProgress || !(ioContext instanceof Activity) || ((Activity) ioContext).isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(ioContext).inflate(R.layout.sd_dialog_progress, null);
        ((TextView) view.findViewById(R.id.sd_progress_text)).setText(isMensajeProgreso);
        ioProgress = new AlertDialog.Builder(ioContext).setView(view).setCancelable(false).create();
        ioProgress.show();
    }

    public int getIiProcessKey() {
        return iiProcessKey;
    }

    public Object getHttpResponseObject() {
        return ioHttpResponseObject;
    }

    public void setHttpResponseObject(Object httpResponseObject) {
        ioHttpResponseObject = httpResponseObject;
    }

    public void subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse idResultado, String resultado) {
        ioIdResultado = idResultado;
        // A null text is kept as "", so getHttpResultado never returns null.
        isResultado = resultado == null ? "" : resultado;
    }

    public ConfiguracionLib.EnumServerResponse getIdHttpResultado() {
        return ioIdResultado;
    }

    public String getHttpResultado() {
        return isResultado;
    }
}
