package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Activity checks for contexts that may be wrapped, and span setting.
 */
public class ActivityUtils {

    /**
     * Unwraps context wrappers (e.g. TintContextWrapper) down to the activity; a context with no
     * activity inside is returned as it is.
     */
    public static Context unwrapContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return current instanceof Activity ? current : context;
    }

    /**
     * True when the context is an activity that is finishing or destroyed, where no window may be
     * shown; any other context is not an invalid activity.
     */
    public static boolean isActivityInvalid(Context context) {
        Context unwrapped = unwrapContext(context);
        if (unwrapped instanceof Activity) {
            return !isAlive((Activity) unwrapped);
        }
        return false;
    }

    /**
     * Neither finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Sets the span over [start, end) of the text, not growing with text typed at either edge.
     */
    public static void applySpan(SpannableStringBuilder text, Object span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
