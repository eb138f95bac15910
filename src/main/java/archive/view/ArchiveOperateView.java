/*
 * Paged view of ArchiveInfo items that also takes download callbacks and refreshes a download
 * button found by key.
 */
package archive.view;

import app.archive.model.ArchiveInfo;
import app.archive2.DownloadCallback;
import app.mvp.view.PagedView;

public interface ArchiveOperateView extends PagedView<ArchiveInfo>, DownloadCallback {
	
	void refreshDownloadButton(String key);
}
