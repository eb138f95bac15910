package app.listener;

/**
 * Told whether the go-to-top button should show.
 */
public interface OnGotoTopListener {
    void onGotoTopVisible(boolean gotoTop);
}
