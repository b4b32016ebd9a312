/*
 * Adapts PullToRefreshBase to a GridView built from this control's own attributes, so grid
 * attributes such as column count apply to the inner grid. The readiness checks compare the first
 * or last cell edge against the grid padding. The adapter and click setters forward to the grid.
 */
package views.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView；列数等 GridView 属性写在本控件上
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The View constructor takes the id from attrs, so it is cleared to keep the inner grid
        // from sharing this control's id.
        gridView.setId(View.NO_ID);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty grid counts as ready; otherwise item 0 must be visible with its top not above
        // the top padding.
        return refreshableView.getChildCount() == 0
                || refreshableView.getFirstVisiblePosition() == 0 && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int last = refreshableView.getChildCount() - 1;
        // Ready when the last adapter item is visible and its bottom is no lower than the height
        // minus the bottom padding; for example, height 800 and padding 16 accept a bottom of 784.
        return last < 0 || refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
                && refreshableView.getChildAt(last).getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }
}
