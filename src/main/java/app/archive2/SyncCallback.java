package app.archive2;

import app.archive.model.AppConfig;
import app.archive.model.ArchiveRules;

public interface SyncCallback {

    void onBegin();

    void onCompare(AppConfig config, ArchiveRules local, ArchiveRules remote);

}
