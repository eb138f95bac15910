package app.video.player;

/**
 * Minimal playback contract: query state and start or stop.
 */
public interface VideoPlayer {

    boolean isPlaying();

    boolean isPlayingOrPaused();

    void start();

    void stop();

    /**
     * Told by the player when playback starts, pauses, stops or completes; the player view passes
     * these on to its bars.
     */
    interface PlayerStateListener {

        void onPlayerStart();

        void onPlayerPause();

        void onPlayerStop();

        void onPlayerComplete();

        /**
         * Called on the bars just before the player fills the screen; empty unless overridden.
         */
        default void onEnterFullScreen() {
        }

        /**
         * Called on the bars just before the player goes back into its own place; empty unless
         * overridden.
         */
        default void onExitFullScreen() {
        }
    }
}
