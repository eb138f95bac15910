package app.base.span;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that hands a tap to its OnLinkClickListener. The TextView needs LinkMovement
 * (or another link movement method) for taps to reach it.
 */
public class LinkSpan extends ClickableSpan {

    public OnLinkClickListener listener;

    public LinkSpan(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if(listener != null)
            listener.onLinkClick();
    }
}
