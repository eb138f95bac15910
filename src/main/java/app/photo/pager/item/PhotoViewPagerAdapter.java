/*
 * Pages remote photos, loaded by url, with one zoomable PhotoView per photo built ahead of time,
 * and reports taps and long presses to an OnPhotoActionListener. The view list is built in the
 * constructor and again in notifyDataSetChanged just before the base refresh, so rebuilt pages
 * pick up the new views. Each view's transition name is set to its photo url. release clears the
 * caller's photo list and drops the listener, views and context.
 */
package app.photo.pager.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.image.ImageLoader;

import com.talvobex.tool.base.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerAdapter
  extends PagerAdapter
{
  public Context context;
  public ArrayList<PhotoView> views;
  public List<PhotoBean> photos;
  public OnPhotoActionListener listener = null;
  
  public String title;
  
  public PhotoViewPagerAdapter(Context context, List<PhotoBean> photos, OnPhotoActionListener listener) {
    this.photos = photos;
    this.listener = listener;
    this.context = context;
    this.views = new ArrayList<>();
    populateViews();
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public void populateViews() {
    this.views.clear();
    // The list is read with no null check, so a null list fails already in the constructor.
    int count = this.photos.size();
    // Exactly two photos get one extra view
    if (count == 2) {
      // Example: count 2 becomes 3 here, while getCount still returns 2.
      count = 3;
    }
    
    for (int i = 0; i < count; i++) {
      // Full width, height from content, with the image fitted and centred inside the view.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      PhotoView pv = new PhotoView(this.context);
      pv.setLayoutParams(params);
      pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.views.add(pv);
    } 
  }

  public int getCount() {
    return this.photos.size();
  }

  public boolean isViewFromObject(View view, Object obj) {
    return (view == obj);
  }

  public Object instantiateItem(ViewGroup container, final int position) {
    // Views are picked by position, so the list must hold at least getCount entries, and
    // notifyDataSetChanged rebuilds it to the current size before the pager refreshes.
    PhotoView photoView = this.views.get(position);
    container.addView(photoView);
    
    PhotoBean photo = this.photos.get(position);
    ViewCompat.setTransitionName(photoView, photo.url);
    (new ImageLoader.Builder())
      .with(this.context)
      .load(photo.url)
      .thumbnail(photo.url)
      .placeholder(0)
      .into(photoView)
      .show();
    
    // A tap on the photo and a tap outside it both report onPhotoTap, without a position.
    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
        {
          public void onPhotoTap(View view, float x, float y) {
            if (PhotoViewPagerAdapter.this.listener != null) {
              PhotoViewPagerAdapter.this.listener.onPhotoTap();
            }
          }
          
          public void onOutsidePhotoTap() {
            if (PhotoViewPagerAdapter.this.listener != null) {
              PhotoViewPagerAdapter.this.listener.onPhotoTap();
            }
          }
        });
    // A long press reports the page position and consumes the event.
    photoView.setOnLongClickListener(new View.OnLongClickListener()
        {
          public boolean onLongClick(View v) {
            if (PhotoViewPagerAdapter.this.listener != null) {
              PhotoViewPagerAdapter.this.listener.onPhotoLongPress(position);
            }
            return true;
          }
        });
    return photoView;
  }

  public int getItemPosition(Object object) {
    // A size is never negative, so this always returns POSITION_NONE and every page is
    // recreated on refresh.
    return (this.photos.size() >= 0) ? POSITION_NONE : POSITION_UNCHANGED;
  }

  public void notifyDataSetChanged() {
    populateViews();
    super.notifyDataSetChanged();
  }

  public void destroyItem(ViewGroup container, int position, Object object) {
    // The page's own view: after a refresh the list holds new views.
    container.removeView((View) object);
  }
  
  public void release() {
    this.listener = null;
    if (this.photos != null) {
      this.photos.clear();
      this.photos = null;
    } 
    if (this.views != null) {
      this.views.clear();
      this.views = null;
    } 
    this.context = null;
  }
  
  /**
   * Callbacks the adapter invokes on taps and long presses.
   */
  public static interface OnPhotoActionListener {
    void onPhotoLongPress(int position);
    
    void onPhotoBack();
    
    void onPhotoTap();
  }
}
