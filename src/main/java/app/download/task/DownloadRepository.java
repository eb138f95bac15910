/*
 * Keeps an in-memory view of downloads in two maps keyed by package name: activeBeans for
 * downloads that are waiting, starting or in progress, and stoppedBeans for paused or failed ones.
 * Its listener methods move a bean between the maps and then forward the event to the shared
 * DownloadListenerDispatcher, so registered listeners see the maps already updated. Start and
 * cancel requests load the stored bean through DownloadDao and pass it to VSDownloadServer. The
 * query methods read the maps, and getBean falls back to storage.
 */
package app.download.task;

import android.app.Application;

import app.info.AppInfoBean;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;
import com.talvobex.tool.base.helper.download.VSDownloadServer;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DownloadRepository implements DownloadListener {
    public static final String TAG = "f";
    public ConcurrentMap<String, VSDownloadFileBean> activeBeans = new ConcurrentHashMap<>();
    public ConcurrentMap<String, VSDownloadFileBean> stoppedBeans = new ConcurrentHashMap<>();
    public static volatile DownloadRepository instance;

    public static DownloadRepository getInstance() {
        synchronized (DownloadRepository.class) {
            if (instance == null) {
                instance = new DownloadRepository();
            }
        }
        return instance;
    }

    @Override
    public void onWait(VSDownloadFileBean bean) {
        // Wait, start and progress events put the bean in activeBeans and remove any stopped copy.
        stoppedBeans.remove(bean.packageName);
        activeBeans.put(bean.packageName, bean);
        DownloadListenerDispatcher.getInstance().onWait(bean);
    }

    @Override
    public void onStart(VSDownloadFileBean bean) {
        stoppedBeans.remove(bean.packageName);
        activeBeans.put(bean.packageName, bean);
        DownloadListenerDispatcher.getInstance().onStart(bean);
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {
        stoppedBeans.remove(bean.packageName);
        activeBeans.put(bean.packageName, bean);
        DownloadListenerDispatcher.getInstance().onProgress(bean);
    }

    /**
     * Finish and cancel drop the package from both maps, so isTracked returns false afterwards.
     */
    @Override
    public void onFinish(VSDownloadFileBean bean) {
        stoppedBeans.remove(bean.packageName);
        activeBeans.remove(bean.packageName);
        DownloadListenerDispatcher.getInstance().onFinish(bean);
    }

    /**
     * Pause and failure move the bean to stoppedBeans, where resumeFromTask can pick it up again.
     */
    @Override
    public void onPause(VSDownloadFileBean bean) {
        activeBeans.remove(bean.packageName);
        stoppedBeans.put(bean.packageName, bean);
        DownloadListenerDispatcher.getInstance().onPause(bean);
    }

    @Override
    public void onCancel(VSDownloadFileBean bean) {
        stoppedBeans.remove(bean.packageName);
        activeBeans.remove(bean.packageName);
        DownloadListenerDispatcher.getInstance().onCancel(bean);
    }

    @Override
    public void onFail(VSDownloadFileBean bean, String reason) {
        activeBeans.remove(bean.packageName);
        stoppedBeans.put(bean.packageName, bean);
        DownloadListenerDispatcher.getInstance().onFail(bean, reason);
    }

    public void addListener(DownloadListener listener) {
        DownloadListenerDispatcher.getInstance().addListener(listener);
    }

    public void removeListener(DownloadListener listener) {
        DownloadListenerDispatcher.getInstance().removeListener(listener);
    }

    public void startDownload(String packageName) {
        VSDownloadFileBean downloadFileBean = DownloadDao.loadBean(packageName);
        VSDownloadServer.startDownload(downloadFileBean);
    }

    public void startBean(VSDownloadFileBean bean) {
        VSDownloadServer.resumeDownload(bean);
    }

    public void cancelDownload(String packageName) {
        VSDownloadFileBean downloadFileBean = DownloadDao.loadBean(packageName);
        VSDownloadServer.cancelDownload(downloadFileBean);
    }

    public VSDownloadFileBean loadBean(String packageName) {
        return DownloadDao.loadBean(packageName);
    }

    /**
     * Checks memory first, then storage. loadBean never returns null and uses versionCode 0 when
     * no row exists, so versionCode 0 means no usable record and null is returned. An active bean
     * with versionCode 0 is also reported as null.
     */
    public VSDownloadFileBean getBean(String packageName) {

        VSDownloadFileBean bean = activeBeans.get(packageName);
        if (bean == null) {
            bean = DownloadDao.loadBean(packageName);
        }
        return bean.versionCode == 0 ? null : bean;
    }

    public VSDownloadFileBean getActiveBean(String packageName) {
        return activeBeans.get(packageName);
    }

    /**
     * Returns the map's live values view, so it reflects later changes instead of being a
     * snapshot.
     */
    public Collection<VSDownloadFileBean> getActiveBeans() {
        return activeBeans.values();
    }

    public VSDownloadFileBean getStoppedBean(String packageName) {
        return stoppedBeans.get(packageName);
    }

    /**
     * Loads every stored row into stoppedBeans, overwriting entries for the same package; rows of
     * finished downloads are loaded as well.
     */
    public void loadStoppedBeans(Application appContext) {
        DownloadDao.loadAll(stoppedBeans);
    }

    public boolean isTracked(String packageName) {
        return activeBeans.containsKey(packageName) || stoppedBeans.containsKey(packageName);
    }

    public boolean isActive(String packageName) {
        return activeBeans.containsKey(packageName);
    }

    /**
     * Uses a strict comparison: a stopped bean at version 12 gives true for 11 and false for 12,
     * and no stopped bean gives false.
     */
    public boolean isStoredVersionNewer(String packageName, int versionCode) {
        VSDownloadFileBean stoppedBean = stoppedBeans.get(packageName);
        return null == stoppedBean ? false : stoppedBean.versionCode > versionCode;
    }

    /**
     * Inclusive, unlike isStoredVersionNewer: an active bean at version 12 gives true for 12 and
     * false for 13.
     */
    public boolean isActiveVersionAtLeast(String packageName, int versionCode) {
        VSDownloadFileBean activeBean = activeBeans.get(packageName);
        return null == activeBean ? false : activeBean.versionCode >= versionCode;
    }

    /**
     * Prefers the stopped bean and removes it from stoppedBeans before resuming. Otherwise it
     * converts the app info, and it does nothing if that conversion yields null.
     */
    public void resumeFromTask(AppInfoBean appInfoBean) {
        VSDownloadFileBean removedBean = stoppedBeans.remove(appInfoBean.packageName);
        if (removedBean == null) {
            removedBean = appInfoBean.toDownloadFileBean();
            if (removedBean == null) {
                return;
            }
        }
        startBean(removedBean);
    }
}
