/*
 * Holds the settings every request shares: silence, a weak link to the owning activity and the
 * result callback. The setters return this so that calls can be chained.
 */
package app.net.request;

import android.app.Activity;

import app.util.ActivityUtils;

import java.lang.ref.WeakReference;

public abstract class BaseRequest<T> {

    public boolean silent;
    /**
     * Weak, so a pending request does not keep the activity reachable; null means the request is
     * not tied to any activity.
     */
    public WeakReference<Activity> activityRef;
    public RequestCallback<T> callback;

    public BaseRequest setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public BaseRequest setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    public BaseRequest setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null && ActivityUtils.isAlive(activityRef.get());
    }

    public abstract void execute();
}
