/*
 * Does one cleanup on the background thread: drops the package's download records, deletes the
 * rule-matched files, then notifies listeners and shows a toast.
 */
package app.cache.archive.clear;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.listener2.ToolListenerHub;
import app.util.ToastManager;
import archive.db.ArchiveDownDao;

public class PostCleanTask implements Runnable {
    public final CleanTask task;

    public PostCleanTask(CleanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ArchiveDownDao.deleteByPackage(task.owner.packageName);
        ArchiveCleaner.clearGameArchive(task.owner.context, task.owner.packageName, task.rules);

        // Listener and toast calls are posted to the main thread.
        App.getInstance().postOnMain(() -> {
            ToolListenerHub.getInstance().onTaskStart();
            ToastManager.getInstance().showToast(R.string.toast_clear_archive_done);
        });
    }
}
