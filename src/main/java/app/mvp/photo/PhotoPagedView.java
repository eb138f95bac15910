package app.mvp.photo;

import app.mvp.view.PagedView;

import com.talvobex.tool.base.bean.community.PhotoBean;

/**
 * Paged view over PhotoBean items, where a photo is selected or opened.
 */
public interface PhotoPagedView extends PagedView<PhotoBean> {
    void selectPhoto(int position);
    void openPhoto(int position);

}
