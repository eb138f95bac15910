package app.archive2;

/**
 * Reports the start of an archive task, or its failure with a description.
 */
public interface ArchiveTaskCallback {

    void onTaskStart();

    void onTaskError(String description);

}
