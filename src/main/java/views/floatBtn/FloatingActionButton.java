/*
 * Circular image button with two flat ovals as its background, one for the pressed state and one
 * for all other states; the background is rebuilt whenever a color changes. Its measured size
 * ignores the parent's constraints: size 1 gives a 40dp square, and any other value gives 56dp.
 */
package views.floatBtn;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 圆形浮动按钮，size 0 为 56dp，1 为 40dp 的小号
 */
public class FloatingActionButton extends ImageButton {
    private int size;
    /**
     * Opaque black normally; pressed defaults to black at half alpha.
     */
    private int colorNormal = 0xFF000000;
    private int colorPressed = 0x80000000;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
        updateBackground();
    }

    public void setTitle(String title) {
        setContentDescription(title);
    }

    public void setSize(int size) {
        this.size = size;
        // requestLayout makes onMeasure run again with the new diameter.
        requestLayout();
    }

    public void setColorNormalResId(@ColorRes int colorRes) {
        colorNormal = ContextCompat.getColor(getContext(), colorRes);
        updateBackground();
    }

    public void setColorPressedResId(@ColorRes int colorRes) {
        colorPressed = ContextCompat.getColor(getContext(), colorRes);
        updateBackground();
    }

    public void setIcon(@DrawableRes int iconRes) {
        setImageResource(iconRes);
    }

    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry has to be added before the empty state set, because StateListDrawable
        // picks the first entry that matches and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, oval(colorPressed));
        drawable.addState(new int[]{}, oval(colorNormal));
        setBackgroundDrawable(drawable);
    }

    private static ShapeDrawable oval(int color) {
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(color);
        return shape;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a 3x-density screen, 56dp becomes 168 pixels for both sides, whatever the measure
        // specs ask.
        int d = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size == 1 ? 40 : 56, getResources().getDisplayMetrics());
        setMeasuredDimension(d, d);
    }
}
