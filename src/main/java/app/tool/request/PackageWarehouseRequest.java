/*
 * List request for the tool's package warehouse as AppInfoBean items, ten per page. The tool id is
 * set at construction, and cache reading and retry both answer false.
 */
package app.tool.request;

import app.info.AppInfoBean;
import app.net.request.ListRequest;
import com.talvobex.tool.app.App;

public class PackageWarehouseRequest extends ListRequest<AppInfoBean> {

    public PackageWarehouseRequest() {
        setPageSize(10);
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
        return "v3.toolWarehousePackageR.list";
    }
}
