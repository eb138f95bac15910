/*
 * Keeps the PermissionBean passed in the arguments and stores per-key on/off flags in a private
 * SharedPreferences file named "permission". onCreate reads the bean and initData opens the
 * preferences, so the flag methods work only after initData has run.
 */
package app.permission.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.mvp.view.BaseView;
import app.archive.tool.base.mvp.presenter.BaseFragment;

/**
 * PermissionFragment 持有传入的权限信息，
 * 并用 SharedPreferences 记录各项权限的开关状态。
 */
public class PermissionFragment extends BaseFragment<BaseView> {

    public PermissionBean permission;
    public static final String PREFS_NAME = "permission";
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Reads the bean under the "data" key; if nothing was stored there, permission is null.
        permission = arguments.getParcelable("data");
    }

    @Override
    public void initData() {
        super.initData();
        prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public PermissionBean getPermission() {
        return permission;
    }

    public boolean isPermissionEnabled(String key) {
        // The default of true means a key that was never written counts as enabled.
        return prefs.getBoolean(key, true);
    }

    public void setPermissionEnabled(String key, boolean enabled) {
        // apply() writes to disk in the background, but the next isPermissionEnabled call already
        // sees the new value.
        prefs.edit().putBoolean(key, enabled).apply();
    }
}
