package app.dialog.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay (floating window) permission check.
 */
public class PermissionUtils {

    /**
     * Whether the app may draw over other apps; always true before Android 6, where the
     * permission is granted at install.
     */
    public static boolean hasFloatingPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
