package app.archive.upload;

import app.base.mvp.PagerPresenter;
import archive.view.ArchiveDetailView;

/**
 * Fragment bound to ArchiveDetailView; it adds no members of its own.
 */
public class ArchiveListPage extends PagerPresenter<ArchiveDetailView> {
}
