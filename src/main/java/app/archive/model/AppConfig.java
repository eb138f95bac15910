/*
 * Holds app settings bound from JSON by fastjson, with some Java names differing from their JSON
 * keys, such as staticConfigUrl for configUrl. The integer flags become booleans by comparing with
 * FLAG_ON, so any value other than 1 reads as off.
 */
package app.archive.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AppConfig {

    public static final int FLAG_ON = 1;

    public static final int FLAG_OFF = 0;

    @JSONField(name = "staticConfigUrl")
    public String configUrl;

    @JSONField(name = "staticCacheConfigUrl")
    public String cacheConfigUrl;

    @JSONField(name = "packageName")
    public String packageName;

    @JSONField(name = "versionName")
    public String versionName;

    @JSONField(name = "appName")
    public String appName;

    @JSONField(name = "minVersionCode")
    public int minVersionCode;

    @JSONField(name = "versionCode")
    public int versionCode;

    @JSONField(name = "encFlag")
    public int encFlag;

    @JSONField(name = "redirecteGameFile")
    public int redirectGameFile;

    @JSONField(name = "shareFlag")
    public int shareFlag = FLAG_ON;

    @JSONField(name = "sign")
    public String sign;

    /**
     * Splits the comma-separated sign value, so "a,b" gives two entries; sign must be set before
     * this is called, since split is called on it directly.
     */
    public String[] getSigns() {
        return sign.split(",");
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean supportsUpdate() {
        return false;
    }

    public boolean isEncrypted() {
        return encFlag == FLAG_ON;
    }

    public boolean isRedirectGameFile() {
        return redirectGameFile == FLAG_ON;
    }

    public boolean isShareEnabled() {
        return FLAG_ON == shareFlag;
    }
}
