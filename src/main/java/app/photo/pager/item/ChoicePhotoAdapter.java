/*
 * Builds the cells of the photo choice grid. Each holder it creates gets the adapter's current
 * listener, camera flag and hide-check flag copied in at creation. The chainable setters should
 * therefore run before holders exist, because later changes reach only holders built afterwards.
 */
package app.photo.pager.item;

import android.content.Context;
import android.view.View;

import app.mvp.photo.PhotoPagedView;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;

public class ChoicePhotoAdapter
  extends BaseRecyclerAdapter<PhotoBean>
{
  public boolean showCamera = true;
  public PhotoPagedView listener;
  public boolean hideCheck = false;
  
  public ChoicePhotoAdapter setShowCamera(boolean showCamera) {
    this.showCamera = showCamera;
    return this;
  }
  
  public ChoicePhotoAdapter setListener(PhotoPagedView listener) {
    this.listener = listener;
    return this;
  }
  
  public ChoicePhotoAdapter setHideCheck(boolean hideCheck) {
    this.hideCheck = hideCheck;
    return this;
  }

  public int getLayoutId(Context context, int position) {
    // Every position uses the same layout, and the holder decides at bind time whether a cell is
    // the camera entry or a photo.
    return R.layout.fragment_chioce_photo_item;
  }

  public BaseViewHolder<PhotoBean> createHolder(View topView, int position) {
    ChoicePhotoViewHolder holder = new ChoicePhotoViewHolder(topView, this);
    holder.setListener(this.listener);
    holder.setShowCamera(this.showCamera);
    holder.setHideCheck(this.hideCheck);
    return holder;
  }
}
