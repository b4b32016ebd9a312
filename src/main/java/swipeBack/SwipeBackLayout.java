/*
 * Wraps an activity's whole window content so it can be dragged right from the left edge.
 * attachToActivity moves the decor view's child into this layout and puts the layout in the decor
 * view. Touches then go to a ViewDragHelper whose DragCallback clamps the drag, reports progress
 * to SwipeListeners, settles the content open or closed on release, and finishes the activity once
 * it slides fully out.
 */
package swipeBack;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从左边缘向右拖动关闭页面的容器，包住页面的整个内容
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * A release past this fraction slides the page out, and listeners get onScrollOverThreshold
     * once per drag on reaching it.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private boolean enable = true;
    private float scrollPercent;
    private boolean overThreshold;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * 把窗口原来的内容移入本容器，再把本容器放回窗口
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The theme's window background is copied onto the content, because SwipeBackActivity
        // makes the window and decor backgrounds transparent.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The child must leave the decor view before being added here, since a view can have only
        // one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled nothing is intercepted, so children get every touch.
        return enable && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // True while settling; each frame schedules the next until the content reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be captured, and only for a touch that began at the left edge;
            // each capture resets overThreshold.
            boolean edge = child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge) {
                overThreshold = false;
                for (SwipeListener l : listeners) {
                    l.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
                }
            }
            return edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps left to 0..width: with width 1080, -20 becomes 0 and 1200 becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = Math.abs((float) left / content.getWidth());
            for (SwipeListener l : listeners) {
                l.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            if (!overThreshold && scrollPercent >= SCROLL_THRESHOLD) {
                overThreshold = true;
                for (SwipeListener l : listeners) {
                    l.onScrollOverThreshold();
                }
            }
            // At left 1080 of 1080 the activity finishes with no transition, as the page has
            // already slid out; isFinishing guards against finishing twice.
            if (scrollPercent >= 1 && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling or a drag past 0.3 slides out: released at 0.2 with xvel 0 it
            // returns to 0, and with xvel 500 it goes to the width.
            int left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : listeners) {
                l.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
