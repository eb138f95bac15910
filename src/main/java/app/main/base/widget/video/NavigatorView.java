/*
 * Top bar of the video player, built from layout_video_navigator, where the title text also serves
 * as the back view. It follows the same unFullScreenHide rule as the controller bar: inFullScreen
 * tracks the full-screen callbacks only while the flag is on, and setVisibility forces GONE
 * outside full screen.
 */
package app.main.base.widget.video;

import android.content.Context;

import com.candy.survivalcraftAPI.tool.R;

import app.info.AppInfoBean;
import app.video.player.VideoPlayerNavigatorBar;

public class NavigatorView extends VideoPlayerNavigatorBar {
    public AppInfoBean appInfo;
    public boolean unFullScreenHide;
    public boolean inFullScreen;

    public NavigatorView(Context context) {
        super(context);
    }

    @Override
    public void findViews() {
        this.titleText = findViewById(R.id.layout_video_controller_title);
        this.backView = this.titleText;
    }

    /**
     * Stores the bean and empties the title text; titleText must already be bound by findViews.
     */
    public void setAppInfo(AppInfoBean appInfoBean) {
        this.appInfo = appInfoBean;
       titleText.setText("");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_video_navigator;
    }

    public void setUnFullScreenHide(boolean unFullScreenHide) {
        this.unFullScreenHide = unFullScreenHide;
    }

    @Override
    public void onExitFullScreen() {
        super.onExitFullScreen();
        if (this.unFullScreenHide) {
            this.inFullScreen = false;
        }

        // Padding is cleared on every exit, while entering full screen leaves it as it is.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();
        if (this.unFullScreenHide) {
            this.inFullScreen = true;
        }

    }

    @Override
    public void setVisibility(int visibility) {
        if (!this.unFullScreenHide || this.inFullScreen) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }
    }
}
