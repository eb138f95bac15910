package com.talvobex.tool.base.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller for rows wider than the screen, such as a strip of tabs.
 */
public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context) {
        super(context);
    }

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
