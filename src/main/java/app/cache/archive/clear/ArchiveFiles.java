/*
 * Deletes downloaded archive packages together with the game files they put in place. replacePath
 * maps each zip entry name from the archive's package to the target package. The file is then
 * deleted as a plain File under the package's data directory, or, for Android/data and Android/obb
 * paths that can't be reached directly, through a DocumentNode looked up in a map of the package's
 * tree. The work runs on BackgroundExecutor, and results come back on the main thread through
 * ToolListenerHub and the optional ResultCallback. The confirm variants show a NoticeDialog first
 * and run the same deletion from its button.
 */
package app.cache.archive.clear;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.archive2.ResultCallback;
import app.base.CoreApplication;
import app.archive.core.ArchiveSettings;
import app.config2.SplitAppManager;
import app.dialog.NoticeDialog;
import app.util.DialogManager;
import app.listener2.ToolListenerHub;
import app.storage.document.DocumentNode;
import app.storage.document.FileNodeUtil;
import app.util.FileUtils;
import app.util.PlatformCheck;
import app.util.executor.BackgroundExecutor;
import archive.db.ArchiveDownDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Deletes downloaded archives: the game files their zips' entries map to, then the packages.
 */
public class ArchiveFiles {
    public static final String TAG = "c";

    /**
     * Runs the deletion with no dialog; this is what the confirm dialog's action calls.
     */
    public static void deleteConfirmed(Context context, String hash, String archivePath, String archivePackage, String packageName, ResultCallback callback) {
        deleteArchive(context, hash, archivePath, archivePackage, packageName, callback);
    }

    public static String mapArchivePath(Context context, String relativePath, String archivePackage, String packageName) {
        return replacePath(context, relativePath, archivePackage, packageName);
    }

    /**
     * Always asks first; nothing is deleted unless the dialog's button is pressed.
     */
    public static void confirmAndDelete(Context context, String hash, String archivePath, String archivePackage, String packageName, ResultCallback callback) {
        deleteWithConfirm(context, true, hash, archivePath, archivePackage, packageName, callback);
    }

