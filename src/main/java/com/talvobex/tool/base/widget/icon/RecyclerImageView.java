package com.talvobex.tool.base.widget.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image in a list row that keeps the aspect ratio of its picture: once setImageSize is given the
 * picture's size, the view fills its width and takes the matching height.
 */
public class RecyclerImageView extends ImageView {

    public int imageWidth;

    public int imageHeight;

    public RecyclerImageView(Context context) {
        super(context);
    }

    public RecyclerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A width or height of 0 or less leaves the ordinary measuring in place.
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(imageWidth > 0 && imageHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example a 1000 x 500 picture in a 360 px wide row gives 180 px.
            int height = (int) ((long) width * imageHeight / imageWidth);
            setMeasuredDimension(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
