/*
 * A FrameLayout that, on API 21 and above, uses a dark square-masked ripple as its foreground, so
 * the ripple draws over the children without touching the background.
 */
package views.rippleViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按下时在内容上方显示水波纹的容器
 */
public class MaterialRippleLayout extends FrameLayout {
    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 21) {
            setForeground(MRUtils.ripple(null, 0, 0x33000000, this));
        }
    }
}
