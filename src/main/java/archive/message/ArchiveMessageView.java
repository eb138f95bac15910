/*
 * Paged view of AppInfoBean items that can also show a text message.
 */
package archive.message;

import app.info.AppInfoBean;
import app.mvp.view.PagedView;

public interface ArchiveMessageView extends PagedView<AppInfoBean> {
	
	void showMessage(String msg);
}
