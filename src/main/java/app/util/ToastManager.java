package app.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.base.CoreApplication;

/**
 * Shows short toasts from any thread; off the main thread the toast is posted to the main looper.
 */
public class ToastManager {

    public static volatile ToastManager instance;

    public static ToastManager getInstance() {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    public Handler handler = new Handler(Looper.getMainLooper());

    public void showToast(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(CoreApplication.app, text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CoreApplication.app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(int resId) {
        showToast(CoreApplication.app.getString(resId));
    }
}
