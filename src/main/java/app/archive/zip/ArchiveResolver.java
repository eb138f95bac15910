package app.archive.zip;

import app.archive.model.ArchiveAction;
import app.archive.model.ArchiveRules;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Turns the sdcard include and exclude rules into the list of paths that packZip reads.
 */
public class ArchiveResolver extends app.archive.zip.ArchiveTask<ArchiveRules> {

    public static final String TAG = "b";

    public static volatile ArchiveResolver instance;
    public static final ArchiveResolver getInstance() {
        if (instance == null) {
            synchronized (ArchiveResolver.class) {
                if (instance == null) {
                    instance = new ArchiveResolver();
                }
            }
        }
        return instance;
    }

    @Override
    public void resolveFiles(ArchiveAction action) {
        String packageName = action.url;

        final ArchiveRules rules = action.rules;
        // 处理 sdcard 规则：先收集排除目录，再收集包含的文件
        if (rules.sdcardRules != null) {
            HashSet<String> exclueDirs = new HashSet<String>();
            for (String filePath : rules.sdcardRules.exclude) {
                // "%s" in a rule is replaced with the resolved package name.
                if (filePath.contains("%s")) {
                    filePath = String.format(filePath, action.resolvePackageName(action.url));
                }
                if (filePath.startsWith("Android/data/") || filePath.startsWith("/Android/data/")) {
                    // action.path carries the built path to resolveTargetPath, so each rule
                    // overwrites it before that call.
                    action.path = new File(action.rawKey, filePath).getAbsolutePath();
                } else {
                    action.path = new File(action.externalDir, filePath).getAbsolutePath();
                }
                exclueDirs.add(resolveTargetPath(action, action.resolvePackageName(action.url), action.url));
            }

            for (String filePath : rules.sdcardRules.include) {
                if (filePath.contains("%s")) {
                    filePath = String.format(filePath, action.resolvePackageName(action.url));
                }
                if (filePath.startsWith("Android/data/") || filePath.startsWith("/Android/data/")) {
                    action.path = new File(action.rawKey, filePath).getAbsolutePath();
                } else {
                    action.path = new File(action.externalDir, filePath).getAbsolutePath();
                }
                String path = resolveTargetPath(action, action.resolvePackageName(action.url), action.url);
                // With no excludes an include path is added whole; otherwise it is walked so
                // excluded parts can be left out.
                if (exclueDirs.isEmpty()) {
                    action.paths.add(path);
                } else {
                    collectFiles(new File(path), action.paths, exclueDirs);
                }
            }
        }
    }

    /**
     * Adds the file unless it lies under an excluded directory; a directory holding an excluded
     * path is walked further, and any other path is added whole.
     */
    private void collectFiles(File file, List<String> includeSet, HashSet<String> excludeSet) {
        String filePath = file.getAbsolutePath();
        boolean excluded = false;

        // Missing paths are never added, so deleted rule targets are skipped.
        if (!file.exists()) {
            return;
        }

        if (excludeSet.isEmpty()) {
            includeSet.add(filePath);
            return;
        }

        for (String excludeDir : excludeSet) {
            // A plain prefix test, so an exclude of "/a/b" also drops "/a/bc".
            if (filePath.startsWith(excludeDir)) {
                // 被排除掉了
                return;
            }

            // 是排除目录的上级目录
            if (excludeDir.startsWith(filePath)) {
                excluded = true;
                break;
            }
        }

        if (!excluded) {
            includeSet.add(filePath);
            return;
        }

        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            // An unreadable directory contributes nothing.
            if (fileArray == null) {
                return;
            }
            for (File f : fileArray) {
                collectFiles(f, includeSet, excludeSet);
            }
        } else {
            includeSet.add(filePath);
        }
    }
}
