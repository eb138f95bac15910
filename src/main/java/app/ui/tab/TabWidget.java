package app.ui.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;

import app.callback1.PageChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles with an indicator line under the current tab. The titles come from
 * setStringArray; the pager moves the indicator through updateIndicator, and a tapped tab is
 * selected and asks the action to show its page.
 *
 * By default each tab is as wide as its title with its spacing, stretched alike to fill a wider
 * width. Subclasses lay them out otherwise by overriding
 * addOffset (called with each title's width), layoutChildren and resetLayout.
 */
public class TabWidget extends View {

    /**
     * One tab: its title, the title's width, its bounds in the widget, and the distance from its
     * centre to the next tab's centre.
     */
    public static class TabItem {
        public String text;
        public float width;
        public RectF bounds = new RectF();
        public float centerDistance;
    }

    public List<TabItem> items = new ArrayList<>();

    /**
     * Space in pixels that subclasses add around each title.
     */
    public float spacing;

    /**
     * Set once the item bounds are computed; cleared by resetLayout and by a size change.
     */
    public boolean laidOut = false;

    /**
     * Left edge of the first tab.
     */
    public float startX = 0;

    /**
     * The selected tab, drawn in the selected colour.
     */
    public int currentIndex = 0;

    /**
     * The page the pager is scrolled from, and how far (0 to 1) towards the next one.
     */
    public int scrollPosition = 0;

    public float scrollOffset = 0;

    public float indicatorHeight;

    public int defaultHeight;

    public int normalColor;

    public int selectedColor;

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageChangeCallback action;

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        spacing = 20 * density;
        indicatorHeight = 2 * density;
        defaultHeight = (int) (40 * density);
        normalColor = getResources().getColor(R.color.color_tab_widget_normal);
        selectedColor = getResources().getColor(R.color.color_tab_widget);
        textPaint.setTextSize(15 * scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(selectedColor);
    }

    public void setOnTabWidgetAction(PageChangeCallback action) {
        this.action = action;
    }

    /**
     * Replaces the tabs with one per title, in order.
     */
    public void setStringArray(String[] titles) {
        resetLayout();
        items.clear();
        for (String title : titles) {
            TabItem item = new TabItem();
            item.text = title;
            item.width = textPaint.measureText(title);
            items.add(item);
            addOffset(item.width);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Marks the tab at index as the current one and puts the indicator under it.
     */
    public void selectTab(int index) {
        currentIndex = index;
        scrollPosition = index;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Follows the pager: current is its current page, position the page it is scrolled from and
     * offset how far towards the next page.
     */
    public void updateIndicator(int current, int position, float offset) {
        currentIndex = current;
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    /**
     * Left edge of the tab at position in pixels, or 0 when there is no such tab.
     */
    public int getTabOffset(int position) {
        if(position < 0 || position >= items.size()) return 0;
        return (int) items.get(position).bounds.left;
    }

    /**
     * Called for each title while setStringArray builds the tabs, with the title's width.
     */
    public void addOffset(float offset) {
    }

    /**
     * Forgets the computed bounds; setStringArray calls it before adding the new tabs.
     */
    public void resetLayout() {
        laidOut = false;
    }

    /**
     * Computes each tab's bounds (its title's width with the spacing, as onMeasure counts it, in
     * proportion to the width) and the distances between tab centres.
     */
    public void layoutChildren() {
        int w = getWidth();
        if(w > 0 && !laidOut && !items.isEmpty()) {
            laidOut = true;
            float content = 0;
            for (TabItem item : items) {
                content += (int) (item.width + spacing);
            }
            float h = getHeight();
            startX = 0;
            float left = startX;
            for (TabItem item : items) {
                float right = left + (int) (item.width + spacing) * w / content;
                item.bounds.set(left, 0, right, h);
                left = right;
            }
        }
        for (int i = 0; i < items.size() - 1; i++) {
            TabItem item = items.get(i);
            TabItem next = items.get(i + 1);
            item.centerDistance = item.bounds.width() / 2 + next.bounds.width() / 2;
        }
    }

    /**
     * As wide as the titles with their spacing where the parent leaves the width open (a
     * horizontal scroll view), else as the parent says.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int content = 0;
        for (TabItem item : items) {
            content += (int) (item.width + spacing);
        }
        setMeasuredDimension(resolveSize(content, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        laidOut = false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(items.isEmpty()) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            textPaint.setColor(i == currentIndex ? selectedColor : normalColor);
            // The baseline that centres the text between its ascent and descent.
            float y = item.bounds.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(item.text, item.bounds.centerX(), y, textPaint);
        }
        int position = Math.max(0, Math.min(scrollPosition, items.size() - 1));
        TabItem item = items.get(position);
        // The indicator slides from this tab's centre towards the next one and takes on the
        // next title's width as it goes.
        float centerX = item.bounds.centerX() + scrollOffset * item.centerDistance;
        float width = item.width;
        if(position + 1 < items.size())
            width += (items.get(position + 1).width - item.width) * scrollOffset;
        float h = getHeight();
        canvas.drawRect(centerX - width / 2, h - indicatorHeight, centerX + width / 2, h, indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if(event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).bounds.contains(event.getX(), event.getY())) {
                    selectTab(i);
                    if(action != null)
                        action.selectPage(i);
                    break;
                }
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
