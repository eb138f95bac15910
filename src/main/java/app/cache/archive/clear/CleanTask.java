/*
 * Holds one cleanup's callback and rules and, when run, moves the deletion to BackgroundExecutor
 * through PostCleanTask.
 */
package app.cache.archive.clear;

import app.archive.model.ArchiveRules;
import app.util.executor.BackgroundExecutor;

public class CleanTask implements Runnable {
    public final CleanCallback owner;
    public final ArchiveRules rules;

    public CleanTask(CleanCallback owner, ArchiveRules rules) {
        this.owner = owner;
        this.rules = rules;
    }

    @Override
    public void run() {
        BackgroundExecutor.getInstance().execute(new PostCleanTask(this));
    }
}
