/*
 * Signed Boolean query for the signed-in user's offline tips in this tool. The user and tool ids
 * are read once in the constructor, so a request created before sign-in keeps the earlier user id.
 * Cache and retry hooks return false.
 */
package app.tool.request;

import app.account.AccountManager;
import app.net.request.SignedRequest;
import com.talvobex.tool.app.App;

public class OfflineTipsRequest extends SignedRequest<Boolean> {

    public OfflineTipsRequest() {
        params.userId = AccountManager.getInstance().getUserId();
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
        return "v3.toolUserOfflineTips.queryByToolIdWithUserId";
    }
}
