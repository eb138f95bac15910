/*
 * Receives the outcome of a paged API request: its start, success or failure, and results that may
 * come from cache.
 */
package app.mvp.view;

import app.network.result.ApiResult;
import app.network.result.PageResult;

public interface DataView<T> {
    void showDataWithCache(ApiResult<PageResult<T>> response, boolean cacheResult);
    void showSuccess(ApiResult<PageResult<T>> response);
    void onRequestStart();
    void showFailure(ApiResult<PageResult<T>> response);
}
