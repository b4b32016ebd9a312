/*
 * Makes the CoordinatorLayout child at index 1 follow a header view, and collapses that header on
 * upward nested scrolls. layoutDependsOn stores the header weakly, and onDependentViewChanged
 * keeps the child just below the header's visible bottom edge. Upward scrolls are taken in
 * onNestedPreScroll, which moves the header up until only headerHeight of it still shows. Downward
 * scroll left over by the target is used in onNestedScroll to bring the header back to 0.
 * getHeaderHeight and getDependentView need layoutDependsOn to have stored a view first.
 */
package belreTra.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jg.ted.R;

import java.lang.ref.WeakReference;

public class AAAScrollBehavior extends CoordinatorLayout.Behavior<View> {


    /**
     * A weak reference, so get() can return null once the header view is collected.
     */
    private WeakReference<View> anchorRef;

    /**
     * 0 means the dimension has not been read yet; getHeaderHeight caches it here.
     */
    float headerHeight = 0;

    private Runnable emptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    public AAAScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the child at index 1 depends on anything, and each non-null view checked for it
        // replaces the stored anchor.
        if (dependency != null && parent.indexOfChild(child) == 1) {
            anchorRef = new WeakReference<>(dependency);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // A MATCH_PARENT child is made shorter by the collapsed header height, so it exactly fills
        // the space below the pinned header; a parent of 1800 with headerHeight 150 gives a
        // 1650-high child.
        if (((CoordinatorLayout.LayoutParams) (child.getLayoutParams())).height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            child.layout(0, 0, parent.getWidth(), (int) (parent.getHeight() - getHeaderHeight()));
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Puts the child at the header's visible bottom: height 600 with translation -200 places
        // it at 400.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {

        // Every nested scroll is accepted, whatever its axis or input type.
        return true;

    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {

        Log.e("--------------a-", dy + "____");
        /**
         * dy > 0 : 向上滑动
         *
         * dy < 0 : 向下滑动
         */
        if (dy >= 0) {
            /**
             * 会不停的调用适时更新translationY直到满足不能向上移动
             */
            View dependentView = getDependentView();
            // Only upward scrolls (dy >= 0) are handled before the target scrolls, and the header
            // may rise no further than minV, the point where exactly headerHeight of it still
            // shows.
            float curV = dependentView.getTranslationY() - dy;
            /**
             * 不能滚过头
             */
            float minV = -(dependentView.getHeight() - getHeaderHeight());
            Log.e("--------------b--", curV + "____" + minV);

            // While the limit is not reached, the header takes all of dy, so the scrolling target
            // does not move.
            if (curV > minV) {
                dependentView.setTranslationY(curV);
                consumed[1] = dy;
            } else {
                dependentView.setTranslationY(minV);
                // When the limit is hit the header is pinned at minV. For example, a translation
                // of -440 with dy 20 gives curV -460, which is set to -450, and consumed[1]
                // becomes 10.
                consumed[1] = (int) (dy + curV - minV);
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Log.e("--------------c-", dyUnconsumed + "____" + dyConsumed);

        /**
         * 向下滑动,dyUnconsumed < 0,会不停的调用适时更新translationY直到满足不能下移动或者到达初始位置
         */
        if (dyUnconsumed < 0) {
            View dependentView = getDependentView();
            // dyUnconsumed is negative here, so the header moves down: translation -300 with -50
            // gives -250, while -20 with -50 gives 30, which is pinned to 0.
            float curV = dependentView.getTranslationY() - dyUnconsumed;
            Log.e("--------------d-", curV + "____");
            if (curV < 0) {
                dependentView.setTranslationY(curV);
            } else {
                dependentView.setTranslationY(0f);
            }
        }

    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);


    }


    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {

        // Returning false leaves every pre-fling to the scrolling target.
        return false;
    }

    /**
     * Called when a nested scrolling child is stopping a nested scroll.
     *
     * @param coordinatorLayout the parent ViewGroup that is coordinating this nested scrolling child
     * @param child             the child view of the CoordinatorLayout this Behavior is associated with
     * @param target            the descendant view of the CoordinatorLayout performing the nested scroll
     * @param type              the type of input which cannot be continued
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
    }


    /**
     * 获取头部高度
     */
    private float getHeaderHeight() {
        // Reads the dimension through the dependent view's resources on first use; anchorRef must
        // already be set, or this throws.
        if (headerHeight == 0) {
            headerHeight = getDependentView().getResources().getDimension(R.dimen.aaa_header_height);
        }
        return headerHeight;
    }

    private View getDependentView() {
        // Returns null when anchorRef has been set but the view has since been collected.
        return anchorRef.get();
    }
}
