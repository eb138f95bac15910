/*
 * Runs a request on a background executor, parses the JSON reply and routes the result to the
 * callback. onResponse takes the value under the api name from the outer JSON object,
 * parseResponse turns it into an ApiResult of the type from getResponseType, and handleResult
 * picks success or failure by its code. A success saves the raw reply to the cache unless it came
 * from the cache. A failed cached reply is reported only through the return value, so a caller can
 * fall back to the network. The loaded flag is set and cleared on the main thread.
 */
package app.net.request;

import com.talvobex.tool.base.app.BaseApplication;

import app.network.result.ApiResult;
import app.util.JsonHelper;
import app.util.ToastManager;
import app.util.executor.BackgroundExecutor;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ApiRequest<T> extends CachedRequest<T> {

    /**
     * Key in the reply's outer JSON object that holds this API's result; SignedRequest also uses
     * it in the URL and the request body.
     */
    public String apiName;
    /**
     * Last result passed to handleResult, whether it succeeded or failed.
     */
    public ApiResult<T> response = null;
    /**
     * Set by markLoaded and cleared by resetLoaded, and both run as posts to the main thread.
     */
    public boolean loaded = false;

    public abstract void doRequest();

    public abstract Type getResponseType();

    @Override
    public void execute() {
        // doRequest runs off the calling thread, and its results reach the callback through
        // RequestDispatcher, which posts them to the main thread.
        BackgroundExecutor.getInstance().execute(() -> doRequest());
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    public boolean isSuccess(ApiResult<T> response) {
        // Codes 0 and 999 both count as success; any other code fails, including the local codes
        // -1 and -2.
        return ApiConstants.ResultCodes.CODE_OK == response.code || ApiConstants.ResultCodes.CODE_OK_ALT == response.code;
    }

    public boolean handleResult(String responseStr, ApiResult<T> response, boolean fromCache) {
        this.response = response;
        if (isSuccess(response)) {
            BaseApplication.instance.postOnMain(() -> markLoaded(response.results));
            RequestDispatcher.deliverSuccess(callback, response);
            // saveCache ignores cached replies, so only fresh network text is written back.
            saveCache(fromCache, responseStr);
            return true;
        }
        // A failed cached reply is not shown to the user; the false return lets doRequest go on to
        // the network.
        if (fromCache) return false;
        if (ApiConstants.ResultCodes.CODE_LOGIN_EXPIRED == response.code) {
            BaseApplication.instance.postOnMain(() -> {
                BaseApplication.instance.onAppPause();
                ToastManager.getInstance().showToast(ApiConstants.ErrorMessages.LOGIN_EXPIRED_MSG);
            });
        }
        BaseApplication.instance.postOnMain(() -> resetLoaded(response));
        RequestDispatcher.deliverFailure(callback, response);
        return false;
    }


    public void resetLoaded(ApiResult<T> response) {
        loaded = false;
    }

    public void markLoaded(T result) {
        loaded = true;
    }

    /**
     * Builds a failure from a local code and message, e.g. CODE_NETWORK_ERROR (-1) when the HTTP
     * call fails, and delivers it like a server failure.
     */
    public void sendError(int code, String message) {
        // Nothing is sent once the request's activity is gone, or when the request is silent.
        if (activityRef != null && !isActivityAlive()) return;
        if (silent) return;
        ApiResult<T> response = new ApiResult<>();
        response.code = code;
        response.message = message;
        BaseApplication.instance.postOnMain(() -> resetLoaded(response));
        RequestDispatcher.deliverFailure(callback, response);
    }

    /**
     * Never returns null: a parse exception or a null result gives code CODE_GENERIC_ERROR (-2)
     * with PARSE_ERROR_MSG.
     */
    public ApiResult<T> parseResponse(String responseStr) {
        ApiResult<T> response = null;
        try {
            response = JsonHelper.getInstance().fromJson(responseStr, getResponseType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            response = new ApiResult<>();
            response.code = ApiConstants.ResultCodes.CODE_GENERIC_ERROR;
            response.message = ApiConstants.ErrorMessages.PARSE_ERROR_MSG;
        }
        return response;
    }

    @Override
    public boolean onResponse(String responseStr, boolean fromCache) {
        // Returns true without parsing in these cases (the request's activity gone, or a silent
        // request), which callers read as handled.
        if (activityRef != null && !isActivityAlive()) return true;
        if (silent) return true;
        try {
            String key = getApiName();
            // The reply must be a JSON object with a member named by getApiName; bad JSON or a
            // missing key throws and ends in the catch below.
            JSONObject json = new JSONObject(responseStr);
            ApiResult<T> response = parseResponse(json.getString(key));
            return handleResult(responseStr, response, fromCache);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad cached text fails quietly so the network can still be tried, while bad network
            // text reports NETWORK_ERROR_MSG.
            if (fromCache) return false;
            sendError(ApiConstants.ResultCodes.CODE_GENERIC_ERROR, ApiConstants.ErrorMessages.NETWORK_ERROR_MSG);
            return false;
        }
    }
}
