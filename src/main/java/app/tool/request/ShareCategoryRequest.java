/*
 * List request for the tool's share archive categories. It asks for page 1 with 50 items, so one
 * call covers at most 50 categories; both cache and retry hooks return false.
 */
package app.tool.request;

import app.archive.model.ArchiveCategory;
import app.net.request.ListRequest;
import com.talvobex.tool.app.App;

public class ShareCategoryRequest extends ListRequest<ArchiveCategory> {

    public ShareCategoryRequest() {
        setPageIndex(1);
        setPageSize(50);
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
        return "v3.toolShareArchiveCategory.queryByToolId";
    }
}
