package app.network.api;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONArray;

/**
 * The parameters of one API call. SignedRequest signs and sends every non-empty field under its
 * JSONField name; a field left null is not sent.
 */
public class AppRequest {

    @JSONField(name = "toolId")
    public String toolId;

    @JSONField(name = "commonToolId")
    public String commonToolId;

    @JSONField(name = "appId")
    public String appId;

    @JSONField(name = "userId")
    public String userId;

    @JSONField(name = "oaid")
    public String oaid;

    @JSONField(name = "source")
    public String source;

    @JSONField(name = "page")
    public String page;

    @JSONField(name = "pageSize")
    public String pageSize;

    @JSONField(name = "commonCategoryId")
    public String commonCategoryId;

    @JSONField(name = "searchValue")
    public String searchValue;

    @JSONField(name = "ordering")
    public String ordering;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "topFlag")
    public String topFlag;

    @JSONField(name = "packageName")
    public String packageName;

    @JSONField(name = "versionCode")
    public String versionCode;

    @JSONField(name = "versionName")
    public String versionName;

    @JSONField(name = "archiveName")
    public String archiveName;

    @JSONField(name = "archiveSize")
    public String archiveSize;

    @JSONField(name = "archiveUrl")
    public String archiveUrl;

    @JSONField(name = "archivePic")
    public String archivePic;

    @JSONField(name = "categoryIds")
    public String categoryIds;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "nickName")
    public String nickName;

    /**
     * The installed versions of the packages to check for updates, one object each; sent as a
     * JSON array.
     */
    @JSONField(name = "apps")
    public JSONArray apps;
}
