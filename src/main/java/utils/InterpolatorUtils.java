/*
 * Shared interpolator instances: one starts fast and slows down, the other starts slow and speeds
 * up.
 */
package utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class InterpolatorUtils {
    public static final Interpolator FAST_SLOW_INTERPOLATOR = new DecelerateInterpolator();
    public static final Interpolator SLOW_FAST_INTERPOLATOR = new AccelerateInterpolator();
}
