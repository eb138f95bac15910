/*
 * Bottom control bar of the video player. It binds the play, time, seek, voice and full-screen
 * views from layout_video_controller and reflects play, screen and voice state on them. An
 * optional bottom padding is removed on entering full screen and restored on leaving it. When
 * unFullScreenHide is on, inFullScreen follows the full-screen callbacks and setVisibility forces
 * the bar GONE outside full screen. The voice icon is synced with VolumeUtils.isMuted each time
 * the bar is attached to a window.
 */
package app.main.base.widget.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.candy.survivalcraftAPI.tool.R;

import app.video.player.VideoPlayerControllerBar;
import app.main.base.player.VolumeUtils;

public class ControllerBar extends VideoPlayerControllerBar {
    /**
     * Changes only while unFullScreenHide is set, so with that flag off it stays false.
     */
    public boolean inFullScreen;
    public int paddingBottom;
    public ImageButton playButton;
    public boolean supportFullScreen = true;
    public boolean unFullScreenHide;

    public ControllerBar(Context context) {
        super(context);
        setBackgroundResource(R.drawable.shape_gradient_transparent_100_to_50);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_video_controller;
    }

    @Override
    public void findViews() {
        this.playButton = findViewById(R.id.layout_video_controller_bottom_pause);
        this.positionText = findViewById(R.id.layout_video_controller_time_current);
        this.durationText = findViewById(R.id.layout_video_controller_time_total);
        this.fullScreenView = findViewById(R.id.layout_video_controller_tolandscape);
        this.seekBar = findViewById(R.id.layout_media_controller_progress);
        this.voiceView = findViewById(R.id.layout_video_controller_bottom_voice);
    }

    public void setPlayControlOnClickListener(View.OnClickListener onClickListener) {
        this.playButton.setOnClickListener(onClickListener);
    }

    public void setIsSupportFullScreen(boolean supportFullScreen) {
        this.supportFullScreen = supportFullScreen;
        if (this.fullScreenView != null) {
            int visibility;
            if (supportFullScreen) {
                visibility = View.VISIBLE;
            } else {
                // INVISIBLE, so the button keeps its space when hidden.
                visibility = View.INVISIBLE;
            }
            this.fullScreenView.setVisibility(visibility);
        }
    }

    @Override
    public void setPlayControlStatus(boolean playing) {
        this.playButton.setSelected(playing);
    }

    @Override
    public void setScreenStatus(boolean fullScreen) {
        this.fullScreenView.setSelected(fullScreen);
    }

    @Override
    public void hideScreenButton() {
    }

    @Override
    public void setVoiceStatus(boolean voiceOn) {
        if (this.voiceView != null) {
            this.voiceView.setImageResource(voiceOn ? R.drawable.icon_voice_open : R.drawable.icon_voice_close);
        }
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        // Bottom padding is skipped while inFullScreen is set, and a value of 0 never clears
        // padding already set.
        if (paddingBottom > 0 && !this.inFullScreen) {
            // setPadding also sets the left, top and right padding to 0 each time it runs.
            setPadding(0, 0, 0, paddingBottom);
        }
    }

    @Override
    public void showScreenButton() {
    }

    public void setUnFullScreenHide(boolean unFullScreenHide) {
        this.unFullScreenHide = unFullScreenHide;
    }

    @Override
    public void onExitFullScreen() {
        super.onExitFullScreen();
        // With paddingBottom at 0 the padding is left unchanged, both here and on entering full
        // screen.
        if (this.paddingBottom > 0) {
            setPadding(0, 0, 0, this.paddingBottom);
        }
        if (this.unFullScreenHide) {
            this.inFullScreen = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean isMuted = VolumeUtils.isMuted();
        if (this.voiceView != null) {
            this.voiceView.setImageResource(isMuted ? R.drawable.icon_voice_close : R.drawable.icon_voice_open);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();
        if (this.paddingBottom > 0) {
            setPadding(0, 0, 0, 0);
        }
        if (this.unFullScreenHide) {
            this.inFullScreen = true;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // With unFullScreenHide on, any visibility request outside full screen hides
        // the bar.
        if (!this.unFullScreenHide || this.inFullScreen) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }
    }
}
