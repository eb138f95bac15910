package app.event.refresh;

import app.callback.listener.ListenerDispatcher;

public class RefreshEventHub extends ListenerDispatcher<RefreshEventHub.RefreshListener> {
    public static RefreshEventHub instance;

    /**
     * Locks on every call, unlike the double-checked download hub. That is correct without
     * volatile, at the cost of taking the monitor each time.
     */
    public static RefreshEventHub getInstance() {
        synchronized (RefreshEventHub.class) {
            if (instance == null) {
                instance = new RefreshEventHub();
            }
        }
        return instance;
    }

    /**
     * Each listener is called in its own try, so one throwing listener is logged and the remaining
     * listeners are still notified.
     */
    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            try {
                listeners.get(i).onRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 内部接口
    public interface RefreshListener {
        void onRefresh();
    }
}
