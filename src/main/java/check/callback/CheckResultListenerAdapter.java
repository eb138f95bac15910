/*
 * Stub with empty callbacks, so a subclass overrides only the outcome it needs.
 */
package check.callback;

public class CheckResultListenerAdapter extends CheckResultListener.CheckResultListenerStub {
	
	@Override
	public void onCheckSuccess() {
	}
	
	@Override
	public void onCheckFail() {
	}
}
