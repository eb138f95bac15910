/*
 * Supplies one shared downloader that decides what happens when the installed game is older than
 * the archive needs, by showing a notice dialog. One button fails the task, the other continues
 * into startInstall; after a successful load the game starts through the task listener.
 */
package app.archive.loader;

import android.text.TextUtils;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.archive.model.ArchiveRules;
import app.archive.model.ArchiveTask;
import app.config2.SearchConfig;
import app.dialog.NoticeDialog;
import app.util.DialogManager;

public class VersionMismatchDownloader extends ArchiveDownloader<ArchiveRules> {

    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    public volatile static VersionMismatchDownloader instance;
    public static final VersionMismatchDownloader getInstance() {
        if (instance == null) {
            synchronized (VersionMismatchDownloader.class) {
                if (instance == null) {
                    instance = new VersionMismatchDownloader();
                }
            }
        }
        return instance;
    }

    @Override
    public void onVersionTooLow(final ArchiveTask task) {
        NoticeDialog noticeDialog = new NoticeDialog(task.activity);
        CharSequence content = SearchConfig.getInstance().getConfig().getLowVersionTips();
        // A null or empty configured tip falls back to the built-in low-version string.
        noticeDialog.setContent(TextUtils.isEmpty(content) ?
                App.getInstance().getString(R.string.dlg_game_version_low) : content);
        noticeDialog.setSureText(App.getInstance().getString(R.string.dlg_archive_ignore_continue_use));
        noticeDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the task as a failure, which deletes the cached package and removes its
                // pending hash.
                if (task.callback != null) {
                    task.callback.onFail();
                }
            }
        });
        noticeDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstall(task);
            }
        });
        DialogManager.getInstance().show(task.activity, noticeDialog);
    }

    @Override
    public void onLaunchReady(ArchiveTask task) {
        startGame(task);
    }
}
