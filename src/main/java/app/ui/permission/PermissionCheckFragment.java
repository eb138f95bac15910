/*
 * Asks for the floating (overlay) permission on a translucent page and reports the outcome to a
 * caller that may live in another process. checkPermission succeeds at once when the permission is
 * held. Otherwise it puts a PermissionResultListener binder into the launch extras under
 * BINDER_KEY and opens this page without a title. initData shows a non-cancelable dialog whose
 * start button sends the user to the system request under REQUEST_CODE. onResume then polls the
 * permission and updates the dialog's button. Success and failure are reported through the
 * presenter's onCheckPermissionSuccess and onCheckPermissionFail.
 */
package app.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.core.app.BundleCompat;

import com.candy.survivalcraftAPI.tool.R;

import app.ipc.callback.PermissionCallbackFragment;
import app.ui.recycler.ToolbarFragment;
import archive.state.ArchiveRefreshView;
import app.callback.PermissionResultListener;
import dialog.CheckFloatingPermissionDialog;
import login.listener.LoginStepListener;
import app.util.DialogManager;
import app.dialog.permission.PermissionUtils;
import app.dialog.permission.request.FloatingPermissionRequester;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.launcher.ActivityLauncher;
import app.util.HandlerUtil;

public class PermissionCheckFragment extends ToolbarFragment<PermissionCallbackFragment> implements ArchiveRefreshView {

    /**
     * Request code handed to FloatingPermissionRequester when the dialog starts a request.
     */
    public final static int REQUEST_CODE = 2020;
    /**
     * Extras key for the result binder that checkPermission attaches.
     */
    public final static String BINDER_KEY = "binder";

    /**
     * Null until initData runs; onResume only starts re-checking once it exists.
     */
    public CheckFloatingPermissionDialog dialog;

    /**
     * On return from the system settings, re-checks the permission and reports success to the
     * presenter when it is now held.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (dialog != null) {
            checkPermissionAgain();
        }

        if (PermissionUtils.hasFloatingPermission(activity)) {
            presenter.onCheckPermissionSuccess();
        }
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
        return null;
    }

    @Override
    public void initData() {
        dialog = new CheckFloatingPermissionDialog(activity);
        dialog.setCancelable(false);

        dialog.setListener(new LoginStepListener() {
            @Override
            public void onStart() {
                FloatingPermissionRequester.request(getRequestActivity(PermissionCheckFragment.this), REQUEST_CODE);
            }

            // While the permission is still missing, stopping the step asks for it again;
            // otherwise it reports success.
            @Override
            public void onStop() {
                if (!PermissionUtils.hasFloatingPermission(getVerifyActivity(PermissionCheckFragment.this))) {
                    onStart();
                } else {
                    ((PermissionCallbackFragment) getSuccessCallback(PermissionCheckFragment.this)).onCheckPermissionSuccess();
                }
            }

            // Cancelling the dialog reports failure to the presenter.
            @Override
            public void onCancel() {
                ((PermissionCallbackFragment) getFailCallback(PermissionCheckFragment.this)).onCheckPermissionFail();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }
        });

        DialogManager.getInstance().show(activity, dialog);
    }

    /**
     * Asked by the presenter when the page starts without the permission: the dialog's button
     * shows the permission's state.
     */
    @Override
    public void refresh() {
        if (dialog != null) {
            dialog.updateFloatingButton();
        }
    }

    /**
     * Removes pending callbacks first so that repeated resumes do not stack posts. The posted
     * check then updates the button and, while the permission is missing, posts itself again
     * through retryCheck.
     */
    private void checkPermissionAgain() {
        HandlerUtil.removeCallbacks(handler);
        post(new Runnable() {
            @Override
            public void run() {
                getDialog(PermissionCheckFragment.this).updateFloatingButton();

                if (!PermissionUtils.hasFloatingPermission(getCheckActivity(PermissionCheckFragment.this))) {
                    retryCheck(PermissionCheckFragment.this);
                }
            }
        });
    }

    public static void retryCheck(PermissionCheckFragment fragment) {
        fragment.checkPermissionAgain();
    }

    /**
     * Either runnable may be null; a null one is simply skipped.
     */
    public static void checkPermission(Context activity, Runnable onSuccess, Runnable onFail) {
        Runnable runSuccess = new Runnable() {
            @Override
            public void run() {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        };

        if (PermissionUtils.hasFloatingPermission(activity)) {
            runSuccess.run();
        } else {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            // A Bundle can carry a Binder but not a Runnable, so both callbacks are wrapped in a
            // listener stub passed as a binder.
            BundleCompat.putBinder(bundle, BINDER_KEY, new PermissionResultListener.Stub() {
                @Override
                public void onCheckPermissionSuccess() throws RemoteException {
                    runSuccess.run();
                }

                @Override
                public void onCheckPermissionFail() throws RemoteException {
                    if (onFail != null) {
                        onFail.run();
                    }
                }
            }.asBinder());

            intent.putExtras(bundle);
            // Opens the page without a title and translucent, so only the dialog shows over the
            // caller.
            intent.putExtra("has_title", false);
            intent.putExtra("f_translucent", 1);
            ActivityLauncher.launch(activity, PermissionCheckFragment.class, intent);
        }
    }

    public static Activity getRequestActivity(PermissionCheckFragment fragment) {
        return fragment.activity;
    }

    public static Activity getCheckActivity(PermissionCheckFragment fragment) {
        return fragment.activity;
    }

    public static Activity getVerifyActivity(PermissionCheckFragment fragment) {
        return fragment.activity;
    }

    public static CheckFloatingPermissionDialog getDialog(PermissionCheckFragment fragment) {
        return fragment.dialog;
    }

    /**
     * The success and fail getters both return the presenter, which the dialog callbacks cast to
     * PermissionCallbackFragment.
     */
    public static BaseFragment getSuccessCallback(PermissionCheckFragment fragment) {
        return fragment.presenter;
    }

    public static BaseFragment getFailCallback(PermissionCheckFragment fragment) {
        return fragment.presenter;
    }
}
