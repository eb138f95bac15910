/*
 * Runs the Android 13 and later access request for one package's folder under Android/data or
 * Android/obb, and reports the outcome to the runnables given to launchPermissionActivity.
 * launchPermissionActivity registers a ResultDispatcher listener and then opens this page.
 * initData then either sends the user to the all-files-access settings screen or shows an
 * explanation dialog. Applying that dialog goes through the floating-permission check to
 * checkFolderAccess. From there the code either reports an existing grant or opens the
 * document-tree picker, whose result onActivityResult persists. Every finished path ends in
 * onPermissionGranted or onPermissionDenied, which notify the dispatcher, clear it, run app
 * cleanup and close the page.
 */
package app.ui.permission;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.candy.survivalcraftAPI.tool.R;

import com.talvobex.tool.app.App;

import app.base.CoreApplication;
import app.ipc.callback.ArchiveFileArgs;
import app.storage.document.FileNodeUtil;
import app.ui.recycler.ToolbarFragment;
import archive.state.ArchiveEmptyView;
import dialog.DataPermissionDialog;
import app.util.DialogManager;
import app.dialog.permission.PermissionUtils;
import app.launcher.ActivityLauncher;
import app.dispatch.ResultDispatcher;
import login.listener.LoginResultListener;

import java.io.File;

public class AndroidDataPermission13Fragment extends ToolbarFragment<ArchiveFileArgs> implements ArchiveEmptyView {

    public static final String TAG = "VSAndroidDataPermission13Fragment";

    /**
     * Request code for the all-files-access settings screen; onActivityResult moves on to the
     * folder check from it.
     */
    public static final int REQUEST_MANAGE_ALL_FILES = 111;

    /**
     * Request code for the document-tree picker opened by requestTreeAccess.
     */
    public static final int REQUEST_SAF_TREE = 112;

    public static final String ANDROID_DATA_PATH = "Android/data";

    public static final String ANDROID_OBB_PATH = "Android/obb";

    /**
     * Filled in initData from the presenter; it names the target folder and is copied to the
     * clipboard when that folder is missing.
     */
    public String packageName;

    /**
     * Set in initData to the data or obb root; the picker starts there when the package folder
     * does not exist yet.
     */
    public String folderPath;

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
     * For example, with isData true and package "p", this is the external storage root plus
     * "Android/data/p".
     */
    private void checkFolderAccess() {
        File folder = new File(Environment.getExternalStorageDirectory(), buildFolderPath(packageName, presenter.isData()));
        requestTreeAccess(folder);
    }

    private void requestTreeAccess(File folder) {
        Uri treeUri;
        // The package folder is missing, so the package name goes to the clipboard and a toast
        // tells the user to paste it as a new folder's name. The picker then opens at the data or
        // obb root so the folder can be created there.
        if (!folder.exists()) {
            ClipboardManager manager = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("", packageName));
            Toast.makeText(activity, "已为您复制好包名，请直接黏贴新建文件夹", Toast.LENGTH_SHORT).show();

            App.getInstance().onAppExit();

            Uri uri = FileNodeUtil.buildTreeUri(folderPath);

            treeUri = DocumentFile.fromTreeUri(activity, uri).getUri();
        } else {
            // An existing folder that already holds a persisted grant succeeds at once, without
            // opening the picker.
            if (FileNodeUtil.isUriGranted(activity, FileNodeUtil.buildTreeUri(folder.getAbsolutePath()))) {
                Toast.makeText(activity, "已授权", Toast.LENGTH_SHORT).show();
                // 已经做了授权处理
                onPermissionGranted();
                return;
            }

            treeUri = FileNodeUtil.buildDocumentUri(folder.getAbsolutePath());
        }

