/*
 * Singleton that is itself a DownloadCallback and rebroadcasts four archive events (deleted,
 * progress, ready, error) through ListenerDispatcher. Each method wraps its arguments in an
 * anonymous ListenerAction and hands it, with the inherited listeners collection, to dispatch. A
 * producer therefore talks to one object while many callbacks subscribe. This class stores no
 * events itself; it holds only the inherited collection.
 */
package app.listener2;

import app.archive2.DownloadCallback;
import app.callback.listener.ListenerDispatcher;

/**
 * 回调管理
 */
public class ArchiveShareListenerHub extends ListenerDispatcher<DownloadCallback> implements DownloadCallback {

    public static volatile ArchiveShareListenerHub instance;

    /**
     * Lazy creation with double-checked locking: the locked second null test prevents two
     * instances when first calls race, and volatile makes the built hub visible across threads.
     */
    public static ArchiveShareListenerHub getInstance() {
        if (instance == null) {
            synchronized (ArchiveShareListenerHub.class) {
                if (instance == null) {
                    instance = new ArchiveShareListenerHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onArchiveDeleted(final String guid) {
        dispatch(listeners, new ListenerAction<DownloadCallback>() {
            @Override
            public void invoke(DownloadCallback listener) {
                listener.onArchiveDeleted(guid);
            }
        });
    }

    /**
     * downloaded and total pass through as given, with no percentage computed here: 512 of 2048
     * reaches listeners as (shareId, 512, 2048), not 25. A total of zero is not special-cased, so
     * listeners must cope with it.
     */
    @Override
    public void onProgress(final String shareId, final long downloaded, final long total) {
        dispatch(listeners, new ListenerAction<DownloadCallback>() {
            @Override
            public void invoke(DownloadCallback listener) {
                listener.onProgress(shareId, downloaded, total);
            }
        });
    }

    @Override
    public void onArchiveReady(final String shareId) {
        dispatch(listeners, new ListenerAction<DownloadCallback>() {
            @Override
            public void invoke(DownloadCallback listener) {
                listener.onArchiveReady(shareId);
            }
        });
    }

    @Override
    public void onArchiveError(final String shareId) {
        dispatch(listeners, new ListenerAction<DownloadCallback>() {
            @Override
            public void invoke(DownloadCallback listener) {
                listener.onArchiveError(shareId);
            }
        });
    }
}
