/*
 * View that shows the index for a given page and hides the empty state.
 */
package archive.index;

import app.mvp.view.BaseView;

public interface ArchiveIndexView extends BaseView {
    void showIndex(int curPage);

    void hideEmpty();
}
