/*
 * Extends app.callback's LoginResultListener.Stub with success and failure handlers that do
 * nothing.
 */
package login.listener;

import app.callback.LoginResultListener;

public class LoginCallback extends LoginResultListener.Stub {
    @Override
    public void onLoginSuc() {

    }

    @Override
    public void onLoginFail() {

    }
}
