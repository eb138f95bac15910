/*
 * Pager view that also takes action callbacks. It shows the current game, an update dialog, a list
 * of app pages with a clear flag, an offline notice and a no-game dialog.
 */
package archive.info;

import app.callback2.ActionListener;
import app.info.AppInfoBean;
import app.info.AppUpdateBean;
import app.mvp.view.PagerView;

import java.util.List;

public interface ArchiveInfoView extends PagerView,ActionListener {


    void showNoGameDialog();

    void showCurrentGame(AppInfoBean item);
	
	void showUpdateDialog(AppUpdateBean item);

    void setEnabled(boolean enabled);

    void showList(List<AppInfoBean> items, boolean clear);

    void onLoadMore();

    void addPages();

    void showOfflineNotice();
}
