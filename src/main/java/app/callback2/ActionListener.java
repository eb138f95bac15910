package app.callback2;

/**
 * Listener with a proceed path and a cancel path for an action.
 */
public interface ActionListener {
    void execute();
    void cancel();
}
