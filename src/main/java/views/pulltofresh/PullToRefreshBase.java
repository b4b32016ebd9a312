/*
 * Implements a vertical pull container that stacks a LoadingLayout header, the subclass-made
 * refreshable view and a LoadingLayout footer, with both bars starting at zero height.
 * onInterceptTouchEvent uses the drag direction and the subclass readiness checks to pick which
 * bar is pulled. onTouchEvent then opens that bar by half the finger travel; on release past the
 * bar's content height it marks the view refreshing and calls the listener. While refreshing no
 * gesture is intercepted, until onRefreshComplete clears the flag and collapses both bars.
 */
package views.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载容器：在内容视图的顶部下拉或底部上拉，超过提示栏高度后松手即回调。
 * 布局里写在本控件下的子视图放进内容视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * PULL_FROM_START allows only the header; BOTH also lets the footer be pulled up from the
     * bottom.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    /**
     * Bar chosen for the current gesture, or null when no pull is in progress; cleared on each
     * down and after each release.
     */
    private LoadingLayout pulling;
    /**
     * Baseline for pull distance; it is moved to the point where the pull was recognised, so the
     * bar opens from zero instead of jumping by the slop.
     */
    private float initialY;
    /**
     * While true, new gestures are not intercepted, so the content scrolls normally until
     * onRefreshComplete.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, "下拉刷新");
        footerLayout = new LoadingLayout(context, "上拉加载更多");
        // This runs inside this constructor, before any subclass constructor body, so
        // implementations can rely only on their arguments.
        refreshableView = createRefreshableView(context, attrs);
        // super.addView bypasses the override below, which would otherwise forward into the
        // content. Index -1 appends. The bars start at height 0, and the content takes the
        // remaining height through weight 1.
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Every ViewGroup addView overload ends in this three-argument form, so children inflated from
     * XML land in the refreshable view. This needs T to be a ViewGroup whenever children are
     * added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * Returns the header bar, for example so a caller can set its last-updated label.
     */
    public LoadingLayout getLoadingLayoutProxy() {
        return headerLayout;
    }

    /**
     * 只显示刷新中的提示栏，不回调监听
     */
    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        // The header opens to its full content height; the listener is not called here.
        refreshing = true;
        headerLayout.setRefreshing();
        headerLayout.setVisibleHeight(headerLayout.contentHeight);
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Both bars are reset, whichever one was active, returning to zero height and their pull
        // text.
        headerLayout.reset();
        footerLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture forgets any earlier bar choice.
                initialY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // Downward travel past the slop picks the header only when the content is at its
                // top. Upward travel picks the footer only in BOTH mode and at the bottom. For
                // example, with an 8 px slop, a +12 px move at the top selects the header.
                if (dy > touchSlop && isReadyForPullStart()) {
                    pulling = headerLayout;
                } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                    pulling = footerLayout;
                }
                if (pulling != null) {
                    initialY = event.getY();
                }
                break;
        }
        // Once a bar is chosen, returning true routes the rest of the gesture to onTouchEvent.
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == null) {
            return false;
        }
        // Halving the travel adds resistance: 240 px of finger movement opens a bar 120 px. For
        // the footer the sign is flipped so that upward travel counts as positive, and Math.max
        // turns any reverse drag into 0.
        float pulled = (event.getY() - initialY) / 2;
        int distance = (int) Math.max(0, pulling == headerLayout ? pulled : -pulled);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pulling.setVisibleHeight(distance);
                pulling.setHint(distance > pulling.contentHeight ? "松开刷新" : pulling.pullText);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh starts only past contentHeight and only with a listener set; otherwise
                // the bar collapses. For example, at density 3 contentHeight is 180 px, so more
                // than 360 px of finger travel is needed.
                if (distance > pulling.contentHeight && listener != null) {
                    refreshing = true;
                    pulling.setRefreshing();
                    pulling.setVisibleHeight(pulling.contentHeight);
                    if (pulling == headerLayout) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                } else {
                    pulling.reset();
                }
                // After release, later events fall into the early false return until a new pull is
                // picked.
                pulling = null;
                break;
        }
        return true;
    }

    /**
     * 顶部或底部的提示栏
     */
    public static class LoadingLayout extends LinearLayout {
        /**
         * 60 dp: the height the bar holds while refreshing, and the distance that must be exceeded
         * to release into a refresh.
         */
        final int contentHeight;
        final String pullText;
        private final ProgressBar progressBar;
        private final TextView hintView;
        private final TextView labelView;

        LoadingLayout(Context context, String pullText) {
            super(context);
            this.pullText = pullText;
            contentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            // The spinner is a square half the bar height, and the text column is padded by a
            // sixth of it.
            addView(progressBar, new LayoutParams(contentHeight / 2, contentHeight / 2));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(contentHeight / 6, 0, 0, 0);
            hintView = new TextView(context);
            labelView = new TextView(context);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            labelView.setVisibility(GONE);
            texts.addView(hintView);
            texts.addView(labelView);
            addView(texts);
            // Before the bar has a parent, getLayoutParams is null, so setVisibleHeight does
            // nothing here; the zero height comes from the params PullToRefreshBase passes when
            // adding the bar.
            reset();
        }

        public void setLastUpdatedLabel(CharSequence label) {
            labelView.setText(label);
            // The label stays hidden until a label is first set.
            labelView.setVisibility(VISIBLE);
        }

        void setHint(String hint) {
            hintView.setText(hint);
        }

        void setRefreshing() {
            progressBar.setVisibility(VISIBLE);
            hintView.setText("正在加载...");
        }

        void reset() {
            progressBar.setVisibility(GONE);
            hintView.setText(pullText);
            setVisibleHeight(0);
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
