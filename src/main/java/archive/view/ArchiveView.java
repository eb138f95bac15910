package archive.view;

import app.archive.model.ArchiveInfo;
import app.mvp.photo.PhotoPagedView;

/**
 * Photo paged view that is also told when archives are added or removed.
 */
public interface ArchiveView extends PhotoPagedView {
	void onArchiveAdded(ArchiveInfo item);
	
	void onArchiveRemoved(ArchiveInfo item);
}
