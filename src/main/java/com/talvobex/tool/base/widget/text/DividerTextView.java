/*
 * Draws a horizontal divider at the top edge, the bottom edge or both, after the text itself,
 * using a color and stroke width read from XML attributes. While selectedOnly is true, which is
 * its starting value, the line appears only when the view is selected.
 */
package com.talvobex.tool.base.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

public class DividerTextView extends TextView {


    public float dividerWidth = 1;
    public int dividerColor = 0xffeeeeee;
    public int dividerPosition = POSITION_BOTH;

    /**
     * Values for dividerPosition; any other value draws no line.
     */
    public final static short POSITION_TOP = 1, POSITION_BOTTOM = 2, POSITION_BOTH = 3;

    /**
     * 是否仅在控件状态为选中时绘制
     */
    public boolean selectedOnly = true;

    /**
     * Color and stroke width are copied into this paint once, in the constructor.
     */
    public Paint dividerPaint = new Paint();

    public DividerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DividerTextView);
        dividerColor = ta.getColor(R.styleable.DividerTextView_dividerColor, 0xffeeeeee);
        dividerWidth = ta.getDimensionPixelSize(R.styleable.DividerTextView_dividerLineWidth, 1);
        // When the attribute is absent, the constructor sets bottom and replaces the field's
        // starting value of both.
        dividerPosition = ta.getInt(R.styleable.DividerTextView_dividerPosition, POSITION_BOTTOM);
        ta.recycle();

        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    public void setSelectedOnly(boolean selectedOnly) {
        this.selectedOnly = selectedOnly;
        // Redraws so the new rule takes effect at once.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedOnly && !isSelected()) {
            return;
        }
        if (dividerPosition == POSITION_TOP) {
            // Lines sit half a stroke in from the edge so the whole stroke stays inside the view:
            // a width of 2 draws at y 1 at the top and at height minus 1 at the bottom.
            canvas.drawLine(0, dividerWidth / 2, getWidth(),
                    dividerWidth / 2, dividerPaint);
        } else if (dividerPosition == POSITION_BOTTOM) {
            canvas.drawLine(0, getHeight() - dividerWidth / 2, getWidth(),
                    getHeight() - dividerWidth / 2, dividerPaint);
        } else if (dividerPosition == POSITION_BOTH) {
            canvas.drawLine(0, dividerWidth / 2, getWidth(),
                    dividerWidth / 2, dividerPaint);
            canvas.drawLine(0, getHeight() - dividerWidth / 2, getWidth(),
                    getHeight() - dividerWidth / 2, dividerPaint);
        }
    }
}
