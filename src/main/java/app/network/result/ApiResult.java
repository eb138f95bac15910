package app.network.result;

import java.util.ArrayList;
import java.util.List;

/**
 * One API answer: {code, message, results}; list APIs also give the page they answer and the
 * number of pages.
 */
public class ApiResult<T> {
    public int code;
    public String message;
    public T results;
    public int currentPage;
    public int totalPages;

    /**
     * Builds a successful one-page list result from items held locally.
     */
    public static class ApiResultBuilder<E> {
        public List<E> items = new ArrayList<>();

        public ApiResultBuilder<E> setItems(List<E> items) {
            this.items = items;
            return this;
        }

        public ApiResult<PageResult<E>> build() {
            ApiResult<PageResult<E>> result = new ApiResult<>();
            result.results = new PageResult<>(items);
            result.currentPage = 1;
            result.totalPages = 1;
            return result;
        }
    }
}
