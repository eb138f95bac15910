package app.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.callback.LoginResultListener;
import app.config2.SearchConfig;
import app.dialog.NoticeDialog;
import app.util.DialogManager;
import app.login.LoginFragment;
import app.permission.PermissionCallback;
import app.activity.ActivityTracker;
import app.archive.core.ArchiveSettings;
import app.settings.SettingsBus;
import app.util.LinkOpener;
import app.util.PackageUtils;
import app.util.ToastManager;
import login.listener.LoginCallback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 账号管理单例<br/>
 * 管理用户账号（userId、token）的登录、登出、持久化与恢复，
 * 并提供登录前置准备（检查市场应用安装等逻辑）。
 */
public class AccountManager {


    /**
     * Request code passed with login launches; must not collide with other request codes handled
     * by the same Activity.
     */
    public static final int LOGIN_REQUEST_VERSION = 2022112619;
    public static final int LOGIN_REQUEST_CODE = 1102;
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_TOKEN = "token";

    /**
     * Volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    public static volatile AccountManager INSTANCE;

    /**
     * 获取单例实例
     *
     * @return AccountManager 单例
     */
    public static final AccountManager getInstance() {
        // The unlocked check skips synchronization once created; the second check inside the lock
        // stops two racing threads from each creating one.
        if (INSTANCE == null) {
            synchronized (AccountManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Read once when the singleton is built, so App must already be initialised before the first
     * getInstance call. A missing key yields "", which counts as logged out.
     */
    public String userId = App.getInstance().getPreferences().getString(KEY_USER_ID, "");
    public String token = App.getInstance().getPreferences().getString(KEY_TOKEN, "");

    /**
     * 确保登录后执行Runnable
     *
     * @param activity 当前Activity
     * @param runnable 登录成功后执行的任务
     */
    private void loginThenRun(Activity activity, Runnable runnable) {
        // 只有成功才执行下一步
        ensureMarketInstalled(activity, new LoginCallback() {
            @Override
            public void onLoginSuc() {
                App.getInstance().postOnMain(runnable);
            }
        });
    }

    /**
     * 持久化保存会话信息至SharedPreferences及外部存储文件
     */
    private void saveSession() {
        // apply() writes asynchronously, so the in-memory fields are the source of truth until the
        // write lands.
        App.getInstance().getPreferences()
                .edit()
                .putString(KEY_USER_ID, this.userId)
                .putString(KEY_TOKEN, this.token)
                .apply();

        // Any failure here is only logged, so the preferences copy above is still kept even when
        // the external file cannot be written.
        try {
            // Payload is "userId|token", e.g. userId "42", token "abc" gives "42|abc"; getBytes
            // uses the platform default charset.
            byte[] data = (this.userId + "|" + this.token).getBytes();
            ArchiveSettings.encrypt(data);
            String fileName = "." + App.getInstance().getPackageName();
            // Hidden file named "." plus the package name at the external storage root;
            // FileOutputStream overwrites any earlier copy.
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(Base64.encode(data, Base64.DEFAULT));
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保商店应用已安装，未安装则弹窗提示下载，已安装则触发登录
     *
     * @param activity Activity上下文
     * @param listener 操作结果回调
     */
    public void ensureMarketInstalled(final Activity activity, LoginResultListener listener) {
        // Login needs this package to be installed; otherwise a dialog is shown and the listener
        // is never called.
        if (PackageUtils.getPackageInfo("com.lion.market") == null) {
            NoticeDialog noticeDialog = new NoticeDialog(activity);
            noticeDialog.setSureTextById(R.string.dlg_goto_search);
            noticeDialog.setCloseTextById(R.string.dlg_close);
            noticeDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes every tracked Activity and then ends the process.
                    ActivityTracker.getInstance().finishAll();
                    System.exit(-1);
                }
            });
            noticeDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkOpener.open(activity, SearchConfig.getInstance().getConfig().ccplayUrl);
                }
            });
            noticeDialog.setContent(Html.fromHtml(SearchConfig.getInstance().getConfig().unuseCcplayTips));
            DialogManager.getInstance().show(activity, noticeDialog);
        } else {
            LoginFragment.launchLogin(activity, listener);
        }
    }


    /**
     * 要求登录后执行任务，若已登录则直接执行，否则先触发登录流程
     *
     * @param activity 当前Activity
     * @param runnable 需要登录后执行的任务
     */
    public void requireLogin(final Activity activity, final Runnable runnable) {
        // Already logged in: runs synchronously on the caller's thread, with no permission check
        // or main-thread post.
        if (isLoggedIn()) {
            runnable.run();
        } else {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onCheckPermissionSuccess() {
                    loginThenRun(activity, runnable);
                }

            };
            // Storage permission must be granted before login, since saveSession writes to
            // external storage; only the success hook is handled here.
            new PermissionBean().withStorage().setCallback(callback).request(activity);
        }
    }

    /**
     * 获取当前用户ID
     *
     * @return 用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取当前认证Token
     *
     * @return Token字符串
     */
    public String getToken() {
        return token;
    }

    /**
     * 判断是否已登录（Token非空即为已登录）
     *
     * @return true表示已登录，false表示未登录
     */
    public boolean isLoggedIn() {
        // Only the token decides login state; userId is not checked.
        return !TextUtils.isEmpty(token);
    }

    /**
     * 退出登录，清除用户信息并保存
     */
    public void logout() {
        // Fields are cleared before notifying, so listeners reading getToken or isLoggedIn already
        // see the logged-out state.
        this.userId = "";
        this.token = "";
        SettingsBus.getInstance().notifyLogout();
        // Persists the empty values, so the external file then holds only the "|" separator before
        // encoding.
        saveSession();
    }

    /**
     * 从Bundle中恢复登录会话并保存
     *
     * @param bundle 包含用户ID和Token的数据包
     */
    public void restoreSession(Bundle bundle) {
        // Missing keys become "", and the session is saved either way, so a bundle without them
        // overwrites the stored session.
        this.userId = bundle.getString(KEY_USER_ID, "");
        this.token = bundle.getString(KEY_TOKEN, "");
        // Login is announced by userId here, while isLoggedIn checks the token, so the two can
        // disagree.
        if (!TextUtils.isEmpty(this.userId)) {
            SettingsBus.getInstance().notifyLogin();
            ToastManager.getInstance().showToast(R.string.toast_login_success);
        }
        saveSession();
    }

}
