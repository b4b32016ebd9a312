/*
 * Shows short toasts at the bottom centre of the screen. showString first checks whether a message
 * contains one of two known server texts and shows a replacement resource for it. Each toast it
 * shows replaces the one held in the shared static field.
 */
package utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.jg.ted.R;

public class ToastUtils {

    /**
     * Holds the most recently shown toast. Each call to show overwrites it.
     */
    private static Toast currentToast;

    public static void showRes(Context context, @StringRes int resId) {
        if (context != null) {
            currentToast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
            currentToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The vertical margin of 0.4 is a fraction of the screen height, which lifts the toast
            // above the bottom edge.
            currentToast.setMargin(0, 0.4f);
            currentToast.show();
        }
    }

    public static void showString(Context context, String content) {
        if (context != null) {
            // Null is turned into "", so the contains checks below cannot throw.
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // The match is a substring match against localized resource text, so a longer server
            // message still maps to the server_error resource.
            if (content.contains(ActivityUtils.getResString(context, R.string.server_inner_error))
                    ) {
                showRes(context, R.string.server_error);
            } else if (content.contains(ActivityUtils.getResString(context, R.string.refuse_authorize))) {
                showRes(context, R.string.login_update);
            } else {
                currentToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                currentToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                currentToast.setMargin(0, 0.4f);
                currentToast.show();
            }
        }
    }

}
