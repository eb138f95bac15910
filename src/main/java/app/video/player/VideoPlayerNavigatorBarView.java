/*
 * Default top bar: inflates layout_video_player_controller_navigator and binds the back view and
 * title text by id, leaving all behaviour to the base class.
 */
package app.video.player;

import android.content.Context;

import com.candy.survivalcraftAPI.tool.R;

public class VideoPlayerNavigatorBarView extends VideoPlayerNavigatorBar {

    public VideoPlayerNavigatorBarView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_video_player_controller_navigator;
    }

    @Override
    public void findViews() {
        backView = findViewById(R.id.layout_video_player_controller_top_back);
        titleText = findViewById(R.id.layout_video_player_controller_top_title);
    }
}
