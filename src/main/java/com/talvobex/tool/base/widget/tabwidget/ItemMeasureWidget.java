/*
 * Lays out a row of tab items whose total width is built up through addOffset and cleared by
 * resetLayout. onMeasure turns any non-exact width request into exactly that total. layoutChildren
 * places the items itself only when the total exceeds the parent's width, and otherwise leaves
 * placement to TabWidgetBase.
 */
package com.talvobex.tool.base.widget.tabwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.tab.TabWidget.TabItem;
import app.common.core.callback.view.tabwidget.TabWidgetBase;

/**
 * Tab widget that sizes itself to the total width of its items.
 */
public class ItemMeasureWidget extends TabWidgetBase {

    public float contentWidth;

    public ItemMeasureWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOffset(float offset) {
        // Each offset adds one spacing, so three offsets of 50 with spacing 10 give 180.
        contentWidth += offset + spacing;
    }

    @Override
    public void layoutChildren() {
        // With no parent getParentWidth gives 0, so any positive total takes this branch.
        if(contentWidth > getParentWidth()){
            int w = getWidth();
            if (w > 0 && !laidOut && !items.isEmpty()) {
                laidOut = true;
                // Centers the row. When onMeasure fixed the width to contentWidth this is 0, and a
                // narrower exact width makes it negative so the row overflows both edges equally.
                float startX = (getMeasuredWidth() - contentWidth) / 2;
                float startY = 0;
                float h = getHeight();
                this.startX = startX;

                for (TabItem item : items) {
                    // Spacing is counted inside each item's bounds: from 0 with spacing 10 and
                    // widths 50 and 60, bounds run 0 to 60 and 60 to 130.
                    float r = startX + spacing + item.width;
                    item.bounds.set(startX, startY, r, h);
                    startX = r;
                }
            }
            // calculate center distance
            for (int i = 0; i < items.size() - 1; i++) {
                TabItem item = items.get(i);
                TabItem next = items.get(i + 1);
                // Half of each neighbour's width, so widths 60 and 70 give 65; this runs even when
                // the bounds were set on an earlier call, and the last item is left untouched.
                item.centerDistance = item.bounds.width() / 2 + next.bounds.width() / 2;
            }
        } else {
            super.layoutChildren();
        }
    }

    @Override
    public void resetLayout() {
        super.resetLayout();
        contentWidth = 0;
    }

    private int getParentWidth(){
        View parent = (View) getParent();
        if(parent != null){
            return parent.getWidth();
        }
        return 0;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec);
        if (width != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (contentWidth), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
