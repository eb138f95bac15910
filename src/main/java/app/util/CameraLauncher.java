package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.candy.survivalcraftAPI.tool.R;

import java.io.File;

import app.config.AppConfig;

/**
 * Intents handed to other apps: the camera, the package installer, and the clipboard.
 */
public class CameraLauncher {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * The app's FileProvider authority, named like its other providers.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".provider.FileProvider";
    }

    /**
     * A content URI through the app's FileProvider from Android 7 on, where file URIs may not
     * leave the app; a file URI before that.
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the camera to take a photo into the file; the result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void launchCamera(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands the APK at the path to the system package installer.
     */
    public static void install(Context context, String path) {
        context.startActivity(buildInstallIntent(context, path));
    }

    /**
     * Hands the APK to the market app, which installs it into the market's own space where the
     * split games live.
     */
    public static void installSplit(Context context, String path) {
        Intent intent = buildInstallIntent(context, path);
        intent.setPackage(AppConfig.MARKET_PACKAGE);
        context.startActivity(intent);
    }

    public static Intent buildInstallIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, new File(path)), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Puts the text on the clipboard; with showToast set, a toast says it was copied.
     */
    public static void copyToClipboard(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            ToastManager.getInstance().showToast(R.string.toast_copied);
        }
    }
}
