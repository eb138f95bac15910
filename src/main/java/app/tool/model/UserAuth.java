/*
 * Pairs a user id with an authorization token, bound from snake_case JSON keys.
 */
package app.tool.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UserAuth {

    @JSONField(name = "user_id")
    public String userId;

    @JSONField(name = "authorization_token")
    public String authorizationToken;
}
