/*
 * Gathers the files that the archive rules name and writes them into one zip in the app cache dir,
 * running on a background thread. App-data rules are resolved in one of two ways. When the package
 * folder can be read directly, they become paths under the package data dir. Otherwise they become
 * absolute external-storage paths that filter a walk of the package's document tree. External
 * rules are always resolved as paths. The gathered list goes to ZipWriter.createZip, and the
 * outcome is handed to ZipResultTask on the main thread.
 */
package app.zip.export;

import android.os.Environment;

import com.talvobex.tool.app.App;

import app.archive.core.ArchiveSettings;
import app.archive.model.ArchiveFile;
import app.archive.model.ArchiveRules;
import app.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ZipArchiveTask implements Runnable {

    public final ConfigLoadCallback callback;
    public final ArchiveRules rules;

    public ZipArchiveTask(ConfigLoadCallback callback, ArchiveRules rules) {
        this.callback = callback;
        this.rules = rules;
    }

    @Override
    public void run() {
        //OBB Dir
        File obbDir = App.getInstance().getObbDir();
        //ANDROID_DATA/packageName/cache
        File cacheFile = App.getInstance().getExternalCacheDir();
        // Both rule groups append to this one list, so app-data entries come before external ones
        // in the zip.
        List<ArchiveFile> files = new ArrayList<>();

        // App-data rules are used only when the include list has entries; exclude entries on their
        // own add nothing.
        if (!rules.sdcardRules.includeAppData.isEmpty()) {
            // When the game's folder can be reached directly, rules become file paths under the
            // package data dir. Otherwise they become absolute external-storage paths for
            // document-tree filtering.
            if (ArchiveSettings.canAccessDirectly()) {
                //可直接访问游戏目录时按文件读取
                ZipExportHelper.addRelativePaths(
                        callback.packageName,
                        files,
                        rules.sdcardRules.includeAppData,
                        rules.sdcardRules.excludeAppData
                );
            } else {
                //将相对规则转换为绝对路径后遍历 data 目录
                HashSet<String> excludeSet = new HashSet<>();
                HashSet<String> includeSet = new HashSet<>();
                for (String rule : rules.sdcardRules.excludeAppData) {
                    // Each rule is formatted with the package name and placed under the
                    // external-storage root, giving the absolute form that addFileIfAllowed
                    // matches by prefix, suffix or substring.
                    excludeSet.add(new File(Environment.getExternalStorageDirectory(), String.format(
                            String.format(rule, callback.packageName)
                    )).getAbsolutePath());
                }
                for (String rule : rules.sdcardRules.includeAppData) {
                    includeSet.add(new File(Environment.getExternalStorageDirectory(), String.format(
                            String.format(rule, callback.packageName)
                    )).getAbsolutePath());
                }
                // The data tree (isObb false) is walked from the package root, and files that pass
                // the two sets are appended to files.
                ZipExportHelper.openRootFile(
                        callback.context,
                        files,
                        includeSet,
                        excludeSet,
                        false,
                        callback.packageName
                );
            }
        }
        if (!rules.sdcardRules.includeExternal.isEmpty()) {
            //加入外部文件夹
            ZipExportHelper.addRelativePaths(
                    callback.packageName,
                    files,
                    rules.sdcardRules.includeExternal,
                    rules.sdcardRules.excludeExternal
            );
        }
        //写出 zip 文件
        File file = new File(PathUtils.getCacheDir(App.getInstance(), false), System.currentTimeMillis() + ".zip");
        // createZip catches its own exceptions and returns false, so a failed write still reaches
        // the main thread.
        boolean result = ZipWriter.createZip(files, file);
        // The file name is the current time in milliseconds plus ".zip", so each export gets a new
        // file.
        App.getInstance().postOnMain(new ZipResultTask(this, result, file));
    }

}
