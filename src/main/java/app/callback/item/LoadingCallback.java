package app.callback.item;

/**
 * Receives the states of a LoadingLayout: the screen that owns the layout shows loading, hears
 * that a refresh finished, and reloads when the retry view is tapped.
 */
public interface LoadingCallback {

    /**
     * Called when the screen starts loading and should show the loading state.
     */
    void showLoading();

    /**
     * Called when a load or refresh has finished and the content should be shown.
     */
    void onRefreshComplete();

    /**
     * Called when the retry view of the loading layout is tapped.
     */
    void onRetry();
}
