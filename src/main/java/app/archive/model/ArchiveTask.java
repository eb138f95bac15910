/*
 * Carries the shared state of one archive operation as public fields that other code reads and
 * writes. That state covers the package's data directory key, rule sets, the archive list, a
 * stream and buffer, progress counters and status flags. The constructor fills in defaults from
 * the package name and the device's external storage directory. Its helper methods finish the
 * activity, choose a package name or report failure to the listener.
 */
package app.archive.model;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import app.archive.ArchiveType;
import app.archive2.ActionCallback;
import app.archive2.ArchiveActionListener;
import app.config2.SplitAppManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ArchiveTask {

    public static final int MAX_PERCENT = 100;

    public static final int WARNING_PERCENT = 70;

    public static final int MAX_RETRY_COUNT = 20;

    public Activity activity;

    public ArchiveType cacheStore;

    public File cacheFile;

    public byte[] buffer;

    public ArchiveInfo archiveInfo;

    public AppConfig config;

    public ArchiveType store;

    public List<ArchiveInfo> archives;

    public long totalSize;

    public String rawKey;

    public String hashKey;

    public String privateDataDir;

    public String userDataDir;

    public ArchiveRules rules;

    public ArchiveRules fallbackRules;

    public ArchiveActionListener listener;

    public int position;

    public int selectedIndex;

    public InputStream inputStream;

    public String path;

    public ActionCallback callback;

    public String url;

    public long offset;

    public int readSize;

    public int totalCount;

    public File targetFile;

    public boolean running;

    public boolean done;

    public String savePath;

    public boolean failed;

    public boolean stopped;

    public int progress;

    public long startMillis;

    public List<String> paths;

    public String externalDir;

    public int entryCount;

    public ArchiveTask(String packageName) {
        this.archives = new ArrayList<>();
        // selectedIndex, position, readSize and totalCount start at -1 rather than 0, a value that
        // no real list index can take.
        this.selectedIndex = -1;
        this.position = -1;
        // One 8192-byte buffer is allocated when the task is built.
        this.buffer = new byte[8192];
        this.readSize = -1;
        this.totalCount = -1;
        this.startMillis = System.currentTimeMillis();
        this.paths = new ArrayList<>();
        this.externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // rawKey is the data directory SplitAppManager reports for the package, and hashKey starts
        // as the same string.
        this.rawKey = SplitAppManager.getInstance().getDataDir(packageName);
        this.hashKey = this.rawKey;
        this.privateDataDir = "";
        this.userDataDir = "";
    }

    public void finishActivity() {
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Uses the archive's own package name when an ArchiveInfo with a non-empty one is set;
     * otherwise returns defaultName.
     */
    public String resolvePackageName(String defaultName) {
        return archiveInfo != null && !TextUtils.isEmpty(archiveInfo.packageName) ? archiveInfo.packageName : defaultName;
    }

    public boolean isLocal() {
        return false;
    }

    public boolean isOnline() {
        return false;
    }

    public boolean canRetry() {
        return false;
    }

    /**
     * Any exception thrown by the listener's onFail is caught and dropped, so reporting a failure
     * never throws to the caller.
     */
    public void notifyFailure() {
        try {
            if (listener != null) {
                listener.onFail();
            }
        } catch (Exception ex) {

        }
    }
}
