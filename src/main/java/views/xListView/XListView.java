/*
 * A ListView with pull-down-to-refresh and pull-up-to-load-more. onTouchEvent turns vertical drags
 * into header height at the top or footer bottom margin at the bottom, and on release starts a
 * refresh or load through IXListViewListener once the pull passes its threshold; a Scroller then
 * animates the header or footer back, applied in computeScroll according to scrollMode. Callers
 * end each cycle with stopRefresh or stopLoadMore. The list registers itself as its own scroll
 * listener to track item count and forwards the callbacks to any listener set through
 * setOnScrollListener.
 */
package views.xListView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.List;

import utils.DisplayUtils;

public class XListView<T> extends ListView implements AbsListView.OnScrollListener {

    private XListViewHeader headerView;
    private XListViewFooter footerView;
    private AbsListView.OnScrollListener scrollListener;
    private IXListViewListener loadListener;

    /**
     * Total item count from the last onScroll, including header and footer rows; onTouchEvent
     * compares the last visible position with it to detect the bottom.
     */
    private int itemCount;
    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    /**
     * -1 marks that no touch position is stored yet; it is reset on release so the next gesture
     * starts fresh.
     */
    private float lastY = -1;
    private Scroller mScroller;
    /**
     * 0 means the Scroller is animating header height, 1 the footer bottom margin.
     */
    private int scrollMode;
    private Context context;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean footerAdded = false;
    private RelativeLayout headerContent;
    private TextView headerTime;
    /**
     * Header content height measured after layout; it is the pull distance a drag must exceed to
     * start a refresh.
     */
    private int headerContentHeight;
    /**
     * Armed when a refresh starts from a pull or by setAutoLoadMore, and consumed by
     * showAutoLoadMore.
     */
    private boolean autoLoadMore = false;

