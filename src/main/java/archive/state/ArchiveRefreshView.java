/*
 * BaseView that can also be told to refresh itself.
 */
package archive.state;

import app.mvp.view.BaseView;

public interface ArchiveRefreshView extends BaseView {
	
	void refresh();
}
