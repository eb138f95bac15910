package app.listener;

/**
 * Carries a single text value.
 */
public interface StringCallback {
    void onText(String text);
}
