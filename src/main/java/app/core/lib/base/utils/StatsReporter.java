package app.core.lib.base.utils;

import android.app.Activity;
import android.content.Context;

import app.core.lib.base.helper.Logger;

/**
 * Stands in for the analytics SDK, which is not part of this build: every call only logs the
 * event through Logger.
 */
public class StatsReporter {
    public static final String TAG = "StatsReporter";

    public static void init(Context context) {
        Logger.log(TAG, "init", context.getPackageName());
    }

    /**
     * Page shown; paired with onPause for the page's time.
     */
    public static void onResume(Activity activity) {
        Logger.log(TAG, "onResume", activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Logger.log(TAG, "onPause", activity.getClass().getSimpleName());
    }

    /**
     * One event: its id, a key naming the source and the value counted under it.
     */
    public static void report(String eventId, String key, String value) {
        Logger.log(TAG, "report", eventId, key, value);
    }
}
