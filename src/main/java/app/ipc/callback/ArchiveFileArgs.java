/*
 * A screen presenter that, in onCreate, copies three flags and a package name out of the creation
 * bundle into public fields and exposes them through getters.
 */
package app.ipc.callback;

import android.os.Bundle;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import archive.state.ArchiveEmptyView;

/**
 * Holds the arguments read back from the screen's bundle; fields stay at Java defaults until
 * onCreate runs.
 */
public class ArchiveFileArgs extends BaseFragment<ArchiveEmptyView> {
    public boolean isData;
    public boolean isArchive;
    public String packageName;
    public boolean fileExists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys fall back to true for every flag and to an empty package name; the bundle
        // itself must be non-null or the first read throws.
        isData = savedInstanceState.getBoolean("is_data", true);
        isArchive = savedInstanceState.getBoolean("is_archive", true);
        packageName = savedInstanceState.getString("package_name", "");
        fileExists = savedInstanceState.getBoolean("file_exists", true);
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isArchive() {
        return isArchive;
    }

    public boolean isData() {
        return isData;
    }

    public boolean isFileExists() {
        return fileExists;
    }
}
