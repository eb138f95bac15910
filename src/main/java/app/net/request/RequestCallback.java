/*
 * Lifecycle of one request: onStart, then onSuccess or onFailure, each followed by onComplete when
 * delivered through RequestDispatcher.
 */
package app.net.request;

import app.network.result.ApiResult;

public interface RequestCallback<T> {
    void onStart();
    void onSuccess(ApiResult<T> response);
    void onComplete(ApiResult<T> response);
    void onFailure(ApiResult<T> response);
}
