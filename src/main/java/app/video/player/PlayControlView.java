package app.video.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.candy.survivalcraftAPI.tool.R;

/**
 * The play/pause button in the middle of the player, and the replay button shown at the end.
 * The play button gives way to the player's loading indicator: it is hidden while that shows.
 */
public class PlayControlView extends FrameLayout {

    public ImageView playView;
    public View replayView;

    public PlayControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_video_player_play_control, this, true);
        playView = findViewById(R.id.layout_video_player_play_control_play);
        replayView = findViewById(R.id.layout_video_player_play_control_replay);
    }

    public void setPlayControlOnClickListener(OnClickListener listener) {
        playView.setOnClickListener(listener);
    }

    public void setRePlayControlOnClickListener(OnClickListener listener) {
        replayView.setOnClickListener(listener);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void setPlayControlStatus(boolean playing) {
        playView.setImageResource(playing ? R.drawable.icon_video_pause : R.drawable.icon_video_play);
    }

    /**
     * Hides the play button so that the loading indicator (or nothing) shows in its place.
     */
    public void showLoadingIndicator() {
        playView.setVisibility(GONE);
    }

    /**
     * Shows the play button again.
     */
    public void hideLoadingIndicator() {
        playView.setVisibility(VISIBLE);
    }

    public void showReplayControl() {
        replayView.setVisibility(VISIBLE);
    }

    public void hideReplayControl() {
        replayView.setVisibility(GONE);
    }
}
