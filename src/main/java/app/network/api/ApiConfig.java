package app.network.api;

import android.text.TextUtils;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.app.BaseApplication;

/**
 * Where the app's API calls go.
 */
public class ApiConfig {

    /**
     * System property that overrides the URL format for one run or test.
     */
    public static final String URL_FORMAT_PROPERTY = "api.url.format";

    /**
     * The URL format of an API call: the API name, then the request token. Read from the system
     * property when it is set, else from the api_url_format resource string.
     */
    public static String getUrlFormat() {
        String format = System.getProperty(URL_FORMAT_PROPERTY);
        if (!TextUtils.isEmpty(format)) {
            return format;
        }
        return BaseApplication.instance.getString(R.string.api_url_format);
    }
}
