/*
 * Carries out download requests that arrive as Intents: the ACTION extra selects start, pause,
 * cancel or pause-all, and the DATA extra carries the bean. Each started download becomes a
 * DownloadWorker, kept in tasks under its package name and handed to TaskScheduler with
 * ManagerCallback as its listener. The callback saves the bean through DownloadDao and broadcasts
 * the event through DownloadBroadcaster. On pause, cancel, fail and finish it also drops the task
 * from tasks, which allows the same package to be started again.
 */
package app.download.task;

import android.content.Context;
import android.content.Intent;

import com.talvobex.tool.base.app.BaseApplication;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    public static final String TAG = "b";

    public static volatile DownloadManager instance;
    /**
     * Holds at most one worker per package name, because a start request is skipped when its key
     * is already present.
     */
    public ConcurrentHashMap<String, DownloadWorker> tasks = new ConcurrentHashMap<>();
    public ManagerCallback callback = new ManagerCallback();
    public Context context = BaseApplication.instance;

    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * Clears the scheduler first so that queued workers are dropped, then marks each tracked
     * worker paused and reports onPause for it. The callback removes entries while the map is
     * being iterated, which a ConcurrentHashMap iterator tolerates, and tasks.clear() afterwards
     * empties anything left over.
     */
    private synchronized void pauseAll() {
        if (tasks != null) {
            Iterator<Map.Entry<String, DownloadWorker>> iterator = tasks.entrySet()
                    .iterator();
            TaskScheduler.getInstance().clear();
            while (iterator.hasNext()) {
                Map.Entry<String, DownloadWorker> next = iterator.next();
                DownloadWorker worker = next.getValue();
                if (worker != null) {
                    worker.pause();
                    callback.onPause(worker.getBean());
                }
            }
            tasks.clear();
        }
    }

    /**
     * Reports onPause even when no worker is tracked for the package, so the stored row and the
     * broadcast are updated either way. A null bean throws on packageName, and that exception is
     * only printed.
     */
    private synchronized void pauseDownload(final VSDownloadFileBean bean) {
        try {
            DownloadWorker task =
                    tasks.remove(bean.packageName);
            TaskScheduler.getInstance()
                    .remove(task);
            if (task != null) {
                task.pause();
            }
            callback.onPause(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as pauseDownload, but the callback's onCancel also deletes the
     * downloaded file and the stored row.
     */
    private synchronized void cancelDownload(VSDownloadFileBean bean) {
        try {
            DownloadWorker task =
                    tasks.remove(bean.packageName);
            TaskScheduler.getInstance()
                    .remove(task);
            if (task != null) {
                task.cancel();
            }
           callback.onCancel(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void removeTaskByKey(String packageName) {
        tasks.remove(packageName);
    }

    /**
     * An ACTION that is missing or not one of the four known values is ignored.
     */
    public void handleAction(Intent intent) {
        String action =
                intent.getStringExtra("ACTION");
        if ("ACTION_PAUSE_ALL".equals(action)) {
            pauseAll();
        } else {
            if ("ACTION_PAUSE_ITEM".equals(action)) {
                VSDownloadFileBean bean =
                        intent.getParcelableExtra("DATA");
                pauseDownload(bean);
            } else if ("ACTION_CANCEL_ITEM".equals(action)) {
                VSDownloadFileBean bean =
                        intent.getParcelableExtra("DATA");
                cancelDownload(bean);
            } else if ("ACTION_START_ITEM".equals(action)) {
                try {
                    VSDownloadFileBean bean =
                            intent.getParcelableExtra("DATA");
                    if (bean != null) {
                        String key = bean.packageName;
                        // Compares the stored record with the request: if the download URL has
                        // changed, the file at the stored path is deleted so the new download does
                        // not append to old bytes. With no stored row, loadBean's default has a
                        // null URL, the comparison is unequal, and the default version-0 file path
                        // is deleted.
                        if (!tasks.containsKey(key)) {
                            VSDownloadFileBean localBean = DownloadRepository.getInstance().loadBean(key);
                            if (!bean.downloadUrl.equals(localBean.downloadUrl) && localBean.downloadFile != null) {
                                localBean.downloadFile.delete();
                            }
                            // The worker constructor already reports onWait, so the bean is saved
                            // and a wait broadcast is sent before the worker is queued.
                            DownloadWorker task = new DownloadWorker(context, bean, callback);
                            tasks.put(key, task);
                            TaskScheduler.getInstance().submit(task);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The listener given to every worker this manager creates. Each event is saved to storage (or,
     * for cancel, deleted from it) and then broadcast.
     */
    public class ManagerCallback implements DownloadListener {

        @Override
        public void onCancel(VSDownloadFileBean bean) {
            DownloadManager.this.removeTaskByKey(bean.packageName);
            if (bean.downloadFile != null) {
                bean.downloadFile.delete();
            }
            DownloadDao.deleteByPackage(bean.packageName);
            DownloadBroadcaster.send(context, bean, DownloadBroadcaster.DOWNLOAD_CANCEL);
        }

        @Override
        public void onStart(VSDownloadFileBean bean) {
            DownloadDao.saveBean(bean);
            DownloadBroadcaster.send(context, bean, DownloadBroadcaster.DOWNLOAD_START);
        }

        @Override
        public void onProgress(VSDownloadFileBean bean) {
            DownloadDao.saveBean(bean);
            DownloadBroadcaster.send(context, bean, DownloadBroadcaster.DOWNLOAD_PROGRESS);
        }

        @Override
        public void onFail(VSDownloadFileBean bean, String reason) {
            DownloadManager.this.removeTaskByKey(bean.packageName);
            bean.failReason = reason;
            DownloadDao.saveBean(bean);
            DownloadBroadcaster.send(context, bean, DownloadBroadcaster.DOWNLOAD_FAIL);
        }

        @Override
        public void onFinish(VSDownloadFileBean bean) {
            DownloadManager.this.removeTaskByKey(bean.packageName);
            DownloadDao.saveBean(bean);
            DownloadBroadcaster.send(context, bean, DownloadBroadcaster.DOWNLOAD_FINISH);
        }

        @Override
        public void onWait(VSDownloadFileBean bean) {
            DownloadDao.saveBean(bean);
            DownloadBroadcaster.send(context, bean, DownloadBroadcaster.DOWNLOAD_WAIT);
        }

        @Override
        public void onPause(VSDownloadFileBean bean) {
            DownloadManager.this.removeTaskByKey(bean.packageName);
            DownloadDao.saveBean(bean);
            DownloadBroadcaster.send(context, bean, DownloadBroadcaster.DOWNLOAD_PAUSE);

        }
    }
}
