package app.callback.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the listener hubs: keeps listeners once each, in the order they were added, and hands
 * an event to each of them.
 */
public class ListenerDispatcher<T> {

    public List<T> listeners = new ArrayList<>();

    /**
     * Calls the action for each listener of a copy of the list, so a listener may add or remove
     * listeners while it is notified; a listener that throws does not stop the others.
     */
    public static <L> void dispatch(List<L> listeners, ListenerAction<L> action) {
        for (L listener : new ArrayList<>(listeners)) {
            try {
                action.invoke(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addListener(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public interface ListenerAction<L> {
        void invoke(L listener);
    }
}
