package app.archive.core;

import android.os.Build;
import android.os.Environment;

import app.config2.SplitAppManager;

import java.io.File;

/**
 * How archive packages are scrambled and how the current game's folder is reached.
 */
public class ArchiveSettings {

    /**
     * Key of the package scrambling; its first byte keeps a scrambled package from starting
     * with the zip signature.
     */
    public static final byte[] KEY = "talvobex.archive".getBytes();

    /**
     * Scrambles a package in place (size header and zip alike); decrypt undoes it.
     */
    public static void encrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
    }

    /**
     * Undoes encrypt in place, giving back the size header followed by the zip.
     */
    public static void decrypt(byte[] data) {
        // The scrambling is an xor, so applying it again restores the bytes.
        encrypt(data);
    }

    /**
     * Whether the current game's Android/data folder can be read and written as plain files:
     * below Android 11, in the market's storage, or wherever the folder answers a listing.
     * Otherwise it is reached through the granted document trees.
     */
    public static boolean canAccessDirectly() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        SplitAppManager manager = SplitAppManager.getInstance();
        if (manager.isInMarketStorage()) {
            return true;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + manager.getCurrentPackageName());
        return dir.canWrite() && dir.list() != null;
    }
}
