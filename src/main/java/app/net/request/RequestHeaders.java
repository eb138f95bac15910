/*
 * Builds a JSON description of the app and device and attaches it as the X-Client-Event header to
 * one of three targets: an HttpURLConnection, a header map or an OkHttp Request.Builder. Each
 * variant encrypts the JSON with CryptoUtils and then adds encode=true. If encryption throws, the
 * plain JSON is sent and encode is left out, so encode appears only alongside an encrypted value.
 */
package app.net.request;

import android.content.Context;
import android.os.Build;

import app.tool.CryptoUtils;
import app.util.DeviceInfo;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONObject;

public class RequestHeaders {

    /**
     * Every field goes through safeString except version_code, is_mobiledevice and phone_type. A
     * put that throws skips the remaining fields, and the JSON built so far is still returned.
     */
    public static String buildEventJson(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("version_name", deviceInfo.safeString(deviceInfo.appVersionName));
            json.put("platform", deviceInfo.safeString(deviceInfo.platform));
            json.put("package_name", deviceInfo.safeString(context.getPackageName()));
            json.put("model_name", deviceInfo.safeString(deviceInfo.modelName));
            json.put("version_code", deviceInfo.versionCode);
            json.put("os_version", deviceInfo.safeString(deviceInfo.osVersion));
            json.put("manufacturer", deviceInfo.safeString(Build.MANUFACTURER));
            json.put("module_name", deviceInfo.safeString(Build.PRODUCT));
            json.put("language", deviceInfo.safeString(Locale.getDefault().getLanguage()));
            // Always sent as true by this code.
            json.put("is_mobiledevice", true);
            json.put("phone_type", deviceInfo.phoneType());
            json.put("resolution", deviceInfo.safeString(deviceInfo.screenResolution));
            json.put("device_name", deviceInfo.safeString(deviceInfo.deviceName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void applyToConnection(Context context, HttpURLConnection conn) {
        String json = buildEventJson(context);
        try {
            conn.setRequestProperty("X-Client-Event", CryptoUtils.encrypt(json));
            conn.setRequestProperty("encode", "true");
        } catch (Exception e) {
            conn.setRequestProperty("X-Client-Event", json);
            e.printStackTrace();
        }
    }

    public static void applyToMap(Context context, HashMap<String, String> headers) {
        String json = buildEventJson(context);
        try {
            // Map put replaces any earlier values for these keys.
            headers.put("X-Client-Event", CryptoUtils.encrypt(json));
            headers.put("encode", "true");
        } catch (Exception e) {
            headers.put("X-Client-Event", json);
            e.printStackTrace();
        }
    }

    public static void applyToBuilder(Context context, Request.Builder builder) {
        String json = buildEventJson(context);
        try {
            // addHeader appends rather than replaces, so calling this twice on one builder gives
            // duplicate headers.
            builder.addHeader("X-Client-Event", CryptoUtils.encrypt(json));
            builder.addHeader("encode", "true");
        } catch (Exception e) {
            builder.addHeader("X-Client-Event", json);
            e.printStackTrace();
        }
    }
}
