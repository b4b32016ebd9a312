/*
 * Static helpers for launching screens with extras, reading the screen width and checking for
 * empty text.
 */
package imgSelector.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import imgSelector.activity.PhotoSelectorActivity;

public class CommonUtils {

    public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle, int position) {
        // The position is written into the caller's own bundle, so the bundle passed in is
        // changed.
        bundle.putInt("position", position);
        activity.startActivity(new Intent(activity, cls).putExtras(bundle));
    }

    public static void launchActivityForResult(Activity activity, Class<?> cls, boolean camera, int requestCode, int max) {
        // Camera mode and the maximum selection count go under the selector's own extra keys, and
        // requestCode comes back in the caller's onActivityResult.
        activity.startActivityForResult(new Intent(activity, cls)
                .putExtra(PhotoSelectorActivity.Camera, camera)
                .putExtra(PhotoSelectorActivity.KEY_MAX, max), requestCode);
    }

    public static int getWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns true for null or empty text.
     */
    public static boolean isNull(String text) {
        return TextUtils.isEmpty(text);
    }
}
