package text.listener;

/**
 * Told of a package installed or removed through the system's broadcasts.
 */
public interface StringListener {
	
	void onPackageAdded(String packageName);
	
	void onPackageRemoved(String packageName);
}
