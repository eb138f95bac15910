/*
 * Static helpers for the player: time formatting, dp conversion, screen width, and setting or
 * clearing the window's full-screen flag on the Activity behind a context.
 */
package app.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Formatter;
import java.util.Locale;

public class VideoUtils {

    /**
     * Takes milliseconds; zero, negative values and a full day or more give "00:00". Example:
     * 3725000 gives 1:02:05 and 65000 gives 01:05, with digits in the default locale.
     */
    public static String formatTime(long time) {
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * The cast truncates toward zero; for example, 1.5dp at density 2.625 is 3.9375 and becomes 3.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * The context must resolve to an Activity, because the result of scanForActivity is used here
     * without a null check; showActionBar has the same requirement.
     */
    public static void hideActionBar(Context context) {
        Activity activity = scanForActivity(context);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Unwraps ContextWrapper base contexts recursively until it reaches an Activity, and returns
     * null for null or for any other kind of context.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public static void showActionBar(Context context) {
        Activity activity = scanForActivity(context);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
