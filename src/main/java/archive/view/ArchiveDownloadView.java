package archive.view;

import app.mvp.view.PagedView;

import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

/**
 * Paged list of archive downloads with a loading flag.
 */
public interface ArchiveDownloadView extends PagedView<ArchiveDownloadFileBean> {
	void setLoading(boolean loading);
}
