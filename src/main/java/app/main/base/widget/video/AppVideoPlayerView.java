/*
 * Customises the base video player view with its own controller and navigator bars, system-bar
 * handling and center-cropped cover images. Each bar factory builds a new bar, stores it in a
 * field and applies the settings already held here, so values set before the bar exists still take
 * effect. The setters store their value and also push it to a bar that already exists.
 */
package app.main.base.widget.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.info.AppInfoBean;
import app.image.ImageLoader;

public class AppVideoPlayerView extends app.video.player.VideoPlayerView {
    public ControllerBar controllerBar;
    public int controlBarPaddingBottom;
    /**
     * Defaults to true, so hideSystemBar and showSystemBar do nothing until setFullScreen(false)
     * is called.
     */
    public boolean fullScreen = true;
    public NavigatorView navigatorView;
    public boolean unFullScreenHide;

    public AppVideoPlayerView(Context context) {
        super(context);
    }

    @Override
    public app.video.player.VideoPlayerControllerBar getVideoPlayerControllerBar() {
        // The play button is wired to the inherited playClickListener, and any padding stored by
        // setControlBarPaddingBottom is applied at creation.
        this.controllerBar = new ControllerBar(getContext());
        this.controllerBar.setPlayControlOnClickListener(this.playClickListener);
        this.controllerBar.setPaddingBottom(this.controlBarPaddingBottom);
        return this.controllerBar;
    }

    @Override
    public app.video.player.VideoPlayerNavigatorBar getVideoPlayerControllerNavigatorView() {
        this.navigatorView = new NavigatorView(getContext());
        this.navigatorView.setUnFullScreenHide(this.unFullScreenHide);
        return this.navigatorView;
    }

    @Override
    public void hideSystemBar(Context context) {
        // The system bar is toggled only when fullScreen is
        // false and the context is an Activity itself.
        if (!this.fullScreen && (context instanceof Activity)) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void showSystemBar(Context context) {
        if (!this.fullScreen && (context instanceof Activity)) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public ProgressBar getLoadingView() {
        return null;
    }



    @Override
    public void loadImage(String url, ImageView  imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(url,imageView);
    }



    public void setControlBarPaddingBottom(int paddingBottom) {
        this.controlBarPaddingBottom = paddingBottom;
        if (controllerBar != null) {
            controllerBar.setPaddingBottom(paddingBottom);
        }
    }

    /**
     * navigatorView is used without a null check, so call this only after
     * getVideoPlayerControllerNavigatorView has run.
     */
    public void setAppInfo(AppInfoBean appInfoBean) {
        this.navigatorView.setAppInfo(appInfoBean);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * The value is not kept in this class, so a call made before the controller bar exists has no
     * effect.
     */
    public void setIsSupportFullScreen(boolean supportFullScreen) {
        if (controllerBar != null) {
            controllerBar.setIsSupportFullScreen(supportFullScreen);
        }
    }

    public void setUnFullScreenHide(boolean unFullScreenHide) {
        this.unFullScreenHide = unFullScreenHide;
        if (navigatorView != null) {
            navigatorView.setUnFullScreenHide(unFullScreenHide);
        }
    }


}
