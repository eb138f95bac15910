package download.listener;

import app.info.AppInfoBean;

/**
 * Told which app has been made the current one.
 */
public interface DownloadTaskListener {
	
	void onAppSelected(AppInfoBean item);
}
