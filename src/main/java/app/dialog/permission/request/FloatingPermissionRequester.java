package app.dialog.permission.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user allows this app to draw over other apps.
 */
public class FloatingPermissionRequester {

    /**
     * Starts the overlay settings page of this app for a result under requestCode; the caller
     * checks the permission again when it comes back.
     */
    public static void request(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
