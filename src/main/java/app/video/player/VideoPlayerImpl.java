package app.video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import app.main.base.player.VolumeUtils;

/**
 * Video player over android.media.MediaPlayer: a container holding the video's TextureView with
 * the controller view (a {@link VideoPlayerView}) on top. Every change of state or screen mode is
 * reported to the controller through onPlayerEvent; a started player registers itself with
 * {@link VideoPlayerManager}, which pauses and releases it with the screen.
 */
public class VideoPlayerImpl extends FrameLayout implements PlayerController, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    /**
     * Waiting for the user to accept playing over the mobile network.
     */
    public static final int STATE_MOBILE_NETWORK = 8;
    /**
     * Failed while there was no network.
     */
    public static final int STATE_NETWORK_ERROR = 9;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    public Context context;
    public FrameLayout container;
    public VideoTextureView textureView;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public MediaPlayer mediaPlayer;
    public VideoPlayerView controller;

    public String url;
    public Map<String, String> headers;
    /**
     * The decoder type the caller asked for; android.media.MediaPlayer plays every type.
     */
    public int playerType;
    public int state = STATE_IDLE;
    public int mode = MODE_NORMAL;
    public boolean prepared;
    public int bufferPercentage;
    /**
     * Set once the user chose to go on over the mobile network.
     */
    public boolean mobileAllowed;

    public VideoPlayerImpl(Context context) {
        this(context, null);
    }

    public VideoPlayerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /**
     * Sets the video to play; it is loaded on start.
     */
    public void setVideoUrl(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * Puts the controller view over the video in place of the previous one and hands it this
     * player.
     */
    public void setController(VideoPlayerView controller) {
        container.removeView(this.controller);
        this.controller = controller;
        controller.resetPlayer();
        controller.setVideoPlayer(this);
        container.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads and plays the set video; only from the idle state. Over the mobile network the
     * warning is shown first, until continueOnMobileNetwork() is called.
     */
    @Override
    public void start() {
        if (state != STATE_IDLE) {
            return;
        }
        VideoPlayerManager.getInstance().setPlayer(this);
        if (!mobileAllowed && isMobileNetwork()) {
            setState(STATE_MOBILE_NETWORK);
            return;
        }
        openMediaPlayer();
    }

    private void openMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        applyVolume();

        textureView = new VideoTextureView(context);
        textureView.setVideoForceHeight(controller.getVideoForceHeight());
        textureView.setIsFullScreen(mode == MODE_FULL_SCREEN);
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            LogUtils.debug("open failed: ", e);
            setState(STATE_ERROR);
        }
    }

    /**
     * Applies the shared mute state to the media player.
     */
    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = VolumeUtils.isMuted() ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    private boolean isMobileNetwork() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private void setState(int state) {
        this.state = state;
        controller.onPlayerEvent(mode, state);
    }

    private void setMode(int mode) {
        this.mode = mode;
        controller.onPlayerEvent(mode, state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        setState(STATE_PREPARED);
        mp.start();
        setState(STATE_PLAYING);
        controller.onPlayerStart();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED) {
                setState(STATE_BUFFERING_PAUSED);
            } else {
                setState(STATE_BUFFERING_PLAYING);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (state == STATE_BUFFERING_PLAYING) {
                setState(STATE_PLAYING);
            } else if (state == STATE_BUFFERING_PAUSED) {
                setState(STATE_PAUSED);
            }
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        textureView.setVideoScreenLandscape(width, height);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
        controller.onPlayerComplete();
    }

    /**
     * Reports a failure while offline as the network error, any other as the load error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.debug("onError what: ", what, " extra: ", extra);
        NetworkInfo info = getActiveNetwork();
        setState(info != null && info.isConnected() ? STATE_ERROR : STATE_NETWORK_ERROR);
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            // The view was moved (full screen): it keeps drawing into the texture it had.
            textureView.setSurfaceTexture(this.surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Keeps the texture while the player lives, so moving the view does not lose the picture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
            controller.onPlayerPause();
        } else if (state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
            controller.onPlayerPause();
        }
    }

    @Override
    public void resume() {
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            controller.onPlayerStart();
        } else if (state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
            controller.onPlayerStart();
        }
    }

    @Override
    public void continueOnMobileNetwork() {
        mobileAllowed = true;
        openMediaPlayer();
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void mute() {
        VolumeUtils.setMuted(true);
        applyVolume();
    }

    @Override
    public void unmute() {
        VolumeUtils.setMuted(false);
        applyVolume();
    }

    @Override
    public boolean isMuted() {
        return VolumeUtils.isMuted();
    }

    /**
     * Starts the video by itself, as the controller's autoPlay does, once one has been set.
     */
    @Override
    public void autoStart() {
        if (!TextUtils.isEmpty(url)) {
            controller.autoPlay();
        }
    }

    @Override
    public void enterFullScreen() {
        if (mode == MODE_FULL_SCREEN) {
            return;
        }
        controller.hideSystemBar(context);
        ViewGroup content = VideoUtils.scanForActivity(context).findViewById(android.R.id.content);
        removeView(container);
        content.addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (textureView != null) {
            textureView.setIsFullScreen(true);
        }
        controller.controllerBar.onEnterFullScreen();
        controller.navigatorView.onEnterFullScreen();
        setMode(MODE_FULL_SCREEN);
    }

    @Override
    public void exitFullScreen() {
        if (mode != MODE_FULL_SCREEN) {
            return;
        }
        controller.showSystemBar(context);
        if (textureView != null) {
            textureView.setIsFullScreen(false);
        }
        controller.controllerBar.onExitFullScreen();
        controller.navigatorView.onExitFullScreen();
        returnToNormal();
    }

    @Override
    public void exitTinyWindow() {
        if (mode != MODE_TINY_WINDOW) {
            return;
        }
        returnToNormal();
    }

    /**
     * Moves the container from the window's content back into this view.
     */
    private void returnToNormal() {
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
    }

    /**
     * Stops playback and frees the media player; the view goes back to its cover, ready for start.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        prepared = false;
        bufferPercentage = 0;
        state = STATE_IDLE;
        controller.onPlayerStop();
        controller.resetPlayer();
    }

    /**
     * Leaves full screen or the tiny window first, then stops.
     */
    @Override
    public void release() {
        exitFullScreen();
        exitTinyWindow();
        stop();
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPlayingOrPaused() {
        return state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING
                || state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED;
    }

    /**
     * @return true once the media player has prepared the video, until release.
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * @return true while a media player exists, from start until release.
     */
    public boolean isInitialized() {
        return mediaPlayer != null;
    }

    @Override
    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isFullScreen() {
        return mode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return mode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isWaitingForMobileNetwork() {
        return state == STATE_MOBILE_NETWORK;
    }

    @Override
    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return state == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isNormal() {
        return mode == MODE_NORMAL;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }
}
