/*
 * Builds a FloatingActionButton with a black normal color, a half-black pressed color and the
 * given icon, and adds the title only when it is non-empty. A null context returns null instead of
 * a button.
 */
package views.floatBtn;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.jg.ted.R;

public class FBUtils {

    public static FloatingActionButton initFloatAction(Context context, String title, @DrawableRes int iconRes) {

        if (null == context) {
            return null;
        }
        FloatingActionButton actionButton = new FloatingActionButton(context);

        if (!TextUtils.isEmpty(title)) {
            actionButton.setTitle(title);
        }
        actionButton.setSize(1);
        actionButton.setColorNormalResId(R.color.black);
        actionButton.setColorPressedResId(R.color.float_half_black);
        actionButton.setIcon(iconRes);

        return actionButton;
    }
}
