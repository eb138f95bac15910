/*
 * Hosts the archive library as a tab pager: an official-recommend list, an all-archives page, then
 * one list per category from SearchConfig. onViewCreated wires the two search entries, which both
 * open ArchiveSearchFragment, and then builds the tabs through setupTabs. The official page
 * reports its scroll state through notifyTabChanged to the BooleanCallback the host sets with
 * setTabCallback. onPageSelected sends that state again whenever the page changes.
 */
package app.archive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.widget.custom.BasicHorizontalScrollView;

import app.archive.model.ArchiveCategory;
import app.archive.upload.ArchiveListPage;
import app.config2.SearchConfig;
import app.listener.BooleanCallback;
import app.stats.events.StatsEvents;
import app.ui.recycler.ChildFragment;
import app.ui.recycler.TabPagerFragment;
import app.util.PermissionHolder;
import archive.view.ArchiveDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模组库
 */
public class ArchiveLibFragment extends TabPagerFragment<ArchiveListPage> implements ArchiveDetailView {

    private EditText searchInput;
    private BasicHorizontalScrollView tabScroll;
    /**
     * Receives true when the official page is scrolled past half a screen and false otherwise;
     * while it is null, scroll reports are dropped.
     */
    public BooleanCallback tabCallback;
    public String keyword;
    /**
     * Hides the keyboard, records the keyword and hands it to the page shown in the pager, which
     * reloads only when the keyword differs from the one it already has.
     */
    private void search(String keyword) {
        PermissionHolder.Keyboard.hide(searchInput);
        StatsEvents.reportSearch("search", "搜索按钮点击次数");
        this.keyword = keyword;
        ArchiveListFragment fragment = (ArchiveListFragment) presenter.getFragments().get(viewPager.getCurrentItem());
        fragment.setSearchKeyword(this.keyword);
    }

    private void notifyTabChanged(boolean modeScrolled) {
        if (this.tabCallback != null) {
            this.tabCallback.onToggle(modeScrolled);
        }
    }

    public boolean isSearchable() {
        return false;
    }

    @Override
    public String getFragmentName() {
        return "ArchiveLibFragment";
    }

    private void addRecommendTab() {
        // 所有
        ArchiveAllFragment fragment = new ArchiveAllFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        fragment.setArguments(bundle);
        addTab(fragment);
    }

    private void addOfficialTab() {
        // 官方推荐
        ArchiveListFragment officialFragment = new ArchiveListFragment();
        Bundle officialFragmentBundle = new Bundle();
        officialFragmentBundle.putBoolean("has_title", false);
        // The status and sort_by arguments choose which archives this list requests. Unlike the
        // category pages, this page forwards its scroll changes to notifyTabChanged.
        officialFragmentBundle.putInt("status", -2);
        officialFragmentBundle.putString("sort_by", "new");
        officialFragment.setArguments(officialFragmentBundle);
        officialFragment.setScrollCallback(new BooleanCallback() {
            @Override
            public void onToggle(boolean value) {
                notifyTabChanged(value);
            }
        });
        addTab(officialFragment);

    }

    /**
     * Rebuilds the tab set from scratch. resetTabs drops the old pages, the official page goes in
     * at index 0 and the all page at index 1, and then each category follows in list order. With a
     * null or empty list, only those two tabs remain.
     */
    private void setupTabs(List<ArchiveCategory> items) {
        List<String> strList = new ArrayList<>();
        presenter.resetTabs();
        addOfficialTab();
        strList.add(getString(R.string.text_official_recommend));
        addRecommendTab();
        strList.add(getString(R.string.text_all));
        if (items != null && !items.isEmpty()) {
            for (ArchiveCategory item : items) {
                ArchiveListFragment fragment = new ArchiveListFragment();
                Bundle args = new Bundle();
                // Each category page filters by the category id, converted to a string, and sorts
                // by new, like the official page.
                args.putString("category_id", String.valueOf(item.categoryId));
                args.putString("sort_by", "new");
                args.putBoolean("has_title", false);
                fragment.setArguments(args);
                addTab(fragment);
                strList.add(item.categoryName);
            }
        }
        // Titles are added in the same order as addTab, keeping each title at its page's
        // index.
        tabWidget.setStringArray(strList.toArray(new String[0]));
        pagerAdapter.notifyDataSetChanged();
        // The offscreen limit equals the tab count, so every page stays alive once built; with
        // three categories the limit is 2 + 3 = 5.
        viewPager.setOffscreenPageLimit(strList.size());
        // Starts on the official page, with the pager and the tab strip both at index 0.
        selectPage(0);
        selectTab(0);
    }

    public void setTabCallback(BooleanCallback callback) {
        this.tabCallback = callback;
    }

    @Override
    public void onVisible() {
        // Only the first page is told that it became visible, and only when it is an
        // ArchiveListFragment, which the official page built by setupTabs is.
        List<ChildFragment> fragmentList = presenter.getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            return;
        }
        if (fragmentList.size() > 0) {
            ChildFragment holder = fragmentList.get(0);
            if (holder instanceof ArchiveListFragment) {
                ((ArchiveListFragment) holder).onVisible();
            }
        }
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // Any exception thrown synchronously in this block is caught and dropped. The delayed tab
        // scroll runs later, outside this catch.
        try {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 150 ms, scrolls the tab strip horizontally so that the selected tab's
                    // offset sits at its left edge.
                    tabScroll.smoothScrollTo(tabWidget.getTabOffset(position), 0);
                }
            }, 150L);
            // Only page 0 reports its scroll state; the other pages hide the go-to-top button.
            if (position == 0) {
                ArchiveListFragment fragment = (ArchiveListFragment) presenter.getFragments().get(0);
                notifyTabChanged(fragment.isScrolledBeyondHalf());
            } else {
                notifyTabChanged(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        tabScroll = view.findViewById(R.id.fragment_archive_lib_tab_scroll);
        searchInput = view.findViewById(R.id.fragment_archive_lib_search_keyword);
        view.findViewById(R.id.fragment_archive_lib_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转到搜索页面，然后再去搜索
                ArchiveSearchFragment.openSearchWithKeyword(activity, searchInput.getText().toString());
            }
        });
        view.findViewById(R.id.fragment_archive_lib_search_keyword_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry opens the search screen with no keyword.
                ArchiveSearchFragment.openSearch(activity);
            }
        });
        // Tabs are built from the category list that SearchConfig holds when the view is created.
        setupTabs(SearchConfig.getInstance().getCategoryItems());

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_lib;
    }

    /**
     * Tabs are added in setupTabs from onViewCreated, so nothing is added here.
     */
    @Override
    public void initTabs() {

    }
}
