/*
 * Signed request with no parameters of its own that asks the server for client update data as an
 * AppUpdateBean; cache reading and retry both answer false.
 */
package app.tool.request;

import app.info.AppUpdateBean;
import app.net.request.SignedRequest;

public class ClientVersionCheckRequest extends SignedRequest<AppUpdateBean> {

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
        return "v3.clientversion.checkUpdates";
    }
}
