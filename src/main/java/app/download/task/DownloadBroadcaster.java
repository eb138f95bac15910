package app.download.task;

import android.content.Context;
import android.content.Intent;

import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

/**
 * Tells the app about a download's progress with a broadcast inside the app: the action is the
 * event (DOWNLOAD_START, DOWNLOAD_PROGRESS, ...) under the app's package name, the bean travels in
 * the "DATA" extra.
 */
public class DownloadBroadcaster {

    public static final String DOWNLOAD_WAIT = "DOWNLOAD_WAIT";
    public static final String DOWNLOAD_START = "DOWNLOAD_START";
    public static final String DOWNLOAD_PROGRESS = "DOWNLOAD_PROGRESS";
    public static final String DOWNLOAD_PAUSE = "DOWNLOAD_PAUSE";
    public static final String DOWNLOAD_CANCEL = "DOWNLOAD_CANCEL";
    public static final String DOWNLOAD_FAIL = "DOWNLOAD_FAIL";
    public static final String DOWNLOAD_FINISH = "DOWNLOAD_ED";

    public static final String[] EVENTS = {
            DOWNLOAD_WAIT, DOWNLOAD_START, DOWNLOAD_PROGRESS, DOWNLOAD_PAUSE, DOWNLOAD_CANCEL,
            DOWNLOAD_FAIL, DOWNLOAD_FINISH
    };

    public static final String EXTRA_DATA = "DATA";

    /**
     * The broadcast action of an event, e.g. "com.example.DOWNLOAD_START".
     */
    public static String getAction(Context context, String event) {
        return context.getPackageName() + "." + event;
    }

    /**
     * The event of a broadcast action; the reverse of getAction.
     */
    public static String getEvent(Context context, String action) {
        return action.substring(context.getPackageName().length() + 1);
    }

    public static void send(Context context, VSDownloadFileBean bean, String event) {
        Intent intent = new Intent(getAction(context, event));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_DATA, bean);
        context.sendBroadcast(intent);
    }
}
