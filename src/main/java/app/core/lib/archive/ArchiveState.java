package app.core.lib.archive;

/**
 * Whether the archive screens are in use; the start screen turns it off when it goes away.
 */
public class ArchiveState {

    public static volatile ArchiveState instance;

    public boolean active;

    public static ArchiveState getInstance() {
        if (instance == null) {
            synchronized (ArchiveState.class) {
                if (instance == null) {
                    instance = new ArchiveState();
                }
            }
        }
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
