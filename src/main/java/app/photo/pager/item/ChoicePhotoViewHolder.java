/*
 * Binds one cell of the photo choice grid, which is either a camera entry or a photo thumbnail
 * with an optional check mark. The adapter copies its listener and two flags into the holder
 * before the first bind. Bind then switches which child views are visible, loads the thumbnail
 * from the bean's path, and routes taps to the listener as selectPhoto or openPhoto with the bound
 * position. While the listener is null, every tap does nothing.
 */
package app.photo.pager.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.mvp.photo.PhotoPagedView;
import app.ui.adapter.BaseViewHolder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.widget.community.PhotoImageView;

public class ChoicePhotoViewHolder
  extends BaseViewHolder<PhotoBean>
{
  public View rootView;
  public boolean showCamera = true;
  public PhotoPagedView listener;
  public boolean hideCheck = false;
  
  public ChoicePhotoViewHolder(View itemView, RecyclerView.Adapter adapter) {
    super(itemView, adapter);
    this.rootView = itemView;
  }
  
  public void setShowCamera(boolean showCamera) {
    this.showCamera = showCamera;
  }
  
  public void setListener(PhotoPagedView listener) {
    this.listener = listener;
  }
  
  public void setHideCheck(boolean hideCheck) {
    this.hideCheck = hideCheck;
  }

  /**
   * Each branch sets the visibility of the photo, camera and check views, since a recycled holder
   * may last have shown the other kind of cell.
   */
  public void bind(final PhotoBean bean, final int position) {
    super.bind(bean, position);
    
    PhotoImageView photoView = this.rootView.findViewById(R.id.fragment_choice_photo_item_icon);
    View content = this.rootView.findViewById(R.id.fragment_choice_photo_item_check_layout);
    ImageView checkView = this.rootView.findViewById(R.id.fragment_choice_photo_item_check);
    TextView camera = this.rootView.findViewById(R.id.fragment_choice_photo_item_camera);
    // The first cell is the camera entry when the camera is shown
    if (this.showCamera && position == 0) {
      photoView.setVisibility(View.GONE);
      camera.setVisibility(View.VISIBLE);
      content.setVisibility(View.GONE);
      // With the camera shown, this always reports position 0.
      camera.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v) {
              if (ChoicePhotoViewHolder.this.listener != null) {
                ChoicePhotoViewHolder.this.listener.selectPhoto(position);
              }
            }
          });
      // The thumbnail load and the photo and check listeners are set only on the photo path, so
      // they are skipped here, and those views are hidden.
      return;
    } 
    photoView.setVisibility(View.VISIBLE);
    camera.setVisibility(View.GONE);
    // With hideCheck the check layout is gone, so the selectPhoto listener set on it below cannot
    // be reached by a tap.
    if (this.hideCheck) {
      content.setVisibility(View.GONE);
    } else {
      // Check state is read from the bound data held by the base holder, which super.bind has
      // just set.
      checkView.setSelected(((PhotoBean) this.item).selected);
      content.setVisibility(View.VISIBLE);
    } 
    
    // Both callbacks return false, so the loader still puts the image, or its failure state, into
    // photoView itself.
    ImageLoader.loadImageWithListener(bean.path, photoView, null, new RequestListener<Object>()
        {
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource)
          {
            return false;
          }

          public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
            return false;
          }
        });
    
    content.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) {
            if (ChoicePhotoViewHolder.this.listener != null) {
              ChoicePhotoViewHolder.this.listener.selectPhoto(position);
            }
          }
        });

    // Tapping the image itself opens the photo, while tapping the check area calls selectPhoto
    // with the same position.
    photoView.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v) {
            if (ChoicePhotoViewHolder.this.listener != null) {
              ChoicePhotoViewHolder.this.listener.openPhoto(position);
            }
          }
        });
  }
}
