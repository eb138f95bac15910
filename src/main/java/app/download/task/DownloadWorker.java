/*
 * Downloads one bean's file over HTTP into its downloadFile, resuming from the bytes already on
 * disk, and reports each lifecycle step to its listener. execute is a single pass: it checks the
 * existing file and the free space, sends a ranged GET, appends chunks while reporting progress,
 * and ends by reporting finish, pause, cancel or fail. pause and cancel only change state, and the
 * read loop checks state around each chunk. After an I/O error on Wi-Fi, retryIfAllowed calls
 * execute again, so attempts nest inside one another.
 */
package app.download.task;

import android.content.Context;

import app.util.NetworkMonitor;
import app.util.StorageUtils;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker extends PrioritizedTask implements DownloadListener {
    public static final String TAG = DownloadWorker.class.getSimpleName();
    public static final int STATE_RUNNING = 1, STATE_PAUSED = 2, STATE_CANCELLED = 3, STATE_FINISHED = 4;
    public static final int IDLE_TIMEOUT = 60 * 1000;
    public static final int RETRY_DELAY = 10 * 1000;
    public Context context;
    public DownloadListener listener;
    public VSDownloadFileBean fileBean;
    /**
     * Starts as STATE_RUNNING. pause and cancel change it, and execute reads it to decide whether
     * to keep reading and which event to report at the end.
     */
    public int state;
    /**
     * Stays zero until the first retry; retryIfAllowed measures its retry window from this time.
     */
    public long firstAttemptTime;
    public long lastAttemptTime;

    public DownloadWorker(Context context, VSDownloadFileBean fileBean, DownloadListener listener) {
        this.context = context;
        this.fileBean = fileBean;
        this.listener = listener;
        firstAttemptTime = 0;
        state = STATE_RUNNING;
        // Reported in the constructor, so the listener learns of the download as soon as the
        // worker is created, before it is scheduled.
        onWait(fileBean);
    }

    // Retries at most every RETRY_DELAY ms, until IDLE_TIMEOUT - RETRY_DELAY ms after the first retry.
    private boolean retryIfAllowed() throws Exception {

        // Retries only while a network is connected. With IDLE_TIMEOUT 60000 and RETRY_DELAY 10000
        // the window is 50000 ms: the first retry runs at once, and if it fails 3 s later the next
        // one sleeps 7 s first. Since a failing execute calls back into this method, the innermost
        // attempt that gets false reports onFail and every outer level returns true, so the
        // failure is reported once.
        if (NetworkMonitor.getInstance().isConnected()) {
            long now = System.currentTimeMillis();
            if (0 == firstAttemptTime) {
                lastAttemptTime = firstAttemptTime = now;
                return execute();
            } else if (now - firstAttemptTime <= IDLE_TIMEOUT - RETRY_DELAY) {
                long timeForLastAttempt = now - lastAttemptTime;
                if (timeForLastAttempt < RETRY_DELAY) {
                    Thread.sleep(RETRY_DELAY - timeForLastAttempt);
                }
                lastAttemptTime = System.currentTimeMillis();
                return execute();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isRunning() {
        return STATE_RUNNING == state;
    }

    @Override
    public void onCancel(VSDownloadFileBean bean) {
        if (listener != null)
            listener.onCancel(bean);
    }

    @Override
    public void onStart(VSDownloadFileBean bean) {
        if (listener != null)
            listener.onStart(bean);
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {
        if (listener != null)
            listener.onProgress(bean);
    }

    @Override
    public boolean execute() throws Exception {
        if (!isRunning()) {
            return false;
        }
        onStart(fileBean);
        long s = System.currentTimeMillis();
        long e = System.currentTimeMillis();
        RandomAccessFile cacheAccessFile = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // A file longer than totalBytes cannot be a partial copy of this download and is
            // deleted so the download restarts; a file of exactly totalBytes counts as complete. A
            // null downloadFile throws here, and that exception is only printed.
            if (fileBean.totalBytes < fileBean.downloadFile.length()) {
                fileBean.downloadFile.delete();
            } else if (fileBean.totalBytes == fileBean.downloadFile.length()) {
                onFinish(fileBean);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        File cacheFile = fileBean.downloadFile;
        try {
            // Fails when free space is not more than the bytes still to fetch; for example, with
            // totalBytes of 100 MB and 40 MB on disk, more than 60 MB must be free.
            if (StorageUtils.getAvailableSpace(context) <= (fileBean.totalBytes
                    - fileBean.downloadFile.length())) {
                onFail(fileBean, "空间不足");
                return false;
            }
            // Only spaces are escaped; every other character in the URL is passed through
            // unchanged.
            URL url = new URL(fileBean.downloadUrl.replaceAll(" ", "%20"));
            conn = (HttpURLConnection) url.openConnection();
            // setFollowRedirects is static on HttpURLConnection, so this call sets the default for
            // every connection in the process.
            conn.setFollowRedirects(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(12000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", fileBean.downloadUrl);
            conn.setRequestProperty("Charset", "UTF-8");
            // Requests only the bytes after those already on disk; for example, 40000 stored bytes
            // gives bytes=40000-. The writes below start at that same offset.
            conn.setRequestProperty("Range", "bytes=" + fileBean.downloadFile.length() + "-");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            is = conn.getInputStream();
            onStart(fileBean);
            byte[] buffer = new byte[16384];
            int offset = 0;
            cacheAccessFile = new RandomAccessFile(cacheFile, "rw");
            cacheAccessFile.seek(fileBean.downloadFile.length());
            s = System.currentTimeMillis();
            // State is checked before each read and again after it, so a pause or cancel stops the
            // loop within one 16 KB chunk, and the chunk read after the change is not written.
            while (isRunning() && (offset = is.read(buffer, 0, buffer.length)) != -1) {
                if (!isRunning()) break;
                cacheAccessFile.write(buffer, 0, offset);
                e = System.currentTimeMillis();
                // Progress is reported at most once per 750 ms, and also whenever the file has
                // reached totalBytes, so reaching full size is reported without waiting for the
                // interval.
                if (e - s >= 750) {
                    onProgress(fileBean);
                    s = e;
                } else if (fileBean.downloadFile.length() >= fileBean.totalBytes) {
                    onProgress(fileBean);
                    s = e;
                }
            }
            if (STATE_PAUSED == state) {
                onPause(fileBean);
                return true;
            }
            if (STATE_CANCELLED == state) {
                onCancel(fileBean);
                return true;
            }
            // Any other non-running state ends the pass with no event reported.
            if (STATE_RUNNING != state) {
                return true;
            }
            try {
                cacheAccessFile.close();
                is.close();
                conn.disconnect();
                conn = null;
                cacheAccessFile = null;
                is = null;
            } catch (Exception closeEx) {
                closeEx.printStackTrace();
            }
            // The end of the stream is taken as completion, and finish is reported after a 200 ms
            // pause.
            Thread.sleep(200);
            onFinish(fileBean);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (cacheAccessFile != null) {
                cacheAccessFile.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception closeEx) {
            closeEx.printStackTrace();
        }
        Thread.sleep(200);
        // Retries only on Wi-Fi. On any other network, or once the retry window has passed, the
        // network failure is reported instead.
        if (NetworkMonitor.getInstance().isWifi() &&
                retryIfAllowed()) {
            return true;
        }
        onFail(fileBean, "网络异常");
        return true;
    }

    @Override
    public void onFail(VSDownloadFileBean bean, String reason) {
        if (listener != null)
            listener.onFail(bean, reason);
    }

    public void cancel() {
        state = STATE_CANCELLED;
    }

    @Override
    public void onFinish(VSDownloadFileBean bean) {
        if (listener != null)
            listener.onFinish(bean);
    }

    /**
     * Every worker has priority 0, so compareTo ranks all workers as equal.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    public VSDownloadFileBean getBean() {
        return this.fileBean;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    @Override
    public void onWait(VSDownloadFileBean bean) {
        if (listener != null)
            listener.onWait(bean);
    }

    @Override
    public void onPause(VSDownloadFileBean bean) {
        if (listener != null)
            listener.onPause(bean);
    }
}
