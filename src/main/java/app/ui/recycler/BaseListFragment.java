/*
 * Base for a fragment that shows one paged RecyclerView list fed by a presenter. onViewCreated
 * builds the adapter over the items list, the layout manager and an optional header fragment, then
 * attaches scrollListener. Subclasses decide in onScrolled when to call requestLoadMore, which
 * sets loadingMore and asks the presenter for the next page. Results come back through
 * showDataWithCache, which either appends a page or replaces the list and then shows or hides the
 * footer according to presenter.hasMore(). During a pull refresh the scroll listener is detached
 * by onRefreshStart and attached again by showSuccess or showFailure.
 */
package app.ui.recycler;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.widget.bottom.BottomLoadingView;
import com.talvobex.tool.base.widget.recycler.CustomRecyclerView;

import app.base.AbstractPresenter;
import app.base.mvp.BasePresenter;
import app.callback.item.ItemEventListener;
import app.mvp.view.PagedView;
import app.network.result.ApiResult;
import app.network.result.PageResult;
import app.core.lib.base.helper.TaskScheduler;
import app.ui.adapter.ListAdapter;
import app.ui.adapter.OnDividerDecorationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列表-Fragment
 * @param <T> 列表单项封装类的数据类型
 * @param <M> 列表布局管理类型
 */
public abstract class BaseListFragment<Presenter extends BasePresenter, T, M extends RecyclerView.LayoutManager> extends ToolbarFragment<Presenter> implements PagedView<T>, ItemEventListener<T>, OnDividerDecorationListener{

    /**
     * Assigned in onViewCreated; most methods below use it without a null check, so they may only
     * run once the view exists.
     */
    public CustomRecyclerView recyclerView = null;

    /**
     * Passed to the adapter through setItems in onViewCreated; showDataWithCache and setItems
     * change it and then send the matching notify call so the RecyclerView shows the change.
     */
    public ArrayList<T> items = new ArrayList<>();

    public ListAdapter<T> adapter = null;

    /**
     * Read only in onViewCreated, where it goes to onAutoLoadChanged, so setAutoLoad has an effect
     * only when called before the view is created.
     */
    public boolean autoLoad = false;

    /**
     * Refreshed from presenter.hasMore() after every showDataWithCache; the paging trigger in
     * onScrolled does nothing while it is false.
     */
    public boolean hasMore = false;

    public String emptyText = "";

    /**
     * Set by requestLoadMore and cleared by showSuccess; while true, further page requests are
     * ignored and the next result is treated as an appended page.
     */
    public boolean loadingMore = false;

    public ItemEventListener<T> itemListener = null;

    /**
     * Inflated on the first showBottomLoading call and only shown or hidden after that; null until
     * the presenter first reports more pages.
     */
    public BottomLoadingView bottomLoadingView = null;

    public M layoutManager = null;

    /**
     * Kept in a field so the same instance can be removed and added again around pull refreshes.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onScrollStateChange(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            BaseListFragment.this.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public List<T> getItems() {
        return items;
    }

    /**
     * Only notifies the adapter; the caller must already have inserted into items. Negative
     * positions such as -1 are ignored.
     */
    @Override
    public void notifyItemAdded(int position) {
        if(position >= 0)
            adapter.notifyItemInserted(position);
    }

    /**
     * Only notifies the adapter of a removal; the entry must already be gone from items, or the
     * adapter count and the list disagree.
     */
    @Override
    public void removeItem(int position) {
        if(position >= 0)
            adapter.notifyItemRemoved(position);
    }

    @Override
    public void updateItem(int position) {
        if(position >= 0)
            adapter.notifyItemChanged(position);
    }

    public void notifyRangeChanged(int position, int count) {
        adapter.notifyItemRangeChanged(position, count);
    }

