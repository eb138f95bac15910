package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for display.
 */
public class TimeUtils {

    /**
     * Formats epoch milliseconds as local date and time, e.g. "2024-05-01 13:07".
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
