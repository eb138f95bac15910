package com.talvobex.tool.base.util.html;

import android.text.style.ClickableSpan;

/**
 * Clickable span for styled notice text; callers supply onClick and, where they want, the look in
 * updateDrawState.
 */
public abstract class ClickableTextSpan extends ClickableSpan {
}
