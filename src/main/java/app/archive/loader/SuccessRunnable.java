/*
 * Runs InstallCallback's posted success: marks the task running, finishes it as successful, then
 * lets the downloader launch.
 */
package app.archive.loader;

public class SuccessRunnable implements Runnable {

    public final InstallCallback callback;

    public SuccessRunnable(InstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.running = true;
        ArchiveDownloader.callFinishDownload(callback.downloader, callback.task, true);
        callback.downloader.onLaunchReady(callback.task);
    }
}
