/*
 * Signed request that exchanges the value of App's getOaidOrDefault for a UserAuth; cache and
 * retry follow the base class defaults.
 */
package app.tool.request;

import app.net.request.SignedRequest;
import app.tool.model.UserAuth;
import com.talvobex.tool.app.App;

public class UserIdRequest extends SignedRequest<UserAuth> {

    public UserIdRequest() {
        params.oaid = App.getInstance().getOaidOrDefault();
    }

    @Override
    public String getApiName() {
        return "v3.user.getUserIdByDid";
    }
}
