/*
 * Runs one route request as a task. doInBackground builds the ruta call from HttpServidor's API
 * for this context and executes it into a DirectionResult. onPostExecute passes that result, with
 * codeResult, to the callback. Any params given to execute are ignored.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.async.CoroutinesAsyncTask;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.direction.DirectionResult;

/**
 * Asks the server for the route between the two points of a DirectionRequest and hands the
 * DirectionResult (or null) to the callback on the main thread.
 */
public class HttpDirectionPointsServer extends CoroutinesAsyncTask<String, Void, DirectionResult> {

    private final Context context;
    private final DirectionRequest directionRequest;
    private final IHttpDirectionCallBack callBack;
    private final int codeResult;

    public HttpDirectionPointsServer(Context context, DirectionRequest directionRequest, IHttpDirectionCallBack callBack) {
        this(context, directionRequest, callBack, 0);
    }

    /**
     * codeResult goes back to the callback unchanged so that one callback can tell several
     * requests apart; the three-argument constructor uses 0.
     */
    public HttpDirectionPointsServer(Context context, DirectionRequest directionRequest, IHttpDirectionCallBack callBack, int codeResult) {
        this.context = context;
        this.directionRequest = directionRequest;
        this.callBack = callBack;
        this.codeResult = codeResult;
    }

    @Override
    protected DirectionResult doInBackground(String... params) {
        // Whatever fnEjecutar returns, null included, goes to the callback as it is.
        return HttpServidor.fnEjecutar(HttpServidor.fnApi(context).ruta(directionRequest), DirectionResult.class);
    }

    @Override
    protected void onPostExecute(DirectionResult result) {
        // callBack is used without a null check, so a callback must always be supplied.
        callBack.onCompleteRequestDirectionPoints(result, codeResult);
    }
}
