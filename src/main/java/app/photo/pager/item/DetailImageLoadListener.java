/*
 * Receives the result of a detail row's first image fetch. On success it posts an ImageSizeApplier
 * to the row's view, so the sizing runs on the UI thread after this callback returns. Both
 * callbacks return false, which leaves the request's own target handling in place, and a failure
 * does nothing more.
 */
package app.photo.pager.item;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.widget.icon.RecyclerImageView;

public class DetailImageLoadListener
  implements RequestListener
{
  public final DetailImageAdapter.DetailImageViewHolder holder;
  public final RecyclerImageView image;
  public final PhotoBean bean;
  
  public DetailImageLoadListener(DetailImageAdapter.DetailImageViewHolder holder, RecyclerImageView image, PhotoBean bean) {
    this.holder = holder;
    this.image = image;
    this.bean = bean;
  }

  public boolean onResourceReady(final Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
    this.holder.itemView.post(new ImageSizeApplier(this, resource));
    return false;
  }

  public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
    return false;
  }
}
