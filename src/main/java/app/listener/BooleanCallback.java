package app.listener;

/**
 * Carries a single on or off state.
 */
public interface BooleanCallback {
    void onToggle(boolean state);
}
