/*
 * Base view that also listens for ViewPager page changes and implements PageChangeCallback.
 */
package app.mvp.view;

import androidx.viewpager.widget.ViewPager;

import app.callback1.PageChangeCallback;

public interface PagerView extends BaseView, ViewPager.OnPageChangeListener, PageChangeCallback {
}
