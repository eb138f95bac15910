package app.ui.recycler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.lib.base.ui.fragment.BaseFragment;

/**
 * A fragment that can be a page of a pager screen or be hosted inside another fragment: it is
 * shown once (onShow, where it loads), told when it becomes visible again (onVisible), and can
 * host child fragments of its own.
 */
public class ChildFragment extends BaseFragment {

    /**
     * Set once onShow has run for this instance.
     */
    public boolean shown = false;

    /**
     * First time the fragment is shown; pages load their data here.
     */
    public void onShow() {
        shown = true;
    }

    /**
     * Each time the fragment becomes visible again.
     */
    public void onVisible() {
    }

    public void scrollToTop() {
    }

    public void smoothScrollToTop() {
    }

    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }

    public void addChildFragment(int containerId, Fragment fragment) {
        commitTransaction(getChildFragmentManager().beginTransaction().add(containerId, fragment));
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            commitTransaction(getChildFragmentManager().beginTransaction().show(fragment));
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            commitTransaction(getChildFragmentManager().beginTransaction().hide(fragment));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shown) {
            onShow();
        } else {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && shown) {
            onVisible();
        }
    }
}
