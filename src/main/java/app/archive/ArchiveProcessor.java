package app.archive;

import android.text.TextUtils;

import com.talvobex.tool.base.app.BaseApplication;

import app.archive.model.ArchiveAction;
import app.util.FileUtils;
import app.util.PathUtils;
import progress.listener.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Last step of a packing action: moves the packed file (action.targetFile) to its save path in
 * the archive folder, reporting progress.
 */
public class ArchiveProcessor {

    /**
     * Runs on the calling thread. action.savePath defaults to "<package>_<time>.zip" in the
     * archive folder; the temporary package is removed once copied. onDone comes last, also
     * after a failed copy (whose message is sent first).
     */
    public static void start(ArchiveAction action, ProgressListener listener) {
        if (TextUtils.isEmpty(action.savePath)) {
            action.savePath = new File(PathUtils.getArchiveDir(BaseApplication.instance, false),
                    action.url + "_" + System.currentTimeMillis() + ".zip").getAbsolutePath();
        }
        File source = action.targetFile;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            long total = Math.max(1, source.length());
            long done = 0;
            in = new FileInputStream(source);
            out = new FileOutputStream(action.savePath);
            int read;
            while (!action.stopped && (read = in.read(action.buffer)) != -1) {
                out.write(action.buffer, 0, read);
                done += read;
                listener.onProgress((double) done / total);
            }
            listener.onMessage(action.savePath);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onMessage(String.valueOf(e.getMessage()));
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            source.delete();
        }
        listener.onDone();
    }
}
