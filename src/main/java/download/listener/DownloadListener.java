package download.listener;

import app.info.AppInfoBean;
import app.ui.game.GameItemHolder;

/**
 * Download start and failure callbacks; a failure also carries the list holder.
 */
public interface DownloadListener {
	
	void onDownloadStart(AppInfoBean item);
	
	void onDownloadFailed(AppInfoBean item, GameItemHolder holder);
}
