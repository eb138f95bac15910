/*
 * Builds a layered video overlay over a PlayerController and keeps it in step with playback. The
 * constructor stacks a cover image, loading spinner, error panel, top navigator, bottom controller
 * bar and play/replay control, wiring their clicks to the controller. Screen mode and playback
 * state arrive through onPlayerEvent, which shows and hides those layers and starts a 300 ms
 * progress poll and an 8 second auto-hide for the bars. topBottomVisible and showInMini decide
 * whether the bars and back button appear; setVideoPlayer must be called before any click, event
 * or timer reaches the view.
 */
package app.video.player;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.candy.survivalcraftAPI.tool.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放控制器，可扩展视频显示层
 */

public abstract class VideoPlayerView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoPlayer.PlayerStateListener {
    public Context context;

    /**
     * Dereferenced without a null check by every click handler, the seek callbacks,
     * updateProgressUi and several state branches; only onAttachedToWindow tolerates null.
     */
    public PlayerController videoPlayer;

    public ImageView coverImageView;
    public ProgressBar loadingView;
    public VideoPlayerNavigatorBar navigatorView;
    public VideoPlayerControllerBar controllerBar;
    public ErrorView errorView;
    public PlayControlView playControlView;

    /**
     * In normal mode, true makes the navigator show with a back button when the bars are shown and
     * after errors or completion; it is read at those moments, not applied when set.
     */
    public boolean showInMini;
    //顶部底部栏显示状态
    public boolean topBottomVisible;

    public int videoForceHeight;

    /**
     * Both the Timer and its task are dropped after cancel, because a cancelled java.util.Timer or
     * TimerTask cannot be scheduled again; startProgressTimer builds fresh ones.
     */
    public Timer progressTimer;
    public TimerTask progressTask;
    /**
     * Created once and reused: cancel keeps the instance and start restarts the full countdown.
     */
    public CountDownTimer hideTimer;

    public View.OnClickListener backInNormalListener;
    /**
     * Only its presence is used here: when set, completion shows the loading indicator and replay
     * control instead of resetting the play button.
     */
    public View.OnClickListener downloadListener;

    /**
     * initViews runs inside this constructor, so the overridable factory methods execute before
     * any subclass field initializer or constructor body; playClickListener is already set because
     * this class's own field initializers run before the constructor body.
     */
    public VideoPlayerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Subclass hooks; returning null from the three getters makes initViews build a default
     * ProgressBar, navigator or controller bar.
     */
    public abstract void loadImage(String url, ImageView imageView);
    public abstract VideoPlayerControllerBar getVideoPlayerControllerBar ();
    public abstract VideoPlayerNavigatorBar getVideoPlayerControllerNavigatorView ();
    public abstract ProgressBar getLoadingView();

