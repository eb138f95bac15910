package app.video.player;

import android.util.Log;

/**
 * Log lines of the video player, all under one tag.
 */
public class LogUtils {

    public static final String TAG = "VideoPlayer";

    /**
     * Joins the parts into one line, e.g. debug("width: ", 100) logs "width: 100".
     */
    public static void debug(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        Log.d(TAG, builder.toString());
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
