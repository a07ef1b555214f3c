/*
 * Submits doInBackground to a shared pool and posts its result through a main-looper handler.
 * status and cancelled are volatile because the worker, the main thread and callers all touch
 * them.
 */
package pe.com.renlerel.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Replacement of android.os.AsyncTask: doInBackground runs on a worker thread, onPostExecute on
 * the main thread, and is skipped once the task was cancelled.
 */
public abstract class CoroutinesAsyncTask<Params, Progress, Result> {

    public enum Status {PENDING, RUNNING, FINISHED}

    /**
     * A cached pool starts a daemon thread for each concurrent task and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "CoroutinesAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        status = Status.RUNNING;
        final Handler handler = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(() -> {
            Result result = null;
            try {
                result = doInBackground(params);
            } finally {
                final Result finalResult = result;
                handler.post(() -> {
                    status = Status.FINISHED;
                    // Checked on the main thread at delivery, so a cancel made before the post
                    // runs still skips onPostExecute.
                    if (!cancelled) {
                        onPostExecute(finalResult);
                    }
                });
            }
        });
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Before execute, future is null and this returns false, yet the task is still marked
        // cancelled.
        return future != null && future.cancel(mayInterruptIfRunning);
    }
}
