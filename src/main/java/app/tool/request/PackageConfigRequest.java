/*
 * Signed request loading the AppConfig of one package for this tool. The tool id is set as
 * commonToolId at construction, the package name is set afterward, and the base class cache and
 * retry defaults apply.
 */
package app.tool.request;

import app.archive.model.AppConfig;
import app.net.request.SignedRequest;
import com.talvobex.tool.app.App;

public class PackageConfigRequest extends SignedRequest<AppConfig> {

    public PackageConfigRequest() {
        params.commonToolId = App.getInstance().getToolsId();
    }

    public void setPackageName(String packageName) {
        params.packageName = packageName;
    }

    @Override
    public String getApiName() {
        return "v3.tool.PackageConfig.queryByPackageName4commonTool";
    }
}
