/*
 * Permission prompt that lists each item of a PermissionBean as a row and marks it granted or
 * denied. initView builds the rows and stores each row's view and status icon back into its item;
 * refreshPermissionStatus later restyles them after checking runtime permissions. The close and
 * allow buttons call the caller's listeners directly, skipping the base confirm and cancel path,
 * so they do not dismiss the dialog themselves. Subclasses react through onAllGranted and
 * onSomeDenied.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.permission.PermissionBean;
import com.talvobex.tool.base.bean.permission.PermissionItemBean;

import app.util.permission.RuntimePermissionUtils;

public class PermissionDialog extends BaseDialog {
    public PermissionBean permissionBean;
    public View.OnClickListener closeClickListener;
    public View.OnClickListener allowClickListener;
    public boolean autoCheck = true;

    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_check_permission;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    /**
     * An item counts as granted only if every permission in it is held. Requires initView to have
     * run first, since this writes to each item's itemView and statusIcon.
     */
    public void refreshPermissionStatus(boolean canCallback) {
        boolean allGranted = true;
        for (PermissionItemBean itemBean : permissionBean.items) {
            if (RuntimePermissionUtils.hasPermissions(getContext(), itemBean.permissions.toArray(new String[0]))) {
                itemBean.denied = false;
                itemBean.statusIcon.setImageResource(R.drawable.icon_open_select);
                itemBean.itemView.setBackgroundResource(R.drawable.shape_check_permission_status_pass_bg);
            } else {
                itemBean.denied = true;
                itemBean.statusIcon.setImageResource(R.drawable.icon_question_mark);
                itemBean.itemView.setBackgroundResource(R.drawable.shape_check_permission_status_not_pass_bg);
                allGranted = false;
            }
        }
        // onAllGranted fires whenever nothing is denied, including for an empty item list, while
        // onSomeDenied also needs canCallback. For example, with two items, the second denied, and
        // canCallback false, neither hook runs.
        if (allGranted) {
            onAllGranted();
        } else if (canCallback) {
            onSomeDenied();
        }
    }

    public void onSomeDenied() {
    }

    public void onAllGranted() {
    }

    public void setAllowClickListener(View.OnClickListener listener) {
        this.allowClickListener = listener;
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setPermissionBean(PermissionBean bean) {
        this.permissionBean = bean;
    }

    @Override
    public void initView(View rootView) {
        TextView descView = rootView.findViewById(R.id.dlg_check_permission_desc);
        // permissionBean must be set before the first show, because it is read here during
        // onCreate.
        descView.setText(permissionBean.description);
        TextView close = rootView.findViewById(R.id.dlg_close);
        close.setOnClickListener(closeClickListener);
        TextView sure = rootView.findViewById(R.id.dlg_sure);
        // A fixed label replaces the layout's text on the allow button.
        sure.setText("授权");
        sure.setOnClickListener(allowClickListener);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup container = rootView.findViewById(R.id.dlg_check_permission_content);
        for (int i = 0, size = permissionBean.items.size(); i < size; i++) {
            PermissionItemBean itemBean = permissionBean.items.get(i);
            // Inflated against the container to get its layout params, but attached only by the
            // addView below.
            View itemView = inflater.inflate(R.layout.dlg_check_permission_item, container, false);
            itemBean.itemView = itemView.findViewById(R.id.dlg_check_permission_item_content);
            TextView titleView = itemBean.itemView.findViewById(R.id.dlg_check_permission_item_title);
            TextView itemDescView = itemBean.itemView.findViewById(R.id.dlg_check_permission_item_desc);
            itemBean.statusIcon = itemBean.itemView.findViewById(R.id.dlg_check_permission_item_status);
            titleView.setText(itemBean.title);
            itemDescView.setText(itemBean.desc);
            container.addView(itemView);
        }
        // The initial check passes false, so opening the dialog can fire onAllGranted but never
        // onSomeDenied.
        if (autoCheck) {
            refreshPermissionStatus(false);
        }
    }
}
