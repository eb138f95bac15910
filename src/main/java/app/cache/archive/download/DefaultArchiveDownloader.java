/*
 * Supplies the version-mismatch step for ArchiveDownloader as a lazily created singleton, showing
 * a dialog that either drops or keeps the download.
 */
package app.cache.archive.download;

import android.text.TextUtils;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.archive.model.ArchiveRules;
import app.archive.model.ArchiveTask;
import app.config2.SearchConfig;
import app.dialog.NoticeDialog;
import app.util.DialogManager;

public class DefaultArchiveDownloader extends ArchiveDownloader<ArchiveRules> {
    public volatile static DefaultArchiveDownloader instance;

    /**
     * The volatile field lets callers skip the lock once the instance exists, and the second null
     * check inside the lock keeps two threads from both creating one.
     */
    public static final DefaultArchiveDownloader getInstance() {
        if (instance == null) {
            synchronized (DefaultArchiveDownloader.class) {
                if (instance == null) {
                    instance = new DefaultArchiveDownloader();
                }
            }
        }
        return instance;
    }

    @Override
    public void onVersionMismatch(final ArchiveTask archive) {
        NoticeDialog notice = new NoticeDialog(archive.activity);
        // Tips from the config are shown when non-empty; otherwise the built-in low-version string
        // is used.
        CharSequence value = SearchConfig.getInstance().getConfig().getLowVersionTips();
        notice.setContent(TextUtils.isEmpty(value)
                ? App.getInstance().getString(R.string.dlg_game_version_low)
                : value);
        notice.setSureText(App.getInstance().getString(R.string.dlg_archive_ignore_continue_down));
        // The positive button cancels: it marks the task failed and stopped, so the fail path
        // shows the "cancelled" toast. The negative button downloads anyway.
        notice.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                archive.failed = true;
                archive.stopped = true;
                onDownloadFail(archive);
            }
        });
        notice.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(archive);
            }
        });
        // The dialog is shown on the task's own activity, which startDownload sets.
        DialogManager.getInstance().show(archive.activity, notice);
    }
}
