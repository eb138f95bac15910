/*
 * Signed request fetching the tool's default configuration as ToolInfo. The tool id is read once
 * at construction and sent as appId, and both cache reading and retry answer false.
 */
package app.tool.request;

import app.net.request.SignedRequest;
import app.tool.model.ToolInfo;
import com.talvobex.tool.app.App;

public class DefaultConfigRequest extends SignedRequest<ToolInfo> {

    public DefaultConfigRequest() {
        params.appId = App.getInstance().getToolsId();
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
        return "v3.toolDefaultConfig.queryById";
    }
}
