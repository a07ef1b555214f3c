package pe.com.sielibsdroid.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short message on screen; from another thread it is posted to the main thread, so it may be
 * called from any thread (OnConnect, for one).
 */
public class SDToast {

    public static void showToastCustom(Context context, String mensaje) {
        // The application context outlives the caller, so a toast posted for later does not hold
        // on to an activity.
        final Context appContext = context.getApplicationContext();
        Runnable mostrar = () -> Toast.makeText(appContext, mensaje, Toast.LENGTH_LONG).show();
        // On the main thread the toast shows at once; otherwise it shows once the main thread runs
        // the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mostrar.run();
        } else {
            new Handler(Looper.getMainLooper()).post(mostrar);
        }
    }
}
