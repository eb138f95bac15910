package app.core.lib.base.helper;

import android.util.Log;

/**
 * Debug log: joins the values after the tag with spaces and writes them at debug level.
 */
public class Logger {

    /**
     * Logs the values under the tag, e.g. log("Init", "onCreate", true) writes "onCreate true".
     */
    public static void log(String tag, Object... values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(value);
        }
        Log.d(tag, builder.toString());
    }
}
