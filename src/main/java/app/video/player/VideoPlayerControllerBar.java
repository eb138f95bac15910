/*
 * Base for the bottom control strip of the player: a subclass supplies a layout and binds its
 * voice, position, duration, seek and full-screen views, and this class fills them with progress
 * and times and attaches click and seek listeners. Every setter skips a view the subclass left
 * null, so a layout may omit any of them. The player state callbacks are empty here for subclasses
 * to override.
 */
package app.video.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class VideoPlayerControllerBar extends LinearLayout implements VideoPlayer.PlayerStateListener {

    public ImageView voiceView;
    public TextView positionText;
    public TextView durationText;
    public SeekBar seekBar;
    public ImageView fullScreenView;
    public View layoutView;

    /**
     * Inflation and findViews run inside this constructor, so subclass overrides execute before
     * the subclass's own field initializers and constructor body.
     */
    public VideoPlayerControllerBar(Context context) {
        super(context);
        initView();
    }

    public abstract int getLayoutResId();
    public abstract void findViews();

    public abstract void setPlayControlStatus(boolean play);
    public abstract void setVoiceStatus(boolean isOpen);
    public abstract void setScreenStatus(boolean isFullScreen);
    public abstract void hideScreenButton();
    public abstract void showScreenButton();


    private void initView() {
        layoutView = LayoutInflater.from(getContext()).inflate(getLayoutResId(),this,true);
        findViews();
    }


    /**
     * Secondary progress is set before progress; both use the seek bar's own max, which
     * VideoPlayerView fills on a base of 100.
     */
    public void setProgress(int progress, int bufferProgress) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(bufferProgress);
            seekBar.setProgress(progress);
        }
    }

    public void setPosition(long position) {
        if (positionText != null) {
            positionText.setText(VideoUtils.formatTime(position));
        }
    }

    public void setDuration(long duration) {
        if (durationText != null) {
            durationText.setText(VideoUtils.formatTime(duration));
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    }

    public void setVoiceOnClickListener(OnClickListener clickListener) {
        if (voiceView != null) {
            voiceView.setOnClickListener(clickListener);
        }
    }

    public void setScreenOnClickListener(OnClickListener clickListener) {
        if (fullScreenView != null) {
            fullScreenView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPlayerComplete() {

    }

}
