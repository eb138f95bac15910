package app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics and dp to pixel conversion, from the display the system resources describe.
 */
public class DensityUtil {

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Pixels for the dp value, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }
}
