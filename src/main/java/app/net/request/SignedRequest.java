/*
 * Turns a params object into a signed JSON POST. collectParams reads the named, non-empty fields
 * of params into a sorted map and into jsonParams, and appendToken hashes the joined pairs with
 * the api name and a secret. That hash is both the token parameter and cacheKey, so identical
 * parameters share a cache entry. doRequest then tries the cache, checks the activity and
 * connection, wraps jsonParams under the api name and posts to a URL built from the template.
 */
package app.net.request;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.network.ResponseListener;
import app.network.api.ApiConfig;
import app.network.api.AppRequest;
import app.network.api.NetworkClient;
import app.tool.Md5Util;
import app.util.NetworkMonitor;
import app.core.lib.base.helper.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class SignedRequest<T> extends ApiRequest<T> {

    public static final String TAG = "s";

    public boolean succeeded;
    /**
     * Fields of this object that carry a JSONField name are the request parameters; ListRequest
     * writes page and pageSize here.
     */
    public AppRequest params = new AppRequest();
    /**
     * Filled by collectParams, then given the token, and sent as the value under the api name.
     */
    public JSONObject jsonParams = new JSONObject();
    public String requestJson;

    public String getUrlTemplate() {
        return ApiConfig.getUrlFormat();
    }

    @Override
    public Type getResponseType() {
        Type superCls = getClass().getGenericSuperclass();
        return NetworkClient.getInstance().resolveApiType(superCls);
    }

    @Override
    public void doRequest() {
        // silent is reset on each run, so an earlier setSilent(true) does not carry into this
        // request.
        silent = false;
        // Signing must come first because it sets cacheKey, which both loadCache and the URL use.
        signParams();
        RequestDispatcher.deliverStart(callback);

        // A valid cached response ends the request unless a network refresh is wanted as well
        boolean cacheHit = false;
        if (shouldReadCache()) {
            String responseStr = loadCache();
            if (!TextUtils.isEmpty(responseStr)) {
                // With a cache hit and shouldRetryOnFail true, the callback gets the cached result
                // and later the network one; cacheHit then stops an offline error from being
                // reported on top of the cached success.
                boolean success = onResponse(responseStr, true);
                if (success && !shouldRetryOnFail()) {
                    return;
                }
                cacheHit = success;
            }
        }

        // A request whose activity is gone goes no further.
        if (activityRef != null && !isActivityAlive()) return;

        if (!NetworkMonitor.getInstance().isConnected()) {
            if (!cacheHit) {
                sendError(ApiConstants.ResultCodes.CODE_GENERIC_ERROR, ApiConstants.ErrorMessages.NETWORK_ERROR_MSG);
            }
            return;
        }

        String urlTemplate = getUrlTemplate();
        JSONObject requestJO = new JSONObject();
        try {
            // Body shape: {apiName: {param: value, ..., token: hash}}.
            requestJO.put(getApiName(), jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.requestJson = requestJO.toString();

        // The template takes the api name and then the token as its two format arguments.
        sendRequest(String.format(urlTemplate, getApiName(), cacheKey));
    }

    public void signParams() {
        try {
            TreeMap<String, String> map = collectParams();
            StringBuilder sb = new StringBuilder();
            // TreeMap keys come out sorted, so the signature does not depend on field order; e.g.
            // keys b=2 and a=1 give "a=1&b=2&".
            for (String str : map.keySet()) {
                sb.append(str).append("=").append(map.get(str)).append("&");
            }
            appendToken(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Token is the MD5 of the sorted parameters, the api name and the signing secret
    public void appendToken(StringBuilder sb) throws Exception {
        sb.append(getApiName()).append("&");
        // Logs the string before the secret is appended.
        Logger.log(getTag(), "builder", sb.toString());
        sb.append("YOUR_SIGN_SECRET");
        cacheKey = Md5Util.md5(sb.toString());
        jsonParams.put("token", cacheKey);
    }

    public TreeMap<String, String> collectParams() throws Exception {
        TreeMap<String, String> map = new TreeMap<>();
        for (Field field : params.getClass().getDeclaredFields()) {
            // Static fields are skipped, and null or empty values are left out of both the
            // signature and the body.
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            Object obj = field.get(params);
            if (obj == null || TextUtils.isEmpty(obj.toString())) continue;
            JSONField jsonField = field.getAnnotation(JSONField.class);
            if (jsonField != null) {
                String key = jsonField.name();
                map.put(key, obj.toString());
                // Final fields are signed but not put into the body.
                if (!Modifier.isFinal(field.getModifiers())) {
                    jsonParams.put(key, obj);
                }
            }
        }
        return map;
    }

    public void sendRequest(final String url) {
        NetworkClient.getInstance().postJson(url, requestJson, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                Logger.log(getTag(), getApiName(), "onRequestSuccess", responseStr);
                // succeeded holds the outcome of the latest network reply only.
                succeeded = onResponse(responseStr, false);
            }

            @Override
            public void onError(int statusCode, String error) {
                // The HTTP status and error text are dropped; the callback always gets
                // CODE_NETWORK_ERROR (-1) with NETWORK_ERROR_MSG.
                sendError(ApiConstants.ResultCodes.CODE_NETWORK_ERROR, ApiConstants.ErrorMessages.NETWORK_ERROR_MSG);
            }
        });
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public static String getTag() {
        return TAG;
    }
}
