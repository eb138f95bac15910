package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.talvobex.tool.base.app.BaseApplication;

/**
 * Facts about this device and this app's build, read once from the application.
 */
public class DeviceInfo {

    public static volatile DeviceInfo instance;

    public String platform = "android";
    public String appVersionName;
    public int versionCode;
    public String modelName = Build.MODEL;
    public String osVersion = Build.VERSION.RELEASE;
    /**
     * Width x height in pixels, e.g. "1080x1920".
     */
    public String screenResolution;

    public DeviceInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            appVersionName = info.versionName;
            versionCode = info.versionCode;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(BaseApplication.instance);
                }
            }
        }
        return instance;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This app's version code; 0 when it can't be read.
     */
    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Null becomes "", so header values are never null.
     */
    public String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * The TelephonyManager phone type (PHONE_TYPE_NONE on a device without telephony).
     */
    public int phoneType() {
        TelephonyManager manager = (TelephonyManager) BaseApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? TelephonyManager.PHONE_TYPE_NONE : manager.getPhoneType();
    }

    public String deviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
