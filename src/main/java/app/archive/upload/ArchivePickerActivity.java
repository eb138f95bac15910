package app.archive.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.talvobex.tool.app.App;

import app.archive.ArchiveLoader;
import app.archive.model.ArchiveFile;
import app.base.mvp.BasePresenter;
import app.config2.SplitAppManager;
import app.network.result.ApiResult;
import app.util.PathUtils;
import app.zip.export.ZipWriter;
import archive.model.ArchiveItem;
import archive.model.ArchiveItemLists;
import archive.view.ArchiveCommentView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads local archives, then zips the chosen ones and returns the file path as the "data" result
 * extra.
 */
public class ArchivePickerActivity extends BasePresenter<ArchiveCommentView, ArchiveItem> {
    public LoadArchiveTask loadTask;
    public ZipArchiveTask zipTask;
    public ArchiveItemLists packedArchive;

    @Override
    public void onCreate(Bundle dataBundle) {
        super.onCreate(dataBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // New tasks are built on every onStart, because an AsyncTask can only be executed once.
        loadTask = new LoadArchiveTask();
        zipTask = new ZipArchiveTask(new ResultCallback() {
            @Override
            public void onResult(String filePath) {
                // The result is skipped if the activity is already finishing, so nothing is set on
                // a closing screen.
                if (!activity.isFinishing()) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("data", filePath);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
    }

    @Override
    public void loadData() {
        loadTask.execute();
    }

    public void addArchivesAndZip(ArrayList<ArchiveItem> selectedItems) {
        // Throws NullPointerException if loading has not finished, because packedArchive is set
        // only in LoadArchiveTask.onPostExecute.
        packedArchive.selectedItems.addAll(selectedItems);
        if (zipTask != null) {
            zipTask.execute(packedArchive);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the load task is cancelled. Its onPostExecute then skips the update, as isCancelled
        // is true.
        if ((loadTask != null) && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    public interface ResultCallback {
        void onResult(String filePath);
    }

    public static class ZipArchiveTask extends AsyncTask<ArchiveItemLists, Void, String> {
        public ResultCallback callback;

        public ZipArchiveTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public String doInBackground(ArchiveItemLists... params) {
            // The chosen files go into one zip; onResult receives its path, or null when writing
            // failed.
            File zip = new File(PathUtils.getTempDir(App.getInstance(), false), System.currentTimeMillis() + ".zip");
            List<ArchiveFile> files = new ArrayList<>();
            for (ArchiveItem item : params[0].selectedItems) {
                files.add(item.entry);
            }
            return ZipWriter.createZip(files, zip) ? zip.getAbsolutePath() : null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isCancelled() && callback != null) {
                callback.onResult(s);
            }
        }
    }

    /**
     * An inner class because it writes packedArchive and the presenter's callback.
     */
    public class LoadArchiveTask extends AsyncTask<Void, Void, ArchiveItemLists> {
        public LoadArchiveTask() {
        }

        @Override
        public ArchiveItemLists doInBackground(Void... params) {
            return ArchiveLoader.loadLocalArchives(App.getInstance(), SplitAppManager.getInstance().getCurrentPackageName());
        }

        @Override
        public void onPostExecute(ArchiveItemLists archiveItemLists) {
            super.onPostExecute(archiveItemLists);
            if (!isCancelled()) {
                packedArchive = archiveItemLists;
                ApiResult result = new ApiResult<>();
                result.currentPage = 1;
                result.totalPages = 1;
                // The result is reported as one page only (page 1 of 1), so no further pages are
                // requested.
                result.results = archiveItemLists.items;
                callback.onSuccess(result);
            }
        }
    }
}
