/*
 * Common view contract that presenters drive for loading, empty and refresh states, toasts and
 * fragment access.
 */
package app.mvp.view;

import androidx.fragment.app.FragmentManager;

public interface BaseView {
    void showLoading();
    void hideLoading();
    void setCurrentItem(int pageSize);
    void showEmpty();
    void onRefreshComplete();
    void showToast(String message);
    FragmentManager getFragmentManager();
}
