/*
 * Builds a pull-to-zoom list on PullToZoomBase. The root is a ListView, and the inherited header
 * container is added as its list header, so the header is item 0 and scrolls with the rows.
 * Pulling is allowed only while that header sits fully at the top. Each scroll callback reports to
 * an optional HeaderScrollDistance listener how far the header has moved.
 */
package views.pullZoomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 头部可下拉放大的 ListView，头部是列表的第 0 项
 */
public class PullToZoomListViewEx extends PullToZoomBase<ListView> {
    private HeaderScrollDistance headerScrollDistance;

    public interface HeaderScrollDistance {
        void onScrollDistance(int height);
    }

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is attached in the constructor, before any adapter can be set through
        // setAdapter below.
        rootView.addHeaderView(headerContainer);
        rootView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (headerScrollDistance != null) {
                    // While item 0 is visible, its top is zero or negative, so negating it gives
                    // the pixels scrolled off; for example, a top of -120 reports 120. Once the
                    // header is no longer first, its full height is reported.
                    headerScrollDistance.onScrollDistance(firstVisibleItem == 0 ? -headerContainer.getTop() : headerContainer.getHeight());
                }
            }
        });
    }

    @Override
    protected ListView createRootView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Both checks are needed: position 0 can be first while the header is already partly
        // scrolled up.
        return rootView.getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0;
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        headerContainer.setLayoutParams(params);
        // Keeps the inherited headerHeight equal to the height just applied to the header
        // container.
        headerHeight = params.height;
    }

    public void setHeaderScrollDistance(HeaderScrollDistance headerScrollDistance) {
        this.headerScrollDistance = headerScrollDistance;
    }

    public void setAdapter(ListAdapter adapter) {
        rootView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        rootView.setOnItemClickListener(listener);
    }

    public void setDividerHeight(int height) {
        rootView.setDividerHeight(height);
    }
}
