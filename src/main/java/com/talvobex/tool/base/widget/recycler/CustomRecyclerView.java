package com.talvobex.tool.base.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.OnDividerDecorationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views and dividers between its items.
 *
 * The adapter given to setAdapter is shown between the header and footer views (a ConcatAdapter
 * is installed), so it keeps its own positions and notifications; getAdapter returns the whole
 * list, headers and footers included. Dividers are laid out for a vertical list or grid: a
 * horizontal one of dividerHeight between rows and a vertical one of dividerWidth between
 * columns, drawn with the horizontal and vertical drawables where those are set.
 */
public class CustomRecyclerView extends RecyclerView {

    public List<View> headerViews = new ArrayList<>();

    public List<View> footerViews = new ArrayList<>();

    public ViewListAdapter headerAdapter = new ViewListAdapter(headerViews);

    public ViewListAdapter footerAdapter = new ViewListAdapter(footerViews);

    public ConcatAdapter concatAdapter = new ConcatAdapter(headerAdapter, footerAdapter);

    /**
     * The list's own adapter, as given to setAdapter.
     */
    public Adapter wrappedAdapter;

    /**
     * Height in pixels of the divider between rows.
     */
    public int dividerHeight;

    /**
     * Width in pixels of the divider between columns.
     */
    public int dividerWidth;

    public Drawable horizontalDrawable;

    public Drawable verticalDrawable;

    /**
     * When true, dividers are only placed between items: none below the last row and none at
     * the outer left and right edges. When false, every row has one below it and the outer edges
     * get one too.
     */
    public boolean drawCenter = false;

    /**
     * When true, the first row also has a divider above it.
     */
    public boolean hasTopLine = false;

    public OnDividerDecorationListener dividerListener;

    public Rect itemRect = new Rect();

    public CustomRecyclerView(Context context) {
        super(context);
        addItemDecoration(new DividerDecoration());
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new DividerDecoration());
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addItemDecoration(new DividerDecoration());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if(wrappedAdapter != null)
            concatAdapter.removeAdapter(wrappedAdapter);
        wrappedAdapter = adapter;
        // Index 1 puts the list's items between the header and the footer adapters.
        if(adapter != null)
            concatAdapter.addAdapter(1, adapter);
        super.setAdapter(concatAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // In a grid each header and footer takes a whole row; the items keep the grid's own span
        // sizes, asked with their position in the list's adapter.
        if(layout instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layout;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // A manager reused from an earlier list keeps the lookup it had before that list's.
            if(lookup instanceof HeaderSpanSizeLookup)
                lookup = ((HeaderSpanSizeLookup) lookup).lookup;
            grid.setSpanSizeLookup(new HeaderSpanSizeLookup(grid, lookup));
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        headerAdapter.notifyItemInserted(headerViews.size() - 1);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        footerAdapter.notifyItemInserted(footerViews.size() - 1);
    }

    /**
     * Number of items in the list's own adapter, headers and footers not counted.
     */
    public int getItemCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
    }

    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setDividerHeight(float heightDp) {
        setDividerHeightPx(dp2px(heightDp));
    }

    public void setDividerHeightPx(int height) {
        this.dividerHeight = height;
        invalidateItemDecorations();
    }

    public void setDividerWidth(float widthDp) {
        this.dividerWidth = dp2px(widthDp);
        invalidateItemDecorations();
    }

    public void setHorizontalDrawable(Drawable drawable) {
        this.horizontalDrawable = drawable;
        invalidate();
    }

    public void setVerticalDrawable(Drawable drawable) {
        this.verticalDrawable = drawable;
        invalidate();
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
        invalidateItemDecorations();
    }

    public void setHasTopLine(boolean hasTopLine) {
        this.hasTopLine = hasTopLine;
        invalidateItemDecorations();
    }

    public void setOnDividerDecorationListener(OnDividerDecorationListener listener) {
        this.dividerListener = listener;
        invalidateItemDecorations();
    }

