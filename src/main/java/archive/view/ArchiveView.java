package archive.view;

import app.archive.model.ArchiveInfo;
import app.mvp.photo.PhotoPagedView;

/**
 * Photo paged view of one archive that shows its details and refreshes its download button.
 */
public interface ArchiveView extends PhotoPagedView {
	void showArchive(ArchiveInfo item);
	
	void refreshDownloadButton(ArchiveInfo item);
}
