/*
 * Presenter with no behaviour beyond BaseFragment, bound to a plain BaseView.
 */
package app.video.cover;

import app.mvp.view.BaseView;
import app.archive.tool.base.mvp.presenter.BaseFragment;

public class EmptyPresenter extends BaseFragment<BaseView> {
}
