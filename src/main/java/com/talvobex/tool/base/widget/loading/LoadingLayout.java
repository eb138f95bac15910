package com.talvobex.tool.base.widget.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

import app.callback.item.LoadingCallback;

/**
 * Wraps a screen's content (added beneath the state views, R.layout.layout_loading) and shows one
 * state at a time: the content, a loading indicator, a message over the content, or a retry text
 * that calls the listener's onRetry when tapped.
 */
public class LoadingLayout extends FrameLayout {

    public View loadingView;

    public TextView messageView;

    public TextView retryView;

    public LoadingCallback listener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.layout_loading_progress);
        messageView = findViewById(R.id.layout_loading_message);
        retryView = findViewById(R.id.layout_loading_retry);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onRetry();
            }
        });
    }

    public void setOnLoadingLayoutListener(LoadingCallback listener) {
        this.listener = listener;
    }

    public void showContent() {
        showState(null, true);
    }

    public void showLoading() {
        showState(loadingView, false);
    }

    /**
     * The message lies over the content, which stays visible; an empty text shows just the
     * content.
     */
    public void showMessage(CharSequence text) {
        messageView.setText(text);
        showState(messageView, true);
    }

    /**
     * An empty text shows the default retry prompt.
     */
    public void showRetry(CharSequence text) {
        retryView.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.text_loading_retry) : text);
        showState(retryView, false);
    }

    /**
     * Shows the given state view (none for null) and hides the other two; every other child is
     * content and is shown or hidden by contentVisible.
     */
    public void showState(View state, boolean contentVisible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child == loadingView || child == messageView || child == retryView) {
                child.setVisibility(child == state ? VISIBLE : GONE);
            }else {
                child.setVisibility(contentVisible ? VISIBLE : INVISIBLE);
            }
        }
    }

    /**
     * Inside a SwipeRefreshLayout this layout is the refresh target, so it reports whether its
     * content can still scroll; otherwise a pull down in the middle of a list would refresh.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child != loadingView && child != messageView && child != retryView
                    && child.getVisibility() == VISIBLE && child.canScrollVertically(direction))
                return true;
        }
        return false;
    }
}
