/*
 * Singleton ArchiveTaskCallback that forwards task-start and task-error notices to subscribed
 * ArchiveTaskCallback objects via ListenerDispatcher. Each method builds a ListenerAction
 * replaying the call and passes it, with the inherited listeners, to dispatch.
 */
package app.listener2;

import app.archive2.ArchiveTaskCallback;
import app.callback.listener.ListenerDispatcher;

/**
 * <pre>
 *  批量通知
 * </pre>
 */
public class ToolListenerHub extends ListenerDispatcher<ArchiveTaskCallback> implements ArchiveTaskCallback {
    public static volatile ToolListenerHub instance;

    /**
     * The second null check under the class lock stops racing first callers from building two
     * hubs, and the volatile field publishes the result.
     */
    public static ToolListenerHub getInstance() {
        if (instance == null) {
            synchronized (ToolListenerHub.class) {
                if (instance == null) {
                    instance = new ToolListenerHub();
                }
            }
        }
        return instance;
    }


    @Override
    public void onTaskStart() {
        dispatch(listeners, new ListenerAction<ArchiveTaskCallback>() {
            @Override
            public void invoke(ArchiveTaskCallback listener) {
                listener.onTaskStart();
            }
        });
    }

    @Override
    public void onTaskError(String message) {
        // message is not declared final but is never reassigned, so it is effectively final and
        // the anonymous class may capture it (Java 8 or later).
        dispatch(listeners, new ListenerAction<ArchiveTaskCallback>() {
            @Override
            public void invoke(ArchiveTaskCallback listener) {
                listener.onTaskError(message);
            }
        });
    }
}
