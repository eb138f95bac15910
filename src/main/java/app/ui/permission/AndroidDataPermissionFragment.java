/*
 * Decides whether storage work in Android/data or Android/obb may go ahead, and asks the user for
 * access when needed. The static checks succeed at once for market storage or below Android 11
 * (R). On Android 11 and 12 they test a grant on the whole data or obb root and otherwise launch
 * this page through launchRequest. From Android 13 on, checkAndRequestAccess and
 * checkPermissionForPath test the package's own folder and hand off to
 * AndroidDataPermission13Fragment, while checkPermission keeps the root test. This page shows a
 * dialog in onViewCreated, opens the picker at the root, and accepts only that exact root as the
 * choice. Results travel through the ResultDispatcher listener that launchRequest registers.
 */
package app.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.candy.survivalcraftAPI.tool.R;

import app.ipc.callback.ArchiveFileArgs;
import app.storage.document.FileNodeUtil;
import app.ui.recycler.ToolbarFragment;
import archive.state.ArchiveEmptyView;
import dialog.DataPermissionDialog;
import app.config2.SplitAppManager;
import app.dispatch.ResultDispatcher;
import login.listener.LoginResultListener;
import app.util.DialogManager;
import app.launcher.ActivityLauncher;

import java.io.File;
import java.net.URLDecoder;

public class AndroidDataPermissionFragment extends ToolbarFragment<ArchiveFileArgs> implements ArchiveEmptyView {

    public static final String TAG = "VSAndroidDataPermissionFragment";

    /**
     * Request code for the document-tree picker; onActivityResult treats any result it gets as
     * this picker's.
     */
    public static final int REQUEST_TREE_ACCESS = 1000;

    public static final String ANDROID_DATA_PATH = "Android/data";

    public static final String ANDROID_OBB_PATH = "Android/obb";

    /**
     * Relative root, "Android/data" or "Android/obb", that the picked folder's decoded path must
     * equal.
     */
    public String folderPath;

    /**
     * Root tree constant passed to isTreeGranted to see whether the grant already exists.
     */
    public String treeUriPath;

