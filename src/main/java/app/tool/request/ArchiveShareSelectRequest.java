/*
 * List request for pages of shared archives (ArchiveInfo) in the current tool. The constructor
 * sets ten items per page, the tool id, ordering NEW and status PUBLISHED, so a bare instance
 * already has a full query. The setters then narrow it by category, keyword, top flag or user.
 * Both shouldReadCache and shouldRetryOnFail return false.
 */
package app.tool.request;

import android.text.TextUtils;

import app.account.AccountManager;
import app.archive.model.ArchiveInfo;
import app.net.request.ListRequest;
import com.talvobex.tool.app.App;

public class ArchiveShareSelectRequest
        extends ListRequest<ArchiveInfo> {

    /**
     * DRAFT through FAIL are status values for setState, and NEW and HOT are ordering values for
     * setSortOrder, as the constructor's defaults show.
     */
    public static final String DRAFT = "draft";            // 草稿
    public static final String REJECTED = "rejected";      // 驳回
    public static final String PUBLISHED = "published";    // 已发布
    public static final String UNPUBLISHED = "unpublished";// 已下架
    public static final String FAIL = "fail";              // 发布失败
    public static final String NEW = "new";      // 最新
    public static final String HOT = "hot";      // 热门

    public ArchiveShareSelectRequest() {
        setPageSize(10);
        params.toolId = App.getInstance().getToolsId();

        // These defaults can be replaced by calling the setters after construction; the last call
        // wins.
        setSortOrder(NEW);
        setState(PUBLISHED);
    }

    public void setCategoryId(String categoryId) {
        // The category is sent under the commonCategoryId field.
        params.commonCategoryId = categoryId;
    }

    public void setKeyword(String keyword) {
        // Both null and empty become "", so this setter never leaves the search field null.
        if (!TextUtils.isEmpty(keyword)) {
            params.searchValue = keyword;
        } else {
            params.searchValue = "";
        }
    }

    /**
     * fillUserId and setUserId write the same field; whichever is called last wins.
     */
    public void fillUserId() {
        params.userId = AccountManager.getInstance().getUserId();
    }

    public void setSortOrder(String sortOrder) {
        params.ordering = sortOrder;
    }

    public void setState(String state) {
        params.status = String.valueOf(state);
    }

    public void setTopFlag(String topFlag) {
        params.topFlag = topFlag;
    }


    public void setUserId(String userId) {
        params.userId = userId;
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
        return "v4.archiveShare.select4commonTool";
    }
}
