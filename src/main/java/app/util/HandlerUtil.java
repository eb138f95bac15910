package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main looper, or to a given handler.
 */
public class HandlerUtil {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread, after what is already queued there.
     */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void post(Handler handler, Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Handler handler, Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    /**
     * Removes every pending task and message of the handler.
     */
    public static void removeCallbacks(Handler handler) {
        handler.removeCallbacksAndMessages(null);
    }
}
