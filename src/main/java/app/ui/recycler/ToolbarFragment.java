/*
 * Wraps a presenter fragment's content view in up to three layers built in onViewCreated: a
 * toolbar from the presenter's layout, a LoadingLayout that takes the place of one view for
 * loading, message and retry states, and a SwipeRefreshLayout hookup. A pull calls onRefresh,
 * which runs onRefreshStart, cancels presenter requests and asks for fresh data; onRefreshComplete
 * shows the content and stops the spinner. Subclasses pick the layers by overriding the id getters
 * and hasLoadingLayout.
 */
package app.ui.recycler;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.widget.actionbar.ActionBarTitleView;
import com.talvobex.tool.base.widget.loading.LoadingLayout;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.callback.item.LoadingCallback;
import app.ui.toolbar.AppToolbar;

public abstract class ToolbarFragment<Presenter extends BaseFragment> extends PresenterFragment<Presenter> implements SwipeRefreshLayout.OnRefreshListener, LoadingCallback{

    /**
     * Null unless getRefreshViewId finds a SwipeRefreshLayout; every use checks for null.
     */
    public SwipeRefreshLayout swipeRefresh;

    public AppToolbar toolbar = null;

    /**
     * Null unless hasLoadingLayout returns true; the show methods below do nothing without it.
     */
    public LoadingLayout loadingLayout = null;

    /**
     * Evaluated during construction, before subclass field initializers run, so an override of
     * getMenuResId must not read subclass fields.
     */
    public int menuResId = getMenuResId();

    public void onRefreshStart() {

    }

    public void hideRefresh() {
        if(swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    public CharSequence getToolbarTitle() {
        return presenter.getTitle();
    }

    public int getToolbarLayoutId() {
        return presenter.getToolbarLayout();
    }

    /**
     * 0, the default, means no pull to refresh.
     */
    public int getRefreshViewId() {
        return 0;
    }

    public void disableRefresh() {
        if(swipeRefresh != null)
            swipeRefresh.setEnabled(false);
    }

    public int getLoadingViewId() {
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated calls from stacking copies of the same items; with a
        // toolbar the menu goes into the toolbar's own menu, otherwise into the one passed in.
        if(menuResId > 0) {
            menu.clear();
            if(toolbar != null)
                toolbar.inflateMenu(menuResId);
            else
                inflater.inflate(menuResId, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void showLoading() {
        if(loadingLayout != null)
            loadingLayout.showLoading();
    }

    public int getMenuResId() {
        return 0;
    }

    public int getNavigationIconRes() {
        return R.drawable.icon_toolbar_back;
    }

    public boolean isToolbarAbove() {
        return presenter.isToolbarAbove();
    }

    /**
     * Finishes the host activity; override to go back some other way.
     */
    public void onNavigateBack() {
        // 在此处回退,调用finish
        activity.finish();
    }

    /**
     * Installs the toolbar field, not the parameter, as the action bar; onViewCreated passes the
     * same object. When showTitle is true the custom title view already shows the title, so the
     * action bar title is blanked; a navigation icon id of 0 removes the icon.
     */
    public void setupToolbar(Toolbar toolbar) {
        setHasOptionsMenu(menuResId > 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(showTitle() ? "" : getToolbarTitle());
        int navIcon = getNavigationIconRes();
        if(navIcon > 0) {
            toolbar.setNavigationIcon(navIcon);
        }else {
            toolbar.setNavigationIcon(null);
        }

        toolbar.setNavigationOnClickListener((view) -> onNavigateBack());
    }

    public boolean hasLoadingLayout() {
        return false;
    }

    public void showMessage(CharSequence text) {
        if(loadingLayout != null)
            loadingLayout.showMessage(text);
    }

    public void resetMessage() {
        showMessage("");
    }

    /**
     * Shows the text with the retry control, whose tap leads to onRetry and reloadData.
     */
    public void showEmptyMessage(CharSequence text) {
        if(loadingLayout != null)
            loadingLayout.showRetry(text);
    }

    public void showEmptyState() {
        showEmptyMessage("");
    }

    @Override
    public void onRefresh() {
        // Lets list subclasses detach their paging listener, then cancels outstanding requests
        // before starting the refresh.
        onRefreshStart();
        presenter.cancelRequests();
        presenter.refreshData();
    }

    public boolean showTitle() {
        return true;
    }

    @Override
    public void onRefreshComplete() {
        if(loadingLayout != null) {
            loadingLayout.showContent();
        }
        hideRefresh();
    }

    @Override
    public void onRetry() {
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled with the fragment.
        presenter.cancelRequests();
    }

    /**
     * Wrapping order matters: the toolbar layer may replace contentView with a group holding view,
     * and the loading step then swaps its target inside whatever parent it has.
     */
    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        int layoutId = getToolbarLayoutId();
        if(layoutId > 0) {
            View viewGroup = inflater.inflate(layoutId, null);
            if(showTitle()) {
                ActionBarTitleView titleView = viewGroup
                        .findViewById(R.id.toolbar_title);
                titleView.setText(getToolbarTitle());
            }
            toolbar = viewGroup
                    .findViewById(R.id.toolbar);
            toolbar.setTitleMarginStart(0);
            toolbar.setTitleTextAppearance(getContext(), R.style.ActionBarTitle);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup group;
            // In a vertical LinearLayout the toolbar sits above the content; in a FrameLayout the
            // content is added first so the toolbar, added later, draws over it.
            if(isToolbarAbove()) {
                group = new LinearLayout(activity);
                ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
                group.addView(viewGroup);
                group.addView(view, layoutParams);
            }else {
                group = new FrameLayout(activity);
                group.addView(view, layoutParams);
                group.addView(viewGroup);
            }
            setupToolbar(toolbar);
            contentView = group;
        }
        if(hasLoadingLayout()) {
            loadingLayout = (LoadingLayout) inflater
                    .inflate(R.layout.layout_loading, null);
            loadingLayout.setOnLoadingLayoutListener(this);
            View loadingView = getLoadingViewId() > 0 ? view.findViewById(getLoadingViewId())
                    : view;
            // The target is removed from its old parent before it is added to the LoadingLayout,
            // since a view can have only one parent; the LoadingLayout takes its index and layout
            // params.
            if(loadingView.getParent() != null) {
                ViewGroup group = (ViewGroup) loadingView.getParent();
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = group.getChildAt(i);
                    if(child.equals(loadingView)) {
                        group.addView(loadingLayout, i, loadingView.getLayoutParams());
                        group.removeView(loadingView);
                        break;
                    }
                }
            }else {
                // A target without a parent is the root view itself, so the LoadingLayout becomes
                // the new root.
                contentView = loadingLayout;
            }
            loadingLayout.addView(loadingView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int refreshId = getRefreshViewId();
        if(refreshId > 0) {
            View refreshLayout = view.findViewById(refreshId);
            // A view with the id that is not a SwipeRefreshLayout leaves refresh off.
            if(refreshLayout instanceof SwipeRefreshLayout) {
                swipeRefresh = (SwipeRefreshLayout) refreshLayout;
                swipeRefresh
                        .setColorSchemeColors(getResources().getColor(R.color.color_tab_widget));
                swipeRefresh.setOnRefreshListener(this);
            }
        }
    }
}
