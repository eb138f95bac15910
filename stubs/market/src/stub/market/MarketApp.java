package stub.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the market app (package com.lion.market), an app store and sign-in service that
 * these machines lack. Until a test calls install, the package manager doesn't hold it, so the
 * app sees it "not installed". Installed, its authorization screen answers an authorization
 * request (the ccplayauth://ccplay.cc/accountAuthorization intent the app starts for a result)
 * with the user id and token of the account the test named, as the extras "userId" and "token".
 */
public class MarketApp {

    public static final String PACKAGE = "com.lion.market";
    public static final String AUTH_ACTIVITY = "com.lion.market.app.login.auth.AuthAccountAuthorizationActivity";

    public final String userId;
    public final String token;

    public MarketApp(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /**
     * Puts the market app, with its authorization screen, into the package manager; it then
     * signs in as the given account.
     */
    public static MarketApp install(Context context, String userId, String token) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        ActivityInfo auth = new ActivityInfo();
        auth.packageName = PACKAGE;
        auth.name = AUTH_ACTIVITY;
        auth.exported = true;
        auth.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{auth};
        shadowOf(context.getPackageManager()).installPackage(info);
        return new MarketApp(userId, token);
    }

    /**
     * The authorization screen's answer to the last request the activity started for a result:
     * the user agrees, and the account comes back. False when that request is not one for the
     * market's authorization screen.
     */
    public boolean answer(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null || !new ComponentName(PACKAGE, AUTH_ACTIVITY).equals(request.intent.getComponent())
                || request.intent.getData() == null
                || !"ccplayauth".equals(request.intent.getData().getScheme())) {
            return false;
        }
        Intent result = new Intent();
        result.putExtra("userId", userId);
        result.putExtra("token", token);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        return true;
    }
}
