package app.batch;

/**
 * Whether my downloads are in batch mode: the pager's batch-delete button turns it on, the list's
 * cancel button turns it off, and each download row shows its select box while it is on.
 */
public class BatchManager {

    public static volatile BatchManager instance;

    public boolean batchMode = false;

    public static BatchManager getInstance() {
        if (instance == null) {
            synchronized (BatchManager.class) {
                if (instance == null) {
                    instance = new BatchManager();
                }
            }
        }
        return instance;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }
}
