/*
 * Hosts the presenter's child fragments in a ViewPager with an optional TabWidget. The presenter
 * owns the fragment list and the current index; onViewCreated calls initTabs before the pager
 * adapter takes presenter.getFragments(). ViewPager callbacks arrive here, record the index in the
 * presenter and are passed on to each entry of listeners. Tab titles come from tabArrayResId when
 * it is positive.
 */
package app.ui.recycler;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.candy.survivalcraftAPI.tool.R;

import app.base.mvp.PagerPresenter;
import app.callback.listener.ListenerDispatcher;
import app.mvp.view.PagerView;
import app.photo.pager.FragmentListPagerAdapter;
import app.ui.tab.TabWidget;

import java.util.ArrayList;
import java.util.List;

public abstract class TabPagerFragment<Presenter extends PagerPresenter> extends ToolbarFragment<Presenter> implements PagerView{

    public ViewPager viewPager;

    public FragmentListPagerAdapter pagerAdapter;

    public TabWidget tabWidget = null;

    /**
     * Read in onViewCreated, so it must be set before the view is created; 0 leaves the tab titles
     * unset.
     */
    public int tabArrayResId = 0;

    public boolean hasTabs = false;

    /**
     * Receives every page event after this fragment handles it; addPageChangeListener keeps out
     * duplicates.
     */
    public List<ViewPager.OnPageChangeListener> listeners = new ArrayList<>();

    public void addTabAt(int position, ChildFragment fragment) {
        presenter.addTabAt(position, fragment);
    }

    public void addTab(ChildFragment fragment) {
        presenter.addTab(fragment);
    }

    /**
     * ViewPager does not fire onPageSelected when set to the page it already shows, so the stored
     * page is selected and the change is announced explicitly.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        selectPage(presenter.getCurrentIndex());
        onPageChanged(presenter.getCurrentIndex());
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if(listeners.contains(listener)) return;
        listeners.add(listener);
    }

    /**
     * Returns false only when index is the current page and its fragment was told to scroll up;
     * true when index is another page or the lookup threw.
     */
    public boolean scrollToTopIfCurrent(int index) {
        try {
            if(index == presenter.getCurrentIndex()) {
                presenter.getCurrentFragment().scrollToTop();
                return false;
            }
        }catch (Exception e) {
        }
        return true;
    }

    @Override
    public void scrollToTop() {
        scrollToTopIfCurrent(presenter.getCurrentIndex());
    }

    public void selectTab(int index) {
        if(tabWidget != null)
            tabWidget.selectTab(index);
    }

    public void hideTabWidget() {
        if(tabWidget != null)
            tabWidget.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChange(hidden);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void invoke(ViewPager.OnPageChangeListener listener) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int
            positionOffsetPixels) {
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void invoke(ViewPager.OnPageChangeListener listener) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        if(tabWidget != null)
            tabWidget.updateIndicator(viewPager.getCurrentItem(), position, positionOffset);
    }

    @Override
    public void onPageSelected(final int position) {
        // The presenter is updated before the listeners run, so they read the new index from it.
        onPageChanged(position);
        ListenerDispatcher.dispatch(listeners, new ListenerDispatcher.ListenerAction<ViewPager.OnPageChangeListener>() {
            @Override
            public void invoke(ViewPager.OnPageChangeListener listener) {
                listener.onPageSelected(position);
            }
        });
    }

    public void onPageChanged(int position) {
        presenter.setCurrentIndex(position);
        presenter.notifyPageChanged();
    }

    @Override
    public void selectPage(int index) {
        // The index is stored even without a pager, so onViewCreated later opens that page.
        presenter.setCurrentIndex(index);
        if(viewPager != null)
            viewPager.setCurrentItem(index);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        viewPager = (ViewPager) findView(R.id.layout_viewpager);
        // Subclasses register tabs with the presenter here, before the adapter reads the fragment
        // list.
        initTabs();
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(presenter.getFragments());
        viewPager.setAdapter(pagerAdapter);
        // The number of pages kept alive on each side of the current one comes from the presenter.
        viewPager.setOffscreenPageLimit(presenter.getOffsetLimit());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(presenter.getCurrentIndex());
        tabWidget = (TabWidget) findView(R.id.tab_widget);
        if(tabWidget != null) {
            tabWidget.setOnTabWidgetAction(this);
            if(tabArrayResId > 0)
                tabWidget.setStringArray(getResources().getStringArray(tabArrayResId));
        }
    }

    @Override
    public void smoothScrollToTop() {

    }

    public int getTabTitlesResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_viewpager;
    }

    public abstract void initTabs();
}
