/*
 * Runs on the row view's message queue with the resource that DetailImageLoadListener received. It
 * takes the size from a Drawable's intrinsic width and height or from a Bitmap's pixel size.
 */
package app.photo.pager.item;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.image.ImageLoader;

// Sizes the image view to the loaded resource, then loads the image into it
public class ImageSizeApplier
  implements Runnable
{
  public final Object resource;
  public final DetailImageLoadListener loadListener;
  
  public ImageSizeApplier(DetailImageLoadListener loadListener, Object resource) {
    this.loadListener = loadListener;
    this.resource = resource;
  }
  
  public void run() {
    // Any other resource type leaves both at 0, so the view is sized 0 by 0, and a Drawable with
    // no intrinsic size reports -1.
    int width = 0;
    int height = 0;
    if (this.resource instanceof Drawable) {
      Drawable drawable = (Drawable)this.resource;
      width = drawable.getIntrinsicWidth();
      height = drawable.getIntrinsicHeight();
    } else if (this.resource instanceof Bitmap) {
      Bitmap bitmap = (Bitmap)this.resource;
      width = bitmap.getWidth();
      height = bitmap.getHeight();
    } 
    this.loadListener.image.setImageSize(width, height);
    this.loadListener.image.setVisibility(View.VISIBLE);
    // The view is sized and made visible before the url is loaded into it a second time.
    ImageLoader.loadImage(this.loadListener.bean.url, this.loadListener.image);
  }
}
