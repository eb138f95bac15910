/*
 * Signed Boolean request that cancels offline tips for one user in this tool. Unlike
 * OfflineTipsRequest, the user id comes from the caller rather than the account. Cache and retry
 * hooks both return false.
 */
package app.tool.request;

import app.net.request.SignedRequest;
import com.talvobex.tool.app.App;

public class CancelTipsRequest extends SignedRequest<Boolean> {

    public CancelTipsRequest(String userId) {
        params.userId = userId;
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
        return "v3.toolUserOfflineTips.cancelTips";
    }
}
