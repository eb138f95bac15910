package app.tool.request;

import app.account.AccountManager;
import app.info.AppInfoBean;
import app.net.request.SignedRequest;
import com.talvobex.tool.app.App;

/**
 * Adds a shared archive. Setter names do not match the fields they fill; the field written is what
 * the server receives.
 */
public class ArchiveShareAddRequest extends SignedRequest<String> {

    public ArchiveShareAddRequest() {
        params.toolId = App.getInstance().getToolsId();
        params.userId = AccountManager.getInstance().getUserId();
    }

    public void setUid(String uid) {
        params.archiveName = uid;
    }
    /**
     * Example: 2048 becomes "2048" in archiveSize.
     */
    public void setRequestTime(long requestTime) {
        params.archiveSize = String.valueOf(requestTime);
    }
    public void setQuery(String query) {
        params.archiveUrl = query;
    }
    public void setPageToken(String pageToken) {
        params.categoryIds = pageToken;
    }
    public void setLimit(String limit) {
        params.description = limit;
    }
    /**
     * bean must not be null; its version code is sent as text.
     */
    public void setAppInfo(AppInfoBean bean) {
        params.packageName = bean.packageName;
        params.versionCode = String.valueOf(bean.versionCode);
        params.versionName = bean.versionName;
    }
    public void setAlias(String alias) {
        params.nickName = alias;
    }
    public void setVersion(String version) {
        params.archivePic = version;
    }

    @Override
    public String getApiName() {
        return "v4.archiveShare.addArchiveShareFromTool";
    }
}
