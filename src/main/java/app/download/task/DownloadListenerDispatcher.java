/*
 * Relays every download lifecycle event to all listeners registered with the ListenerDispatcher
 * base class. One shared instance is used. Because it implements DownloadListener itself, a caller
 * reports each event once. Each method wraps the matching listener call in a ListenerAction and
 * hands it to the base class's dispatch together with the inherited listeners collection.
 */
package app.download.task;

import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

import app.callback.listener.ListenerDispatcher;

public class DownloadListenerDispatcher extends ListenerDispatcher<DownloadListener> implements DownloadListener {

    public static volatile DownloadListenerDispatcher instance;

    /**
     * Takes the class lock on every call, not only the first, so the instance is created exactly
     * once even when several threads call at the same time.
     */
    public static DownloadListenerDispatcher getInstance() {
        synchronized (DownloadListenerDispatcher.class) {
            if (instance == null) {
                instance = new DownloadListenerDispatcher();
            }
        }
        return instance;
    }

    @Override
    public void onWait(VSDownloadFileBean bean) {
        // The anonymous action captures the bean, so every listener receives the same bean
        // reference that was passed in here.
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onWait(bean);
            }
        });
    }

    @Override
    public void onStart(VSDownloadFileBean bean) {
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onStart(bean);
            }
        });
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onProgress(bean);
            }
        });
    }

    @Override
    public void onFinish(VSDownloadFileBean bean) {
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onFinish(bean);
            }
        });
    }

    @Override
    public void onPause(VSDownloadFileBean bean) {
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onPause(bean);
            }
        });
    }

    @Override
    public void onCancel(VSDownloadFileBean bean) {
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onCancel(bean);
            }
        });
    }

    @Override
    public void onFail(VSDownloadFileBean bean, String reason) {
        // Uses the same inherited static dispatch as the other methods, only without the class
        // prefix; the reason text is forwarded to each listener unchanged.
        dispatch(listeners, new ListenerDispatcher.ListenerAction<DownloadListener>() {
            @Override
            public void invoke(DownloadListener listener) {
                listener.onFail(bean, reason);
            }
        });
    }
}
