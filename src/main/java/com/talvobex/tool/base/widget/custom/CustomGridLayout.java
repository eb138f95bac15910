package com.talvobex.tool.base.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children row by row in columns of equal width (android:columnCount, 1 when not
 * set). Each row is as tall as its tallest child.
 */
public class CustomGridLayout extends ViewGroup {

    public int columnCount = 1;

    public CustomGridLayout(Context context) {
        super(context);
    }

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount});
        columnCount = Math.max(1, ta.getInt(0, 1));
        ta.recycle();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public int getColumnWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / columnCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int columnWidth = getColumnWidth(width);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, columnWidth), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == GONE) continue;
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            // A full row adds its height and the next child starts a new row.
            if(column == columnCount) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        height += rowHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = getColumnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == GONE) continue;
            int left = getPaddingLeft() + column * columnWidth;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            if(column == columnCount) {
                top += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
