package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.base.CoreApplication;

/**
 * Installed packages, as the PackageManager reports them.
 */
public class PackageUtils {

    /**
     * The installed package's info; null when it is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return CoreApplication.app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's name as the launcher shows it.
     */
    public static String getAppLabel(PackageInfo packageInfo) {
        PackageManager pm = CoreApplication.app.getPackageManager();
        return pm.getApplicationLabel(packageInfo.applicationInfo).toString();
    }

    /**
     * The app's icon; null for a package that is not installed (null info).
     */
    public static Drawable getPackageIcon(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        return CoreApplication.app.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
    }
}
