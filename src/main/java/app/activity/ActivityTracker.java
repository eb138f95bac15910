package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered by the app for every activity's lifecycle: keeps the live activities and the one
 * on top (the last resumed), so code without a page of its own can reach or close them.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static volatile ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Created and not yet destroyed, oldest first.
     */
    public List<Activity> activities = new ArrayList<>();
    /**
     * The last resumed activity still alive; null when none is.
     */
    public Activity topActivity;

    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Finishes the top activity, if any.
     */
    public void finishActivity() {
        if (topActivity != null) {
            topActivity.finish();
        }
    }

    /**
     * Finishes every live activity.
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * A destroyed top gives way to the newest activity left.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) {
            topActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