    /**
     * The download record is removed before the arguments are checked, so it is gone even when the
     * call is rejected. archivePath is the file that gets opened.
     */
    public static void deleteArchive(final Context context, final String hash, final String archivePath, final String archivePackage, final String packageName, final ResultCallback callback) {
        ArchiveDownDao.deleteRecord(packageName, hash);

        if (TextUtils.isEmpty(archivePath) || TextUtils.isEmpty(archivePackage) || TextUtils.isEmpty(packageName)) {
            ToolListenerHub.getInstance().onTaskError(hash);
            return;
        }

        // Reading, unzipping and deleting run off the calling thread, and the three streams are
        // closed in finally on both success and failure.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream fis = null;
                ZipInputStream zipStream = null;
                ByteArrayOutputStream buffer = null;
                try {
                    File archiveFile = new File(archivePath);
                    fis = new FileInputStream(archiveFile);
                    buffer = new ByteArrayOutputStream();
                    // The whole package is read into memory, so the signature test and the
                    // decryption both work on one array.
                    FileUtils.copy(fis, buffer, new byte[8192]);
                    byte[] data = buffer.toByteArray();
                    // Not a plain zip (PK\3\4): decrypt it and skip the 4-byte prefix
                    if (data[0] != 0x50 || data[1] != 0x4B || data[2] != 0x03 || data[3] != 0x04) {
                        // decrypt is given the array itself and no result is kept, so the next
                        // check and the zip reader read that same array.
                        ArchiveSettings.decrypt(data);
                    }

                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    // The signature is checked again after decrypt, so the 4-byte prefix is
                    // skipped only if the data still does not start with PK\3\4. Data shorter than
                    // 4 bytes throws and goes to the fail path.
                    if (data[0] != 0x50 || data[1] != 0x4B || data[2] != 0x03 || data[3] != 0x04) {
                        bais.skip(4);
                    }
                    zipStream = new ZipInputStream(bais);

                    boolean appStorage = ArchiveSettings.canAccessDirectly();
                    HashMap<String, DocumentNode> treeMap = new HashMap<>();
                    // The map is filled only on Android R or later. Before that it stays empty, so
                    // an app-dir entry that can't be reached directly finds no node and is left on
                    // disk.
                    if (CoreApplication.isROrLater()) {
                        if (PlatformCheck.isDocumentMode()) {
                            FileNodeUtil.collectDocumentNodes(treeMap, false, packageName);
                        } else {
                            FileNodeUtil.collectFileNodes(treeMap, false, packageName);
                        }
                    }

                    ZipEntry entry;
                    while ((entry = zipStream.getNextEntry()) != null) {
                        String entryName = entry.getName();
                        // Directory entries are skipped; only files are deleted, so folders the
                        // archive created remain.
                        if (entry.isDirectory()) {
                            continue;
                        }

                        String mappedPath = mapArchivePath(context, entryName, archivePackage, packageName);
                        // Entries whose mapped path has a .. segment are skipped and left
                        // undeleted.
                        if (hasParentSegment(mappedPath)) {
                            continue;
                        }
                        // When the game's folder can't be reached directly, Android/data and
                        // Android/obb are reached through the tree map, looked up by absolute path.
                        boolean isAppDir = mappedPath.startsWith("Android/data") || mappedPath.startsWith("Android/obb");

                        if (!appStorage && isAppDir) {
                            // Map keys are absolute paths: "Android/data/com.x/files/a.dat"
                            // becomes that same path under the external storage directory.
                            String absPath = new File(Environment.getExternalStorageDirectory(), mappedPath).getAbsolutePath();
                            DocumentNode node = treeMap.get(absPath);
                            if (node != null && node.document != null) {
                                node.document.delete();
                            }
                        } else {
                            // Otherwise the path is resolved under the package's data directory. A
                            // file that is already gone makes delete return false, and that result
                            // is ignored.
                            new File(SplitAppManager.getInstance().getDataDir(packageName), mappedPath).delete();
                        }
                    }

                    // The package file is removed only after every entry has been handled; an
                    // exception before this point leaves it on disk.
                    archiveFile.delete();
                    // Both outcomes report the hash through onTaskError; only the callback tells
                    // success from failure.
                    App.getInstance().postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            ToolListenerHub.getInstance().onTaskError(hash);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a short or non-zip file, ends here. Listeners still
                    // get hash.
                    e.printStackTrace();
                    App.getInstance().postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            ToolListenerHub.getInstance().onTaskError(hash);
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    });
                } finally {
                    FileUtils.closeQuietly(buffer);
                    FileUtils.closeQuietly(fis);
                    FileUtils.closeQuietly(zipStream);
                }
            }
        });
    }

    /**
     * For each bean: archiveId is the hash, the local file path is archivePath, the package name
     * is archivePackage and downloadUrl is packageName. A missing local file gives "", which
     * deleteArchive rejects.
     */
    public static void deleteArchiveFiles(Context context, List<ArchiveDownloadFileBean> fileBeans) {
        if (fileBeans == null || fileBeans.isEmpty()) {
            return;
        }

        for (ArchiveDownloadFileBean bean : fileBeans) {
            String hash = bean.archiveId;
            File localFile = bean.localFile;
            String path = localFile == null ? "" : localFile.getAbsolutePath();
            // Each bean gets its own background run with no callback, so per-archive results reach
            // only the listener hub.
            deleteArchive(context, hash, path, bean.archiveInfo.packageName, bean.downloadUrl, null);
        }
    }

    /**
     * With confirm set, the work waits for confirmation and runs only from the dialog's
     * button.
     */
    public static void deleteWithConfirm(final Context context, boolean confirm, final String hash, final String archivePath, final String archivePackage, final String packageName, final ResultCallback callback) {
        if (confirm) {
            confirmDelete(context, new Runnable() {
                @Override
                public void run() {
                    deleteConfirmed(context, hash, archivePath, archivePackage, packageName, callback);
                }
            });
        } else {
            // Without confirmation the deletion starts right away.
            deleteArchive(context, hash, archivePath, archivePackage, packageName, callback);
        }
    }

    /**
     * Splits on / and \ and matches whole segments: "a/../b" gives true, while "a..b" has no ..
     * segment and gives false.
     */
    private static boolean hasParentSegment(String path) {
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every occurrence of archivePackage is swapped first. Then the first matching prefix rule
     * replaces every occurrence of that prefix. Example: "/sdcard/Android/data/com.a/f" with com.a
     * and com.b gives "Android/data/com.b/f", and "/Android/obb/x" gives "Android/obb/x".
     */
    public static String replacePath(Context context, String path, String archivePackage, String packageName) {
        String result = path.replace(archivePackage, packageName);
        if (result.startsWith("/sdcard/")) {
            result = result.replace("/sdcard/", "");
        } else if (result.startsWith("sdcard/")) {
            result = result.replace("sdcard/", "");
        } else if (result.startsWith("/Android/")) {
            result = result.replace("/Android/", "Android/");
        }
        return result;
    }

    /**
     * action is attached as the dialog's negative listener; this method runs nothing itself.
     */
    public static void confirmDelete(Context context, final Runnable action) {
        NoticeDialog notice = new NoticeDialog(context);
        notice.setContentById(R.string.dlg_delete_archive_confirm_notice);
        notice.setSureTextById(R.string.dlg_delete_archive_confirm_sure);
        notice.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.run();
            }
        });
        DialogManager.getInstance().show(context, notice);
    }
}