    public void notifyRangeInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    /**
     * Ends the page-loading indicator and the refresh spinner and clears loadingMore so the next
     * page can be requested.
     */
    @Override
    public void showSuccess(ApiResult<PageResult<T>> result) {
        onLoadingChanged(false);
        if(swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
        loadingMore = false;
        // A pull refresh has ended: scrolling pages again.
        recyclerView.removeOnScrollListener(scrollListener);
        // Removing first keeps the listener registered once; RecyclerView keeps its scroll
        // listeners in a list, so adding the same one twice would call it twice per scroll.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Hook called once from onViewCreated, after the layout manager is created and before it is
     * set on the RecyclerView.
     */
    public void onAutoLoadChanged(boolean autoLoad) {

    }

    /**
     * Called before the page is added, so items still holds only the earlier pages.
     */
    public void onItemsAppending(List<T> items) {

    }

    /**
     * Called before items is cleared, so it still holds the old content.
     */
    public void onItemsReplacing(List<T> items) {

    }

    /**
     * Called after items holds the new page and before the adapter is notified.
     */
    public void onItemsReplaced(List<T> items) {

    }

    /**
     * Chooses what to show after a first page arrives: the list content when items has entries,
     * otherwise the empty text as a message in the loading layout.
     */
    @Override
    public void onLoadMore() {
        if(AbstractPresenter.isNotEmpty(items)) {
            onRefreshComplete();
        }else {
            showMessage(getEmptyText());
        }
    }

    /**
     * Runs on every scroll callback of the RecyclerView; implementations decide here whether to
     * request the next page.
     */
    public abstract void onScrolled(RecyclerView recyclerView, int x, int y);

    public void scrollToOffset(int position, int offset) {

    }

    public void onScrollStateChange(RecyclerView recyclerView, int state) {

    }

    /**
     * Used after whole-list replacement, where positions of old and new entries cannot be matched.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshStart() {
        // A refresh reloads from the first page, so the bottom paging indicator is turned off.
        onLoadingChanged(false);
        // While a pull refresh runs, scrolling no longer triggers paging; showSuccess or
        // showFailure adds the listener back.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void smoothScrollToTop() {
        if(recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setDividerHeight(float heightDp) {
        if(recyclerView != null)
            recyclerView.setDividerHeight(heightDp);
    }

    public void setHorizontalDrawable(Drawable drawable) {
        if(recyclerView != null) {
            recyclerView.setHorizontalDrawable(drawable);
        }
    }

    public void setVerticalDrawable(Drawable drawable) {
        if(recyclerView != null) {
            recyclerView.setVerticalDrawable(drawable);
        }
    }

    /**
     * Takes a pixel size from the dimension resource, unlike setDividerHeight, which takes dp.
     */
    public void applyDefaultDivider() {
        recyclerView.setDividerHeightPx(getResources().getDimensionPixelSize(R.dimen.common_line_large));
    }

    @Override
    public boolean onDividerDecoration(int position, RecyclerView parent) {
        // 如果隐藏分割线
        return false;
    }

    public abstract int getOrientation();

    public abstract int getSpanCount();

    public abstract M createLayoutManager();

    public abstract ListAdapter<T> createAdapter();

    /**
     * && binds tighter than ||, so this is true when an adapter exists and is empty, or when the
     * parent view reports empty.
     */
    @Override
    public boolean isEmptyView() {
        return adapter != null && adapter.isEmpty() || super.isEmptyView();
    }

    /**
     * Defaults to emptyText, which is "" until setEmptyText is called.
     */
    public CharSequence getEmptyText() {
        return emptyText;
    }

    /**
     * Only requests for page 2 or later show the bottom indicator; the first page is covered by
     * the loading layout.
     */
    @Override
    public void onRequestStart() {
        if(!presenter.isLoading() && presenter.getPage() >= 2)
            onLoadingChanged(true);
    }

    public void onLoadingChanged(boolean loading) {

    }

    /**
     * Worked example for paging: items holds 20, page 2 returns 10, so old = 20, now = 30 and
     * notifyRangeInserted(20, 10) runs. Any other case, including a result that arrives while the
     * presenter reports loading, replaces the whole list.
     */
    @Override
    public void showDataWithCache(ApiResult<PageResult<T>> result, boolean fromCache) {
        // Appends when the presenter is idle and either its page is past the first or a load-more
        // request is pending.
        if(!presenter.isLoading() && (presenter.getPage() > 1 || loadingMore)) {
            // 分页
            onItemsAppending(result.results.items);
            int old = items.size();
            items.addAll(result.results.items);
            // new size
            int now = items.size();
            // An empty page adds nothing, so no insert notification is sent.
            if(now > old){
                notifyRangeInserted(old, now - old);
            }
            onRefreshComplete();
        }else {
            // 第一页
            onItemsReplacing(result.results.items);
            // 新数据替换旧数据
            boolean wasEmpty = items.isEmpty();
            items.clear();
            items.addAll(result.results.items);
            onItemsReplaced(result.results.items);
            this.notifyDataSetChanged();
            // When the list was empty before or is empty now, onLoadMore decides between the
            // content and the empty message; otherwise content is shown directly.
            if(wasEmpty || items.isEmpty()) {
                onLoadMore();
            }else
                onRefreshComplete();
        }
        // The assignment stores presenter.hasMore() in hasMore and tests it in one step; the
        // footer stays visible while more pages remain.
        if(hasMore = presenter.hasMore()) {
            // 有分页
            showBottomLoading();
        }else
            hideBottomLoading();
    }

    // 内部case -- 加载下一页
    public void requestLoadMore(){
        // Scroll callbacks keep firing while the bottom is visible; the flag allows only one
        // outstanding page request.
        if(!loadingMore) {
            loadingMore = true;
            requestData();
        }
    }

    /**
     * Clears the footer's failure state before asking the presenter for the next page.
     */
    public void requestData() {
        if(bottomLoadingView != null)
            bottomLoadingView.setShowLoadFail(false);
        presenter.loadMore();
    }

    /**
     * Order matters: the adapter gets items before it is attached, and the default divider (0.5
     * dp, hint color) is set before onRecyclerCreated so subclasses can change it there. If
     * createAdapter returns null the adapter setup is skipped.
     */
    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        recyclerView = view.findViewById(getRecyclerViewId());

        adapter = createAdapter();
        if(adapter != null) {
            adapter.setItems(items);
            adapter.setHandler(handler);
            adapter.setActivity(activity);
        }
        layoutManager = createLayoutManager();

        onAutoLoadChanged(autoLoad);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setDividerHeight(0.5f);
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_text_hint));
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnDividerDecorationListener(this);

