package app.archive.manager;

import android.text.TextUtils;

import com.talvobex.tool.base.app.BaseApplication;

import app.archive.model.AppConfig;
import app.archive.model.ArchiveRules;
import app.archive2.SyncCallback;
import app.net.request.RequestDispatcher;
import app.network.api.NetworkClient;
import app.network.result.ApiResult;
import app.tool.request.PackageConfigRequest;
import app.util.executor.BackgroundExecutor;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Loads a game's archive rules: its package config from the server, then the rules file the
 * config points to (which paths make an archive) and the cache rules file (what is cleared
 * after an archive is applied).
 */
public class ArchiveManager {

    public static volatile ArchiveManager instance;

    /**
     * The last rules loaded, by package name.
     */
    public ConcurrentHashMap<String, ArchiveRules> rulesCache = new ConcurrentHashMap<>();

    public static ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the package's config and rules and hands them to callback.onRulesLoaded on the main
     * thread (the cache rules are empty when the config names none); when either can't be had,
     * callback.onFail is called instead.
     */
    public void syncArchive(final String packageName, final SyncCallback callback) {
        PackageConfigRequest request = new PackageConfigRequest();
        request.setPackageName(packageName);
        request.setCallback(new RequestDispatcher<AppConfig>() {
            @Override
            public void onSuccess(ApiResult<AppConfig> response) {
                final AppConfig config = response.results;
                if (config == null || TextUtils.isEmpty(config.getConfigUrl())) {
                    callback.onFail();
                    return;
                }
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadRules(packageName, config, callback);
                    }
                });
            }

            @Override
            public void onFailure(ApiResult<AppConfig> response) {
                callback.onFail();
            }
        });
        request.execute();
    }

    public void loadRules(String packageName, final AppConfig config, final SyncCallback callback) {
        try {
            final ArchiveRules rules = fetchRules(config.configUrl);
            final ArchiveRules cacheRules = TextUtils.isEmpty(config.cacheConfigUrl)
                    ? new ArchiveRules() : fetchRules(config.cacheConfigUrl);
            rulesCache.put(packageName, rules);
            BaseApplication.instance.postOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onRulesLoaded(config, rules, cacheRules);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.instance.postOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFail();
                }
            });
        }
    }

    /**
     * Downloads and parses one rules file; throws when it can't be had or read.
     */
    public static ArchiveRules fetchRules(String url) throws Exception {
        try (Response response = NetworkClient.getInstance().client
                .newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("rules " + url + ": " + response.code());
            }
            ArchiveRules rules = new ArchiveRules();
            rules.parse(new JSONObject(response.body().string()));
            return rules;
        }
    }

    /**
     * The rules last loaded for the package, or null.
     */
    public ArchiveRules getCachedRules(String packageName) {
        return packageName == null ? null : rulesCache.get(packageName);
    }
}
