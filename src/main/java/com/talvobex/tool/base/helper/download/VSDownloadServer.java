package com.talvobex.tool.base.helper.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.talvobex.tool.base.app.BaseApplication;

import app.download.task.DownloadManager;

/**
 * The download service: each call starts it with an "ACTION" (ACTION_START_ITEM,
 * ACTION_PAUSE_ITEM, ACTION_CANCEL_ITEM) and the bean in "DATA", and the service hands the intent
 * to DownloadManager.handleAction.
 */
public class VSDownloadServer extends Service {

    public static final String EXTRA_ACTION = "ACTION";
    public static final String EXTRA_DATA = "DATA";

    public static void startDownload(VSDownloadFileBean bean) {
        sendAction("ACTION_START_ITEM", bean);
    }

    /**
     * Continues a paused or failed download from the bytes already on disk.
     */
    public static void resumeDownload(VSDownloadFileBean bean) {
        sendAction("ACTION_START_ITEM", bean);
    }

    public static void pauseDownload(VSDownloadFileBean bean) {
        sendAction("ACTION_PAUSE_ITEM", bean);
    }

    /**
     * Stops the download and deletes its file and record.
     */
    public static void cancelDownload(VSDownloadFileBean bean) {
        sendAction("ACTION_CANCEL_ITEM", bean);
    }

    public static void sendAction(String action, VSDownloadFileBean bean) {
        Context context = BaseApplication.instance;
        Intent intent = new Intent(context, VSDownloadServer.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_DATA, bean);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            DownloadManager.getInstance().handleAction(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
