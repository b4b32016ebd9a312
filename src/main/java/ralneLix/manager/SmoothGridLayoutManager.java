/*
 * Makes a staggered grid's smooth scroll stop with the target item's start edge at the top of the
 * list instead of at the nearest visible edge. Layout is left to the parent class; only
 * smoothScrollToPosition is replaced, and it hands a custom scroller to startSmoothScroll.
 */
package ralneLix.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 平滑滚动到指定item，并使其停在顶部
 */

public class SmoothGridLayoutManager extends StaggeredGridLayoutManager {
    public SmoothGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SmoothGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                int direction;
                // Direction is judged against the adapter position of the first attached child:
                // targets before it give -1 (upward), all others +1, and the vector only ever
                // moves along the vertical axis.
                if (targetPosition < getPosition(getChildAt(0))) {
                    direction = -1;
                } else {
                    direction = 1;
                }
                if (direction == 0) {
                    return null;
                }
                return new PointF(0, direction);
            }

            // 将目标view的起始边滚动到0处
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Box start and snap preference are ignored, so padding plays no part; a view
                // whose start sits at 120px yields -120.
                return -viewStart;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
