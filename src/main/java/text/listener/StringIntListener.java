package text.listener;

/**
 * Told of a package installed or removed through the custom (CC) broadcasts, with an index.
 */
public interface StringIntListener {
	
	void onCustomPackageAdded(String packageName, int index);
	
	void onCustomPackageRemoved(String packageName, int index);
}
