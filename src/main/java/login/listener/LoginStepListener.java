/*
 * Callbacks for a process's start, pause, resume, stop and cancel steps.
 */
package login.listener;

public interface LoginStepListener {
	void onStart();
	
	void onPause();
	
	void onResume();
	
	void onStop();
	
	void onCancel();
}
