package app.archive.upload;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.mvp.view.BaseView;

/**
 * Fragment bound to BaseView; it adds no members of its own.
 */
public class ArchiveGridFragment extends BaseFragment<BaseView> {
}
