/*
 * Holds tool-wide settings bound from JSON by fastjson, mostly texts, links, example pictures and
 * integer switches. Most switches read as on only when equal to 1, while trialLimitFlag chooses
 * between two trial modes. Fields given defaults here keep them when the JSON omits the key.
 */
package app.tool.model;

import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.talvobex.tool.base.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public class ToolInfo {

    public static final int MAX_LIST_SIZE = 100;

    public static final int MAX_TEXT_LENGTH = 200;

    public static final int MAX_PHOTO_COUNT = 6;

    public static final long DEFAULT_TRIAL_DURATION = 600;

    /**
     * 10 * 1024 * 1024 = 10485760 bytes, used as the default for picSizeLimit.
     */
    public static final long MAX_PIC_SIZE = 1024 * 1024 * 10;

    @JSONField(name = "id")
    public String toolId;

    @JSONField(name = "toolName")
    public String toolName;

    @JSONField(name = "bannerContent")
    public String bannerContent;

    @JSONField(name = "installerTips")
    public String installerTips;

    @JSONField(name = "goCcplayUrl")
    public String ccplayUrl;

    @JSONField(name = "trialTimesLimit")
    public int trialTimesLimit;

    @JSONField(name = "trialEndTips")
    public String trialEndTips;

    @JSONField(name = "kuaishouUrl")
    public String kuaishouUrl;

    @JSONField(name = "douyinUrl")
    public String douyinUrl;

    @JSONField(name = "archiveFeedbackEmail")
    public String feedbackEmail;

    @JSONField(name = "archiveFeedbackTips")
    public String feedbackTips;

    @JSONField(name = "archiveSupportPackageNames")
    public List<String> supportPackageNames;

    @JSONField(name = "archiveUploadType")
    public int uploadType;

    @JSONField(name = "staticBanner")
    public String bannerUrl;

    @JSONField(name = "archiveMinVersionCode")
    public long minVersionCode;

    @JSONField(name = "lowVersionTips")
    public String lowVersionTips;

    @JSONField(name = "unuseCcplayTips")
    public String unuseCcplayTips;

    @JSONField(name = "hasDisplayDownloadTips")
    public int showDownloadTips;

    @JSONField(name = "hasDisplayIcon")
    public int showIcon;

    /**
     * Defaults to 1, so a missing trialLimitFlag makes isTrialByTimes true. A value of 2 selects
     * isTrialByDuration, and any other value makes both false.
     */
    @JSONField(name = "trialLimitFlag")
    public int trialLimitFlag = 1;

    @JSONField(name = "hasDisplayCcplayGuide")
    public int showCcplayGuide = 0;

    @JSONField(name = "openClaimArchive")
    public int claimEnabled;

    @JSONField(name = "staticUserUploadExampleImg")
    public ArrayList<PhotoBean> userUploadExamples;

    @JSONField(name = "staticHowToUseExampleImg")
    public ArrayList<PhotoBean> howToUseExamples;

    @JSONField(name = "staticBannerVideo")
    public String bannerVideoUrl;

    @JSONField(name = "hasAuthorRequired")
    public int authorRequired;

    /**
     * Keeps DEFAULT_TRIAL_DURATION, 600, when the key is absent.
     */
    @JSONField(name = "trialDurationLimit")
    public long trialDuration = DEFAULT_TRIAL_DURATION;

    @JSONField(name = "picLimitSize")
    public long picSizeLimit = MAX_PIC_SIZE;

    /**
     * Only non-empty text is parsed as HTML into styled text; null or empty input is returned as
     * it is, so callers may get null.
     */
    public CharSequence getLowVersionTips() {
        return !TextUtils.isEmpty(lowVersionTips) ? Html.fromHtml(lowVersionTips) : lowVersionTips;
    }

    public boolean hasBannerVideo() {
        return !TextUtils.isEmpty(bannerVideoUrl);
    }

    /**
     * These flags compare with 1 rather than testing for nonzero, so a value such as 2 reads as
     * false.
     */
    public boolean requiresAuthor() {
        return authorRequired == 1;
    }

    public boolean hasBanner() {
        return !TextUtils.isEmpty(bannerUrl);
    }

    public boolean showsCcplayGuide() {
        return showCcplayGuide == 1;
    }

    public boolean showsDownloadTips() {
        return showDownloadTips == 1;
    }

    public boolean showsIcon() {
        return showIcon == 1;
    }

    public boolean isTrialByTimes() {
        return trialLimitFlag == 1;
    }

    public boolean isTrialByDuration() {
        return trialLimitFlag == 2;
    }

    /**
     * Only an uploadType of exactly 1 counts as fixed; the 0 left by a missing key does not.
     */
    public boolean isFixedUploadType() {
        return uploadType == 1;
    }

    public boolean isClaimEnabled() {
        return claimEnabled == 1;
    }
}
