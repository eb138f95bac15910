package app.main.base.player;

/**
 * Sound on or off for the app's video players: one state shared by all of them, so a player
 * starts as the last one was left and the bars show it when they come back on screen.
 */
public class VolumeUtils {

    /**
     * Starts muted, so a video that plays by itself makes no sound until the user turns it on.
     */
    public static boolean muted = true;

    public static boolean isMuted() {
        return muted;
    }

    public static void setMuted(boolean muted) {
        VolumeUtils.muted = muted;
    }
}
