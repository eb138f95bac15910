package app.zip.export;

import android.content.Context;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.archive.model.AppConfig;
import app.archive.model.ArchiveRules;
import app.archive2.FileActionCallback;
import app.archive2.SyncCallback;
import app.util.ToastManager;
import app.util.executor.BackgroundExecutor;

public class ConfigLoadCallback implements SyncCallback {

    public final String packageName;
    public final Context context;
    public final FileActionCallback callback;


    public ConfigLoadCallback(String packageName, Context context, FileActionCallback callback) {
        this.packageName = packageName;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFail() {
        // onFail means the config could not be loaded. It is posted to the main thread
        // because it dismisses progress and shows a toast.
        App.getInstance().postOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
                ToastManager.getInstance().showToast(App.getInstance().getString(R.string.text_get_config_fail));
            }
        });
    }

    @Override
    public void onRulesLoaded(AppConfig config, ArchiveRules rules, ArchiveRules cacheRules) {
        // Zipping reads and compresses files, so it runs off the main thread. It uses rules, and
        // cacheRules is ignored.
        BackgroundExecutor.getInstance().execute(new ZipArchiveTask(this, rules));
    }
}
