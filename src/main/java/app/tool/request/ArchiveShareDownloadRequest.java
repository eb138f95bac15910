package app.tool.request;

import app.account.AccountManager;
import app.net.request.SignedRequest;

/**
 * Share download request; the user id is taken at construction, so a later sign-in is not picked
 * up unless setUserId is called.
 */
public class ArchiveShareDownloadRequest extends SignedRequest<String> {

    public ArchiveShareDownloadRequest() {
        params.userId = AccountManager.getInstance().getUserId();
        params.source = "8";
    }

    public void setShareId(String appId) {
        params.appId = appId;
    }

    /**
     * Replaces the account user id set by the constructor.
     */
    public void setUserId(String userId) {
        params.userId = userId;
    }

    @Override
    public String getApiName() {
        return "v4.archiveShare.downloadShare";
    }
}
