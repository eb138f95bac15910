package app.util;

import android.os.Build;

import app.archive.core.ArchiveSettings;

/**
 * Which way the device lets the app reach the games' folders.
 */
public class PlatformCheck {

    /**
     * From Android 13 each game's Android/data folder needs its own tree grant.
     */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * From Android 11, when the game's folder can't be reached as plain files, it is reached
     * through the granted document trees.
     */
    public static boolean isDocumentMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !ArchiveSettings.canAccessDirectly();
    }
}
