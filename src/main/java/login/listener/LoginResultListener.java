/*
 * Callback pair reporting whether a user login succeeded or failed.
 */
package login.listener;

public interface LoginResultListener {
	//用户登录成功
	void onSuccess();
	//登录失败
	void onFail();
}
