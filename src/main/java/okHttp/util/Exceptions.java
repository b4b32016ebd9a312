package okHttp.util;

import android.content.Context;

import okHttp.OkHttpError;
import utils.AppLog;
import utils.ToastUtils;

public class Exceptions {
    /**
     * Shows the server's error; an unauthorized request also opens the login screen. Returns false
     * when there is no error to show.
     */
    public static boolean dealError(Context context, OkHttpError error) {
        if (error == null) {
            return false;
        }
        if (!AppLog.eIsDealErr(context, error.getCode(), error.getMessage())) {
            ToastUtils.showString(context, error.getMessage());
        }
        return true;
    }
}
