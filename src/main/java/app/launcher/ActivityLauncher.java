package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a fragment as its own page: the host activity gets the fragment's class name in the
 * "f_class" extra, next to the caller's extras, and creates the fragment from it.
 */
public class ActivityLauncher {
    /**
     * Default host.
     */
    public static final String BASE_ACTIVITY = "com.talvobex.tool.base.activity.BaseActivity";
    /**
     * Host for pages asking for a translucent window ("f_translucent" set to 1).
     */
    public static final String TRANSPARENT_ACTIVITY = "com.talvobex.tool.base.activity.TransparentActivity";

    /**
     * Fills in the host and the fragment: a host the caller already set on the intent (e.g.
     * HideIMActivity or TransparentActivity) is kept; otherwise "f_translucent" set to 1 picks
     * TransparentActivity and anything else BaseActivity.
     */
    public static Intent buildIntent(Context context, Class<?> fragmentClass, Intent intent) {
        if (intent.getComponent() == null) {
            boolean translucent = intent.getIntExtra("f_translucent", 0) == 1;
            intent.setClassName(context, translucent ? TRANSPARENT_ACTIVITY : BASE_ACTIVITY);
        }
        intent.putExtra("f_class", fragmentClass.getName());
        return intent;
    }

    /**
     * Starts the fragment's page; from a context that is not an activity it opens in a new task.
     */
    public static void launch(Context context, Class<?> fragmentClass, Intent intent) {
        buildIntent(context, fragmentClass, intent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the fragment's page for a result, delivered to the activity's onActivityResult under
     * requestCode.
     */
    public static void startForResult(Activity activity, Class<?> fragmentClass, Intent intent, int requestCode) {
        buildIntent(activity, fragmentClass, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same, with the page title in the "f_title" extra.
     */
    public static void startForResult(Activity activity, Class<?> fragmentClass, String title, Intent intent, int requestCode) {
        intent.putExtra("f_title", title);
        startForResult(activity, fragmentClass, intent, requestCode);
    }
}
