package com.talvobex.tool.base.widget.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

/**
 * List footer (R.layout.layout_bottom_view) shown while further pages load: a spinner with
 * "loading" text, or after a failed page only the text asking for a tap to retry.
 */
public class BottomLoadingView extends LinearLayout {

    public View progressView;

    public TextView textView;

    public boolean showLoadFail = false;

    public BottomLoadingView(Context context) {
        super(context);
    }

    public BottomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        progressView = findViewById(R.id.layout_bottom_view_progress);
        textView = findViewById(R.id.layout_bottom_view_text);
        setShowLoadFail(false);
    }

    public void setShowLoadFail(boolean showLoadFail) {
        this.showLoadFail = showLoadFail;
        progressView.setVisibility(showLoadFail ? GONE : VISIBLE);
        textView.setText(showLoadFail ? R.string.text_bottom_load_fail : R.string.text_bottom_loading);
    }
}
