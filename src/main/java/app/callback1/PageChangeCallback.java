package app.callback1;

/**
 * Action of a tab widget: a tapped tab asks the pager screen to show its page.
 */
public interface PageChangeCallback {

    /**
     * Shows the page at index.
     */
    void selectPage(int index);
}
