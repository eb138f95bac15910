package app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * Dialog container with a white background and rounded corners that clip its content. It takes
 * the given width and height in pixels; a width or height of 0 or less is left to the content.
 */
public class RoundLayout extends FrameLayout {

    public int layoutWidth;

    public int layoutHeight;

    public float radius;

    public int backgroundColor = 0xffffffff;

    public RoundLayout(Context context, int width, int height) {
        super(context);
        this.layoutWidth = width;
        this.layoutHeight = height;
        radius = 8 * context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius);
        setBackground(background);
        // The outline comes from the rounded background, so children are cut to its corners.
        setClipToOutline(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(layoutWidth > 0)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
        if(layoutHeight > 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
