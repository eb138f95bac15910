package app.base.mvp;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.mvp.view.BaseView;
import app.ui.recycler.ChildFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a pager screen: keeps the page fragments, in tab order, and the current page.
 */
public class PagerPresenter<V extends BaseView> extends BaseFragment<V> {

    public List<ChildFragment> fragments = new ArrayList<>();
    public int currentIndex = 0;

    public void addTab(ChildFragment fragment) {
        fragments.add(fragment);
    }

    public void addTabAt(int position, ChildFragment fragment) {
        fragments.add(position, fragment);
    }

    /**
     * Drops every page, before the tabs are built again.
     */
    public void resetTabs() {
        fragments.clear();
        currentIndex = 0;
    }

    public List<ChildFragment> getFragments() {
        return fragments;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ChildFragment getCurrentFragment() {
        return currentIndex >= 0 && currentIndex < fragments.size() ? fragments.get(currentIndex) : null;
    }

    /**
     * Every page stays alive, so switching tabs does not rebuild them.
     */
    public int getOffsetLimit() {
        return Math.max(1, fragments.size());
    }

    /**
     * The current page is told that it is visible; a page not shown yet is shown now.
     */
    public void notifyPageChanged() {
        ChildFragment fragment = getCurrentFragment();
        if (fragment == null || !fragment.isResumed()) {
            return;
        }
        if (fragment.shown) {
            fragment.onVisible();
        } else {
            fragment.onShow();
        }
    }

    public void onHiddenChange(boolean hidden) {
        if (!hidden) {
            notifyPageChanged();
        }
    }
}
