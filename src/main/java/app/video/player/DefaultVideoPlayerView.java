/*
 * Minimal concrete player view: cover images are not loaded, null for the controller bar and
 * loading view makes VideoPlayerView build its default bar and ProgressBar, and the navigator is
 * always a new VideoPlayerNavigatorBarView.
 */
package app.video.player;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class DefaultVideoPlayerView extends VideoPlayerView {

    public DefaultVideoPlayerView(Context context) {
        super(context);
    }

    @Override
    public void loadImage(String url, ImageView imageView) {

    }

    @Override
    public VideoPlayerControllerBar getVideoPlayerControllerBar() {
        return null;
    }

    @Override
    public VideoPlayerNavigatorBar getVideoPlayerControllerNavigatorView() {
        return new VideoPlayerNavigatorBarView(getContext());
    }

    @Override
    public ProgressBar getLoadingView() {
        return null;
    }

}
