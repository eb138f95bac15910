package app.mvp.photo;

import app.mvp.view.PagedView;

import com.talvobex.tool.base.bean.community.PhotoBean;

/**
 * Paged view over PhotoBean items, with photo-specific show and remove operations.
 */
public interface PhotoPagedView extends PagedView<PhotoBean> {
    void showPhotoAt(int position);
    void removePhoto(int position);

}
