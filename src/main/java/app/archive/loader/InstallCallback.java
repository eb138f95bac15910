package app.archive.loader;

import app.archive.model.ArchiveTask;
import app.archive2.ActionCallback;

/**
 * Bridges task outcomes to the downloader. onSuccess reports success through a posted runnable.
 */
public class InstallCallback implements ActionCallback {

    public final ArchiveDownloader downloader;
    public final ArchiveTask task;

    public InstallCallback(ArchiveDownloader downloader, ArchiveTask task) {
        this.downloader = downloader;
        this.task = task;
    }

    @Override
    public void onSuccess() {
        ArchiveDownloader.callRunnable(downloader, new SuccessRunnable(this));
    }

    @Override
    public void onFail() {
        // Failure deletes the cached package and clears the pending hash before the task is marked
        // failed.
        ArchiveDownloader.callFinishDownload(downloader, task, false);
        task.failed = true;
        task.notifyFailure();
    }
}
