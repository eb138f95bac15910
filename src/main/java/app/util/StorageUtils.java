package app.util;

import android.content.Context;

/**
 * Free space on the device's storage.
 */
public class StorageUtils {

    /**
     * The bytes free for the app on the storage that holds its files folder, where the downloads
     * go.
     */
    public static long getAvailableSpace(Context context) {
        return context.getFilesDir().getUsableSpace();
    }
}
