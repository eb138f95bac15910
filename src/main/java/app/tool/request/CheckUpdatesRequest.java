/*
 * List request asking the server about updates for one installed package, returning AppInfoBean
 * entries. The constructor delegates to setPackageInfo, which stores the package name and an apps
 * array describing the locally installed version.
 */
package app.tool.request;

import android.content.pm.PackageInfo;

import app.util.PackageUtils;
import app.info.AppInfoBean;
import app.net.request.ListRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdatesRequest extends ListRequest<AppInfoBean> {

    public CheckUpdatesRequest(String packageName) {
        setPackageInfo(packageName);
    }

    public void setPackageInfo(String packageName) {
        params.packageName = packageName;

        JSONArray array = new JSONArray();
        // If the package is not found, info is null and apps is sent as an empty array, while
        // packageName is still set.
        PackageInfo info  = PackageUtils.getPackageInfo(packageName);
        if (info != null) {
            // For version name "1.2" and code 12 the array becomes [{"package_name":…,
            // "version_name":"1.2", "version_code":12}]. If put throws, the trace is printed and
            // the object is not added.
            try {
                JSONObject object = new JSONObject();
                object.put("package_name", info.packageName);
                object.put("version_name", info.versionName);
                object.put("version_code", info.versionCode);
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A fresh array replaces any earlier one, so calling setPackageInfo again describes only
        // the new package.
        params.apps = array;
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
        return "v3.app.checkUpdates";
    }
}
