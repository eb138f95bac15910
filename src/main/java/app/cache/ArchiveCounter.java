package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvobex.tool.base.app.BaseApplication;

/**
 * Counts the archives downloaded on this device, for the trial by count; the count is kept
 * across restarts.
 */
public class ArchiveCounter {

    public static final String PREFS_NAME = "archive_counter";

    public static final String KEY_COUNT = "download_count";

    public static volatile ArchiveCounter instance;

    public static ArchiveCounter getInstance() {
        if (instance == null) {
            synchronized (ArchiveCounter.class) {
                if (instance == null) {
                    instance = new ArchiveCounter();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return BaseApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getCount() {
        return getPreferences().getInt(KEY_COUNT, 0);
    }

    /**
     * Counts one more finished download.
     */
    public synchronized void increment() {
        getPreferences().edit().putInt(KEY_COUNT, getCount() + 1).commit();
    }
}
