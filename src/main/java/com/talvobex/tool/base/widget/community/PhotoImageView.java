package com.talvobex.tool.base.widget.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Photo thumbnail in a photo grid: a square as tall as its cell is wide.
 */
public class PhotoImageView extends ImageView {

    public PhotoImageView(Context context) {
        super(context);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
