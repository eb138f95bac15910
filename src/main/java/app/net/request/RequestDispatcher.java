/*
 * Delivers request events to a RequestCallback, on the main thread by default. Each deliver method
 * runs the callback inline when runOnUi is false or the caller is already on the main looper;
 * otherwise it posts the call through BaseApplication. Success and failure both end with
 * onComplete, and a null callback is ignored. Used as an instance, it is a callback that only
 * records when onStart ran.
 */
package app.net.request;

import android.os.Looper;

import com.talvobex.tool.base.app.BaseApplication;

import app.network.result.ApiResult;

public class RequestDispatcher<T> implements RequestCallback<T> {
    public long lastStartTime;

    public static <T> void deliverStart(final RequestCallback<T> callback) {
        deliverStartOn(callback, true);
    }

    public static <T> void deliverStartOn(final RequestCallback<T> callback, boolean runOnUi) {
        if (!runOnUi) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
        // Compares loopers to tell whether this is the main thread; a thread without a looper gets
        // null and takes the post path.
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (onMainThread) {
            if (callback != null) {
                callback.onStart();
            }
        } else {
            BaseApplication.instance.postOnMain(() -> {
                if (callback != null) {
                    callback.onStart();
                }
            });
        }
    }

    public static <T> void deliverSuccess(final RequestCallback<T> callback, ApiResult<T> response) {
        deliverSuccessOn(callback, response, true);
    }

    public static <T> void deliverSuccessOn(final RequestCallback<T> callback, ApiResult<T> response, boolean runOnUi) {
        if (!runOnUi) {
            if (callback != null) {
                callback.onSuccess(response);
                // onComplete follows onSuccess in the same call, so listeners see the result
                // before completion.
                callback.onComplete(response);
            }
            return;
        }
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (onMainThread) {
            if (callback != null) {
                callback.onSuccess(response);
                callback.onComplete(response);
            }
        } else {
            BaseApplication.instance.postOnMain(() -> {
                if (callback != null) {
                    // Only this posted path catches exceptions from callback code. A throw becomes
                    // a failure with CODE_GENERIC_ERROR and NETWORK_ERROR_MSG, so the callback can
                    // see onSuccess, then onFailure and a second onComplete.
                    try {
                        callback.onSuccess(response);
                        callback.onComplete(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApiResult<T> errorResult = new ApiResult<>();
                        errorResult.code = ApiConstants.ResultCodes.CODE_GENERIC_ERROR;
                        errorResult.message = ApiConstants.ErrorMessages.NETWORK_ERROR_MSG;
                        // This already runs on the main thread, so the failure is delivered
                        // inline.
                        deliverFailure(callback, errorResult);
                    }
                }
            });
        }
    }

    public static <T> void deliverFailure(final RequestCallback<T> callback, ApiResult<T> response) {
        deliverFailureOn(callback, response, true);
    }

    public static <T> void deliverFailureOn(final RequestCallback<T> callback, ApiResult<T> response, boolean runOnUi) {
        if (!runOnUi) {
            if (callback != null) {
                callback.onFailure(response);
                callback.onComplete(response);
            }
            return;
        }
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (onMainThread) {
            if (callback != null) {
                callback.onFailure(response);
                callback.onComplete(response);
            }
        } else {
            BaseApplication.instance.postOnMain(() -> {
                if (callback != null) {
                    callback.onFailure(response);
                    callback.onComplete(response);
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Records the wall-clock start time in milliseconds; the other callbacks do nothing.
        lastStartTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(ApiResult<T> response) {
    }

    @Override
    public void onComplete(ApiResult<T> response) {
    }

    @Override
    public void onFailure(ApiResult<T> response) {
    }
}
