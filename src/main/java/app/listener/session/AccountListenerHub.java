/*
 * Lazily created singleton that fans StringListener callbacks out through ListenerDispatcher.
 * Because the hub is itself a StringListener, a caller can report a package add or removal once.
 * Each callback then hands dispatch the inherited listeners collection and an action that repeats
 * the same call on one listener. No other state is kept, and the two callbacks need no particular
 * order.
 */
package app.listener.session;

import app.callback.listener.ListenerDispatcher;
import text.listener.StringListener;

/**
 * <pre>
 *  批量通知
 * </pre>
 */
public class AccountListenerHub extends ListenerDispatcher<StringListener> implements StringListener {
    public static volatile AccountListenerHub instance;

    /**
     * Double-checked locking: the unlocked null test skips the lock once the hub exists, and the
     * second test under the class lock stops two first callers from each constructing one.
     * Volatile on the field publishes the finished object to other threads.
     */
    public static AccountListenerHub getInstance() {
        if (instance == null) {
            synchronized (AccountListenerHub.class) {
                if (instance == null) {
                    instance = new AccountListenerHub();
                }
            }
        }
        return instance;
    }


    @Override
    public void onPackageRemoved(final String packageName) {
        // A new action is built per call, capturing this call's packageName, which is final so the
        // anonymous class may use it.
        dispatch(listeners, new ListenerAction<StringListener>() {
            @Override
            public void invoke(StringListener listener) {
                listener.onPackageRemoved(packageName);
            }
        });
    }

    @Override
    public void onPackageAdded(final String packageName) {
        dispatch(listeners, new ListenerAction<StringListener>() {
            @Override
            public void invoke(StringListener listener) {
                listener.onPackageAdded(packageName);
            }
        });
    }
}
