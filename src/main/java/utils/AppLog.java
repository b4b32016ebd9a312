/*
 * Wraps android.util.Log behind a static debug switch. Each level method adds dashes around the
 * tag and turns a null or empty message into an empty string before logging. eIsDealErr also
 * checks server error text for the localized authorization-refused string and, on a match, shows a
 * toast and opens the login screen.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jg.ted.R;

import login.LoginActivity;

public class AppLog {

    /**
     * While true, every logging method writes; setting it false silences them all, but eIsDealErr
     * still checks errors and may redirect to login.
     */
    private static boolean debug = true; // true输出打印

    public static void v(String tag, String msg) {
        if (debug) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            // For tag "Net" the logged tag becomes "-----Net-".
            Log.v("-----" + tag + "-", "" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            Log.d("-----" + tag + "-", "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            Log.i("-----" + tag + "-", "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            Log.w("-----" + tag + "-", "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            Log.e("-----" + tag + "-", "" + msg);
        }
    }

    public static void e(Context context, String tag, String msg) {
        if (debug) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            Log.e("-----" + tag + "-", "" + msg);
        }
    }
    /**
     * 返回异常.
     */
    public static void eError(int statusCode, String errMsg) {
        if (debug) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "";
            }
            Log.e("----error--", statusCode + ":" + errMsg);
        }
    }

    /**
     * 返回异常处理.
     */
    public static boolean eIsDealErr(Context context, int statusCode, String errMsg) {
        // Without a context neither the resource lookup nor the redirect can run, so the error is
        // reported as not handled.
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "";
        }
        if (debug) {
            Log.e("----error--", statusCode + ":" + errMsg);
        }
        // Substring match: any message that contains the localized refuse-authorize text counts.
        // Returning true tells the caller the error was handled by sending the user to log in
        // again.
        if (errMsg.contains(ActivityUtils.getResString(context, R.string.refuse_authorize))) {
            ToastUtils.showRes(context, R.string.login_update);
            ActivityUtils.launchActivity(context, LoginActivity.class, null);
            return true;
        }
        return false;
    }
}
