/*
 * Tracks which configured apps are present and where their data directories live. The result
 * depends on whether external storage sits inside a market app's private space and whether the
 * device reports 64-bit ABIs. loadInstalledApps walks the package names in SearchConfig's
 * ToolInfo, builds an AppInfoBean for each package it finds and caches it in appInfos. It then
 * schedules a background scan of each APK for 64-bit ARM native libraries. The scan stores its
 * result in each bean's shown flag, and getPackageDataDir reads that flag to pick between two
 * parent directories. currentApp is a separately set selection that the scan also updates.
 */
package app.config2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.info.AppInfoBean;
import app.util.PackageUtils;
import app.util.executor.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class SplitAppManager {

    /**
     * String.format fills in a host package and a target package, giving
     * "<host>/app_split/<target>", which is then matched as a substring of data-directory paths.
     */
    public static final String APP_SPLIT_PATH_FORMAT = "%s/app_split/%s";

    public volatile static SplitAppManager instance;
    // 是否位于市场的存储空间
    public boolean inMarketStorage;
    // 是否可以使用 arm64 的库
    public boolean arm64Supported;
    /**
     * Package names are added before the lookup, so after a load isInstalled reports membership in
     * the config list, including packages whose lookup returned null.
     */
    public List<String> installedPackageNames;
    /**
     * Keyed by package name. Only loadInstalledApps fills it, and the background scan and
     * getPackageDataDir read it.
     */
    public HashMap<String, AppInfoBean> appInfos;
    public AppInfoBean currentApp;

    public SplitAppManager() {
        inMarketStorage = false;
        arm64Supported = true;
        installedPackageNames = new ArrayList<>();
        appInfos = new HashMap<>();
        currentApp = null;

        // 检测当前是否位于市场存储空间
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A plain substring test: inside the market's storage space, the external storage path
        // contains that package name.
        if (sdcardPath != null && sdcardPath.contains("com.lion.market")) {
            inMarketStorage = true;
        } else {
            inMarketStorage = false;
        }
        // 检测是否支持 arm64
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT &&
                Build.SUPPORTED_64_BIT_ABIS != null &&
                Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            // SUPPORTED_64_BIT_ABIS exists from API 21 on, so the version check comes first. A
            // non-empty array means the device can run 64-bit code.
            arm64Supported = true;
            return;
        }
        arm64Supported = false;
    }

    public final static SplitAppManager getInstance() {
        if (instance == null) {
            synchronized (SplitAppManager.class) {
                if (instance == null) {
                    instance = new SplitAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * An entry counts when its name starts with "lib" and contains both "arm" and "64", as in
     * "lib/arm64-v8a/x.so". The method returns false without opening the file when the device
     * lacks 64-bit support, and also on any read error.
     */
    private boolean hasArm64Lib(File file) {
        if (!arm64Supported) {
            return false;
        }
        try {
            ZipFile zipFile = new ZipFile(file);
            List<FileHeader> fileHeaders = zipFile.getFileHeaders();
            for (FileHeader fileHeader : fileHeaders) {
                String name = fileHeader.getFileName();
                if (name.startsWith("lib") && name.contains("arm") && name.contains("64")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the BackgroundExecutor, so the shown flags are set some time after loadInstalledApps
     * returns. Until then each bean keeps whatever value AppInfoBean starts with. PackageInfo is
     * fetched again by name inside the task.
     */
    private void checkArm64Async(String packageName, PackageInfo packageInfo) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Defaults to true when the lookup fails, so the entry keeps the value true.
                boolean hasArm64 = true;
                try {
                    // 检测是否支持arm64
                    PackageInfo pi = PackageUtils.getPackageInfo(packageName);
                    File file = new File(pi.applicationInfo.sourceDir);
                    hasArm64 = hasArm64Lib(file);
                    AppInfoBean appInfoBean = appInfos.get(packageName);
                    appInfoBean.shown = hasArm64;
                } catch (Exception e) {
                }
                // setCurrentApp can hold a different bean object than the one in appInfos, so the
                // selection is updated on its own when its package matches.
                if (currentApp != null
                        && TextUtils.equals(currentApp.packageName, packageName)) {
                    currentApp.shown = hasArm64;
                }
            }
        });
    }

    public AppInfoBean getCurrentApp() {
        return currentApp;
    }

    /**
     * Returns an empty string rather than null when nothing is selected.
     */
    public String getCurrentPackageName() {
        return currentApp == null ? "" : currentApp.packageName;
    }

    public List<AppInfoBean> getInstalledApps() {
        return loadInstalledApps(false);
    }

    /**
     * Without force, a non-empty cache is returned as a new fixed-size list of the map's values,
     * in HashMap iteration order rather than config order.
     */
    public List<AppInfoBean> loadInstalledApps(boolean force){
        if(force || appInfos.isEmpty()){
            appInfos.clear();
            installedPackageNames.clear();
        }else{
            return Arrays.asList(appInfos.values().toArray(new AppInfoBean[0]));
        }

        // Returns null rather than an empty list when the config has no package names; both
        // collections have already been cleared by then.
        List<String> packageNames = SearchConfig.getInstance().getConfig().supportPackageNames;
        if (packageNames == null) {
            return null;
        }

        for (String packageName : packageNames) {
            installedPackageNames.add(packageName);

            PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);

            if (packageInfo == null) {
                continue;
            }

            // 只处理有特殊路径的
            if (isInMarketStorage()) {
                // In market storage, a package is listed only when its data directory lies under
                // an app_split path for either host name. Packages that fail this test are
                // skipped.
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                boolean isSplitDataDir = isSplitDataDir(packageName, applicationInfo);
                if (!isSplitDataDir) {
                    continue;
                }
            }

            // init app info
            AppInfoBean item = new AppInfoBean();
            item.title = PackageUtils.getAppLabel(packageInfo);
            item.packageName = packageName;
            item.versionCode = packageInfo.versionCode;
            item.versionName = packageInfo.versionName;
            appInfos.put(packageName, item);
            
            // Scheduled after the put, so the background task can find the bean in appInfos.
            checkArm64Async(packageName, packageInfo);
        }
        return Arrays.asList(appInfos.values().toArray(new AppInfoBean[0]));
    }

    /**
     * Outside market storage, every package shares the external storage root.
     */
    public String getDataDir(String packageName) {
        if (isInMarketStorage()) {// 市场打包
            return getPackageDataDir(packageName);
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public String getPackageDataDir(String packageName) {
        File sdcardPath = Environment.getExternalStorageDirectory();
        File dataDir = null;
        AppInfoBean app = appInfos.get(packageName);
        // Packages not in the cache fall back to the device-wide flag. When the flag is true, the
        // directory sits next to the storage root. Otherwise the "/<host>/" path segment is
        // swapped for "/<host>.space_ap/" first.
        boolean hasArm64 = app == null ? arm64Supported : app.shown;
        if (hasArm64) {
            dataDir = new File(sdcardPath.getParentFile(), packageName);
        } else {
            String dataDirPath = sdcardPath.getParentFile().getAbsolutePath().replace("/com.lion.market/", "/com.lion.market.space_ap/");
            dataDir = new File(dataDirPath, packageName);
        }
        // Created on demand; the path is returned whether or not mkdirs succeeds.
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir.getAbsolutePath();
    }

    public boolean isInstalled(String packageName) {
        return installedPackageNames.contains(packageName);
    }

    public boolean isInMarketStorage() {
        return inMarketStorage;
    }

    /**
     * True when dataDir contains "<host>/app_split/<packageName>" for either host name. A null
     * ApplicationInfo or a null dataDir gives false.
     */
    public boolean isSplitDataDir(String packageName, ApplicationInfo packageInfo) {
        if (packageInfo == null || packageInfo.dataDir == null) {
            return false;
        }
        return packageInfo.dataDir.contains(String.format(APP_SPLIT_PATH_FORMAT, "com.lion.market.space_ap", packageName))
                || packageInfo.dataDir.contains(String.format(APP_SPLIT_PATH_FORMAT, "com.lion.market", packageName));
    }

    /**
     * Same test as isSplitDataDir but on a raw path string; an empty or null path gives false.
     */
    public boolean isSplitPath(String packageName, String dataDir) {
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        }
        return dataDir.contains(String.format(APP_SPLIT_PATH_FORMAT, "com.lion.market.space_ap", packageName))
                || dataDir.contains(String.format(APP_SPLIT_PATH_FORMAT, "com.lion.market", packageName));
    }

    public void clearCurrentApp() {
        currentApp = null;
    }

    public void setCurrentApp(AppInfoBean currentApp) {
        this.currentApp = currentApp;
    }
}
