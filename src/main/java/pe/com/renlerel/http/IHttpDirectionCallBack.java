package pe.com.renlerel.http;

import pe.com.renlerel.bean.direction.DirectionResult;

/**
 * Receives the route asked with HttpDirectionPointsServer (null when it could not be had) and
 * the code the request was made with.
 */
public interface IHttpDirectionCallBack {
    /**
     * codeResult echoes the caller's request code, so one callback can serve several requests.
     */
    void onCompleteRequestDirectionPoints(DirectionResult result, int codeResult);
}
