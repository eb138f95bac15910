/*
 * Requests the runtime permissions listed in a PermissionBean from a translucent page that only
 * hosts a PermissionDialog. The allow button collects the permissions of the required items. It
 * then either asks the system for them or, when one of them may no longer be asked, opens the app
 * details settings. Each denial result is recorded through the presenter as "can ask again" or
 * not, and the dialog is then refreshed; coming back from settings refreshes it too. The dialog's
 * all-granted hook fires the success callback and finishes, close fires the fail callback and
 * finishes, and a partial denial shows bean.message as a toast.
 */
package app.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.permission.PermissionBean;
import com.talvobex.tool.base.bean.permission.PermissionItemBean;

import app.dialog.PermissionDialog;
import app.mvp.view.BaseView;
import app.permission.ui2.PermissionFragment;
import app.ui.recycler.ToolbarFragment;
import app.launcher.ActivityLauncher;
import app.util.DialogManager;
import app.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class StoragePermissionFragment extends ToolbarFragment<PermissionFragment> implements BaseView {
    /**
     * Passed to requestPermissions; onRequestPermissionsResult handles the results without
     * comparing the request code.
     */
    public static final int REQUEST_CODE_STORAGE = 1573;
    /**
     * Used when the activity (not this fragment) starts the settings screen; the state is re-read
     * in onResume rather than from that result.
     */
    public static final int REQUEST_CODE_SETTINGS = 101;

    private PermissionBean bean;
    private PermissionDialog dialog;
    /**
     * Set before leaving for settings so that the next onResume refreshes the dialog exactly once.
     */
    private boolean openedSettings = false;

    public static void startPermissionRequest(Context context, PermissionBean bean) {
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 1);
        ActivityLauncher.launch(context, StoragePermissionFragment.class, intent);
    }

    private void openAppDetailsSettings(Activity activity) {
        // The flag must be set before the activity starts, since onResume can run as soon as the
        // user comes back.
        openedSettings = true;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    @Override
    public void initData() {
        super.initData();
        bean = presenter.getPermission();
        dialog = new PermissionDialog(activity) {
            @Override
            public void onSomeDenied() {
                ToastManager.getInstance().showToast(bean.message);
            }

            @Override
            public void onAllGranted() {
                if (bean != null && bean.callback != null) {
                    try {
                        bean.callback.onCheckPermissionSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        };
        dialog.setPermissionBean(bean);
        dialog.setCloseClickListener(v -> {
            dialog.dismiss();
            // Closing without the grant is the denial the caller's fail callback waits for.
            if (bean != null && bean.callback != null) {
                try {
                    bean.callback.onCheckPermissionFail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        });
        dialog.setAllowClickListener(v -> {
            List<String> permissions = new ArrayList<>();
            boolean canRequest = true;
            for (PermissionItemBean item : bean.items) {
                if (item.required) {
                    for (String permission : item.permissions) {
                        // Only permissions without a rationale are tested. A permission the user
                        // refused with "don't ask again" has false stored by
                        // onRequestPermissionsResult, so canRequest becomes false and the settings
                        // page opens instead. A permission with a rationale showing can still be
                        // requested and is skipped.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            canRequest &= presenter.isPermissionEnabled(permission);
                        }
                    }
                    permissions.addAll(item.permissions);
                }
            }
            if (canRequest) {
                // If no item is required, the click does nothing and the dialog stays open.
                if (permissions.isEmpty()) {
                    return;
                }
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_CODE_STORAGE);
            } else {
                openAppDetailsSettings(activity);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < grantResults.length; ++i) {
            String permission = permissions[i];
            // Granted permissions leave their stored flag unchanged; only denials overwrite it
            // with the current rationale state.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //第一次请求权限时，用户拒绝了，下一次：shouldShowRequestPermissionRationale=true
                //第一次请求权限时，用户拒绝了，并选择了“不再提醒”的选项时，下一次：shouldShowRequestPermissionRationale=false
                //第一次请求权限时，用户同意了，下一次：shouldShowRequestPermissionRationale=false
                presenter.setPermissionEnabled(permission, ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
            }
        }
        if (dialog != null) {
            // Refreshed with true after the system dialog and with false after coming back from
            // settings.
            dialog.refreshPermissionStatus(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (openedSettings) {
            openedSettings = false;
            if (dialog != null) {
                dialog.refreshPermissionStatus(false);
            }
        }
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
    }

    /**
     * An empty page under the dialog: the view hooks run only once a layout is inflated.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_translucent_page;
    }

    @Override
    public String getFragmentName() {
        return "PermissionFragment";
    }
}
