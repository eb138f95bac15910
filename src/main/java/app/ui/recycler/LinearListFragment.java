/*
 * Gives BaseListFragment a linear or grid layout manager and its paging trigger. When the last
 * adapter position is fully visible and more pages exist, onScrolled asks for the next page, and
 * loadingMore keeps repeated callbacks from sending duplicate requests. Lists are vertical with no
 * grid by default; a positive getSpanCount switches to a GridLayoutManager.
 */
package app.ui.recycler;

import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.base.mvp.BasePresenter;

public abstract class LinearListFragment<Presenter extends BasePresenter, T> extends BaseListFragment<Presenter, T, LinearLayoutManager> {

    @Override
    public LinearLayoutManager createLayoutManager() {
        // Reuses the manager once created instead of building a new one.
        if(layoutManager != null) return layoutManager;
        // GridLayoutManager extends LinearLayoutManager, so it fits the LinearLayoutManager type;
        // this grid variant keeps the default smooth scrolling.
        if(getSpanCount() > 0) {
            return new GridLayoutManager(getContext(), getSpanCount(), getOrientation(), false){
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                                   int position) {
                    super.smoothScrollToPosition(recyclerView, state, position);
                }
            };
        }
        // Linear variant: predictive item animations are off, exceptions from prefetch and child
        // layout are caught, and smooth scrolling uses a capped duration.
        return new LinearLayoutManager(getContext(), getOrientation(), false){

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State
                    state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
                try {
                    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                }catch (Exception e) {
                }
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(activity) {
                            @Override
                            public int calculateTimeForScrolling(int dx) {
                                // Durations are computed for at most 3000 px, so a 10000 px jump
                                // takes as long as a 3000 px one instead of scrolling for a long
                                // time.
                                dx = dx > 3000 ? 3000 : dx;
                                return super.calculateTimeForScrolling(dx);
                            }

                            @Override
                            public PointF computeScrollVectorForPosition(int targetPosition) {
                                // Uses the fragment's layoutManager field, which onViewCreated
                                // sets to this same manager.
                                return layoutManager.computeScrollVectorForPosition(targetPosition);
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int x, int y) {
        int size = items.size();
        // Compares with the RecyclerView adapter's own count rather than items.size(), so any
        // header or footer that adapter counts must be visible too.
        if(hasMore && layoutManager.findLastCompletelyVisibleItemPosition()
                == recyclerView.getAdapter().getItemCount() - 1){
            // 需要增加分页
            requestLoadMore();
        }
    }

    @Override
    public void scrollToOffset(int position, int offset) {
        // Positions the item at offset pixels from the start edge, with no animation.
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public int getOrientation() {
        return RecyclerView.VERTICAL;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }
}
