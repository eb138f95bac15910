package app.dispatch;

import app.callback.listener.ListenerDispatcher;
import login.listener.LoginResultListener;

public class ResultDispatcher extends ListenerDispatcher<LoginResultListener> implements LoginResultListener {

    /**
     * Volatile backs the double-checked locking in getInstance.
     */
    public static volatile ResultDispatcher instance;

    public static final ResultDispatcher getInstance() {
        if (ResultDispatcher.instance == null) {
            synchronized (ResultDispatcher.class) {
                if (ResultDispatcher.instance == null) {
                    ResultDispatcher.instance = new ResultDispatcher();
                }
            }
        }
        return ResultDispatcher.instance;
    }

    /**
     * Holds only this listener from now on: a later request replaces an earlier one's.
     */
    public void setListener(LoginResultListener listener) {
        // Clearing first means only the latest listener gets the result; earlier ones get neither
        // onSuccess nor onFail.
        clear();
        addListener(listener);
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onFail() {
        // Forwards the result to every registered listener through the shared dispatch helper.
        ListenerDispatcher.dispatch(super.listeners, new ListenerDispatcher.ListenerAction<LoginResultListener>() {
            @Override
            public void invoke(LoginResultListener listener) {
                listener.onFail();
            }
        });
    }

    @Override
    public void onSuccess() {
        ListenerDispatcher.dispatch(super.listeners, new ListenerDispatcher.ListenerAction<LoginResultListener>() {
            @Override
            public void invoke(LoginResultListener listener) {
                listener.onSuccess();
            }
        });
    }

}
