/*
 * Models an archive record bound from JSON. It offers status checks, a version comparison against
 * an installed package, a choice of cover picture and a lazily computed hash. getHash stores its
 * MD5 in cachedHash, which fastjson leaves out when serializing, and later calls reuse that stored
 * value instead of recomputing it.
 */
package app.archive.model;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.talvobex.tool.base.bean.community.PhotoBean;

import app.tool.Md5Util;

import java.io.Serializable;
import java.util.ArrayList;

public class ArchiveInfo implements Serializable {

    public static final String DEFAULT_PACKAGE_NAME = "jp.garud.ssimulator.shiba";

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = -2;

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_EXTRA = 1;

    public static final int NAME_MAX_LENGTH = 44;

    public static final String FLAG_ENABLED = "1";

    @JSONField(name = "id")
    public int archiveId;

    @JSONField(name = "userId")
    public String userId;

    @JSONField(name = "nickName")
    public String nickName;

    @JSONField(name = "archiveName")
    public String archiveName;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "rejectReason")
    public String rejectReason;

    @JSONField(name = "categorys")
    public ArrayList<ArchiveCategory> categories;

    @JSONField(name = "staticWatermarkArchivePic")
    public ArrayList<PhotoBean> watermarkPics;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "versionName")
    public String versionName;

    @JSONField(name = "versionCode")
    public int versionCode;

    @JSONField(name = "packageName")
    public String packageName;

    @JSONField(name = "updateDateTimeMillis")
    public long updateTimeMillis;

    @JSONField(name = "archiveSize")
    public long archiveSize;

    @JSONField(name = "staticArchiveUrl")
    public String archiveUrl;

    @JSONField(serialize = false)
    public String cachedHash;

    @JSONField(name = "staticWatermarkArchiveCover")
    public String watermarkCoverUrl;

    /**
     * The status checks compare exact lowercase strings, so a null or unknown status makes all
     * three return false.
     */
    public boolean isUnpublished() {
        return "unpublished".equals(status);
    }

    public boolean isPublished() {
        return "published".equals(status);
    }

    public boolean isRejected() {
        return "rejected".equals(status);
    }

    /**
     * A null PackageInfo counts as no update. Otherwise an installed versionCode of 5 against a
     * record versionCode of 6 returns true, and equal codes return false.
     */
    public boolean isUpdateNeeded(PackageInfo info) {
        return info != null && info.versionCode < versionCode;
    }

    /**
     * Prefers the cover URL, then the first watermark picture's URL, and falls back to an empty
     * string rather than null when neither exists.
     */
    public String getCoverUrl() {
        return !TextUtils.isEmpty(watermarkCoverUrl) ? watermarkCoverUrl : (watermarkPics != null && !watermarkPics.isEmpty() ? watermarkPics.get(0).url : "");
    }

    public int getPicCount() {
        return watermarkPics == null ? 0 : watermarkPics.size();
    }

    /**
     * For archiveId 7 and archiveUrl "u" the hash is the MD5 of "7_u". With an empty archiveUrl
     * nothing is computed, and the current cachedHash, possibly null, is returned.
     */
    public String getHash() {
        if (!TextUtils.isEmpty(cachedHash)) {
            return cachedHash;
        }
        if (!TextUtils.isEmpty(archiveUrl)) {
            cachedHash = Md5Util.md5(archiveId + "_" + archiveUrl);
        }
        return cachedHash;
    }
}
