package app.archive.task;

/**
 * Holds whether the archive tasks of the download list are paused; the list's batch delete
 * resumes them.
 */
public class ArchiveTaskManager {

    public static volatile ArchiveTaskManager instance;

    public boolean paused;

    public static ArchiveTaskManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveTaskManager.class) {
                if (instance == null) {
                    instance = new ArchiveTaskManager();
                }
            }
        }
        return instance;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
