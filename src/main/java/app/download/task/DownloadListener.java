/*
 * Lifecycle callbacks for one download, each passed the download's bean; onFail also receives a
 * text describing the failure.
 */
package app.download.task;

import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

public interface DownloadListener {
    void onWait(VSDownloadFileBean bean);

    void onStart(VSDownloadFileBean bean);

    void onProgress(VSDownloadFileBean bean);

    void onFinish(VSDownloadFileBean bean);

    void onPause(VSDownloadFileBean bean);

    void onCancel(VSDownloadFileBean bean);

    void onFail(VSDownloadFileBean bean, String reason);
}
