package app.callback2;

/**
 * Told of a login and of a logout.
 */
public interface ActionListener {
    void onLogin();
    void onLogout();
}
