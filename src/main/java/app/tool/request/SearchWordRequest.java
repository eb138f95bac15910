/*
 * List request loading all search words for this tool as SearchWord items. Only the tool id is
 * set, page settings keep the base class values, and cache and retry hooks return false.
 */
package app.tool.request;

import app.archive.model.SearchWord;
import app.net.request.ListRequest;
import com.talvobex.tool.app.App;

public class SearchWordRequest extends ListRequest<SearchWord> {

    public SearchWordRequest() {
        params.toolId = App.getInstance().getToolsId();
    }

    @Override
    public boolean shouldReadCache() {
        return false;
    }

    @Override
    public boolean shouldRetryOnFail() {
        return false;
    }

    @Override
    public String getApiName() {
        return "v3.toolSearchWord.queryAll";
    }
}
