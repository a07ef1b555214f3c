package pe.com.sielibsdroid.util.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

/**
 * Restarting the app, and its store page.
 */
public class SDApp {

    /** Opens the launcher activity in a new task and ends the process, so static state starts afresh. */
    public static void restartApp(Context context) {
        // The app needs a launcher activity, or this intent is null.
        Intent inicio = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The restart intent clears the task and starts the launcher activity as its root.
        context.startActivity(Intent.makeRestartActivityTask(inicio.getComponent()));
        // The activity start is requested before the process ends, so it comes up in a new
        // process.
        Process.killProcess(Process.myPid());
    }

    /** The app's Google Play page (the store app opens it when installed). */
    public static void goPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
