package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jg.ted.R;

/**
 * Lets the screen draw under the status bar and colors the bar; setTitleActivity and
 * setTitleFragment then move the title view down by the bar's height.
 */
public class SystemBarTintManager {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTopBar(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /**
     * Without a title view the screen stays below the bar and only the bar is colored.
     */
    public static void setTitleActivity(View title, Activity activity, int colorRes) {
        if (title == null) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
            return;
        }
        setTopBar(activity, colorRes);
        title.setPadding(title.getPaddingLeft(), getStatusBarHeight(activity), title.getPaddingRight(), title.getPaddingBottom());
    }

    public static void setTitleFragment(View title, Activity activity) {
        setTitleActivity(title, activity, R.color.title_bg);
    }

    /**
     * For screens whose header lies over a picture and pads its own buttons.
     */
    public static void setTitleRelActivity(View title, Activity activity, int colorRes) {
        setTopBar(activity, colorRes);
    }
}
