/*
 * Lists photos by url with one full-size image per row and opens a photo when its row is tapped.
 * Each holder starts an asynchronous fetch whose listener, on success, sizes the row's image view
 * to the loaded picture before the picture is shown. The adapter's listener is copied into each
 * holder at creation, so it must be set before rows are built.
 */
package app.photo.pager.item;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.mvp.photo.PhotoPagedView;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.widget.icon.RecyclerImageView;

/**
 * Adapter showing each photo at full detail; tapping a row opens that photo.
 */
public class DetailImageAdapter
  extends BaseRecyclerAdapter<PhotoBean>
{
  public PhotoPagedView listener;
  
  public DetailImageAdapter setListener(PhotoPagedView listener) {
    this.listener = listener;
    return this;
  }
  
  public int getLayoutId(Context context, int position) {
    return R.layout.layout_detail_img;
  }

  public BaseViewHolder<PhotoBean> createHolder(View itemView, int position) {
    DetailImageViewHolder holder = new DetailImageViewHolder(itemView, this);
    holder.setListener(this.listener);
    return holder;
  }
  
  public class DetailImageViewHolder extends BaseViewHolder<PhotoBean> {
    public PhotoPagedView listener;
    
    public DetailImageViewHolder(View itemView, RecyclerView.Adapter adapter) {
      super(itemView, adapter);
    }
    
    public void setListener(PhotoPagedView listener) {
      this.listener = listener;
    }

    public void bind(final PhotoBean bean, final int position) {
      super.bind(bean, position);
      final RecyclerImageView image = this.itemView.findViewById(R.id.layout_detail_img);
      // This call only fetches the image. DetailImageLoadListener then sizes the view and loads
      // the same url into it.
      ImageLoader.loadAsync(bean.url, new DetailImageLoadListener(this, image, bean));
      this.itemView.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v) {
              if (DetailImageAdapter.DetailImageViewHolder.this.listener != null)
                DetailImageAdapter.DetailImageViewHolder.this.listener.openPhoto(position); 
            }
          });
    }
  }
}
