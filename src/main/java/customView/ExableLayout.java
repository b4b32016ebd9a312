/*
 * Keeps a fixed-height frame collapsed while its first child is at least as tall as the frame,
 * showing a foreground overlay and intercepting every touch. One click switches the layout height
 * to wrap content and removes both the overlay and the click handler. The check runs in
 * dispatchDraw after each draw pass, and expanded decides in onInterceptTouchEvent whether
 * children receive touches.
 */
package customView;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jg.ted.R;

/**
 * 功能：可折叠的Layout，内容高度超过布局高度时显示前景，点击后展开为包裹内容的高度
 */


public class ExableLayout extends FrameLayout {

    /**
     * False while collapsed, so every touch goes to this layout's own click handling.
     */
    boolean expanded = false;

    public ExableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);//允许子控件绘制超出自身边界
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);


        // Only the first child is checked, so the layout needs at least one child.
        if (getChildAt(0).getMeasuredHeight() >= getHeight()) {//内容高度>=固有高度，修改前景与点击监听
            // A missing foreground and a height other than WRAP_CONTENT mean the collapse has not
            // been set up yet; after expansion the height is WRAP_CONTENT, so the layout is not
            // collapsed again.
            if (getForeground() == null && getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {//只在第1次设定一次
                setForeground(getContext().getResources().getDrawable(R.drawable.exable_foreground));
                expanded = false;
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expanded = true;
                        // Setting the height to WRAP_CONTENT through setLayoutParams triggers a
                        // new layout at the content's height.
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;//第一次点击即为展开
                        setLayoutParams(params);
                        setForeground(null); //清除前景
                        setOnClickListener(null);
                        invalidate();
                    }
                });
            }
        } else {//内容高度<固有高度
            // The content fits, so nothing is hidden and children can take touches.
            expanded = true;
            setOnClickListener(null);//清除点击事件
            setForeground(null);
        }
    }

    /**
     * While collapsed, returning true sends every event to this layout's own onTouchEvent, where
     * the click listener expands it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //未展开时拦截所有触摸事件
        return expanded ? super.onInterceptTouchEvent(ev) : true;
    }
}
