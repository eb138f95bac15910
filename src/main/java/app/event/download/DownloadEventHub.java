package app.event.download;

import app.callback.listener.ListenerDispatcher;
import app.info.AppInfoBean;
import download.listener.DownloadTaskListener;

/**
 * Fan-out hub for the choice of the current app: it is itself a DownloadTaskListener, so a producer
 * can notify it and every registered listener hears the same callback.
 */
public class DownloadEventHub extends ListenerDispatcher<DownloadTaskListener>
        implements DownloadTaskListener {
    public static volatile DownloadEventHub instance;

    /**
     * Double-checked lazy init. The field is volatile so a second thread cannot see a half-built
     * instance between the two null checks.
     */
    public static DownloadEventHub getInstance() {
        if (instance == null) {
            synchronized (DownloadEventHub.class) {
                if (instance == null) {
                    instance = new DownloadEventHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAppSelected(final AppInfoBean appInfo) {
        // The captured appInfo is forwarded unchanged to each listener through the shared dispatch
        // helper.
        ListenerDispatcher.dispatch(this.listeners, new ListenerDispatcher.ListenerAction<DownloadTaskListener>() {
            @Override
            public void invoke(DownloadTaskListener listener) {
                listener.onAppSelected(appInfo);
            }
        });
    }
}
