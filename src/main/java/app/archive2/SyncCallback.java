package app.archive2;

import app.archive.model.AppConfig;
import app.archive.model.ArchiveRules;

/**
 * onRulesLoaded gives fresh rules alongside the cached rules for comparison.
 */
public interface SyncCallback {

    void onFail();

    void onRulesLoaded(AppConfig config, ArchiveRules rules, ArchiveRules cacheRules);

}
