package app.archive2;

/**
 * Per-archive download events, keyed by archive id; progress is given as completed versus total.
 */
public interface DownloadCallback {

    void onArchiveDeleted(String id);

    void onProgress(String id, long complete, long total);

    void onArchiveReady(String id);

    void onArchiveError(String id);

}
