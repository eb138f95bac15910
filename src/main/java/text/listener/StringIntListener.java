package text.listener;

/**
 * Item callbacks identified by a channel and an index.
 */
public interface StringIntListener {
	
	void onItemAdded(String channel, int index);
	
	void onItemUpdated(String channel, int index);
}
