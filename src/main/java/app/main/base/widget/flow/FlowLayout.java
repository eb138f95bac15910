/*
 * Lays children out left to right in rows and wraps to a new row when the next child would pass
 * the available width; subclasses supply getChildId. onMeasure walks the children with lineWidth
 * and lineHeight as shared cursors and calls addItemToLine, wrapOrAddItem or newLine for each one,
 * then reports the spec width and the summed row heights. onLayout repeats the same fit test
 * against getWidth() to place each child and records contentHeight. Each row's height is taken
 * from the child that starts it.
 */
package app.main.base.widget.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.main.base.R;

 public abstract class FlowLayout extends LinearLayout {
    /**
     * Bottom edge of the last wrapped row plus spacing, as computed by onLayout; it is updated
     * only when a wrap happens there.
     */
    public int contentHeight;
    public int currentPosition;
    public int horizontalSpacing;
    /**
     * Running height during onMeasure: top padding, the first child's height, then spacing plus
     * the starting child's height for each wrap.
     */
    public int lineHeight;
    /**
     * Running x cursor during onMeasure; it includes the gap after the last placed child.
     */
    public int lineWidth;
    /**
     * Caps the rows that onMeasure measures; the constructor's MAX_VALUE means no limit until
     * setLines is called.
     */
    public int maxLines;
    public int verticalSpacing;
    public int lineCount;
    public boolean hasLeftPadding = true;
    public boolean hasTopPadding = true;

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.maxLines = Integer.MAX_VALUE;
        this.lineCount = 0;
        // Each spacing is read from the attribute of its name; the code then uses verticalSpacing
        // between items in a row and horizontalSpacing between rows.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTagsGridView);
        this.horizontalSpacing = typedArray.getDimensionPixelOffset(R.styleable.CustomTagsGridView_android_horizontalSpacing, 0);
        this.verticalSpacing = typedArray.getDimensionPixelOffset(R.styleable.CustomTagsGridView_android_verticalSpacing, 0);
        typedArray.recycle();
    }

    /**
     * Keeps the child on the current row by advancing the cursor by its width plus the gap; the
     * row height does not change.
     */
    public void addItemToLine(View view, int position, int maxWidth, int widthSpec, int heightSpec) {
        this.lineWidth = this.lineWidth + view.getMeasuredWidth() + this.verticalSpacing;
    }

    /**
     * Starts a new row by moving the cursor back to the left padding, and hands a child that is
     * too wide even for an empty row to newLine to be shrunk. Example: maxWidth 300, left padding
     * 10, spacing 8 and a child 60 wide give 60 + 10 + 8 = 78, which fits, so lineWidth becomes
     * 78.
     */
    public void wrapOrAddItem(View view, int position, int maxWidth, int widthSpec, int heightSpec) {
        this.lineWidth = getLeftPadding();
        if ((view.getMeasuredWidth() + this.lineWidth) + this.verticalSpacing > maxWidth) {
            newLine(view, position, maxWidth, widthSpec, heightSpec);
            return;
        }
        // onMeasure has already added the first child's height, so only later children add spacing
        // and height here.
        if (position > 0) {
            this.lineHeight = (this.lineHeight + this.horizontalSpacing) + view.getMeasuredHeight();
        }
        this.lineWidth = (this.lineWidth + view.getMeasuredWidth()) + this.verticalSpacing;
    }

    /**
     * Example after wrapOrAddItem resets lineWidth to a left padding of 10: with maxWidth 300 and
     * spacing 8, a child 400 wide is remeasured to 282, and lineWidth becomes 300, which fills the
     * row.
     */
    public void newLine(View view, int position, int maxWidth, int widthSpec, int heightSpec) {
        // Remaining width is computed from the row width before it is reset, and the child is
        // remeasured to that exact width. The row then holds the child, so the next one wraps, as
        // onLayout places it.
        int remainingWidth = (maxWidth - this.lineWidth) - this.verticalSpacing;
        measureItem(view, remainingWidth, widthSpec, heightSpec);
        this.lineWidth = getLeftPadding() + view.getMeasuredWidth() + this.verticalSpacing;
        if (position > 0) {
            this.lineHeight = (this.lineHeight + this.horizontalSpacing) + view.getMeasuredHeight();
        }
    }

    /**
     * Forces the child to exactly remainingWidth and keeps its current measured height, so the
     * child must already have been measured once.
     */
    public void measureItem(View view, int remainingWidth, int widthSpec, int heightSpec) {
        view.measure(MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public abstract int getChildId();

    public int getContentHeight() {
        return this.contentHeight;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public int getLeftPadding() {
        return super.getPaddingLeft();
    }

    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int leftPadding = getLeftPadding();
        int paddingTop = getPaddingTop();
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            if ((childAt.getMeasuredWidth() + leftPadding) + this.verticalSpacing > getWidth()) {
                leftPadding = getLeftPadding();
                paddingTop = (paddingTop + childAt.getMeasuredHeight()) + this.horizontalSpacing;
                this.contentHeight = paddingTop + childAt.getMeasuredHeight() + this.horizontalSpacing;
            }
            int measuredWidth = leftPadding + childAt.getMeasuredWidth();
            childAt.layout(leftPadding, paddingTop, measuredWidth, childAt.getMeasuredHeight() + paddingTop);
            leftPadding = measuredWidth + this.verticalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        this.lineWidth = getLeftPadding();
        this.lineHeight = getPaddingTop();
        int lineCount = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            if (index == 0) {
                this.lineHeight += childAt.getMeasuredHeight();
            }
            if ((this.lineWidth + childAt.getMeasuredWidth()) + this.verticalSpacing > size) {
                lineCount++;
                if (lineCount >= this.maxLines) {
                    break;
                }
                if (this.lineWidth == this.verticalSpacing) {
                    newLine(childAt, index, size, widthMeasureSpec, heightMeasureSpec);
                } else {
                    wrapOrAddItem(childAt, index, size, widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                addItemToLine(childAt, index, size, widthMeasureSpec, heightMeasureSpec);
            }
        }
        // Bottom padding is added once after the loop; the measured width is the spec size
        // whatever the spec mode is.
        this.lineHeight += getPaddingBottom();
        setMeasuredDimension(size, this.lineHeight);
    }

    public void setHasLeftPadding(boolean hasLeftPadding) {
        this.hasLeftPadding = hasLeftPadding;
    }

    public void setHasTopPadding(boolean hasTopPadding) {
        this.hasTopPadding = hasTopPadding;
    }

    /**
     * Takes effect at the next measure pass; it does not request one itself.
     */
    public void setLines(int lines) {
        this.maxLines = lines;
    }
}
