package app.mvp.photo;

import app.mvp.view.BaseView;

import com.talvobex.tool.base.bean.community.PhotoBean;

import java.util.List;

/**
 * Photo preview view; showPhotos carries the selected count, the photo to show and whether it
 * is selected.
 */
public interface PhotoListView extends BaseView {
    void showPhotos(List<PhotoBean> photos, int selectedCount, int position, boolean selected);
    void refreshPhotos();
    void showSelection(int selectedCount, boolean selected);

}
