/*
 * Runs on the main thread to report the finished export: the file goes to the caller's callback,
 * or a failure toast is shown.
 */
package app.zip.export;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.util.ToastManager;

import java.io.File;

public class ZipResultTask implements Runnable {

    public final ZipArchiveTask task;
    public final boolean result;
    public final File file;

    public ZipResultTask(ZipArchiveTask task, boolean result, File file) {
        this.task = task;
        this.result = result;
        this.file = file;
    }

    @Override
    public void run() {
        // onCancel is called on both outcomes, before the file is delivered.
        task.callback.callback.onCancel();
        if (result) {
            task.callback.callback.onFileReady(file);
        } else {
            ToastManager.getInstance().showToast(App.getInstance().getString(R.string.text_zip_archive_fail));
        }
    }
}
