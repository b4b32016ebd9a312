/*
 * Static helpers for activity code: resource lookups that tolerate a null context, the system
 * auto-rotate flag, and starting activities with an optional serializable extra stored under the
 * key "IntentMsg", which getExtraIntentMsg reads back on the receiving side.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

public class ActivityUtils {
    public static String getResString(Context mContext, @StringRes int id) {
        return mContext != null ? mContext.getResources().getString(id) : "";
    }

    public static int getResColor(Context mContext, @ColorRes int id) {
        return mContext != null ? mContext.getResources().getColor(id) : 0;
    }
    /**
     * True only when the accelerometer rotation setting equals 1; a missing setting defaults to 0
     * and so gives false. The context must not be null here.
     */
    public static boolean isRotationEnabled(Context mContext) {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    //带数据启动
    public static void launchActivity(Context activity, Class<? extends Activity> toActivity, IntentMsg intentMsg) {
        if (activity != null) {
            Intent intent = new Intent(activity, toActivity);
            if (intentMsg != null) {
                intent.putExtra("IntentMsg", intentMsg);
            }
            activity.startActivity(intent);
        }
    }

    //带数据启动有回调
    public static void launchActivityForResult(Context activity, Class<? extends Activity> toActivity, IntentMsg intentMsg, int requestCode) {
        // The context must really be an Activity, because it is cast before
        // startActivityForResult; a null context starts nothing.
        if (activity != null) {
            Intent intent = new Intent(activity, toActivity);
            if (intentMsg != null) {
                intent.putExtra("IntentMsg", intentMsg);
            }
            ((Activity) activity).startActivityForResult(intent, requestCode);
        }
    }

    public static IntentMsg getExtraIntentMsg(Activity activity) {
        Intent intent = activity.getIntent();
        IntentMsg intentMsg = null;
        // The instanceof check covers both a missing extra and one of another type. Either way a
        // fresh message with Error set to "Error" is returned, so callers never get null and can
        // test Error instead.
        if (intent.getSerializableExtra("IntentMsg") instanceof IntentMsg) {
            intentMsg = (IntentMsg) intent.getSerializableExtra("IntentMsg");
        }
        if (intentMsg == null) {
            intentMsg = new IntentMsg();
            intentMsg.Error = "Error";
        }
        return intentMsg;
    }
}
