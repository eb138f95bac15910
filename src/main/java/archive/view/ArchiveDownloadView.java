package archive.view;

import app.mvp.view.PagedView;

import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

/**
 * Paged list of archive downloads whose batch-delete bar can be shown and hidden.
 */
public interface ArchiveDownloadView extends PagedView<ArchiveDownloadFileBean> {
	void showBatchBar(boolean show);
}
