/*
 * Shows a banner image above the content and, when the config has one, a banner video.
 * onFinishInflate looks up the child views and attaches a video controller, so it must have run
 * before setConfig, which uses those fields. setConfig then picks which views are visible from the
 * ToolInfo passed in.
 */
package com.talvobex.tool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.image.ImageLoader;
import app.util.DensityUtil;
import app.tool.model.ToolInfo;
import app.video.player.VideoPlayerImpl;
import app.main.base.widget.video.CenterCropImageView;

/**
 * app顶部头部背景
 */
public class GameHeaderLayout extends ConstraintLayout {


    public View marginView;

    public View frameView;
    public VideoPlayerImpl videoView;
    public ImageView coverView;
    public CenterCropImageView videoController;


    public GameHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        frameView = findViewById(R.id.layout_game_header_frame);
        videoView = findViewById(R.id.layout_game_header_video);
        coverView = findViewById(R.id.layout_game_header_cover);
        marginView = findViewById(R.id.layout_game_header_margin);

        videoView.setPlayerType(111);
        videoController = new CenterCropImageView(this.getContext());
        // Video height is 660/1080 of the screen height; a 1920-pixel screen gives 1173 after
        // integer division.
        videoController.setVideoForceHeight(DensityUtil.getScreenHeight() * 660 / 1080);
        videoController.setFullScreen(false);
        videoController.setAppInfo(null);
        videoController.setShowInMini(true);
        videoController.setUnFullScreenHide(true);
        videoController.setControlBarPaddingBottom(DensityUtil.dp2px(15));
        videoView.setController(videoController);
        findViewById(R.id.layout_game_header_tt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // After ten taps the app is set to foreground and the count starts over.
                if (clickCount >= 10) {
                    App.getInstance().setForeground(true);
                    clickCount = 0;
                }
            }
        });
    }

    /**
     * 点击隐藏功能
     */
    public int clickCount = 0;

    public void setConfig(ToolInfo config) {
        // With no banner the margin view stays INVISIBLE, so it still takes up space while the
        // others are GONE.
        if (config == null || !config.hasBanner()) {
            frameView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            marginView.setVisibility(View.INVISIBLE);
            return;
        }
        // Once a banner shows, the margin is taken out of the layout.
        marginView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        frameView.setVisibility(View.VISIBLE);
        if (config.hasBannerVideo()) {
            // The controller shows the banner image alongside the video.
            videoController.setImage(config.bannerUrl);
            videoView.setVisibility(VISIBLE);
            videoView.setVideoUrl(config.bannerVideoUrl, null);
        } else {
            videoView.setVisibility(GONE);
        }
        // The cover always loads bannerUrl, with or without a video.
        ImageLoader.loadImageWithOptions(config.bannerUrl, coverView, ImageLoader.textGrayOptions());
    }
}
