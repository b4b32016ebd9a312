/*
 * A RecyclerView with pull-to-refresh and load-more. setAdapter wraps the caller's adapter so
 * position 0 is a Header view and the last position a Footer view, and any change in the inner
 * adapter becomes a full refresh of the wrapper. Touch moves resize the header by half the finger
 * travel; on release it either animates to its content height and calls onRefresh, or collapses.
 * When scrolling stops on the last position under a LinearLayoutManager, the footer shows loading
 * and onLoadMore fires. isLoadingData and isNoMore hold off further loads until completion,
 * no-more or error calls update them.
 */
package views.xRecyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新和上拉加载更多的 RecyclerView。适配器外包一层：第 0 位是刷新头，最后一位是底部提示
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Reserved view types for the wrapper's extra rows; an inner adapter returning these values
     * would get the header or footer view instead.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -1001;
    /**
     * Finger travel is divided by this, so 100 px of drag opens the header 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private final Header header;
    private final Footer footer;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private BottomTextOnClick bottomTextOnClick;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from onLoadMore until completion, error or no-more is reported; blocks further
     * load-more triggers.
     */
    private boolean isLoadingData;
    /**
     * Set by noMoreLoading: blocks load-more and keeps the footer visible; cleared by a refresh.
     */
    private boolean isNoMore;
    /**
     * -1 means no touch is tracked; it is reset after each up or cancel.
     */
    private float lastY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface BottomTextOnClick {
        void onClick();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new Header(context);
        footer = new Footer(context);
        footer.text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the footer text are passed on only in the no-more state.
                if (isNoMore && bottomTextOnClick != null) {
                    bottomTextOnClick.onClick();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Detaches the old observer so the previous adapter stops notifying the old wrapper.
            wrapAdapter.adapter.unregisterAdapterDataObserver(wrapAdapter.observer);
        }
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setBottomTextOnClick(BottomTextOnClick onClick) {
        bottomTextOnClick = onClick;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // A visible no-more footer stays shown even when load-more is turned off.
        if (!enabled && !isNoMore) {
            footer.setVisibility(GONE);
        }
    }

    /**
     * 按条目高度和条数定下本控件的高度，用于嵌在别的列表里
     */
    public void setItemLayoutParams(int itemHeight, float count) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // For example, 48 px items with count 2.5 give 120 px. The view must already have layout
        // params, as it does after being added to a parent.
        params.height = (int) (itemHeight * count);
        setLayoutParams(params);
    }

    /**
     * 显示刷新头并回调 onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        // A request to refresh is ignored while pull refresh is off or no listener is set.
        if (refreshing && pullRefreshEnabled && loadingListener != null) {
            header.setState(Header.REFRESHING);
            header.setVisibleHeight(header.contentHeight);
            loadingListener.onRefresh();
        } else if (!refreshing) {
            refreshComplete();
        }
    }

    public void refreshComplete() {
        header.refreshComplete();
        // A refresh also clears the no-more state and hides the footer, so paging starts over.
        isNoMore = false;
        isLoadingData = false;
        footer.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (!isNoMore) {
            footer.setVisibility(GONE);
        }
    }

    public void noMoreLoading() {
        isLoadingData = false;
        isNoMore = true;
        // The footer shows the configured no-more text and icon without a spinner.
        footer.show(footer.noMoreText, footer.noMoreIcon, false);
    }

    /**
     * 底部“没有更多”时显示的文字和图标（0 为无图标），show 为 true 时立即显示
     */
    public void setNoMoreMainInfo(boolean show, String text, int iconRes) {
        footer.noMoreText = text;
        footer.noMoreIcon = iconRes;
        if (show) {
            noMoreLoading();
        }
    }

    /**
     * 请求失败：结束加载，第 0 页失败时在底部提示
     */
    public void netError(int page) {
        isLoadingData = false;
        // A failure on page 0 shows the retry message without a spinner; failures on later pages
        // just hide the footer.
        if (page == 0) {
            footer.show("网络不给力，请下拉刷新重试", 0, false);
        } else {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more needs an idle scroll, a listener, no load in progress, load-more enabled, more
        // data, a header not refreshing, and a LinearLayoutManager.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || header.state == Header.REFRESHING || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // The item count includes the header and footer, so 20 items give 22 and loading starts
        // once position 21, the footer, is visible.
        if (manager.getChildCount() > 0 && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            isLoadingData = true;
            footer.show("正在加载...", 0, true);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A move can arrive with no down seen here, so the baseline is taken from the first event.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // A non-null parent means the header row is currently attached, so the header is
                // resized only near the top.
                if (pullRefreshEnabled && header.getParent() != null && header.state != Header.REFRESHING) {
                    header.onMove(deltaY / DRAG_RATE);
                    if (header.getVisibleHeight() > 0) {
                        // While the header is open, returning false keeps the list from also
                        // scrolling on this move.
                        return false;
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the drag.
                lastY = -1;
                // When a release starts a refresh, isNoMore is cleared so paging starts over, and
                // onRefresh is called.
                if (pullRefreshEnabled && header.getParent() != null && header.releaseAction() && loadingListener != null) {
                    isNoMore = false;
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;
        private AdapterDataObserver observer;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Inner positions are offset by one in the wrapper, so each inner change is turned
            // into a full refresh.
            adapter.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // With an empty inner adapter, the wrapper has two rows: 0 is the header and 1 is the
            // footer.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Inner positions are one less than wrapper positions.
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The single header and footer views are reused; the empty anonymous subclass
                // exists because ViewHolder is abstract.
                return new ViewHolder(header) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer rows need no binding; every other row maps to inner position minus
            // one.
            if (position > 0 && position < getItemCount() - 1) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows: the header and the footer.
            return adapter.getItemCount() + 2;
        }
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static class Header extends LinearLayout {
        /**
         * NORMAL while pulling short of the threshold, RELEASE once past it, REFRESHING after
         * release until refreshComplete.
         */
        static final int NORMAL = 0, RELEASE = 1, REFRESHING = 2;
        final int contentHeight;
        final TextView text;
        final ProgressBar progress;
        int state = NORMAL;

        Header(Context context) {
            super(context);
            // 50 dp: the height held while refreshing, and the distance that must be exceeded to
            // start a refresh.
            contentHeight = dp(context, 50);
            setGravity(Gravity.CENTER);
            // Starts at height 0 with RecyclerView params, so the height getters and setters work
            // before the header is attached.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(dp(context, 24), dp(context, 24)));
            text = new TextView(context);
            text.setPadding(dp(context, 8), 0, 0, 0);
            addView(text);
            setState(NORMAL);
        }

        void setState(int state) {
            this.state = state;
            progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            text.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE ? "松开立即刷新" : "下拉刷新");
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            // A closed header opens only on downward travel, while an open one also shrinks on
            // upward travel. Closed with delta -10: ignored. Open at 40 with delta -10: becomes
            // 30.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) delta + getVisibleHeight());
                setState(getVisibleHeight() > contentHeight ? RELEASE : NORMAL);
            }
        }

        boolean releaseAction() {
            // Only a header pulled past contentHeight, and not already refreshing, starts a
            // refresh.
            boolean refresh = state != REFRESHING && getVisibleHeight() > contentHeight;
            if (refresh) {
                setState(REFRESHING);
            }
            // Animates to contentHeight while refreshing, otherwise to 0.
            smoothTo(state == REFRESHING ? contentHeight : 0);
            return refresh;
        }

        void refreshComplete() {
            setState(NORMAL);
            smoothTo(0);
        }

        void smoothTo(int height) {
            // Runs for 300 ms from the current height, setting the height on each frame.
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    private static class Footer extends LinearLayout {
        final TextView text;
        final ProgressBar progress;
        String noMoreText = "没有更多了";
        /**
         * 0 means no icon.
         */
        int noMoreIcon;

        Footer(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50)));
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(dp(context, 24), dp(context, 24)));
            text = new TextView(context);
            text.setPadding(dp(context, 8), 0, 0, 0);
            text.setCompoundDrawablePadding(dp(context, 4));
            addView(text);
            // Hidden until show is called.
            setVisibility(GONE);
        }

        void show(String message, int iconRes, boolean loading) {
            progress.setVisibility(loading ? VISIBLE : GONE);
            text.setText(message);
            // The icon is drawn to the right of the text; 0 clears it.
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
            setVisibility(VISIBLE);
        }
    }
}