    /**
     * Puts into outRect the divider space around the child at the given adapter position; it
     * stays empty for headers, footers and items whose dividers the listener hides.
     */
    public void getDividerOffsets(Rect outRect, int position) {
        outRect.set(0, 0, 0, 0);
        int index = position - headerViews.size();
        int count = getItemCount();
        if(position == NO_POSITION || index < 0 || index >= count) return;
        if(dividerListener != null && dividerListener.onDividerDecoration(index, this)) return;

        int spanCount = 1;
        int column = 0;
        int spanSize = 1;
        boolean firstRow = index == 0;
        if(getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            firstRow = lookup.getSpanGroupIndex(position, spanCount)
                    == lookup.getSpanGroupIndex(headerViews.size(), spanCount);
        }
        // The column gaps are shared out so every column ends up the same width. For example 3
        // columns with a 30 px divider and drawCenter give the left offsets 0, 10, 20 and the
        // right offsets 20, 10, 0.
        if(drawCenter) {
            outRect.left = column * dividerWidth / spanCount;
            outRect.right = dividerWidth - (column + spanSize) * dividerWidth / spanCount;
            // Each row after the first has the divider above it, so appended rows need no change
            // to the rows already shown.
            outRect.top = firstRow ? (hasTopLine ? dividerHeight : 0) : dividerHeight;
        }else {
            outRect.left = dividerWidth - column * dividerWidth / spanCount;
            outRect.right = (column + spanSize) * dividerWidth / spanCount;
            outRect.top = firstRow && hasTopLine ? dividerHeight : 0;
            outRect.bottom = dividerHeight;
        }
    }

    /**
     * Gives each header and footer the grid's whole row and asks the grid's own lookup about the
     * items, with their position in the list's adapter.
     */
    public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public GridLayoutManager grid;

        public GridLayoutManager.SpanSizeLookup lookup;

        public HeaderSpanSizeLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup lookup) {
            this.grid = grid;
            this.lookup = lookup;
        }

        @Override
        public int getSpanSize(int position) {
            int index = position - headerViews.size();
            if(index < 0 || index >= getItemCount())
                return grid.getSpanCount();
            return lookup.getSpanSize(index);
        }
    }

    /**
     * Lays out and draws the dividers; see getDividerOffsets.
     */
    public class DividerDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getDividerOffsets(outRect, parent.getChildAdapterPosition(view));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            if(horizontalDrawable == null && verticalDrawable == null) return;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                getDividerOffsets(itemRect, parent.getChildAdapterPosition(child));
                int left = child.getLeft() - itemRect.left;
                int right = child.getRight() + itemRect.right;
                int top = child.getTop() - itemRect.top;
                int bottom = child.getBottom() + itemRect.bottom;
                if(horizontalDrawable != null) {
                    if(itemRect.top > 0) {
                        horizontalDrawable.setBounds(left, top, right, child.getTop());
                        horizontalDrawable.draw(c);
                    }
                    if(itemRect.bottom > 0) {
                        horizontalDrawable.setBounds(left, child.getBottom(), right, bottom);
                        horizontalDrawable.draw(c);
                    }
                }
                if(verticalDrawable != null) {
                    if(itemRect.left > 0) {
                        verticalDrawable.setBounds(left, top, child.getLeft(), bottom);
                        verticalDrawable.draw(c);
                    }
                    if(itemRect.right > 0) {
                        verticalDrawable.setBounds(child.getRight(), top, right, bottom);
                        verticalDrawable.draw(c);
                    }
                }
            }
        }
    }

    /**
     * Adapter over a list of ready-made views (the headers or the footers), one view type per
     * view so each view gets its own holder.
     */
    public static class ViewListAdapter extends Adapter<ViewHolder> {

        public List<View> views;

        public ViewListAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = views.get(viewType);
            // A view inflated without a parent has no layout params; it then spans the list's
            // width.
            if(view.getLayoutParams() == null)
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return views.size();
        }
    }
}
