package app.settings;

import app.callback.listener.ListenerDispatcher;
import app.callback2.ActionListener;

/**
 * Tells the pages that the user's session changed: notifyLogin after a login reaches each
 * listener's onLogin, notifyLogout after a logout its onLogout.
 */
public class SettingsBus extends ListenerDispatcher<ActionListener> {

    public static volatile SettingsBus instance;

    public static SettingsBus getInstance() {
        if (instance == null) {
            synchronized (SettingsBus.class) {
                if (instance == null) {
                    instance = new SettingsBus();
                }
            }
        }
        return instance;
    }

    public void notifyLogin() {
        dispatch(listeners, new ListenerAction<ActionListener>() {
            @Override
            public void invoke(ActionListener listener) {
                listener.onLogin();
            }
        });
    }

    public void notifyLogout() {
        dispatch(listeners, new ListenerAction<ActionListener>() {
            @Override
            public void invoke(ActionListener listener) {
                listener.onLogout();
            }
        });
    }
}
