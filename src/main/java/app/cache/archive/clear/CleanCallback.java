/*
 * Receives the result of an archive sync for one package. On failure it shows a toast; on success
 * it wraps the loaded rules in a CleanTask and hands that task to the game-start flow.
 */
package app.cache.archive.clear;

import android.content.Context;

import com.candy.survivalcraftAPI.tool.R;

import app.archive.model.AppConfig;
import app.archive.model.ArchiveRules;
import app.archive2.SyncCallback;
import app.gameselect.GameSelectCheckFragment;
import app.util.ToastManager;

public class CleanCallback implements SyncCallback {
    public final String packageName;
    public final Context context;

    public CleanCallback(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void onFail() {
        ToastManager.getInstance().showToast(R.string.toast_clear_archive_fail_by_config);
    }

    @Override
    public void onRulesLoaded(AppConfig config, ArchiveRules rules, ArchiveRules cacheRules) {
        // Only the rules drive the cleanup; the cache rules are not used here.
        CleanTask task = new CleanTask(this, rules);
        // The task is passed as a Runnable, so when it runs is up to startGameWithOptions.
        GameSelectCheckFragment.startGameWithOptions(context, task, true, true, true);
    }
}
