package app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click in each 500 ms, so a quick double tap does not
 * run the action twice.
 */
public abstract class OnSafeClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 500;

    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
