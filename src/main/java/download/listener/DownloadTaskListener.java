package download.listener;

import app.info.AppInfoBean;

/**
 * Called once a download for the item completes.
 */
public interface DownloadTaskListener {
	
	void onDownloadComplete(AppInfoBean item);
}
