/*
 * Receives text messages, numeric progress updates and a final completion signal.
 */
package progress.listener;

public interface ProgressListener {
	
	void onMessage(String message);
	
	void onProgress(double progress);
	
	void onDone();
}