    /**
     * Children are added in drawing order: cover, loading spinner, error panel, navigator,
     * controller bar, then the full-size play control on top.
     */
    private void initViews() {
        // 封面view
        coverImageView = getCoverImageView();
        addView(coverImageView);

        // 加载框
        loadingView = getLoadingView();
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            loadingView.setIndeterminateDrawable(getResources().getDrawable(R.drawable.icon_video_loadding));
        }
        loadingView.setVisibility(GONE);
        loadingView.setIndeterminate(false);
        RelativeLayout.LayoutParams loadingParams = ((LayoutParams) loadingView.getLayoutParams());
        if (loadingParams == null) {
            loadingParams = new RelativeLayout.LayoutParams(VideoUtils.dp2px(getContext(), 25), VideoUtils.dp2px(getContext(), 25));
        }
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, loadingParams);

        // 错误提示views
        errorView = new ErrorView(getContext());
        // One button serves two prompts set in onPlayerEvent: while waiting for mobile-network
        // consent it continues, otherwise it retries by releasing the player and starting it
        // again.
        errorView.setBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.isWaitingForMobileNetwork()) {
                    videoPlayer.continueOnMobileNetwork();
                } else {
                    videoPlayer.release();
                    videoPlayer.start();
                }
            }
        });
        errorView.setVisibility(GONE);
        RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(errorView, errorViewParams);

        // 顶部返回
        navigatorView = getVideoPlayerControllerNavigatorView();
        if (navigatorView == null) {
            navigatorView = new VideoPlayerNavigatorBarView(getContext());
        }
        // Back exits full screen or the tiny window first; only in normal mode does it reach
        // backInNormalListener, and with none set it does nothing.
        navigatorView.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.isFullScreen()) {
                    videoPlayer.exitFullScreen();
                } else if (videoPlayer.isTinyWindow()) {
                    videoPlayer.exitTinyWindow();
                } else if (videoPlayer.isNormal()) {
                    if (backInNormalListener != null) {
                        backInNormalListener.onClick(v);
                    }
                }
            }
        });
        LayoutParams topBackParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(navigatorView, topBackParams);

        // 底部进度条
        controllerBar = getVideoPlayerControllerBar();
        if (controllerBar == null) {
            controllerBar = new VideoPlayerControllerBarView(getContext());
        }
        // Flips the mute state and the icon together; setVoiceStatus(true) means sound on.
        controllerBar.setVoiceOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.isMuted()) {
                    videoPlayer.unmute();
                    controllerBar.setVoiceStatus(true);
                } else {
                    videoPlayer.mute();
                    controllerBar.setVoiceStatus(false);
                }
            }
        });
        // Toggles between normal and full screen; in the tiny window it does nothing, and
        // onPlayerEvent hides the button there.
        controllerBar.setScreenOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.isNormal()) {
                    videoPlayer.enterFullScreen();
                } else if (videoPlayer.isFullScreen()) {
                    videoPlayer.exitFullScreen();
                }
            }
        });
        // The seek bar reports to this view, which seeks on release in onStopTrackingTouch.
        controllerBar.setOnSeekBarChangeListener(this);
        RelativeLayout.LayoutParams controlBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(controllerBar, controlBarParams);

        // 开始暂停
        playControlView = new PlayControlView(getContext());
        // The play button shares playClickListener's state cycle; replay acts only once playback
        // has completed, by releasing and starting the player.
        playControlView.setPlayControlOnClickListener(playClickListener);
        playControlView.setRePlayControlOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.isCompleted()) {
                    videoPlayer.release();
                    videoPlayer.start();
                }
            }
        });
        RelativeLayout.LayoutParams playControlViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(playControlView, playControlViewParams);

        // Taps on the empty overlay reach onClick, which toggles the bars.
        setOnClickListener(this);
    }

    /**
     * Cancels any running countdown and starts a fresh 8 second one that hides the bars; with the
     * tick interval equal to the total, onTick does no work.
     */
    private void startHideTimer() {
        cancelHideTimer();
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(8 * 1000, 8 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * Fires at once, then every 300 ms on the Timer's background thread; post hands each tick to
     * the UI thread, where updateProgressUi may touch views.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgressUi();
                        }
                    });
                }
            };
        }
        progressTimer.schedule(progressTask, 0, 300);
    }

    /**
     * The central spinner always follows show; the play control's own loading indicator is only
     * switched while the bars are visible.
     */
    private void setLoadingShow(boolean show) {
        loadingView.setVisibility(show ? VISIBLE : GONE);
        if (topBottomVisible) {
            if (show) {
                playControlView.showLoadingIndicator();
            } else {
                playControlView.hideLoadingIndicator();
            }
        }
    }

    /**
     * Reads position, duration and buffer from the player and pushes them to the bar. For example
     * position 30000 of duration 120000 gives 100 × 30000 / 120000 = 25. With duration 0 the float
     * result is NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    private void updateProgressUi() {
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        int bufferPercentage = videoPlayer.getBufferPercentage();
        //seekbar 以100为总基数
        int progress = (int) (100f * position / duration);

        // The buffer percentage goes straight in as secondary progress, so it shares the same 0 to
        // 100 scale.
        controllerBar.setProgress(progress, bufferPercentage);
        controllerBar.setPosition(position);
        controllerBar.setDuration(duration);
    }

    /**
     * The four player callbacks only forward to the controller bar and navigator, whose base
     * implementations are empty.
     */
    @Override
    public void onPlayerStart() {
        if (controllerBar != null) {
            controllerBar.onPlayerStart();
        }
        if (navigatorView != null) {
            navigatorView.onPlayerStart();
        }
    }

    @Override
    public void onPlayerPause() {
        if (controllerBar != null) {
            controllerBar.onPlayerPause();
        }
        if (navigatorView != null) {
            navigatorView.onPlayerPause();
        }
    }

    @Override
    public void onPlayerStop() {
        if (controllerBar != null) {
            controllerBar.onPlayerStop();
        }
        if (navigatorView != null) {
            navigatorView.onPlayerStop();
        }
    }

    @Override
    public void onPlayerComplete() {
        if (controllerBar != null) {
            controllerBar.onPlayerComplete();
        }
        if (navigatorView != null) {
            navigatorView.onPlayerComplete();
        }
    }

    /**
     * Starts only from idle, then applies the mute setting held by
     * VideoPlayerManager.getInstance() to both the player and the voice icon.
     */
    public void autoPlay() {
        if (videoPlayer.isIdle()) {
            videoPlayer.start();
            if (VideoPlayerManager.getInstance().isVolumeMuted()) {
                videoPlayer.mute();
                controllerBar.setVoiceStatus(false);
            } else {
                videoPlayer.unmute();
                controllerBar.setVoiceStatus(true);
            }
        }
    }

    /**
     * Returns the overlay to its pre-playback look: timers stopped, progress 0, cover shown,
     * bottom bar hidden, and the navigator visible but with neither back button nor title.
     * topBottomVisible is cleared first so later events start from hidden bars.
     */
    public void resetPlayer() {
        topBottomVisible = false;
        cancelProgressTimer();
        cancelHideTimer();

        controllerBar.setProgress(0, 0);
        playControlView.hideLoadingIndicator();
        setPlayControlStatus(false);
        playControlView.hideReplayControl();
        coverImageView.setVisibility(VISIBLE);
        controllerBar.setVisibility(GONE);
        controllerBar.setScreenStatus(false);
        navigatorView.setVisibility(VISIBLE);
        navigatorView.hideBackView();
        navigatorView.hideTitleView();

        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    // mode：屏幕模式（MODE_*）；state：播放状态（STATE_*），均为 VideoPlayerImpl 的常量
    public void onPlayerEvent(int mode, int state) {
        // Mode is applied before state. Normal and full screen re-run setTopBottomVisible with the
        // current flag so the navigator and back button match the new mode; the tiny window only
        // hides the screen button and leaves the bars as they are.
        switch (mode) {
            case VideoPlayerImpl.MODE_NORMAL:
                controllerBar.showScreenButton();
                controllerBar.setScreenStatus(false);
                setTopBottomVisible(topBottomVisible);
                break;
            case VideoPlayerImpl.MODE_FULL_SCREEN:
                controllerBar.showScreenButton();
                controllerBar.setScreenStatus(true);
                setTopBottomVisible(topBottomVisible);
                break;
            case VideoPlayerImpl.MODE_TINY_WINDOW:
                controllerBar.hideScreenButton();
                break;
        }
        switch (state) {
            // Stops progress polling and hides the bars, then shows the navigator again above the
            // retry panel; in normal mode with showInMini the back button is shown as well.
            case VideoPlayerImpl.STATE_ERROR:
                cancelProgressTimer();
                setTopBottomVisible(false);
                setLoadingShow(false);
                navigatorView.setVisibility(VISIBLE);
                errorView.setContentText("视频加载失败");
                errorView.setBtnText("点击重试");
                errorView.setVisibility(VISIBLE);
                if (videoPlayer.isNormal() && showInMini) {
                    navigatorView.showBackView();
                    navigatorView.setVisibility(VISIBLE);
                }
                break;
            // Idle only resets the play buttons to the not-playing look.
            case VideoPlayerImpl.STATE_IDLE:
                setPlayControlStatus(false);
                break;
            // The cover gives way to the loading spinner, and the navigator is hidden while the
            // source prepares.
            case VideoPlayerImpl.STATE_PREPARING:
                coverImageView.setVisibility(GONE);
                setLoadingShow(true);
                errorView.setVisibility(GONE);
                navigatorView.setVisibility(GONE);
                playControlView.showLoadingIndicator();
                break;
            // Progress polling starts here and keeps running through the playing, paused and
            // buffering states until STATE_ERROR, STATE_COMPLETED or resetPlayer cancels it.
            case VideoPlayerImpl.STATE_PREPARED:
                startProgressTimer();
                break;
            // Playing arms the auto-hide countdown; the paused states below cancel it so visible
            // bars stay up.
            case VideoPlayerImpl.STATE_PLAYING:
                setLoadingShow(false);
                errorView.setVisibility(GONE);
                setPlayControlStatus(true);
                startHideTimer();
                break;
            case VideoPlayerImpl.STATE_PAUSED:
                setLoadingShow(false);
                setPlayControlStatus(false);
                cancelHideTimer();
                break;
            // Buffering while playing keeps the spinner on but otherwise looks like playing,
            // including the auto-hide.
            case VideoPlayerImpl.STATE_BUFFERING_PLAYING:
                setLoadingShow(true);
                errorView.setVisibility(GONE);
                setPlayControlStatus(true);
                startHideTimer();
                break;
            case VideoPlayerImpl.STATE_BUFFERING_PAUSED:
                setLoadingShow(true);
                setPlayControlStatus(false);
                cancelHideTimer();
                break;
            // Completion stops polling, hides the bars and brings back the cover. Without
            // downloadListener the play control returns to its idle look; with one, the loading
            // indicator and replay control are shown.
            case VideoPlayerImpl.STATE_COMPLETED:
                cancelProgressTimer();
                setTopBottomVisible(false);
                setLoadingShow(false);
                coverImageView.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                if (downloadListener == null) {
                    setPlayControlStatus(false);
                    playControlView.hideLoadingIndicator();
                    playControlView.hideReplayControl();
                } else {
                    playControlView.showLoadingIndicator();
                    playControlView.showReplayControl();
                }
                // Leaves full screen or the tiny window before going back to the normal screen.
                if (videoPlayer.isFullScreen()) {
                    videoPlayer.exitFullScreen();
                }
                if (videoPlayer.isTinyWindow()) {
                    videoPlayer.exitTinyWindow();
                }
                if (videoPlayer.isNormal() && showInMini) {
                    navigatorView.showBackView();
                    navigatorView.setVisibility(VISIBLE);
                }
                break;
            // Only the prompt is shown; the error button's handler continues playback when
            // isWaitingForMobileNetwork is true.
            case VideoPlayerImpl.STATE_MOBILE_NETWORK:
                errorView.setContentText("使用非WiFi网络播放，将产生流量费用");
                errorView.setBtnText("继续播放");
                errorView.setVisibility(VISIBLE);
                break;
            // Network failure hides the bars and spinner and offers a retry through the same error
            // button; unlike STATE_ERROR it leaves the navigator hidden unless the showInMini
            // check below applies.
            case VideoPlayerImpl.STATE_NETWORK_ERROR:
                cancelHideTimer();
                setTopBottomVisible(false);
                setLoadingShow(false);
                errorView.setContentText("加载失败，请检查网络");
                errorView.setBtnText("点击重试");
                errorView.setVisibility(VISIBLE);
                if (videoPlayer.isNormal() && showInMini) {
                    navigatorView.showBackView();
                    navigatorView.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Half a second after attaching, asks the player to autoStart if one has been set by then; the
     * runnable is posted to this view's UI thread.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer != null) {
                    videoPlayer.autoStart();
                }
            }
        },500);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the overlay itself count, and only while playing or buffering; idle, paused
        // and completed states ignore them.
        if (v == this) {
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying() || videoPlayer.isBufferingPaused()) {
                toggleTopBottom();
            }
        }
    }

    /**
     * Any exception from the framework's intercept is swallowed, and the touch is then not
     * intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * One button cycles the player: idle starts, playing or buffering-playing pauses, paused or
     * buffering-paused resumes, and completed releases then starts again.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoPlayer.isIdle()) {
                videoPlayer.start();
            } else if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            } else if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                videoPlayer.resume();
            } else if (videoPlayer.isCompleted()) {
                videoPlayer.release();
                videoPlayer.start();
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops the auto-hide so the bars stay up while the thumb is dragged; onStopTrackingTouch
     * rearms it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelHideTimer();
    }

    /**
     * A paused player is resumed before seeking. The bar's 0 to 100 value is scaled by duration:
     * progress 40 of duration 200000 gives 200000 × 40 / 100 = 80000, then truncated to int.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoPlayer.isBufferingPaused() || videoPlayer.isPaused()) {
            videoPlayer.resume();
        }
        int time = (int) (videoPlayer.getDuration() * seekBar.getProgress() / 100f);
        videoPlayer.seekTo(time);
        startHideTimer();
    }

    /**
     * An IllegalArgumentException from the framework's touch handling is treated as an unhandled
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void toggleTopBottom() {
        setTopBottomVisible(!topBottomVisible);
    }


    public void setDownloadListener(View.OnClickListener clickListener) {
        downloadListener = clickListener;
    }

    /**
     * Loading is left to the subclass's loadImage; DefaultVideoPlayerView's empty one leaves the
     * cover unchanged.
     */
    public void setImage(String url) {
        loadImage(url, coverImageView);
    }

    public void setOnBackInNormalListener(View.OnClickListener backInNormalListener) {
        this.backInNormalListener = backInNormalListener;
    }

    /**
     * Keeps the overlay play button and the bottom bar's play state in step; the default bar
     * ignores its part.
     */
    public void setPlayControlStatus(boolean playing) {
        playControlView.setPlayControlStatus(playing);
        controllerBar.setPlayControlStatus(playing);
    }

    /**
     * 设置是否显示顶部导航栏
     */
    public void setShowInMini(boolean show) {
        // Not applied to visible views until the next setTopBottomVisible, state event or
        // setVideoPlayer call, so set it before setVideoPlayer.
        showInMini = show;
    }

    public void setTitle(String title) {
        navigatorView.setTitle(title);
    }

    /**
     * Navigator visibility follows screen mode: shown with a back button in full screen, shown without
     * a title in mini mode, otherwise hidden.
     */
    public void setTopBottomVisible(boolean visible) {
        // The title is shown first so full screen keeps it; the mini branch hides it again.
        navigatorView.showTitleView();
        if (videoPlayer.isFullScreen()) {
            navigatorView.showBackView();
            navigatorView.setVisibility(visible ? VISIBLE : GONE);
        } else if (showInMini) {
            navigatorView.hideTitleView();
            navigatorView.showBackView();
            navigatorView.setVisibility(visible ? VISIBLE : GONE);
        } else {
            navigatorView.setVisibility(GONE);
        }
        // While visible, the play control's loading indicator mirrors the central spinner; when
        // hiding, showLoadingIndicator is called whatever the spinner shows.
        if (visible) {
            if (loadingView.getVisibility() == VISIBLE) {
                playControlView.showLoadingIndicator();
            } else {
                playControlView.hideLoadingIndicator();
            }
        } else {
            playControlView.showLoadingIndicator();
        }

        // The bottom bar is always hidden while paused, whatever is requested.
        if (videoPlayer.isPaused()) {
            controllerBar.setVisibility(GONE);
        } else {
            controllerBar.setVisibility(visible ? VISIBLE : GONE);
        }
        // The flag is stored after the views change, and is what toggleTopBottom and the mode
        // branches of onPlayerEvent reuse.
        topBottomVisible = visible;
        if (visible) {
            // Auto-hide is not armed while paused, buffering or not, so the bars stay until toggled.
            if (!videoPlayer.isPaused() && !videoPlayer.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    public int getVideoForceHeight() {
        return videoForceHeight;
    }

    public void setVideoForceHeight(int forceHeight) {
        videoForceHeight = forceHeight;
    }

    /**
     * Must precede any event, click or timer. For an idle player it sets the initial look:
     * controller bar hidden and the navigator, without back button, visible only when showInMini
     * is set.
     */
    public void setVideoPlayer(PlayerController player) {
        videoPlayer = player;
        if (videoPlayer.isIdle()) {
            navigatorView.hideBackView();
            navigatorView.setVisibility(showInMini ? VISIBLE : GONE);
            controllerBar.setVisibility(GONE);
        }
    }

    /**
     * Takes the muted flag and inverts it, since setVoiceStatus expects sound-on.
     */
    public void setVoiceControlState(boolean isMuted) {
        controllerBar.setVoiceStatus(!isMuted);
    }

    public void hideSystemBar(Context context) {
        VideoUtils.hideActionBar(context);
    }


    public void showSystemBar(Context context) {
        VideoUtils.showActionBar(context);
    }

    /**
     * Called from the constructor and overridable; the default fills the view and stretches the
     * image with FIT_XY, ignoring aspect ratio.
     */
    public ImageView getCoverImageView() {
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Sets a drawable resource on the cover directly, without going through loadImage.
     */
    public void setImage(int resId) {
        coverImageView.setImageResource(resId);
    }
}