    /**
     * An empty page under the dialog: the view hooks run only once a layout is inflated.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_translucent_page;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
    /**
     * Setup happens in onViewCreated, because the dialog needs the presenter's isData and isArchive
     * values.
     */
    @Override
    public void initData() {
        // do nothing
    }
    /**
     * Chooses the data or obb root from the presenter, then shows the permission dialog.
     */
    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);

        if (presenter.isData()) {
            folderPath = ANDROID_DATA_PATH;
            treeUriPath = FileNodeUtil.DATA_TREE_URI;
        } else {
            folderPath = ANDROID_OBB_PATH;
            treeUriPath = FileNodeUtil.OBB_TREE_URI;
        }

        DataPermissionDialog dialog = new DataPermissionDialog(activity).withListener(new DataPermissionDialog.DataPermissionListener() {
            @Override
            public void onApply() {
                // The picker starts at the root's tree URI; a grant that already exists when apply
                // is pressed succeeds without the picker.
                Uri targetUri = FileNodeUtil.buildTreeUri(folderPath);

                DocumentFile documentFile = DocumentFile.fromTreeUri(activity, targetUri);

                if (!FileNodeUtil.isTreeGranted(activity, treeUriPath)) {
                    FileNodeUtil.openDocumentTree(activity,REQUEST_TREE_ACCESS, documentFile.getUri());
                } else {
                    // 已经有权限
                    onPermissionGranted();
                }
            }

            @Override
            public void onCancel() {
                onPermissionDenied();
            }
        });

        dialog.setArchive(presenter.isArchive());

        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker gives no intent, and an intent without a URI gives nothing to
        // persist; both count as denied.
        if (data == null) {
            onPermissionDenied();
            return;
        }

        Uri uri = data.getData();
        if (uri == null) {
            onPermissionDenied();
            return;
        }

        String path = uri.toString();
        // Only tree URIs are accepted; the part after the prefix is URL-decoded and must equal
        // folderPath exactly. For example, "Android%2Fdata" decodes to "Android/data" and passes
        // on a data run. A subfolder such as "Android%2Fdata%2Fp" becomes "Android/data/p" and is
        // denied.
        if (path.startsWith(FileNodeUtil.TREE_URI_PREFIX)) {
            String onlyPath = URLDecoder.decode(path.substring(FileNodeUtil.TREE_URI_PREFIX.length()));

            if (onlyPath.equals(folderPath)) {
                // Keeps only the read and write grant bits, which is what a persistable grant
                // takes.
                int takeFlags = data.getFlags();

                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Persistable URI grants exist from KitKat on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                }

                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        } else {
            onPermissionDenied();
        }
    }

    /**
     * Sends the fail result, clears the dispatcher and closes the page; the class lock keeps it
     * apart from onPermissionGranted.
     */
    public void onPermissionDenied() {
        synchronized (AndroidDataPermissionFragment.class) {

            ResultDispatcher.getInstance().onFail();
            ResultDispatcher.getInstance().clear();

            finish();
        }
    }

    /**
     * Same steps as onPermissionDenied, with the success result.
     */
    public void onPermissionGranted() {
        synchronized (AndroidDataPermissionFragment.class) {
            ResultDispatcher.getInstance().onSuccess();
            ResultDispatcher.getInstance().clear();

            finish();
        }
    }

    /**
     * The three activity getters all return the same host activity.
     */
    public static Activity getTreeActivity(AndroidDataPermissionFragment fragment) {
        return fragment.activity;
    }

    public static Activity getHostActivity(AndroidDataPermissionFragment fragment) {
        return fragment.activity;
    }

    public static Activity getTargetActivity(AndroidDataPermissionFragment fragment) {
        return fragment.activity;
    }

    public static String getFolderPath(AndroidDataPermissionFragment fragment) {
        return fragment.folderPath;
    }

    public static String getTreeUriPath(AndroidDataPermissionFragment fragment) {
        return fragment.treeUriPath;
    }

    /**
     * On Android 13 and later, success needs the package folder to exist and to hold a grant.
     * Otherwise the per-folder page is launched with the file-exists flag set to false.
     */
    public static void checkAndRequestAccess(Context activity, Runnable onSuccess, Runnable onFail, boolean restoreData, boolean isArchive, String packageName) {
        // 市场包，无需进行目录访问的权限判断
        if (SplitAppManager.getInstance().isInMarketStorage()){
            onSuccess.run();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            onSuccess.run();
            return;
        }

        // Root tree constant for the Android 11–12 check; the restoreData flag picks data over
        // obb.
        String path = restoreData ? FileNodeUtil.DATA_TREE_URI : FileNodeUtil.OBB_TREE_URI;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (FileNodeUtil.isTreeGranted(activity, path)) {
                onSuccess.run();
            } else {
                launchRequest(activity, restoreData, isArchive, onSuccess, onFail);
            }
        } else {
            // Example: restoreData true and packageName "p" give the external storage root plus
            // "/Android/data/p".
            File dataFolder = new File(Environment.getExternalStorageDirectory() + (restoreData ? "/Android/data/" : "/Android/obb/") + packageName);
            if (dataFolder.exists() && FileNodeUtil.isUriGranted(activity, FileNodeUtil.buildTreeUri(dataFolder.getAbsolutePath()))) {
                onSuccess.run();
            } else {
                AndroidDataPermission13Fragment.launchPermissionActivity(activity, restoreData, isArchive, packageName, false, onSuccess, onFail);
            }
        }
    }

    /**
     * Has no fail callback and no Android 13 branch: from Android 11 on it always tests the root
     * grant, and launchRequest gets a null onFail.
     */
    public static void checkPermission(Context activity, Runnable onSuccess, boolean isData, boolean isArchive) {
        // 市场包，无需进行目录访问的权限判断
        if (SplitAppManager.getInstance().isInMarketStorage()){
            onSuccess.run();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            onSuccess.run();
            return;
        }

        String path = isData ? FileNodeUtil.DATA_TREE_URI : FileNodeUtil.OBB_TREE_URI;

        if (FileNodeUtil.isTreeGranted(activity, path)) {
            onSuccess.run();
        } else {
            launchRequest(activity, isData, isArchive, onSuccess, null);
        }
    }

    /**
     * Unlike checkAndRequestAccess, a missing package folder counts as success on Android 13 and
     * later. Only an existing folder without a grant launches the per-folder page, with the
     * file-exists flag set to true.
     */
    public static void checkPermissionForPath(Context activity, Runnable onSuccess, boolean isData, boolean isArchive, String packageName, Runnable onFail) {
        // 市场包，无需进行目录访问的权限判断
        if (SplitAppManager.getInstance().isInMarketStorage()){
            onSuccess.run();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            onSuccess.run();
            return;
        }

        String path = isData ? FileNodeUtil.DATA_TREE_URI : FileNodeUtil.OBB_TREE_URI;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (FileNodeUtil.isTreeGranted(activity, path)) {
                onSuccess.run();
            } else {
                launchRequest(activity, isData, isArchive, onSuccess, onFail);
            }
        } else {

            File dataFolder = new File(Environment.getExternalStorageDirectory() + (isData ? "/Android/data/" : "/Android/obb/") + packageName);
            if (!dataFolder.exists() || FileNodeUtil.isUriGranted(activity, FileNodeUtil.buildTreeUri(dataFolder.getAbsolutePath()))) {
                onSuccess.run();
            } else {
                AndroidDataPermission13Fragment.launchPermissionActivity(activity, isData, isArchive, packageName, true, onSuccess, onFail);
            }
        }
    }

    /**
     * Both outcomes reach the caller; onFail may be null.
     */
    public static void launchRequest(Context activity, boolean isData, boolean isArchive, Runnable onSuccess, Runnable onFail) {
        // The listener is registered before the page starts, so onPermissionGranted or
        // onPermissionDenied there reaches these runnables.
        ResultDispatcher.getInstance().setListener(new LoginResultListener() {
            @Override
            public void onSuccess() {
                onSuccess.run();
            }

            @Override
            public void onFail() {
                // checkPermission passes no fail callback.
                if (onFail != null) {
                    onFail.run();
                }
            }
        });
        // The extras carry the data/obb choice and the archive flag for this page.
        Intent intent = new Intent();
        intent.putExtra("is_data", isData);
        intent.putExtra("is_archive", isArchive);

        ActivityLauncher.launch(activity, AndroidDataPermissionFragment.class, intent);
    }
}
