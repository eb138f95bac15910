package app.base.span;

/**
 * Called when the text covered by a LinkSpan is tapped.
 */
public interface OnLinkClickListener {
    void onLinkClick();
}