        FileNodeUtil.openDocumentTree(activity, REQUEST_SAF_TREE, treeUri);
    }

    /**
     * Folder access waits for the floating permission; PermissionCheckFragment's success and fail
     * callbacks both retry the folder check, so it runs either way.
     */
    private void checkFloatingPermission() {
        if (PermissionUtils.hasFloatingPermission(activity)) {
            checkFolderAccess();
        } else {
            PermissionCheckFragment.checkPermission(activity, new Runnable() {
                @Override
                public void run() {
                    retryFolderAccess(AndroidDataPermission13Fragment.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    retryFolderAccess(AndroidDataPermission13Fragment.this);
                }
            });
        }
    }

    /**
     * Example: ("p", false) gives "Android/obb/p".
     */
    private String buildFolderPath(String packageName, boolean isData) {
        return String.format("Android/%s/%s", isData ? "data" : "obb", packageName);
    }

    /**
     * The listener is set before the launch, so this page's granted or denied call reaches
     * onSuccess or onFailed; the extras carry the data/obb choice, archive flag, package name and
     * file-exists flag.
     */
    public static void launchPermissionActivity(Context activity, boolean isData, boolean isArchive, String packageName, boolean fileExists, Runnable onSuccess, Runnable onFailed) {
        ResultDispatcher.getInstance().setListener(new LoginResultListener() {
            @Override
            public void onSuccess() {
                onSuccess.run();
            }

            @Override
            public void onFail() {
                // Callers may pass no fail callback (e.g. startGameWithOptions).
                if (onFailed != null) {
                    onFailed.run();
                }
            }
        });
        Intent intent = new Intent();
        intent.putExtra("f_translucent", 1);
        intent.putExtra("is_data", isData);
        intent.putExtra("is_archive", isArchive);
        intent.putExtra("package_name", packageName);
        intent.putExtra("file_exists", fileExists);
        ActivityLauncher.launch(activity, AndroidDataPermission13Fragment.class, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When access is still missing on return from settings, this branch does nothing further.
        if (REQUEST_MANAGE_ALL_FILES == requestCode) {
            if (CoreApplication.hasAllFilesAccess(activity)) {
                checkFolderAccess();
            }
        } else if (REQUEST_SAF_TREE == requestCode) {
            // A cancelled picker returns no intent, which counts as a denial.
            if (data == null) {
                onPermissionDenied();
                return;
            }

            Uri uri = data.getData();

            // Only the read and write grant bits of the result flags are kept, since a persistable
            // grant takes just those.
            int takeFlags = data.getFlags();
            takeFlags &= ( Intent.FLAG_GRANT_READ_URI_PERMISSION  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

            // Persisting the grant keeps it across restarts, so later isUriGranted checks for this
            // folder can pass without asking again.
            activity.getContentResolver().takePersistableUriPermission(uri,takeFlags);
            Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
            onPermissionGranted();
        }
    }

    /**
     * Sends the fail result, clears the dispatcher, runs app cleanup and closes the page; locking
     * on the class keeps this from interleaving with onPermissionGranted.
     */
    public void onPermissionDenied() {
        synchronized (AndroidDataPermission13Fragment.class) {
            ResultDispatcher.getInstance().onFail();
            ResultDispatcher.getInstance().clear();

            App.getInstance().onAppCleanup();

            finish();
        }
    }
    /**
     * 授权
     */
    @Override
    public void initData() {
        packageName = presenter.getPackageName();
        if (presenter.isData()) {
            folderPath = ANDROID_DATA_PATH;
        } else {
            folderPath = ANDROID_OBB_PATH;
        }

        // With all-files access the dialog is shown, where apply goes on to the floating check and
        // cancel denies. Without it, the system settings page for this app opens and its result
        // returns under REQUEST_MANAGE_ALL_FILES.
        if (CoreApplication.hasAllFilesAccess(activity)) {
            DataPermissionDialog dialog = new DataPermissionDialog(activity).withListener(new DataPermissionDialog.DataPermissionListener() {
                @Override
                public void onApply() {
                    retryFloatingPermission(AndroidDataPermission13Fragment.this);
                }

                @Override
                public void onCancel() {
                    onPermissionDenied();
                }
            });

            dialog.setArchive(presenter.isArchive());
            // In this document's callers, checkAndRequestAccess launches with false here and
            // checkPermissionForPath with true.
            dialog.setShowCreateHint(presenter.isFileExists());

            DialogManager.getInstance().show(activity, dialog);
        } else {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_ALL_FILES);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Static entry points let the anonymous callbacks reach the private check methods.
     */
    public static void retryFolderAccess(AndroidDataPermission13Fragment fragment) {
        fragment.checkFolderAccess();
    }

    public static void retryFloatingPermission(AndroidDataPermission13Fragment fragment) {
        fragment.checkFloatingPermission();
    }

    /**
     * Mirrors onPermissionDenied, sending the success result instead.
     */
    public void onPermissionGranted() {
        synchronized (AndroidDataPermission13Fragment.class) {
            ResultDispatcher.getInstance().onSuccess();
            ResultDispatcher.getInstance().clear();

            App.getInstance().onAppCleanup();

            finish();
        }
    }
}
