package app.archive2;

import android.content.Context;

import app.archive.ArchiveItemHolder;
import app.archive.model.ArchiveInfo;

public interface GameDialogHandler {

    void showGuideDialog(Context context, ArchiveInfo archiveInfo);

    void showDownloadDialog(Context context, ArchiveInfo archiveInfo);

    void showNoticeDialog(Context context);

    void showTipDialog(Context context, ArchiveInfo archiveInfo);

    void bindHolder(ArchiveInfo archiveInfo, ArchiveItemHolder holder);

    boolean isEnabled();

    boolean isShowing();

    void dismiss();
}
