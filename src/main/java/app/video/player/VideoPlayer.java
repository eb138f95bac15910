package app.video.player;

/**
 * Minimal playback contract: query state and start or stop.
 */
public interface VideoPlayer {

    boolean isPlaying();

    boolean isPlayingOrPaused();

    void start();

    void stop();
}
