/*
 * Singleton relay for StringIntListener. It implements the interface itself, so code holding the
 * hub reports a custom package add or removal with a name and an int index. Each callback passes
 * the inherited listeners collection and a one-shot ListenerAction to dispatch. The action only
 * replays the same method with the captured arguments, and no state besides the dispatcher's
 * collection is kept here.
 */
package app.listener.session;

import app.callback.listener.ListenerDispatcher;
import text.listener.StringIntListener;

/**
 * <pre>
 *  批量通知
 * </pre>
 */
public class PageListenerHub extends ListenerDispatcher<StringIntListener> implements StringIntListener {
    public static volatile PageListenerHub instance;

    /**
     * Built on the first call. The second null check inside the class lock keeps concurrent first
     * callers from creating two hubs, and the volatile field publishes the constructed hub to
     * other threads.
     */
    public static PageListenerHub getInstance() {
        if (instance == null) {
            synchronized (PageListenerHub.class) {
                if (instance == null) {
                    instance = new PageListenerHub();
                }
            }
        }
        return instance;
    }


    /**
     * Relays the package name and index to every registered listener unchanged; nothing is
     * filtered or merged here.
     */
    @Override
    public void onCustomPackageRemoved(final String packageName, final int index) {
        dispatch(listeners, new ListenerAction<StringIntListener>() {
            @Override
            public void invoke(StringIntListener listener) {
                listener.onCustomPackageRemoved(packageName, index);
            }
        });
    }

    /**
     * Mirrors the removal path: same arguments and same dispatch, only the listener method
     * differs.
     */
    @Override
    public void onCustomPackageAdded(final String packageName, final int index) {
        dispatch(listeners, new ListenerAction<StringIntListener>() {
            @Override
            public void invoke(StringIntListener listener) {
                listener.onCustomPackageAdded(packageName, index);
            }
        });
    }
}
