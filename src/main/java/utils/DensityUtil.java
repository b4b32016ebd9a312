/*
 * dp goes through DisplayUtils. sp uses scaledDensity, which includes the user's font size: 14sp
 * at 3.0 gives 42.5, which is truncated to 42.
 */
package utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
