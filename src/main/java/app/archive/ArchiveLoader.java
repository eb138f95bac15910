package app.archive;

import android.content.Context;

import app.archive.manager.ArchiveManager;
import app.archive.model.ArchiveFile;
import app.archive.model.ArchiveRules;
import app.config2.SplitAppManager;
import archive.model.ArchiveItem;
import archive.model.ArchiveItemLists;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a game's local archives: what its rules' include paths hold.
 */
public class ArchiveLoader {

    /**
     * One item per entry of each included folder (or per included file), leaving out the
     * excluded paths. Uses the rules last loaded for the package; without them the lists are
     * empty.
     */
    public static ArchiveItemLists loadLocalArchives(Context context, String packageName) {
        ArchiveItemLists lists = new ArchiveItemLists();
        ArchiveRules rules = ArchiveManager.getInstance().getCachedRules(packageName);
        if (rules == null) {
            return lists;
        }
        String root = SplitAppManager.getInstance().getDataDir(packageName);
        List<String> excluded = new ArrayList<>();
        for (String rule : rules.sdcardRules.exclude) {
            excluded.add(new File(root, String.format(rule, packageName)).getAbsolutePath());
        }
        for (String rule : rules.sdcardRules.include) {
            File path = new File(root, String.format(rule, packageName));
            File[] children = path.isDirectory() ? path.listFiles() : null;
            if (children == null) {
                addItem(lists, path, null, excluded);
                continue;
            }
            for (File child : children) {
                addItem(lists, child, path, excluded);
            }
        }
        return lists;
    }

    private static void addItem(ArchiveItemLists lists, File file, File parent, List<String> excluded) {
        if (!file.exists()) {
            return;
        }
        for (String path : excluded) {
            if (file.getAbsolutePath().startsWith(path)) {
                return;
            }
        }
        ArchiveItem item = new ArchiveItem();
        item.entry = ArchiveFile.fromFile(file);
        item.parent = parent == null ? null : ArchiveFile.fromFile(parent);
        item.name = file.getName();
        lists.items.add(item);
    }
}
