/*
 * Signed request that submits an archive share from this tool and yields a String result. The
 * constructor fills the tool id and the signed-in account's user id. Callers then fill the
 * archive, category, description, app and author fields through the setters before sending, and
 * getApiName names the server method.
 */
package app.tool.request;

import app.account.AccountManager;
import app.info.AppInfoBean;
import app.net.request.SignedRequest;
import com.talvobex.tool.app.App;

/**
 * Adds a shared archive; each setter fills the field of the same name that the server receives.
 */
public class ArchiveShareAddRequest extends SignedRequest<String> {

    public ArchiveShareAddRequest() {
        // Both ids are read once here, so a request built before sign-in keeps the earlier user
        // id.
        params.toolId = App.getInstance().getToolsId();
        params.userId = AccountManager.getInstance().getUserId();
    }

    public void setArchiveName(String archiveName) {
        params.archiveName = archiveName;
    }
    public void setArchiveSize(long archiveSize) {
        // Sent as decimal text: 1048576 becomes "1048576".
        params.archiveSize = String.valueOf(archiveSize);
    }
    public void setArchiveUrl(String archiveUrl) {
        params.archiveUrl = archiveUrl;
    }
    public void setCategoryIds(String categoryIds) {
        params.categoryIds = categoryIds;
    }
    public void setDescription(String description) {
        params.description = description;
    }
    /**
     * bean is dereferenced directly, so it must not be null. versionCode is turned into text, so
     * 37 becomes "37".
     */
    public void setAppInfo(AppInfoBean bean) {
        params.packageName = bean.packageName;
        params.versionCode = String.valueOf(bean.versionCode);
        params.versionName = bean.versionName;
    }
    public void setNickName(String nickName) {
        params.nickName = nickName;
    }
    public void setArchivePic(String archivePic) {
        params.archivePic = archivePic;
    }

    @Override
    public String getApiName() {
        return "v4.archiveShare.addArchiveShareFromTool";
    }
}
