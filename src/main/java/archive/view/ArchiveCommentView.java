/*
 * Paged view of ArchiveItem entries with no methods beyond PagedView.
 */
package archive.view;

import app.mvp.view.PagedView;
import archive.model.ArchiveItem;

public interface ArchiveCommentView extends PagedView<ArchiveItem> {
}
