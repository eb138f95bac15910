/*
 * Checks the floating-window permission when data loads and reports the outcome to a listener
 * received as a binder in the creation bundle, finishing the screen after each report. When the
 * permission is missing, the view is refreshed and the outcome waits for a later call to one of
 * the two report methods.
 */
package app.ipc.callback;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

import app.callback.PermissionResultListener;
import app.dialog.permission.PermissionUtils;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import archive.state.ArchiveRefreshView;

public class PermissionCallbackFragment extends BaseFragment<ArchiveRefreshView> implements PermissionResultListener {
    public PermissionResultListener callback;

    /**
     * Static form of the same check loadData makes, usable without an instance.
     */
    public static boolean hasPermission(Context context) {
        return PermissionUtils.hasFloatingPermission(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IBinder binder = BundleCompat.getBinder(savedInstanceState,"binder");
        if (binder != null){
            callback = PermissionResultListener.Stub.asInterface(binder);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (PermissionUtils.hasFloatingPermission(context)) {
            onCheckPermissionSuccess();
        } else {
            view.refresh();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onCheckPermissionFail() {
        try {
            // A null callback or a failing remote call is swallowed so finish always runs.
            callback.onCheckPermissionFail();
        } catch (Exception ignored) {
        }
        finish();
    }

    @Override
    public void onCheckPermissionSuccess() {
        try {
            callback.onCheckPermissionSuccess();
        } catch (Exception ignored) {
        }
        finish();
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
