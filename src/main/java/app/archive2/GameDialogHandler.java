package app.archive2;

import android.content.Context;

import app.archive.ArchiveItemHolder;
import app.archive.model.ArchiveInfo;

/**
 * Dialog and action hooks for archive items; isEnabled and isShowing report the handler's state.
 */
public interface GameDialogHandler {

    void deleteArchive(Context context, ArchiveInfo archiveInfo);

    void downloadArchive(Context context, ArchiveInfo archiveInfo);

    void showNoticeDialog(Context context);

    void playArchive(Context context, ArchiveInfo archiveInfo);

    void bindHolder(ArchiveInfo archiveInfo, ArchiveItemHolder holder);

    boolean isEnabled();

    boolean isShowing();

    void dismiss();
}
