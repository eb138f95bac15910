package download.listener;

import app.info.AppInfoBean;
import app.ui.game.GameItemHolder;

/**
 * Row callbacks of the game list: a tap on download, and each bind with the row's holder.
 */
public interface DownloadListener {
	
	void onDownloadStart(AppInfoBean item);
	
	void bindHolder(AppInfoBean item, GameItemHolder holder);
}
