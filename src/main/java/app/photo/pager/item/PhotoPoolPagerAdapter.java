/*
 * Pages a list of local photos, loaded by path, through a fixed pool of zoomable PhotoViews.
 * instantiateItem adds a pool view to the container and loads the photo into it, using the same
 * path as the thumbnail and no placeholder. release clears the caller's list itself, because the
 * constructor keeps that list rather than a copy, then drops the pool and context, and the adapter
 * cannot be used afterwards.
 */
package app.photo.pager.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.image.ImageLoader;

import com.talvobex.tool.base.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPoolPagerAdapter
  extends PagerAdapter
{
  public Context context;
  public ArrayList<ImageView> pageViews;
  public List<PhotoBean> photos;
  
  public PhotoPoolPagerAdapter(Context context, List<PhotoBean> photos) {
    this.photos = photos;
    this.context = context;
    this.pageViews = new ArrayList<>();
    populateViews();
  }
  
  // Four views are reused across all pages by position modulo 4
  public void populateViews() {
    this.pageViews.clear();
    
    int viewsCount = 4;
    for (int i = 0; i < viewsCount; i++) {
      PhotoView pv = new PhotoView(this.context);
      // Lets the user zoom out to half size.
      pv.setMinimumScale(0.5F);
      this.pageViews.add(pv);
    } 
  }

  public int getCount() {
    // A null list, as after release, gives zero pages.
    if (this.photos == null || this.photos.isEmpty()) {
      return 0;
    }
    return this.photos.size();
  }
  
  public boolean isViewFromObject(View view, Object obj) {
    return (view == obj);
  }
  
  public Object instantiateItem(ViewGroup container, int position) {
    // Example: position 5 takes pool view 1, the same view as positions 1 and 9, so two of those
    // pages must not be attached to the container at the same time.
    int positionInView = position % 4;
    ImageView photoView = this.pageViews.get(positionInView);
    container.addView(photoView);
    
    PhotoBean photo = this.photos.get(position);
    (new ImageLoader.Builder())
      .with(this.context)
      .load(photo.path)
      .thumbnail(photo.path)
      .placeholder(0)
      .into(photoView)
      .show();
    
    // The long press is consumed and does nothing else, and the tap listener below is likewise
    // empty.
    photoView.setOnLongClickListener(new View.OnLongClickListener()
        {
          public boolean onLongClick(View view) {
            return true;
          }
        });
    ((PhotoView)photoView).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
        {
          public void onViewTap(View view, float x, float y) {}
        });
    
    return photoView;
  }

  public int getItemPosition(Object object) {
    // Always POSITION_NONE, so every page is rebuilt after notifyDataSetChanged, which also
    // replaces the pool.
    return (this.pageViews.size() >= 0) ? POSITION_NONE : POSITION_UNCHANGED;
  }

  public void notifyDataSetChanged() {
    populateViews();
    super.notifyDataSetChanged();
  }

  public void destroyItem(ViewGroup container, int position, Object object) {
    // Removes the page's own view, the one instantiateItem added: after notifyDataSetChanged the
    // pool holds new views.
    container.removeView((View) object);
  }
  
  public void release() {
    if (this.photos != null) {
      this.photos.clear();
      this.photos = null;
    } 
    if (this.pageViews != null) {
      this.pageViews.clear();
      this.pageViews = null;
    } 
    this.context = null;
  }
}
