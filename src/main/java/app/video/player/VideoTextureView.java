/*
 * Texture surface that sizes itself to the video's aspect ratio. setVideoScreenLandscape records
 * the video size and orientation and requests a layout, and onMeasure then scales the width from
 * the height it settles on. Landscape videos get a height floor of 200dp, raised further by any
 * positive videoForceHeight. Portrait videos keep the parent's height.
 */
package app.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

    /**
     * Static, so all instances share it, and each constructor recomputes it from the density of
     * its own context.
     */
    public static int screenHeightDefault;
    public int videoWidth;
    public int videoHeight;
    public int videoForceHeight;
    public boolean isVideoScreenLandscape;
    public boolean isFullScreen;

    public VideoTextureView(Context context) {
        super(context);
        initScreenHeight();
    }

    public VideoTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScreenHeight();
    }

    private void initScreenHeight() {
        screenHeightDefault = VideoUtils.dp2px(getContext(), 200);
    }

    public void setVideoScreenLandscape(int videoWidth, int videoHeight) {
        LogUtils.debug("VideoPlayer", "mTextureView setVideoScreenLandscape videoWidth: " + videoWidth + "; videoHeight: " + videoHeight);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // A video with equal sides counts as portrait.
        isVideoScreenLandscape = videoWidth > videoHeight;
        requestLayout();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            LogUtils.info("VideoPlayer mTextureView onMeasure before width: " + width
                    + "; height: " + height + "; isVideoScreenLandscape: " + isVideoScreenLandscape
                    + "; mVideoWidth: " + videoWidth + "; mVideoHeight: " + videoHeight);
            if (isVideoScreenLandscape) {// 横屏
                if (height < screenHeightDefault) {
                    height = screenHeightDefault;
                }
                if (videoForceHeight > 0 && height < videoForceHeight) {
                    height = videoForceHeight;
                }
                // Example: a 1920x1080 video with a spec height of 500 and a 600px floor (200dp at
                // 3x density) gets height 600 and width 1920 * 600 / 1080 = 1066 after integer
                // truncation.
                int scaledWidth = videoWidth * height / videoHeight;
                LogUtils.debug("VideoPlayer mTextureView onMeasure scaledWidth: ", scaledWidth, " videoHeight:", height);
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
            } else {//竖屏
                // Example: a 720x1280 video in a 1600px-high spec gets an exact width of 1600 *
                // 720 / 1280 = 900, and the height spec passes through unchanged.
                height = height * videoWidth / videoHeight;
                super.onMeasure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        } catch (Exception e) {// 视频尺寸未知（高度为0）时按默认方式测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setVideoForceHeight(int videoForceHeight) {
        this.videoForceHeight = videoForceHeight;
    }
}
