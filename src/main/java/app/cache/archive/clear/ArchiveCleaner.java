/*
 * Clears a game's saved files by rule lists. clearArchives syncs the current package's archive
 * through ArchiveManager with a CleanCallback, whose task later calls clearGameArchive. clearFiles
 * either walks a DocumentFile tree from FileNodeUtil's root using splitPath and deleteByPath, or
 * resolves plain File paths under the package's data directory. Both delete walks remove files
 * only and leave every directory in place.
 */
package app.cache.archive.clear;

import android.content.Context;

import app.archive.model.ArchiveRules;
import app.archive.manager.ArchiveManager;
import app.archive.core.ArchiveSettings;
import app.config2.SplitAppManager;
import app.storage.document.DocumentFile;
import app.storage.document.FileNodeUtil;

import java.io.File;
import java.util.List;

public class ArchiveCleaner {
    /**
     * Nothing is deleted here; the sync result decides, through CleanCallback, whether cleanup is
     * scheduled.
     */
    public static void clearArchives(Context context) {
        String pkg = SplitAppManager.getInstance().getCurrentPackageName();
        ArchiveManager.getInstance().syncArchive(pkg, new CleanCallback(pkg, context));
    }

    /**
     * Each segment is looked up as a child of the previous node, and a missing one ends the call
     * with nothing deleted. An empty segment array deletes under root itself.
     */
    public static void deleteByPath(DocumentFile root, String[] pathSegments) {
        DocumentFile current = root;
        for (String segment : pathSegments) {
            current = current.findFile(segment);
            if (current == null) return;
        }
        deleteTree(current);
    }

    /**
     * Recurses depth-first and deletes the files; directories are kept. A null node, an
     * unreadable node or a null child listing ends that branch.
     */
    public static void deleteTree(DocumentFile node) {
        if (node == null) return;
        if (!node.canRead()) return;
        if (node.isDirectory()) {
            DocumentFile[] children = node.listFiles();
            if (children == null) return;
            for (int i = 0; i < children.length; i++) {
                deleteTree(children[i]);
            }
        } else {
            node.delete();
        }
    }

    /**
     * Null rules mean there is nothing to clear. External paths always use File; Android/data paths
     * use the document tree only when the game's folder can't be reached directly.
     */
    public static void clearGameArchive(Context context, String packageName, ArchiveRules config) {
        if (config == null) return;
        clearFiles(context, packageName, config.sdcardRules.includeExternal, false);
        clearFiles(context, packageName, config.sdcardRules.includeAppData, !ArchiveSettings.canAccessDirectly());
    }

    /**
     * Each path is a format string filled with the package name, e.g. "Android/data/%s/files" with
     * "com.x" gives "Android/data/com.x/files". A null document root skips the whole list.
     */
    public static void clearFiles(Context context, String packageName, List<String> paths, boolean useDocumentTree) {
        if (useDocumentTree) {
            DocumentFile root = FileNodeUtil.getDocumentRoot(context, packageName);
            if (root == null) return;
            for (String path : paths) {
                String formatted = String.format(path, packageName);
                deleteByPath(root, splitPath(packageName, String.format(formatted)));
            }
        } else {
            deleteAppFiles(packageName, paths);
        }
    }

    /**
     * Same walk as deleteTree, but for File: a missing target or a null listing ends that branch,
     * and directories are kept.
     */
    public static void deleteFile(File target) {
        if (!target.exists()) return;
        if (target.isDirectory()) {
            File[] children = target.listFiles();
            if (children == null) return;
            for (int i = 0; i < children.length; i++) {
                deleteFile(children[i]);
            }
        } else {
            target.delete();
        }
    }

    public static void deleteAppFiles(String packageName, List<String> relativePaths) {
        String dataDir = SplitAppManager.getInstance().getDataDir(packageName);
        for (String relativePath : relativePaths) {
            String formatted = String.format(relativePath, packageName);
            File target = new File(dataDir, String.format(formatted));
            deleteFile(target);
        }
    }

    /**
     * Removes the package's Android/data prefix wherever it occurs, then one leading slash:
     * "/Android/data/com.x/files/save" gives "/files/save", then "files/save", then ["files",
     * "save"].
     */
    public static String[] splitPath(String packageName, String rawPath) {
        String cleaned = rawPath.replace(String.format("Android/data/%s/", packageName), "");
        if (cleaned.startsWith("/")) {
            cleaned = cleaned.substring(1);
        }
        return cleaned.split("/");
    }
}
