/*
 * Dialog that explains the floating-window permission, with a button to grant it plus close and
 * confirm buttons. The permission button calls the LoginStepListener's onStart, close calls
 * onCancel and confirm calls onStop. No handler here dismisses the dialog. updateFloatingButton
 * reads the current permission state and is public, so it can be called again to bring the button
 * up to date.
 */
package dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

import app.dialog.BaseDialog;
import app.dialog.permission.PermissionUtils;
import login.listener.LoginStepListener;

public class CheckFloatingPermissionDialog extends BaseDialog {

    /**
     * May be null; each click handler checks it before calling.
     */
    public LoginStepListener listener;

    public TextView floatingButton;

    public CheckFloatingPermissionDialog(Context context) {
        super(context);
    }

    public void setListener(LoginStepListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View rootView) {
        TextView tipView = rootView.findViewById(R.id.dlg_check_notice_and_storage_permission_content);
        tipView.setText(Html.fromHtml(getContext().getResources().
                getString(R.string.dlg_android_13_floating_permission_tips)));

        floatingButton = rootView.findViewById(R.id.dlg_check_notice_and_storage_permission_floating);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        // Sets the button's state once, when the view is built.
        updateFloatingButton();

        // 关闭
        rootView.findViewById(R.id.dlg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // 确定
        rootView.findViewById(R.id.dlg_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
    }

    public void updateFloatingButton() {
        // When the permission is granted, the button shows the opened text and is disabled, so it
        // cannot start the step again. Otherwise it invites the user to open it and is enabled.
        // The null checks make a call before initView do nothing.
        if (PermissionUtils.hasFloatingPermission(context)) {
            if (floatingButton != null) {
                floatingButton.setText(R.string.dlg_permission_opend);
                floatingButton.setClickable(false);
                floatingButton.setEnabled(false);
            }
        } else {
            if (floatingButton != null) {
                floatingButton.setText(R.string.dlg_permission_goto_open);
                floatingButton.setClickable(true);
                floatingButton.setEnabled(true);
            }

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dlg_check_floating_permission;
    }
}
