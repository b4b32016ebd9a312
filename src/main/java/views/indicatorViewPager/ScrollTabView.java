/*
 * Draws one indicator bar that is 1/tabNum of the view's width, placed at a fractional tab
 * position and filled with a left-to-right gradient. Setters store state and invalidate, and
 * onDraw works out the geometry from the current width.
 */
package views.indicatorViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签下方的滑动指示线，宽度为总宽的 1/tabNum，随 ViewPager 滑动移动
 */
public class ScrollTabView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabNum = 1;
    private float position;
    private int startColor = 0xFFFFFFFF;
    private int endColor = 0xFFFFFFFF;

    public ScrollTabView(Context context) {
        super(context);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
        invalidate();
    }

    /**
     * 指示线从左到右由 startColor 渐变到 endColor
     */
    public void setSelectedColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setCurrentNum(int current) {
        setOffset(current, 0);
    }

    public void setOffset(int position, float offset) {
        // Combines the page index and the scroll fraction: page 1 scrolled halfway gives 1.5, so
        // the bar sits halfway between tabs 1 and 2.
        this.position = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 600 and 3 tabs, each bar is 200 wide, so position 1.5 draws from 300 to
        // 500.
        float width = (float) getWidth() / tabNum;
        float left = position * width;
        // The gradient spans only the bar, so both colors show at any position.
        paint.setShader(new LinearGradient(left, 0, left + width, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + width, getHeight(), paint);
    }
}
