/*
 * RecyclerView subclass that hands vertical flings to its TopBarScrollView parent and offers
 * downward drags to nested-scroll parents. It reads RecyclerView's private state through
 * reflection: the last touch Y and its internal velocity tracker, captured before
 * super.onTouchEvent updates them. On release it zeroes velocities below the minimum, flings
 * horizontally itself when X dominates, and otherwise cancels its own touch and passes the Y
 * velocity to the parent. The reflection helpers look one class above the runtime class and print
 * or swallow errors, returning null on failure.
 */
package customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RecommendScrollView extends RecyclerView {
    private int mScrollPointerId = -1;
    /**
     * Counts events since the last ACTION_DOWN; it is only used in log output.
     */
    int index = 0;
    /**
     * Separate from RecyclerView's own tracker; it receives a copy of every event, but the fling
     * velocities below come from the reflected tracker.
     */
    private VelocityTracker mVelocityTracker;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private OverScroller mScroller;

    public RecommendScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(this.getContext());

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        return super.onInterceptTouchEvent(e);
    }

    float xVelocity;
    float yVelocity;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }


        // A copy is kept because super.onTouchEvent may change the event's offset; it is added to
        // this class's tracker afterwards and must be recycled on every exit path.
        MotionEvent event1 = MotionEvent.obtain(e);


        int action = e.getActionMasked();

        // Read before super handles the event, so this is the Y of the previous event; if the
        // lookup fails it returns null and the unboxing throws.
        int mLastTouchY = (int) getObjField("mLastTouchY");
        // Velocity is taken before super so it still reflects the drag on ACTION_UP, when super
        // resets its tracker; it is in pixels per second, capped at the maximum, and negated so a
        // finger moving up gives positive Y.
        if (action != MotionEvent.ACTION_UP) {
            VelocityTracker tracker = (VelocityTracker) getObjField("mVelocityTracker");
            tracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            xVelocity = -tracker.getXVelocity(mScrollPointerId);
            yVelocity = -tracker.getYVelocity(mScrollPointerId);
        }
        boolean handled = super.onTouchEvent(e);
        boolean result = handled;

        switch (action & MotionEvent.ACTION_MASK) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts by tracking the first pointer.
                index = 0;
                // 记录触摸点的ID
                mScrollPointerId = e.getPointerId(0);
                break;
            }
            // 当屏幕上已经有触摸点按下的时候，有新的触摸点下压
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            // 手指在屏幕上移动
            case MotionEvent.ACTION_MOVE: {
                // This local index shadows the event-counter field.
                final int index = e.findPointerIndex(mScrollPointerId);

                if (index >= 0) {
                    //y为当前手指的位置
                    final int y = (int) (e.getY(index) + 0.5f);
                    Log.e("-------dsdsd---", y + "-----" + mLastTouchY);
                    // A finger moving down raises y, so dy is negative: last Y 500 and current Y
                    // 520 give dy = -20.
                    int dy = mLastTouchY - y;

                    int[] mScrollConsumed = (int[]) getObjField("mScrollConsumed");
                    // The reflected array is replaced by a fresh one, so values written during the
                    // dispatch go into this local array and not into RecyclerView's field.
                    mScrollConsumed = new int[]{0, 0};

                    if (dy < 0) {
                        // Only downward movement is offered to nested parents, as unconsumed
                        // vertical scroll, with the local array as the window-offset output.
                        dispatchNestedScroll(0, 0, 0, dy, mScrollConsumed, ViewCompat.TYPE_TOUCH);
                    }
                } else {
                    // With the tracked pointer gone, the copy is released and the event is
                    // reported unhandled.
                    event1.recycle();
                    return false;
                }
                break;
            }
            // 手指松开，触摸停止
            case MotionEvent.ACTION_UP: {
                //--------------惯性处理
                if (Math.abs(xVelocity) < mMinFlingVelocity) {
                    // Velocities under the system minimum fling speed count as no fling.
                    xVelocity = 0;
                }
                if (Math.abs(yVelocity) < mMinFlingVelocity) {
                    yVelocity = 0;
                }

                if (xVelocity != 0 || yVelocity != 0) {
                    // The dominant axis decides the fling: X velocity 300 and Y velocity 1200 send
                    // a vertical fling to the parent.
                    if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
                        if (!fling((int) xVelocity, 0)) {
                            // RecyclerView.fling returns false when no fling starts, and the
                            // private cancelTouch then ends the touch state.
                            invoke("cancelTouch", null, null);
                        }
                    } else {
                        invoke("cancelTouch", null, null);
                        // Goes to this class's one-argument fling, which forwards to the parent
                        // rather than scrolling this list.
                        flingWithNestedDispatch((int) yVelocity);
                    }
                }
                // Calls RecyclerView's private resetTouch; invoke swallows any failure, so a
                // missing method does nothing.
                invoke("resetTouch", null, null);
                //-------------释放资源
                if (mVelocityTracker != null) {
                    mVelocityTracker.clear();
                }

                // 松开时总是视为已处理
                result = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int actionIndex = e.getActionIndex();

                // Only when the tracked pointer lifts does tracking switch: if it was at index 0
                // the pointer at index 1 takes over, otherwise index 0.
                if (e.getPointerId(actionIndex) == mScrollPointerId) {
                    // Pick a new pointer to pick up the slack.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = e.getPointerId(newIndex);
                }
                break;
            }
        }

        this.index++;
        if (mVelocityTracker != null) {
            Log.e("----aasdasda---", this.index + "----" + event1.getY());
            mVelocityTracker.addMovement(event1);
        }
        event1.recycle();

        return result;
    }


    private void flingWithNestedDispatch(int velocityY) {
        fling( velocityY);
    }



    /**
     * First child's height minus the inner height, floored at 0: a 2000 px child in an 800 px view
     * with no padding gives 1200.
     */
    int getScrollRange(){

        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight()-(getHeight()-getPaddingBottom()-getPaddingTop())):0;
    }







    /**
     * The parent must be a TopBarScrollView; any other parent makes the cast throw
     * ClassCastException.
     */
    public void fling( int velocityY) {
        ((TopBarScrollView)getParent()).fling(velocityY);
    }
    public Object getObjField(String field) {
        Object value = null;
        try {
            // getSuperclass of the runtime class is RecyclerView only when this class is
            // instantiated directly; a subclass would search RecommendScrollView instead.
            Class<?> clazz = this.getClass().getSuperclass();
            Field field_ = clazz.getDeclaredField(field);
            /***
             * 注意:将该字段对象的accessible标志设置为指定的布尔值。 值为true则指示反射的对象在使用时应该取消Java语言的访问检查。
             * 值为false则指示反射的对象应该实施Java语言的访问检查。
             */

            field_.setAccessible(true);

            value = field_.get(this); // 获取设置的对象
        } catch (Exception e) {
            // Any lookup or access failure is printed and null is returned.
            e.printStackTrace();
        }

        return value;
    }

    public void setSuperField(String field, Object obj) {
        try {

            Class<?> clazz = this.getClass().getSuperclass();
            Field field_ = clazz.getDeclaredField(field);
            field_.setAccessible(true);

            field_.set(this, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object invoke(String methodName, Class[] paramClass, Object[] paramObjects) {

        Object result = null;
        try {
            Method method = getMethod(methodName, paramClass);
            method.setAccessible(true);
            // A null paramClass looks up a method with no parameters; any exception, including a
            // null method from getMethod, is swallowed and null is returned.
            result = method.invoke(this, paramObjects);
        } catch (Exception e) {
        }
        return result;
    }

    public Method getMethod(String methodName, Class[] paramClass) throws Exception {
        Method method = null;
        try {
            Class<?> clazz = this.getClass().getSuperclass();
            // Declared methods are tried first to reach private ones, then public ones, which
            // include inherited methods.
            method = clazz.getDeclaredMethod(methodName, paramClass);
        } catch (NoSuchMethodException e) {
            try {
                Class<?> clazz = this.getClass().getSuperclass();
                method = clazz.getMethod(methodName, paramClass);
            } catch (NoSuchMethodException e1) {
                // Both branches leave method null, so the result is null whenever both lookups
                // fail.
                if (this.getClass().getSuperclass() == null) {
                    return null;
                } else {

                }
            }
        }
        return method;
    }


}
