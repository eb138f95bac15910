package app.core.lib.base.helper.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

import app.download.task.DownloadBroadcaster;
import app.download.task.DownloadRepository;

/**
 * Joins the download broadcasts of DownloadManager to DownloadRepository, so that its listeners
 * hear every download's wait, start, progress, pause, cancel, fail and finish on the main thread.
 */
public class DownloadInitializer {

    public static void init(Context context) {
        IntentFilter filter = new IntentFilter();
        for (String event : DownloadBroadcaster.EVENTS) {
            filter.addAction(DownloadBroadcaster.getAction(context, event));
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VSDownloadFileBean bean = intent.getParcelableExtra(DownloadBroadcaster.EXTRA_DATA);
                if (bean == null) {
                    return;
                }
                dispatch(DownloadBroadcaster.getEvent(context, intent.getAction()), bean);
            }
        };
        // The broadcasts stay inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void dispatch(String event, VSDownloadFileBean bean) {
        DownloadRepository repository = DownloadRepository.getInstance();
        switch (event) {
            case DownloadBroadcaster.DOWNLOAD_WAIT:
                repository.onWait(bean);
                break;
            case DownloadBroadcaster.DOWNLOAD_START:
                repository.onStart(bean);
                break;
            case DownloadBroadcaster.DOWNLOAD_PROGRESS:
                repository.onProgress(bean);
                break;
            case DownloadBroadcaster.DOWNLOAD_PAUSE:
                repository.onPause(bean);
                break;
            case DownloadBroadcaster.DOWNLOAD_CANCEL:
                repository.onCancel(bean);
                break;
            case DownloadBroadcaster.DOWNLOAD_FAIL:
                repository.onFail(bean, bean.failReason);
                break;
            case DownloadBroadcaster.DOWNLOAD_FINISH:
                repository.onFinish(bean);
                break;
        }
    }
}
