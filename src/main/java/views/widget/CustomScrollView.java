/*
 * A ScrollView that takes the touch stream away from its children only for gestures that start out
 * vertical, so horizontally scrolling children keep receiving horizontal drags.
 * onInterceptTouchEvent combines the normal ScrollView decision with a GestureDetector whose
 * listener latches the direction in isVerticalScroll until the finger lifts.
 */
package views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以左右无阻碍滑动的ScrollView
 * 扩展类继承ScrollView类，实现父类的构造器，复写父类的onInterceptTouchEvent事件
 */
public class CustomScrollView extends ScrollView {
    private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener());

    /**
     * Shared between onInterceptTouchEvent, which resets it on ACTION_UP, and
     * ScrollGestureListener, which can only turn it false.
     */
    private boolean isVerticalScroll = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 仅当父类要拦截且手势为垂直滚动时才拦截
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 当前手势为ACTION_UP时，即松开手指时，设置默认为垂直滚动
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isVerticalScroll = true;
        }
        // Returns true only when ScrollView itself wants to intercept and the detector reports a
        // vertical scroll; because of short-circuiting the detector only sees events the
        // ScrollView already wants to intercept.
        return !super.onInterceptTouchEvent(ev) || !gestureDetector.onTouchEvent(ev) ? false : true;
    }

    //检测这个手势向上或是向下滚动
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            //当前手势向上或是向下滚动，是否为垂直滚动。true代表垂直滚动，false代表水平滚动
            if (isVerticalScroll) {
                // |distanceY| 不小于 |distanceX| 时视为垂直滚动
                isVerticalScroll = Math.abs(distanceY) >= Math.abs(distanceX);
            }

            // Once a step is judged horizontal the flag stays false for the rest of the gesture.
            // Example: distanceX 10, distanceY 4 switches it off, and later vertical steps do not
            // switch it back.
            return isVerticalScroll;
        }

    }
}
