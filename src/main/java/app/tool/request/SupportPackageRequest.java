/*
 * List request for the package names, as strings, that this tool supports. Only the tool id is
 * sent, and cache and retry keep the base class defaults.
 */
package app.tool.request;

import app.net.request.ListRequest;
import com.talvobex.tool.app.App;

public class SupportPackageRequest
        extends ListRequest<String> {

    public SupportPackageRequest() {
        params.toolId = App.getInstance().getToolsId();
    }

    @Override
    public String getApiName() {
        return "v3.toolDefaultConfig.getSupportPackage";
    }
}
