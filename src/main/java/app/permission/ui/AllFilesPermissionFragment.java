/*
 * Handles the all-files-access grant from a translucent page. The static entry point either calls
 * the listener at once, when access is already held, or launches this fragment with a
 * PermissionBean in the intent. initData gets the bean from the presenter and shows a
 * PermissionDialog that cannot be cancelled, and its allow button opens the system settings screen
 * for this package. Coming back from settings (through the activity result, or a resume after a
 * pause) re-checks access. A grant fires the bean's success callback and finishes the page;
 * otherwise a failure toast is shown and the dialog stays up.
 */
package app.permission.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.base.CoreApplication;
import app.callback.PermissionResultListener;
import app.dialog.PermissionDialog;
import app.mvp.view.BaseView;
import app.permission.ui2.PermissionFragment;
import app.ui.recycler.ToolbarFragment;
import app.launcher.ActivityLauncher;
import app.util.DialogManager;
import app.util.ToastManager;

/**
 * 所有文件访问权限申请页面
 *
 * <p>授权通过跳转系统「所有文件访问」设置页面由用户手动完成。
 *
 * <p>使用方式：
 * <pre>
 *   AllFilesPermissionFragment.requestAllFilesPermission(context, new PermissionResultListener() {
 *       public void onCheckPermissionSuccess() {
 *           // 所有文件权限已授予，继续操作
 *       }
 *   });
 * </pre>
 */
public class AllFilesPermissionFragment extends ToolbarFragment<PermissionFragment> implements BaseView {
    /**
     * Passed to startActivityForResult for the settings screen; onActivityResult here re-checks
     * access whatever code comes back.
     */
    public static final int REQUEST_CODE_ALL_FILES = 1573;

    private PermissionBean bean;
    private PermissionDialog dialog;
    /**
     * Set in onPause and cleared in onResume, so only a resume that follows a pause, such as
     * coming back from settings, triggers a check.
     */
    private boolean paused;

    /**
     * 请求所有文件管理权限
     * <p>如果已授予所有文件权限，直接调用回调；
     * 否则展示引导弹窗，用户点击授权后跳转系统设置页面。
     * @param context 调起页面的上下文
     * @param listener 权限授予成功后的回调
     */
    public static void requestAllFilesPermission(Context context, PermissionResultListener listener) {
        if (CoreApplication.hasAllFilesAccess(context)) {
            // 已有完整权限，直接回调成功
            try {
                // Exceptions from the caller's callback are caught and logged so they do not reach
                // the code that called this method.
                listener.onCheckPermissionSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The listener rides in the bean's callback field under the "data" extra; the page's
        // callbacks read it from the bean the presenter returns.
        PermissionBean bean = new PermissionBean();
        bean.withItem("所有文件访问权限", "允许后可读取、写入文件");
        bean.callback = listener;
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 1);
        ActivityLauncher.launch(context, AllFilesPermissionFragment.class, intent);
    }

    @Override
    public void initData() {
        super.initData();
        bean = presenter.getPermission();
        dialog = new PermissionDialog(activity) {
            @Override
            public void onAllGranted() {
                // 触发回调，然后关闭页面
                if (bean.callback != null) {
                    try {
                        bean.callback.onCheckPermissionSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Finishing right after the callback removes the translucent page, which has no
                // content of its own.
                finish();
            }

            @Override
            public void onSomeDenied() {
            }
        };
        dialog.setAutoCheck(false);
        dialog.setPermissionBean(bean);
        dialog.setCloseClickListener(v -> {
            dialog.dismiss();
            // Closing finishes the page without calling any callback, so the caller hears nothing
            // on refusal.
            finish();
        });
        dialog.setAllowClickListener(v -> {
            // 跳转到系统「所有文件访问」设置页
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                // If starting the settings screen throws, for example when no activity handles the
                // action, access is checked at once instead.
                startActivityForResult(intent, REQUEST_CODE_ALL_FILES);
            } catch (Exception e) {
                // 无法打开设置页时直接检查
                checkStoragePermission();
            }
        });
        // With back and outside touches disabled, the close and allow buttons are the only ways
        // out of the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 直接检查结果
        checkStoragePermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从系统设置页返回，检查授权结果
        checkStoragePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation has paused false, so no failure toast appears before the
        // user has left the page.
        if (paused) {
            paused = false;
            checkStoragePermission();
        }
    }

    /**
     * 检查所有文件权限是否已授予，已授予则回调成功并关闭页面，否则提示失败
     */
    private void checkStoragePermission() {
        boolean granted = CoreApplication.hasAllFilesAccess(activity);
        if (granted) {
            finishWithCallback();
        } else {
            // On failure the page and dialog stay open, so the user can tap allow and try again.
            ToastManager.getInstance().showToast(activity.getString(R.string.text_permission_get_fail));
        }
    }

    private void finishWithCallback() {
        // 回调监听器，通知所有文件权限已授予
        if (bean != null && bean.callback != null) {
            try {
                // bean is null-checked here because this method can run from lifecycle callbacks;
                // a throwing callback is logged and the page still finishes.
                bean.callback.onCheckPermissionSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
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
