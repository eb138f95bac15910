package app.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's Application: the app-wide preferences, the screen size and the Android
 * version and storage access checks.
 */
public class CoreApplication extends Application {

    /**
     * The running application, set at the start of onCreate, for helpers that have no context
     * of their own.
     */
    public static CoreApplication app;

    /**
     * Android 11 (R) or later, where scoped storage and all-files access apply.
     */
    public static boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * From Android 11 on, whether the app is an external storage manager; before that, whether
     * it holds the write permission for external storage.
     */
    public static boolean hasAllFilesAccess(Context context) {
        if (isROrLater()) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        loadAppInfo();
    }

    /**
     * Hook run once at the end of onCreate, for the app's start-up setup.
     */
    public void loadAppInfo() {
    }

    /**
     * The app's first page; none in the base.
     */
    public Fragment getHomePage() {
        return null;
    }

    /**
     * The app-wide preferences, in the file named after the package.
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
