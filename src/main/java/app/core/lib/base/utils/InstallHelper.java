package app.core.lib.base.utils;

import android.content.Context;

import app.util.CameraLauncher;

/**
 * Starts the install of a downloaded APK.
 */
public class InstallHelper {

    /**
     * Hands the APK to the system package installer.
     */
    public static void launchInstall(Context context, String path) {
        CameraLauncher.install(context, path);
    }

    /**
     * Hands the APK to the market app, which installs it into its own space, where the split
     * games live.
     */
    public static void launchInstallFromMarket(Context context, String path) {
        CameraLauncher.installSplit(context, path);
    }
}
