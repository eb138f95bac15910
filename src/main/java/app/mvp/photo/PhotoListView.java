package app.mvp.photo;

import app.mvp.view.BaseView;

import com.talvobex.tool.base.bean.community.PhotoBean;

import java.util.List;

/**
 * Photo list view; showPhotos carries paging state and whether this load is a refresh.
 */
public interface PhotoListView extends BaseView {
    void showPhotos(List<PhotoBean> photos, int currentPage, int totalPage, boolean isRefresh);
    void hideEmpty();
    void setPhotoLiked(int position, boolean isLiked);

}
