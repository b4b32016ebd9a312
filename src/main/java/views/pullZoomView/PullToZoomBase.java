/*
 * Vertical container that holds scrollable content from a subclass and a header container that
 * stretches when the user pulls down with the content at its top, then springs back on release.
 * Touch interception decides when a pull starts and records the header's starting height.
 * onTouchEvent then sets the header height from half the pull distance and animates back on up or
 * cancel. Subclasses supply the content and the at-top check.
 */
package views.pullZoomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jg.ted.R;

/**
 * 下拉放大头部的容器：内容在顶部时向下拉，头部（和其中的放大图）随之变高，松手后弹回。
 * 头部和放大图可在布局里用 app:headerView / app:zoomView 指定
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {
    /**
     * Built by the subclass from inside this constructor, so createRootView runs before the
     * subclass's own field initializers.
     */
    protected final T rootView;
    /**
     * It is not added to this layout here; getLayoutParams stays null until a subclass attaches
     * it, and resizing needs those params.
     */
    protected final FrameLayout headerContainer;
    protected View headerView;
    protected View zoomView;
    /**
     * When positive, this is the height that pulls start from and return to; otherwise the
     * container's current height is used.
     */
    protected int headerHeight;
    private final int touchSlop;
    private OnPullZoomListener onPullZoomListener;
    private float initialY;
    private boolean isBeingDragged;
    private int startHeight;

    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        rootView = createRootView(context);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            int zoomRes = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
            int headerRes = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
            a.recycle();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (zoomRes != 0) {
                setZoomView(inflater.inflate(zoomRes, headerContainer, false));
            }
            if (headerRes != 0) {
                setHeaderView(inflater.inflate(headerRes, headerContainer, false));
            }
        }
    }

    protected abstract T createRootView(Context context);

    /**
     * 内容是否已在顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPullStart();

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        onPullZoomListener = listener;
    }

    public View getHeaderView() {
        return headerView;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        headerContainer.addView(view);
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        // Index 0 puts the zoom view beneath the header view in the FrameLayout's drawing order.
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void setContainerHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only on a downward move beyond the touch slop while the content is
                // at its top; upward moves stay with the content.
                if (!isBeingDragged && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    isBeingDragged = true;
                    // Resetting the start point keeps the slop distance from stretching the
                    // header.
                    initialY = event.getY();
                    startHeight = headerHeight > 0 ? headerHeight : headerContainer.getHeight();
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, so onTouchEvent receives
        // the moves.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pull in progress, the event is declined so it passes on.
        if (!isBeingDragged) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A downward pull gives half its distance as a negative value, and moving back
                // above the start gives 0: a 120px pull gives -60, so a 300px header becomes 360.
                int newScrollValue = Math.round(Math.min(initialY - event.getY(), 0) / 2f);
                setContainerHeight(startHeight - newScrollValue);
                if (onPullZoomListener != null) {
                    onPullZoomListener.onPullZooming(newScrollValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                // Animates from the current stretched height back to the start height over 200 ms.
                ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), startHeight).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setContainerHeight((Integer) animation.getAnimatedValue());
                    }
                });
                animator.start();
                if (onPullZoomListener != null) {
                    onPullZoomListener.onPullZoomEnd();
                }
                return true;
        }
        return true;
    }
}
