package app.core.lib.base.utils;

import android.app.Activity;
import android.view.View;

/**
 * Applies the system bar flags a page asks for.
 */
public class SystemBarHelper {

    public static volatile SystemBarHelper instance;

    public static SystemBarHelper getInstance() {
        if (instance == null) {
            synchronized (SystemBarHelper.class) {
                if (instance == null) {
                    instance = new SystemBarHelper();
                }
            }
        }
        return instance;
    }

    /**
     * With hide set, the navigation bar is hidden in sticky immersive mode and the content lays
     * out under it; otherwise the window keeps the bars it has.
     */
    public void applyHideNav(Activity activity, boolean hide) {
        if (!hide) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
