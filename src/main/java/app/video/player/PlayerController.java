package app.video.player;

/**
 * What a {@link VideoPlayerView} asks of the player it drives. States and screen modes are the
 * numbers that VideoPlayerView.onPlayerEvent receives.
 */
public interface PlayerController extends VideoPlayer {

    /**
     * @return true while playback is paused and waiting for data.
     */
    boolean isBufferingPaused();

    /**
     * @return true while the player fills the screen.
     */
    boolean isFullScreen();

    /**
     * Leaves full screen and puts the player back into its own place.
     */
    void exitFullScreen();

    /**
     * Goes on playing over the mobile network after the warning the player showed for it.
     */
    void continueOnMobileNetwork();

    /**
     * Turns the sound on.
     */
    void unmute();

    /**
     * @return true while the player is in the tiny window.
     */
    boolean isTinyWindow();

    /**
     * @return true while nothing is loaded, i.e. before start or after release.
     */
    boolean isIdle();

    /**
     * @return true while playback is paused.
     */
    boolean isPaused();

    /**
     * Resumes a paused playback.
     */
    void resume();

    /**
     * @return true while the sound is off.
     */
    boolean isMuted();

    /**
     * Called by the view once it is on screen: starts the set video by itself.
     */
    void autoStart();

    /**
     * @return true while the mobile network warning is shown instead of playing.
     */
    boolean isWaitingForMobileNetwork();

    /**
     * @return true once the video has played to its end.
     */
    boolean isCompleted();

    /**
     * Leaves the tiny window and puts the player back into its own place.
     */
    void exitTinyWindow();

    /**
     * Seeks to the given position.
     *
     * @param position position in milliseconds
     */
    void seekTo(int position);

    /**
     * Turns the sound off.
     */
    void mute();

    /**
     * Makes the player fill the screen.
     */
    void enterFullScreen();

    /**
     * @return true while playback is running but waiting for data.
     */
    boolean isBufferingPlaying();

    /**
     * @return true while the player is in its own place (neither full screen nor tiny window).
     */
    boolean isNormal();

    void pause();

    /**
     * Frees the media player and puts the view back to its cover, ready for start.
     */
    void release();

    /**
     * @return position in milliseconds, 0 before the video is prepared.
     */
    long getCurrentPosition();

    /**
     * @return length in milliseconds, 0 before the video is prepared.
     */
    long getDuration();

    /**
     * @return how much of the video is buffered, from 0 to 100.
     */
    int getBufferPercentage();
}