        onRecyclerCreated(recyclerView);

        addHeaderLayout(inflater);
    }

    /**
     * 执行添加header布局
     * @param inflater
     */
    public void addHeaderLayout(LayoutInflater inflater) {
        ChildFragment hostFragment = createHeader();
        if(hostFragment == null) return;
        View layout = inflater.inflate(R.layout.fragment_home_header_layout_frame, null);
        layout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if(!hostFragment.isAdded()) {

                ChildFragment.commitTransaction(getHostFragmentManager().beginTransaction().add(R.id.fragment_home_header_layout_frame, hostFragment));
            }
        });
        recyclerView.addHeaderView(layout);
    }

    public void onRecyclerCreated(CustomRecyclerView recyclerView) {

    }

    public int getRecyclerViewId() {
        return R.id.layout_recycleview;
    }

    /**
     * Returning null, the default, means no header is added.
     */
    public ChildFragment createHeader() {
        return null;
    }

    /**
     * Clicks are forwarded only when a listener has been set; otherwise they are dropped.
     */
    @Override
    public void onItemClick(View view, int position, T item) {
        if(itemListener != null) {
            itemListener.onItemClick(view, position, item);
        }
    }

    public void setItemListener(ItemEventListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * The first call inflates the footer, makes a tap on it request the next page and adds it to
     * the RecyclerView; later calls only make it visible again.
     */
    public void showBottomLoading() {
        if(bottomLoadingView == null) {
            bottomLoadingView = (BottomLoadingView) layoutInflater
                    .inflate(R.layout.layout_bottom_view, null);
            bottomLoadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestLoadMore();
                }
            });
            recyclerView.addFooterView(bottomLoadingView);
        }else {
            bottomLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFailure(ApiResult<PageResult<T>> result) {
        // A pull refresh has ended: scrolling pages again.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        // Same paging test as showDataWithCache except that it checks page != 1: the loaded items
        // stay and the footer switches to its failure state. A first-page failure shows the empty
        // state with retry when nothing is loaded, else keeps the old content.
        if(!presenter.isLoading() && (presenter.getPage() != 1 || loadingMore)) {
            onRefreshComplete();
            if(!presenter.isLoading()) {
                if(bottomLoadingView != null)
                    bottomLoadingView.setShowLoadFail(true);
            }
        }else {
            if (items.isEmpty()) {
                showEmptyState();
            } else {
                onRefreshComplete();
            }
        }
    }

    public void hideBottomLoading() {
        if(bottomLoadingView != null) {
            bottomLoadingView.setVisibility(View.GONE);
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Replaces the content at once; when the view is not created yet, the update is left to
     * loadPendingData.
     */
    public void setItems(List<T> data) {
        items.clear();
        items.addAll(data);
        if(contentView != null && viewCreated) {
            notifyDataSetChanged();
        }else {
            loadPendingData();
        }
    }

    /**
     * Cancels any pending refreshRunnable before posting it again, so only the latest delay is
     * scheduled.
     */
    public void delayRefresh(long time) {
        TaskScheduler.remove(handler, refreshRunnable);
        TaskScheduler.postDelayed(handler, refreshRunnable, time);
    }

    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Rebinds one position with a payload, letting the adapter update part of the item instead of
     * binding it in full.
     */
    public void notifyItemPayload(int position, Object data) {
        adapter.notifyItemChanged(position, data);
    }

    /**
     * Makes ToolbarFragment wrap the list view in a LoadingLayout.
     */
    @Override
    public boolean hasLoadingLayout() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // Besides choosing the layout, this marks the presenter refreshable whenever a refresh
        // view id is set.
        if(getRefreshViewId() > 0) {
            presenter.setRefreshable(true);
        }
        return getRefreshViewId() > 0 ? R.layout.layout_recycleview_pull
                : R.layout.layout_recycleview;
    }

    /**
     * Only the RecyclerView is swapped for the LoadingLayout, so loading, message and retry states
     * cover just the list area.
     */
    @Override
    public int getLoadingViewId() {
        return R.id.layout_recycleview;
    }
}
