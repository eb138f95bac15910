package app.base.mvp;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.mvp.view.PagedView;
import app.net.request.RequestDispatcher;
import app.network.result.ApiResult;
import app.network.result.PageResult;

import java.util.List;

/**
 * Presenter of a list screen, a page at a time. loadData starts again from page 1 and loadMore
 * asks for the page after the last one loaded; subclasses send the request of a page in
 * loadPage with {@link #callback}, or hand results they hold to {@link #dispatcher}.
 */
public class BasePresenter<V extends PagedView<T>, T> extends BaseFragment<V> {

    /**
     * The page being loaded, or the last one loaded.
     */
    public int page = 1;
    public int loadedPage = 0;
    /**
     * True while page 1 loads.
     */
    public boolean loading = false;
    public boolean more = false;
    public boolean refreshable = false;

    /**
     * Hands a page result to the view.
     */
    public RequestDispatcher<PageResult<T>> dispatcher = new RequestDispatcher<PageResult<T>>() {
        @Override
        public void onStart() {
            super.onStart();
            view.onRequestStart();
        }

        @Override
        public void onSuccess(ApiResult<PageResult<T>> response) {
            loadedPage = page;
            more = response.currentPage < response.totalPages;
            view.showDataWithCache(response, false);
            loading = false;
            view.showSuccess(response);
        }

        @Override
        public void onFailure(ApiResult<PageResult<T>> response) {
            view.showFailure(response);
            loading = false;
        }
    };

    /**
     * The callback of a list request: its items become a page result for the view.
     */
    public RequestDispatcher<List<T>> callback = new RequestDispatcher<List<T>>() {
        @Override
        public void onStart() {
            super.onStart();
            dispatcher.onStart();
        }

        @Override
        public void onSuccess(ApiResult<List<T>> response) {
            dispatcher.onSuccess(toPage(response));
        }

        @Override
        public void onFailure(ApiResult<List<T>> response) {
            dispatcher.onFailure(toPage(response));
        }
    };

    public static <E> ApiResult<PageResult<E>> toPage(ApiResult<List<E>> response) {
        ApiResult<PageResult<E>> result = new ApiResult<>();
        result.code = response.code;
        result.message = response.message;
        result.currentPage = response.currentPage;
        result.totalPages = response.totalPages;
        result.results = new PageResult<>(response.results);
        return result;
    }

    @Override
    public void loadData() {
        loading = true;
        page = 1;
        loadPage(page);
    }

    public void loadMore() {
        if (loading) {
            return;
        }
        page = loadedPage + 1;
        loadPage(page);
    }

    public void loadPage(int page) {
    }

    public boolean isLoading() {
        return loading;
    }

    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return more;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }
}
