/*
 * Receives download progress as bytes read against total length, and answers failure and cancel
 * queries.
 */
package app.net.request;

public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);

    void onFail();

    boolean isCancelled();
}
