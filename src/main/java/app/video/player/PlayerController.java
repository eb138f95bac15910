package app.video.player;

/**
 * What a {@link VideoPlayerView} asks of the player it drives. The short names are the ones the
 * view calls; each is described below. States and screen modes are the numbers that
 * VideoPlayerView.onPlayerEvent receives.
 */
public interface PlayerController extends VideoPlayer {

    /**
     * @return true while playback is paused and waiting for data.
     */
    boolean a();

    /**
     * @return true while the player fills the screen.
     */
    boolean b();

    /**
     * Leaves full screen and puts the player back into its own place.
     */
    void c();

    /**
     * Goes on playing over the mobile network after the warning the player showed for it.
     */
    void d();

    /**
     * Turns the sound on.
     */
    void e();

    /**
     * @return true while the player is in the tiny window.
     */
    boolean f();

    /**
     * @return true while nothing is loaded, i.e. before start or after release.
     */
    boolean g();

    /**
     * @return true while playback is paused.
     */
    boolean h();

    /**
     * Resumes a paused playback.
     */
    void j();

    /**
     * @return true while the sound is off.
     */
    boolean k();

    /**
     * Called by the view once it is on screen: starts the set video by itself.
     */
    void l();

    /**
     * @return true while the mobile network warning is shown instead of playing.
     */
    boolean m();

    /**
     * @return true once the video has played to its end.
     */
    boolean n();

    /**
     * Leaves the tiny window and puts the player back into its own place.
     */
    void o();

    /**
     * Seeks to the given position.
     *
     * @param position position in milliseconds
     */
    void p(int position);

    /**
     * Turns the sound off.
     */
    void q();

    /**
     * Makes the player fill the screen.
     */
    void s();

    /**
     * @return true while playback is running but waiting for data.
     */
    boolean u();

    /**
     * @return true while the player is in its own place (neither full screen nor tiny window).
     */
    boolean v();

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
