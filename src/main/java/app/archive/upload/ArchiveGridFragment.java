package app.archive.upload;

import app.base.mvp.BaseFragment;
import app.mvp.view.BaseView;

/**
 * Fragment bound to BaseView; it adds no members of its own.
 */
public class ArchiveGridFragment extends BaseFragment<BaseView> {
}
