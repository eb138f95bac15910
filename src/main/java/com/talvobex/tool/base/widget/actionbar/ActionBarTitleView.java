package com.talvobex.tool.base.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title text shown in the toolbar layout (id toolbar_title); ToolbarFragment sets its text.
 */
public class ActionBarTitleView extends TextView {

    public ActionBarTitleView(Context context) {
        super(context);
    }

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
