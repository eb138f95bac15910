/*
 * Reuses the parent player's image loading, then replaces its center-crop scale type with FIT_XY,
 * which stretches images to fill the view.
 */
package app.main.base.widget.video;

import android.content.Context;
import android.widget.ImageView;

public class CenterCropImageView extends AppVideoPlayerView {
    public CenterCropImageView(Context context) {
        super(context);
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        super.loadImage(url, imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }


}
