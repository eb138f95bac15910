/*
 * Application singleton that wires up startup services and reacts to downloads. onCreate stores
 * the static instance, registers activity tracking and the package receiver, restores stopped
 * downloads, subscribes itself as a download listener, then requests an OAID asynchronously.
 * loadAppInfo installs a header setter that each network request passes through; it adds a user
 * header when logged in, plus the common headers. Of the download callbacks, only onFinish acts,
 * by launching the installer.
 */
package com.talvobex.tool.app;

import android.content.res.Resources;
import android.text.TextUtils;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.app.BaseApplication;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;
import com.one.oaid.MyOAID;
import com.one.oaid.ResultCallBack;

import app.account.AccountManager;
import app.config2.SplitAppManager;
import app.core.lib.base.helper.download.DownloadInitializer;
import app.download.task.DownloadListener;
import app.download.task.DownloadRepository;
import app.net.request.RequestHeaders;
import app.activity.ActivityTracker;
import app.network.api.NetworkClient;
import app.core.lib.base.ui.fragment.BaseFragment;
import app.core.lib.base.utils.InstallHelper;
import app.core.lib.base.utils.StatsReporter;
import app.util.ToastManager;
import app.receiver.packages.PackageChangeReceiver;
import app.ui.home.HomeFragment;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 工具App
 */
public class App extends BaseApplication implements DownloadListener {

    /**
     * Assigned in onCreate and null before that, so both static getters return null until the
     * application has been created.
     */
    public static App appInstance;

    public static App getAppInstance() {
        return appInstance;
    }

    public static App getInstance() {
        return appInstance;
    }

    @Override
    public BaseFragment getHomePage() {
        return new HomeFragment();
    }

    /**
     * When a download finishes, starts installation; failures to launch the installer are logged.
     */
    @Override
    public void onFinish(VSDownloadFileBean bean) {
        try {
            ToastManager.getInstance().showToast(R.string.toast_installing);
            // The install route depends on whether the split-app manager reports market storage;
            // both routes receive the downloaded file's absolute path.
            if (SplitAppManager.getInstance().isInMarketStorage()) {
                InstallHelper.launchInstallFromMarket(this, bean.downloadFile.getAbsolutePath());
            } else {
                InstallHelper.launchInstall(this, bean.downloadFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the finished package is this app itself, the process exits with status -1 right
        // after the installer launch, even if that launch threw.
        if (TextUtils.equals(bean.packageName, getPackageName())) {
            System.exit(-1);
        }
    }

    @Override
    public void onCancel(VSDownloadFileBean bean) {

    }

    public void onAppCleanup() {

    }

    public void onAppExit() {

    }

    @Override
    public void onStart(VSDownloadFileBean bean) {

    }

    @Override
    public void loadAppInfo() {
        super.loadAppInfo();
        NetworkClient.getInstance().setHeaderSetter(new NetworkClient.HeaderSetter() {
            @Override
            public void onBuildRequest(Request.Builder builder) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    // The header value is a JSON object holding only the token, e.g.
                    // {"authorization_token":"abc"}; if put throws, the header is still added with
                    // whatever the object then holds.
                    JSONObject deviceJson = new JSONObject();
                    try {
                        deviceJson.put("authorization_token", AccountManager.getInstance().getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder.addHeader("X-Client-User", deviceJson.toString());
                }
                // Uses the static instance, so it relies on onCreate having set appInstance first.
                RequestHeaders.applyToBuilder(App.getAppInstance(), builder);
            }
        });
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {

    }

    @Override
    public void onFail(VSDownloadFileBean bean, String msg) {

    }

    @Override
    public void onPause(VSDownloadFileBean bean) {

    }

    @Override
    public void onWait(VSDownloadFileBean bean) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so code that runs inside the super call cannot yet reach
        // this instance through getInstance.
        appInstance = this;
        StatsReporter.init(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        PackageChangeReceiver.registerReceiver(this);
        DownloadRepository.getInstance().loadStoppedBeans(this);
        DownloadInitializer.init(this);
        DownloadRepository.getInstance().addListener(this);
        // The OAID arrives later through the callback; until then oaid stays null and
        // getOaidOrDefault returns its constant.
        MyOAID.getOAID(this, new ResultCallBack() {
            @Override
            public void onResult(String result) {
                oaid = result;
            }
        });
    }

    public String oaid;

    /**
     * Returns the fixed fallback string for a null or empty OAID, and otherwise the value stored
     * by the callback.
     */
    public String getOaidOrDefault() {
        if (TextUtils.isEmpty(oaid)) {
            return "00000000-0000-0000-0000-000000000000";
        } else {
            return oaid;
        }
    }

    public String getToolsId() {
        Resources resources = getResources();
        return resources.getString(R.string.text_tools_id);
    }


}
