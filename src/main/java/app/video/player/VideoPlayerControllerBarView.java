/*
 * Default bottom bar backed by layout_video_player_controller_bar: it binds the five controls by
 * id and swaps icons for sound on or off and for full screen or normal. Play status is ignored,
 * and hiding the screen button uses GONE so the row reflows.
 */
package app.video.player;

import android.content.Context;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;

public class VideoPlayerControllerBarView extends VideoPlayerControllerBar {
    public VideoPlayerControllerBarView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_video_player_controller_bar;
    }

    /**
     * Views missing from the layout come back null, and the base class setters then skip them.
     */
    @Override
    public void findViews() {
        voiceView = findViewById(R.id.layout_video_player_controller_bar_voice);
        positionText = findViewById(R.id.layout_video_player_controller_bar_position);
        durationText = findViewById(R.id.layout_video_player_controller_bar_duration);
        fullScreenView = findViewById(R.id.layout_video_player_controller_bar_full_screen);
        seekBar = findViewById(R.id.layout_video_player_controller_bar_seek);
    }

    @Override
    public void setPlayControlStatus(boolean play) {

    }

    /**
     * true means sound is on and shows the open icon; VideoPlayerView passes the inverse of the
     * muted flag.
     */
    @Override
    public void setVoiceStatus(boolean isOpen) {
        if (voiceView != null) {
            voiceView.setImageResource(isOpen ? R.drawable.icon_voice_open : R.drawable.icon_voice_close);
        }
    }

    @Override
    public void setScreenStatus(boolean isFullScreen) {
        if (fullScreenView != null) {
            fullScreenView.setImageResource(isFullScreen ? R.drawable.icon_player_shrink : R.drawable.icon_player_enlarge);
        }
    }

    @Override
    public void hideScreenButton() {
        if (fullScreenView != null) {
            fullScreenView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showScreenButton() {
        if (fullScreenView != null) {
            fullScreenView.setVisibility(View.VISIBLE);
        }
    }
}
