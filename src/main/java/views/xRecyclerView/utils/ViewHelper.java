/*
 * Resets a view's animated properties so that a recycled view starts from its default look.
 */
package views.xRecyclerView.utils;

import android.view.View;

/**
 * 条目动画的辅助方法
 */
public class ViewHelper {
    /**
     * 停止动画并把视图的透明度、缩放、位移和旋转恢复原状
     */
    public static void clear(View v) {
        v.animate().cancel();
        v.setAlpha(1);
        v.setScaleX(1);
        v.setScaleY(1);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setRotation(0);
        v.setRotationX(0);
        v.setRotationY(0);
        // The pivot goes back to the center using the last measured size, which is 0 before the
        // view is measured.
        v.setPivotX(v.getMeasuredWidth() / 2f);
        v.setPivotY(v.getMeasuredHeight() / 2f);
    }
}
