/*
 * Always uses the pull-to-refresh layout and hands ToolbarFragment the id of its
 * SwipeRefreshLayout, so a downward pull refreshes the list through the presenter.
 */
package app.ui.recycler;

import com.candy.survivalcraftAPI.tool.R;

import app.base.mvp.BasePresenter;

/**
 * 可刷新单列表或者无限滚动列表
 */
public abstract class PullListFragment<Presenter extends BasePresenter, T> extends LinearListFragment<Presenter, T> {

    @Override
    public int getRefreshViewId() {
        return R.id.layout_recycleview_pull;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview_pull;
    }

}
