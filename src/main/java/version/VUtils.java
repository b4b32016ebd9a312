/*
 * Checks a server for a newer app release and offers to download it. checkVersionHttp sends a GET
 * request whose body VersionModelCB parses into a VersionModel. onSuccess then hands that model to
 * showUpdateDialog along with the installed version name from getVersionCode. The dialog compares
 * the two version strings as integers, and its update button starts DownloadVersionService. When
 * the model marks the update as forced, both buttons also call onBackPressed, so the context must
 * then be an Activity.
 */
package version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jg.ted.R;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import okHttp.OkHttpUtils;

import okhttp3.Call;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.ToastUtils;

import version.model.VersionModel;

public class VUtils {
    public static String getVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // Returned unchanged when the package lookup throws, so callers always get a non-null
        // dotted string.
        String versionCode = "1.0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 检查版本
     */
    public static void checkVersionHttp(boolean showToast, Context context) {
        // The response body is parsed on the callback's parseNetworkResponse, and the resulting
        // model or null arrives at onSuccess.
        OkHttpUtils.get().tag(context).url("https://www.app-server.example/api/account/GetAppVersion").build().execute(new VersionModelCB() {
            @Override
            public void onSuccess(Object o) {
                onVersionReceived((VersionModel) o);
            }

            @Override
            public void onFailure(int id, Call call, Exception e) {
                // The failure is always logged, but the toast appears only when showToast is true.
                AppLog.eError(id, e.getMessage());
                if (showToast) {
                    ToastUtils.showRes(context, R.string.net_not_good);
                }
            }

            public void onVersionReceived(VersionModel model) {
                // A null model means the request succeeded but parsing failed or the server
                // reported an error; this toast ignores showToast, while an empty version string
                // shows nothing.
                if (model != null) {
                    if (!TextUtils.isEmpty(model.getVersion()))
                        showUpdateDialog(showToast, context, VUtils.getVersionCode(context), model);
                } else {
                    ToastUtils.showRes(context, R.string.net_not_good);
                }
            }
        });
    }

    // 显示更新窗口
    private static void showUpdateDialog(boolean showToast, Context context, String nowVersion, final VersionModel model) {
        if (context == null)
            return;
        // Dots are stripped and the digits are read as one number, for example "1.0.0" becomes 100
        // and a server "1.0.1" becomes 101, so 101 > 100 opens the dialog; any other character
        // makes parseInt throw NumberFormatException.
        int nowV = Integer.parseInt(nowVersion.replace(".", ""));
        int serverV = Integer.parseInt(model.getVersion().replace(".", ""));
        if (serverV > nowV) {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.isTitleShow(true);
            dialog.title(ActivityUtils.getResString(context, R.string.new_version));
            dialog.content(CheckIsNull.checkString(model.getDescription()));
            dialog.btnText(ActivityUtils.getResString(context, R.string.cancel),
                    ActivityUtils.getResString(context, R.string.update));
            dialog.show();
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // Cancel on a forced update still leaves the current screen, and the cast
                    // fails if context is not an Activity.
                    if (model.getIsUpdate().toLowerCase().contains("true")) {
                        ((Activity) context).onBackPressed();
                    }
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // The service's static flag stops a second download from starting while one is
                    // running; the model's url is passed as the "url" extra.
                    if (!DownloadVersionService.isDownLoading()) {
                        Intent intent = new Intent(context, DownloadVersionService.class);
                        intent.putExtra("url", model.getUrl());
                        context.startService(intent);
                    } else {
                        ToastUtils.showRes(context, R.string.file_is_downloading);
                    }
                    if (model.getIsUpdate().toLowerCase().contains("true")) {
                        ((Activity) context).onBackPressed();
                    }
                }
            });
        } else {
            // Reached when the server version is equal or lower, and only reported when the check
            // was user-initiated.
            if (showToast) {
                ToastUtils.showRes(context, R.string.best_new_version);
            }
        }
    }
}
