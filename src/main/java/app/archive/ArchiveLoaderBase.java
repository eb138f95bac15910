package app.archive;

import android.text.TextUtils;

import app.archive.core.ArchiveSettings;
import app.archive.manager.ArchiveManager;
import app.archive.model.AppConfig;
import app.archive.model.ArchiveAction;
import app.archive.model.ArchiveRules;
import app.archive.model.ArchiveTask;
import app.archive2.SyncCallback;
import app.util.HandlerUtil;

import java.io.File;

/**
 * Base of the archive loaders: it starts their tasks (downloads need no rules; applying and
 * packing first load the game's rules), and holds the package format and path steps they share.
 *
 * @param <T> the rules type the loader works with
 */
public abstract class ArchiveLoaderBase<T> {

    /**
     * Starts a download task.
     */
    public void loadTask(ArchiveTask task) {
        download(task);
    }

    /**
     * Downloads the task's archive to the cache; the download loaders do it.
     */
    public void download(ArchiveTask task) {
    }

    /**
     * Starts a task that applies an archive: loads the game's rules, then checks the version.
     */
    public void submit(final ArchiveTask task) {
        loadRules(task, new Runnable() {
            @Override
            public void run() {
                checkVersionAndInstall(task);
            }
        });
    }

    /**
     * Checks the game's version against the archive, then applies it; the apply loaders do it.
     */
    public void checkVersionAndInstall(ArchiveTask task) {
    }

    /**
     * Starts a packing action: loads the game's rules, then completes the action.
     */
    public void load(final ArchiveAction action) {
        loadRules(action, new Runnable() {
            @Override
            public void run() {
                complete(action);
            }
        });
    }

    /**
     * Runs a packing action once its rules are there; the packing loaders do it.
     */
    public void complete(ArchiveAction action) {
    }

    /**
     * Called on the main thread when a packing action starts running.
     */
    public void onTaskStart(ArchiveAction action) {
    }

    /**
     * Loads the rules of the task's game (task.url) into task.config, task.rules and
     * task.fallbackRules (the cache rules), then runs next on the main thread. Without rules
     * the task fails.
     */
    public void loadRules(final ArchiveTask task, final Runnable next) {
        ArchiveManager.getInstance().syncArchive(task.url, new SyncCallback() {
            @Override
            public void onFail() {
                if (task.callback != null) {
                    task.callback.onFail();
                } else {
                    task.notifyFailure();
                }
            }

            @Override
            public void onRulesLoaded(AppConfig config, ArchiveRules rules, ArchiveRules cacheRules) {
                task.config = config;
                task.rules = rules;
                task.fallbackRules = cacheRules;
                next.run();
            }
        });
    }

    /**
     * Runs on the main thread.
     */
    public void post(Runnable runnable) {
        HandlerUtil.post(runnable);
    }

    /**
     * Undoes the scrambling of a package read into data (size header, then the zip).
     */
    public void decodeData(ArchiveTask task, byte[] data) {
        ArchiveSettings.decrypt(data);
    }

    /**
     * Scrambles a package (size header, then the zip) before it is written.
     */
    public void encodeData(ArchiveTask task, byte[] data) {
        ArchiveSettings.encrypt(data);
    }

    /**
     * Clears the per-entry state before the entries of a package are read.
     */
    public void prepare(ArchiveTask task) {
        task.targetFile = null;
        task.path = null;
        task.running = false;
    }

    /**
     * The absolute path task.path stands for in the game's storage: a package entry
     * ("sdcard/Android/data/..." or "Android/data/...") is placed under the game's root
     * (task.rawKey), an absolute path is kept. A path of the archive's package (packageName) is
     * moved to the game's package (url).
     */
    public String resolveTargetPath(ArchiveTask task, String packageName, String url) {
        String path = task.path.replace("\\", "/");
        boolean relative = !path.startsWith("/") || path.startsWith("/sdcard/");
        if (path.startsWith("/sdcard/")) {
            path = path.substring("/sdcard/".length());
        } else if (path.startsWith("sdcard/")) {
            path = path.substring("sdcard/".length());
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url) && !packageName.equals(url)) {
            path = path.replace("/" + packageName + "/", "/" + url + "/");
        }
        return relative ? new File(task.rawKey, path).getAbsolutePath() : path;
    }
}
