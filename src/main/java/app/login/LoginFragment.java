/*
 * Runs an authorization login through the market app from a see-through page with no title bar.
 * launchLogin either reports success at once for a signed-in account or opens this page, passing
 * the result listener's binder in the extras. When shown, the page starts the market authorization
 * activity for result. onActivityResult restores the session and reports success; any other
 * outcome reports failure to the presenter.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.BundleCompat;

import com.candy.survivalcraftAPI.tool.R;

import app.account.AccountManager;
import app.callback.LoginResultListener;
import app.ipc.callback.LoginCallbackFragment;
import app.launcher.ActivityLauncher;
import app.core.lib.base.helper.Logger;
import app.ui.recycler.ToolbarFragment;
import app.util.HandlerUtil;
import app.util.ToastManager;
import archive.state.ArchiveLoadView;

/**
 * 授权登录页，该页面为全透明页面，且不存在标题，启动登录后会自动弹出应用市场APP的授权页
 */
public class LoginFragment extends ToolbarFragment<LoginCallbackFragment> implements ArchiveLoadView {

    /** 登录请求码 */
    public static final int REQUEST_CODE_AUTH = 1001;

    /** 游戏ID  */
    public static final int APP_ID = 2022112619;

    /** SDK版本号 */
    public static final int SDK_VERSION_CODE = 1102;
    /** 页面是否已暂停 */
    public boolean paused;

    /**
     * 启动授权登录，已登录时直接回调成功
     */
    public static void launchLogin(Context context,LoginResultListener loginResult) {
        // 判断是否登录
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        if (isLogin) {
            // Exceptions thrown by the listener are printed and dropped, so the caller never sees
            // them.
            try {
                // 已登陆
                loginResult.onLoginSuc();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            // 回调以Binder形式传递
            BundleCompat.putBinder(data, "binder", loginResult.asBinder());
            // 设置参数
            intent.putExtras(data);
            // 拉起登录界面，不显示默认标题栏
            intent.putExtra("has_title", false);
            // 拉起登录界面，设置为透明窗口
            intent.putExtra("f_translucent", 1);
            ActivityLauncher.launch(context, LoginFragment.class, intent);
        }
    }


    @Override
    public String getFragmentName() {
        return "LoginFragment";
    }

    /**
     * The first time the page shows, it starts the market app's authorization screen.
     */
    @Override
    public void onShow()
    {
        super.onShow();
        ToastManager.getInstance().showToast(R.string.toast_launch_ccplay);
        try {
            Intent intent = new Intent();
            intent.setClassName("com.lion.market", "com.lion.market.app.login.auth.AuthAccountAuthorizationActivity");
            String packageName = activity.getPackageName();
            String gameName = activity.getString(com.umeng.umzid.R.string.app_name);
            // The authorization URI carries the app id, this app's display name and package name,
            // and the SDK version code.
            String authUrl = "ccplayauth://ccplay.cc/accountAuthorization?appId=" + APP_ID + "&gameName=" + gameName + "&packageName=" + packageName + "&sdkVersionCode=" + SDK_VERSION_CODE;
            Logger.log("AuthorizedLoginHelper", "Login", "accountAuthLogin", "uri:" + authUrl);
            Uri uri = Uri.parse(authUrl);
            intent.setData(uri);
            activity.startActivityForResult(intent, REQUEST_CODE_AUTH);
        } catch (Exception e) {
            presenter.onLoginFail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AUTH) {
            // Only a successful result that has data is used; a cancel, missing data or an
            // exception from restoreSession all fall through to the failure call.
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    Bundle result = data.getExtras();
                    AccountManager.getInstance().restoreSession(result);
                    presenter.onLoginSuc();
                    return;
                } catch (Exception e) {
                    // 恢复失败时按授权失败处理
                }
            }
            // 授权失败
            presenter.onLoginFail();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is set by onPause, for example when the authorization screen covers this page;
        // clearing it here means each return schedules exactly one delayed failure report.
        if (paused) {
            paused = false;
            // 返回页面1500毫秒后回调登录失败
            HandlerUtil.postDelayed(handler, new Runnable() {
                @Override
                public void run() {
                    presenter.onLoginFail();
                }
            }, 1500L);
        }
    }
}
