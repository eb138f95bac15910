/*
 * BaseView that shows a list of PhotoBean photos.
 */
package archive.view;

import app.mvp.view.BaseView;

import com.talvobex.tool.base.bean.community.PhotoBean;

import java.util.List;

public interface ArchivePhotoView extends BaseView {
	
	void showPhotos(List<PhotoBean> list);
}