    public XListView(Context context) {
        super(context);
        this.pullRefreshEnabled = true;
        this.init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pullRefreshEnabled = true;
        this.init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pullRefreshEnabled = true;
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.mScroller = new Scroller(context, new DecelerateInterpolator());
        // Going through super keeps this list as the real scroll listener; the override below only
        // stores the caller's listener for forwarding.
        super.setOnScrollListener(this);
        this.headerView = new XListViewHeader(context);
        this.headerContent = (RelativeLayout) this.headerView.findViewById(R.id.xlistview_header_content);
        this.headerTime = (TextView) this.headerView.findViewById(R.id.xlistview_header_time);
        this.addHeaderView(this.headerView);
        this.footerView = new XListViewFooter(context);
        // The header height is unknown until the first layout, so it is read once in this callback
        // and the listener then unregisters itself.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                XListView.this.headerContentHeight = XListView.this.headerContent.getHeight();
                XListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!this.footerAdded) {
            this.footerAdded = true;
            // The footer is added only once, before the adapter is set, however many times
            // setAdapter is called.
            this.addFooterView(this.footerView);
        }

        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
        if (!this.pullRefreshEnabled) {
            // Only the content is hidden; the header row stays in the list and can still be
            // pulled, but no refresh starts while disabled.
            this.headerContent.setVisibility(View.INVISIBLE);
        } else {
            this.headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
        if (!this.pullLoadEnabled) {
            this.footerView.hide();
            this.footerView.setOnClickListener((OnClickListener) null);
        } else {
            this.loadingMore = false;
            this.footerView.show();
            // State 0 is XListViewFooter.STATE_NORMAL; 1 is STATE_READY and 2 is STATE_LOADING.
            this.footerView.setState(0);
            this.footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XListView.this.startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        if (this.refreshing) {
            this.refreshing = false;
            // refreshing is cleared first so resetHeaderHeight animates the header fully to 0.
            this.resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (this.loadingMore) {
            this.loadingMore = false;
            this.footerView.setState(0);
        }
    }

    public void setRefreshTime(String time) {
        this.headerTime.setText(time);
    }

    private void invokeOnXScrolling() {
        if (this.scrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) this.scrollListener;
            l.onXScrolling(this);
        }

    }

    private void updateHeaderHeight(float delta) {
        // delta can be negative; the header sets its state to 1 once it is taller than its content
        // and to 0 otherwise, unless a refresh is running.
        this.headerView.setVisiableHeight((int) delta + this.headerView.getVisiableHeight());
        if (this.pullRefreshEnabled && !this.refreshing) {
            if (this.headerView.getVisiableHeight() > this.headerContentHeight) {
                this.headerView.setState(1);
            } else {
                this.headerView.setState(0);
            }
        }

        // Keeps the list pinned to the top while the header is being dragged.
        this.setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = this.headerView.getVisiableHeight();
        if (height != 0) {
            // 正在刷新且头部未完全露出时保持不动
            if (!this.refreshing || height > this.headerContentHeight) {
                int finalHeight = 0;
                // While refreshing, an over-pulled header settles at its content height so the
                // refresh indicator stays visible. Example: height 200 and content 120 animate by
                // -80 over 400 ms.
                if (this.refreshing && height > this.headerContentHeight) {
                    finalHeight = this.headerContentHeight;
                }

                this.scrollMode = 0;
                this.mScroller.startScroll(0, height, 0, finalHeight - height, 400);
                this.invalidate();
            }
        }
    }

    private void updateFooterMargin(float delta) {
        int bottomMargin = this.footerView.getBottomMargin() + (int) delta;
        if (this.pullLoadEnabled && !this.loadingMore) {
            // A bottom margin above 50 px marks the footer ready, and a release at that point
            // starts loading.
            if (bottomMargin > 50) {
                this.footerView.setState(1);
            } else {
                this.footerView.setState(0);
            }
        }

        this.footerView.setBottomMargin(bottomMargin);
    }

    private void resetFooterHeight() {
        int bottomMargin = this.footerView.getBottomMargin();
        if (bottomMargin > 0) {
            this.scrollMode = 1;
            // Animates the margin back to 0 over 400 ms; computeScroll applies each step.
            this.mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            this.invalidate();
        }

    }

    private void startLoadMore() {
        this.loadingMore = true;
        this.footerView.setState(2);
        // The footer shows its loading state even with no listener, and stays so until
        // stopLoadMore.
        if (this.loadListener != null) {
            this.loadListener.onLoadMore();
        }

    }

    public void setAutoLoadMore(boolean auto_load_more) {
        this.autoLoadMore = auto_load_more;
        // Arming auto-load hides the pull-up footer; it comes back through showAutoLoadMore.
        this.setPullLoadEnable(false);
        this.setFooterDividersEnabled(false);
    }

    public void setAutoRefreshing() {
        this.refreshing = true;
        this.pullRefreshEnabled = true;
        // Jumps the header straight to 60 dp in the refreshing state without animation, then
        // requests data.
        this.headerView.setVisiableHeight(DisplayUtils.dp2px(this.context, 60));
        this.headerView.setState(2);
        if (this.loadListener != null) {
            this.loadListener.onRefresh();
        }

    }

    public void showAutoLoadMore() {
        if (this.autoLoadMore) {
            this.pullLoadEnabled = true;
            // Setting 50 and adding 1 gives 51, just over the ready threshold, before
            // startLoadMore switches to loading; clearing the flag afterwards makes this run once
            // per arming.
            this.footerView.setBottomMargin(50);
            this.updateFooterMargin(1.0F);
            this.footerView.show();
            this.startLoadMore();
            this.autoLoadMore = false;
        }
    }

    /**
     * 初始化本身状态
     */
    private void resetLoadMoreState() {
        this.autoLoadMore = false;
        this.pullLoadEnabled = false;
        this.footerView.hide();
        this.stopLoadMore();
    }

    public void setIsAutoLoadMore(List<T> list) {
        if (list != null) {
            // Ten or more items arm auto-load; fewer disable loading and hide the footer. A null
            // list changes nothing.
            if (list.size() != 0 && list.size() >= 10) {
                setAutoLoadMore(true);
            } else {
                this.resetLoadMoreState();
            }
        }
    }


    /**
     * 处理下拉刷新与上拉加载的手势
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.lastY == -1.0F) {
            this.lastY = ev.getRawY();
        }

        float deltaY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = ev.getRawY() - this.lastY;
                this.lastY = ev.getRawY();
                // At the top, a downward drag or an already visible header grows the header;
                // dividing by 1.8 adds resistance, so a 90 px drag adds 50 px.
                if (this.getFirstVisiblePosition() == 0 && (this.headerView.getVisiableHeight() > 0 || deltaY > 0.0F)) {
                    this.updateHeaderHeight(deltaY / 1.8F);
                    this.invokeOnXScrolling();
                } else if (this.getLastVisiblePosition() == this.itemCount - 1 && (this.footerView.getBottomMargin() > 0 || deltaY < 0.0F)) {
                    this.updateFooterMargin(-deltaY / 1.8F);
                }
                break;
            // Every other action, including ACTION_UP and ACTION_CANCEL, counts as a release.
            default:
                this.lastY = -1.0F;
                if (this.getFirstVisiblePosition() == 0) {
                    if (!this.refreshing && this.pullRefreshEnabled && this.headerView.getVisiableHeight() > this.headerContentHeight) {
                        this.refreshing = true;
                        this.headerView.setState(2);
                        if (this.loadListener != null) {
                            this.loadListener.onRefresh();
                        }
                        // A pull refresh also arms auto-load, so a later showAutoLoadMore call can
                        // start a load.
                        this.autoLoadMore = true;
                    }

                    this.resetHeaderHeight();
                }

                if (this.getLastVisiblePosition() == this.itemCount - 1) {
                    if (!this.loadingMore && this.pullLoadEnabled && this.footerView.getBottomMargin() > 50) {
                        this.startLoadMore();
                    }

                    this.resetFooterHeight();
                }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (this.mScroller.computeScrollOffset()) {
            if (this.scrollMode == 0) {
                // Each animation step is pushed into the header or footer, and postInvalidate
                // keeps computeScroll being called until the Scroller finishes.
                this.headerView.setVisiableHeight(this.mScroller.getCurrY());
            } else {
                this.footerView.setBottomMargin(this.mScroller.getCurrY());
            }

            this.postInvalidate();
            this.invokeOnXScrolling();
        }

        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of registering it, so the list keeps receiving the callbacks
        // itself and forwards them below.
        this.scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recorded before forwarding so the bottom check in onTouchEvent uses the latest count.
        this.itemCount = totalItemCount;
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    public void setXListViewListener(IXListViewListener l) {
        this.loadListener = l;
    }

    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
