package app.common.core.callback.view.tabwidget;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.tab.TabWidget;

/**
 * Base for tab widgets that lay out their tabs themselves, by overriding addOffset,
 * layoutChildren and resetLayout. Drawing, taps and the page action come from TabWidget, so such
 * a widget can stand wherever a TabWidget is looked up (id tab_widget).
 */
public class TabWidgetBase extends TabWidget {

    public TabWidgetBase(Context context) {
        super(context);
    }

    public TabWidgetBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
