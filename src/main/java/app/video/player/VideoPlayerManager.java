/*
 * Holds one process-wide VideoPlayerImpl behind a lazily created singleton and forwards pause,
 * resume and release to it when one is set. getPlayer returns null when none is set.
 */
package app.video.player;

import app.main.base.player.VolumeUtils;

public class VideoPlayerManager {

	public static final String TAG = "VideoPlayerManager";
	public static VideoPlayerManager instance;
	public VideoPlayerImpl player;

	public static synchronized VideoPlayerManager getInstance() {
		if (instance == null) {
			instance = new VideoPlayerManager();
		}

		return instance;
	}

	public VideoPlayerImpl getPlayer() {
		if (player != null) {
			return player;
		}

		return null;
	}

	public boolean isVolumeMuted() {
		return VolumeUtils.isMuted();
	}

	public boolean isPlaying() {
		if (player == null) {
			return false;
		}
		// A prepared player reports isPlaying, and a merely initialized one counts paused as
		// playing. Any other player is released and reported as not playing, though the field
		// keeps its reference.
		if (player.isPrepared()) {
			return player.isPlaying();
		} else if (player.isInitialized()) {
			return player.isPlayingOrPaused();
		} else {
			player.release();
			return false;
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void resume() {
		if (player != null) {
			player.resume();
		}
	}

	public void setBottomHeight(boolean isShow) {

	}

	public void setPlayer(VideoPlayerImpl player) {
		this.player = player;
	}
}
