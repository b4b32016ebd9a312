/*
 * Turns a ViewPager into a carousel that advances one page on a timer and scales neighbouring
 * pages down as they move off centre. init installs a Handler, swaps the pager's internal Scroller
 * through reflection, and sets the page transformer. startAutoScroll queues a delayed message;
 * each delivery calls scrollOnce and queues the next one, so the loop runs until stopAutoScroll
 * removes the pending message. A touch pauses the loop and lifting the finger restarts it, using
 * the scrollPaused flag shared between onTouchEvent and the start and stop methods. scrollOnce
 * reads direction, cycle and borderAnimation on every tick, so setter changes apply from the next
 * page change.
 */
package customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    /**
     * 自动滚动的Handler和what
     */
    public static final int SCROLL_WHAT = 0;
    /**
     * 默认滚动间隔
     */
    public static final int DEFAULT_INTERVAL = 3500;
    /**
     * Item左滚动
     */
    public static final int LEFT = 0;
    /**
     * Item右滚动
     */
    public static final int RIGHT = 1;
    /**
     * 滑动边界模式
     */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /**
     * 滑动边界模式
     */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    /**
     * 滑动边界模式
     */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    // 滚动Handler
    private Handler handler;
    // 滚动间隔
    private long interval = DEFAULT_INTERVAL;
    // 是否正在滚动
    private boolean autoScrolling;
    // 是否被手指拖动暂停
    private boolean scrollPaused;
    // 方向
    private int direction = RIGHT;
    // 是否边界循环
    private boolean cycle = true;
    // 手指触碰时是否停止滚动
    private boolean stopScrollWhenTouch = true;
    // 滑动边界模式
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    // 到达边界是否动画过渡
    private boolean borderAnimation = true;
    // 记录上一次触摸的坐标
    private float lastTouchX = 0f;
    private float lastTouchY = 0f;
    //自定义Scroller变速滑动
    private CustomDurationScroller scroller = null;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();

    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Built with no Looper argument in init, so messages run on the thread that created the view.
     * Each SCROLL_WHAT message scrolls once and then queues the next after the current interval.
     * The loop does not check autoScrolling; only stopAutoScroll's removal of queued messages ends
     * it.
     */
    @SuppressLint("HandlerLeak")
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    scrollOnce();
                    scheduleScroll(interval);
                default:
                    break;
            }
        }
    }

    private void init() {
        // 创建Handler
        handler = new ScrollHandler();
        // 替换ViewPager的Scroller
        initScroller();
        setBackgroundColor(Color.WHITE);
        setPageTransformer(false,new ViewPager.PageTransformer(){
            @Override
            public void transformPage(View view, float position) {
                // Position is clamped to [-1, 1], so pages further away than one width get the
                // same pivot and scale as an adjacent page.
                float scale= position;
                if(scale > 1) {
                    scale = 1;
                } else if(scale < -1) {
                    scale = -1;
                }
                // The pivot moves from the left edge at position 1 to the right edge at -1, with
                // the centre at 0, so each page shrinks toward the side facing the current page.
                view.setPivotX((1 - scale) / 2 * view.getWidth());
                view.setPivotY(getHeight()/2);
                // Scale is 1 - 0.2·p², giving 1.0 at the centre, 0.95 at p = 0.5 and 0.8 at p =
                // ±1.
                scale = (float) (1 - scale *scale*0.2) ;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        autoScrolling = true;
        scheduleScroll(interval);
    }

    /**
     * 开始自动滚动
     *
     * @param delayTimeInMills 延迟时间
     */
    public void startAutoScroll(int delayTimeInMills) {
        autoScrolling = true;
        scheduleScroll(delayTimeInMills);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        // Only removes the queued message; a page change that is already animating still finishes.
        handler.removeMessages(SCROLL_WHAT);
    }

    /**
     * 滚动
     */
    private void scheduleScroll(long delayTimeInMills) {
        // Clearing first keeps at most one SCROLL_WHAT message queued, so calling a start method
        // twice restarts the countdown rather than doubling the scroll rate.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * 初始化Scroller
     */
    private void initScroller() {
        try {
            // Replaces ViewPager's private mScroller so page animations run through
            // CustomDurationScroller with a linear curve. On any exception the stack trace is
            // printed and the pager keeps its own scroller.
            Field scrollerFiled = ViewPager.class.getDeclaredField("mScroller");
            scrollerFiled.setAccessible(true);
            scroller = new CustomDurationScroller(this.getContext(), new LinearInterpolator());
            scrollerFiled.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动一次
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter == null) {
            return;
        }
        int totalCount;
        // An empty or single-page adapter has nowhere to move, so nothing happens, while the timer
        // keeps ticking.
        if ((totalCount = adapter.getCount()) <= 1) {
            return;
        }

        // Any direction value other than LEFT moves forward. Example: with 5 pages on page 4 and
        // RIGHT, the next index is 5, which equals the count and wraps to page 0 when cycle is on.
        int nextItem = (direction == LEFT) ? --currentItem : ++currentItem;

        // Without cycle the pager stays on the edge page at every tick until the direction changes
        // or the user moves it.
        if (nextItem < 0) {
            if (cycle) {
                // Edge wraps animate only if borderAnimation is set; ordinary steps always
                // animate.
                setCurrentItem(totalCount - 1, borderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When stopScrollWhenTouch is set, any touch action other than up or cancel pauses running
        // auto-scroll. Lifting the finger resumes it, with the next scroll one full interval later.
        if(ev.getAction()==ev.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL) {
            // Only a pause that this method began is undone, so a stop made by the app is not
            // reversed when the finger lifts.
            if (scrollPaused) {
                scrollPaused = false;
                startAutoScroll();
            }
        } else if (stopScrollWhenTouch && autoScrolling) {
            scrollPaused = true;
            stopAutoScroll();
        }
        // The event still reaches ViewPager, so the user can drag pages while the timer is paused.
        return super.onTouchEvent(ev);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        // A pending message keeps the old delay; the new interval applies from the next
        // reschedule.
        this.interval = interval;
    }

    public int getDirection() {
        // Reports any value other than LEFT as RIGHT, matching how scrollOnce moves.
        return (direction == LEFT) ? LEFT : RIGHT;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public boolean isBorderAnimation() {
        return borderAnimation;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /**
     * Stretches or shortens every scroll animation ViewPager starts by scrollDurationFactor; for
     * example, a 600 ms scroll with factor 2.0 lasts 1200 ms.
     */
    public class CustomDurationScroller extends Scroller {

        // 滑动速度系数
        private double scrollDurationFactor = 1;

        public CustomDurationScroller(Context context) {
            super(context);
        }

        public CustomDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDurationFactor(double scrollFactor) {
            scrollDurationFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The product is truncated to int, so a factor of 0.5 on a 601 ms request gives 300
            // ms.
            super.startScroll(startX, startY, dx, dy,
                    (int) (duration * scrollDurationFactor));
        }
    }
}
