/*
 * Adapts PullToRefreshBase to a ScrollView; children declared in the layout are forwarded into it
 * by the base addView.
 */
package views.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView，布局里的子视图即滚动内容
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Ready when the offset reaches the child height minus the viewport height; for example,
        // 2000 content in an 800 viewport is ready at scrollY 1200. Content shorter than the
        // viewport gives a negative bound, so it is ready at any offset.
        return refreshableView.getChildCount() == 0
                || refreshableView.getScrollY() >= refreshableView.getChildAt(0).getHeight() - refreshableView.getHeight();
    }
}
