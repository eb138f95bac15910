/*
 * Signed request for one shared archive's details, returned as ArchiveInfo. Both shouldReadCache
 * and shouldRetryOnFail answer false.
 */
package app.tool.request;

import app.archive.model.ArchiveInfo;
import app.net.request.SignedRequest;

public class ArchiveShareDetailRequest extends SignedRequest<ArchiveInfo> {

    /**
     * The share id travels in the appId field.
     */
    public void setShareId(String appId) {
        params.appId = appId;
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
        return "v4.archiveShare.detail4commonTool";
    }
}
