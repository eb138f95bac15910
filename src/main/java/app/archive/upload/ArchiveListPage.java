package app.archive.upload;

import app.base.mvp.BaseFragment2;
import archive.view.ArchiveDetailView;

/**
 * Fragment bound to ArchiveDetailView; it adds no members of its own.
 */
public class ArchiveListPage extends BaseFragment2<ArchiveDetailView> {
}
