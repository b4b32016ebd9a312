/*
 * Wraps a view's current background in a RippleDrawable whose mask is a rounded rectangle, so the
 * ripple is clipped to the given corner radius. Two public methods choose a light or a dark ripple
 * colour. Below API 21 the view is left unchanged.
 */
package views.rippleViews;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

/**
 * 给按钮加上按下时的水波纹，radius 为圆角（dp）
 */
public class MRUtils {
    /**
     * 标题栏上的按钮：浅色水波纹
     */
    public static void setTitleBtnMaterialRipple(View view, int radius) {
        setRipple(view, radius, 0x40FFFFFF);
    }

    /**
     * 普通按钮：深色水波纹
     */
    public static void setBtnMaterialRipple(View view, int radius) {
        setRipple(view, radius, 0x33000000);
    }

    private static void setRipple(View view, int radius, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The old background becomes the ripple's content layer, so it still draws beneath the
            // ripple.
            view.setBackground(ripple(view.getBackground(), radius, color, view));
        }
    }

    static Drawable ripple(Drawable content, int radius, int color, View view) {
        GradientDrawable mask = new GradientDrawable();
        // The mask only defines where the ripple may draw; its opaque colour marks the whole
        // rounded shape.
        mask.setColor(0xFFFFFFFF);
        // The radius is converted from dp to pixels; for example, 4 dp on a 2x screen gives 8 px
        // corners.
        mask.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, view.getResources().getDisplayMetrics()));
        return new RippleDrawable(ColorStateList.valueOf(color), content, mask);
    }
}
