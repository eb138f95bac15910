package text.listener;

/**
 * Callbacks keyed by package name for text changes.
 */
public interface StringListener {
	
	void onTextCleared(String packageName);
	
	void onTextChanged(String packageName);
}
