package app.core.lib.base.helper;

import android.os.Handler;

/**
 * Posts and removes tasks on a given Handler; the handler's looper decides the thread they run
 * on.
 */
public class TaskScheduler {

    public static void post(Handler handler, Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Handler handler, Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    /**
     * Removes one pending task from the handler.
     */
    public static void remove(Handler handler, Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * Removes every pending task and message of the handler; a null handler (a page that finished
     * before creating it) has nothing to remove.
     */
    public static void removeCallbacks(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
