/*
 * Pager view with no methods of its own beyond PagerView.
 */
package archive.view;

import app.mvp.view.PagerView;

public interface ArchiveDetailView extends PagerView {
}
