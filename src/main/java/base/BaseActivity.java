/*
 * Base activity for the app's screens. It registers each instance in ActivityCollector on create,
 * and on destroy it removes the instance and cancels HTTP requests tagged with it. It tints the
 * status bar after each setContentView and provides helpers for toasts, permission requests, tab
 * indicator width and bottom payment dialogs. The payment dialogs follow one pattern: require a
 * user id, inflate the small pay layout sized to the screen width minus 16dp, and label the button
 * from the cached gold balance. On confirm they call a server endpoint, and its newMoney value
 * overwrites moneyCount in all local UsersInfo rows before the caller's callback runs. The
 * button's own text is the state the click handler reads to choose between opening the gold page
 * and paying.
 */
package base;

import belreTra.activity.QuestionDetailActivity;
import belreTra.callback.GoldRequestCallBack;
import belreTra.callback.ResourceRequestCallBack;

import draveDor.activity.MyGoldActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;

import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import other.PermissionsBaseActivity;

import share.fragment.ShareDialogFragment;

import utils.ActivityCollector;
import utils.DensityUtil;
import utils.SystemBarTintManager;
import utils.ToastUtils;

/**
 * The allowablePermissionRunnables and disallowablePermissionRunnables maps that requestPermission
 * fills are inherited from PermissionsBaseActivity, not declared here.
 */
public class BaseActivity extends PermissionsBaseActivity {

    /**
     * Holds the last toast made by showToast so that the next message can cancel it instead of
     * queuing behind it; it is only read and written inside runOnUiThread, so it is touched on the
     * UI thread alone.
     */
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets staticShowToast find the newest live activity; onDestroy
        // removes the entry again, so the list follows creation order of activities still alive.
        ActivityCollector.addActivity(this);
    }

    /**
     * 所用Activity的统一布局
     *
     * @param layoutResID 页面布局
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This has to run after super so the new layout is already attached; every layout passed
        // in needs a view with id fl_statusbar, because findViewById looks it up in the content
        // just set.
        SystemBarTintManager.setTitleActivity((ViewGroup) findViewById(R.id.fl_statusbar), this, R.color.title_bg);
    }

    /**
     * 页面跳转通用方法
     *
     * @param cls 要跳转的类名
     */
    public void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void requestPermission(int requestCode, String permission, Runnable allowableRunnable, Runnable unallowableRunnable) {
        // Fails fast because both the already-granted path and the pre-API-23 path run this
        // runnable directly with no null check.
        if (allowableRunnable == null) throw new IllegalArgumentException("allowableRunnable == null");
        // Runnables are stored by request code so the permission result can be matched later;
        // asking again with the same code overwrites the earlier entry.
        this.allowablePermissionRunnables.put(requestCode, allowableRunnable);
        if (unallowableRunnable != null)
            this.disallowablePermissionRunnables.put(requestCode, unallowableRunnable);
        // Below API 23 permissions are granted at install time, so the allow action runs at once;
        // on 23 and above it also runs at once when already granted, and otherwise it waits in the
        // map for the user's answer.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }

    public void TitleBackClick(View view) {
        // Hides the soft keyboard before leaving so it does not stay open over the previous
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; in that case the keyboard step is
        // skipped and only the back navigation happens.
        if (v != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        onBackPressed();
    }

    public void showToast(String message) {
        // Null or empty messages are dropped entirely, without logging or showing anything.
        if (!TextUtils.isEmpty(message)) {
            Log.e("toast", message);
            // Posting to the UI thread lets network callbacks and other background code call this
            // directly.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the previous toast first makes quick successive messages replace
                    // each other on screen; both branches then build a new Toast for the current
                    // message.
                    if (toast != null) {
                        toast.cancel();
                        toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
            });

        }
    }

    /**
     * Static form for code without an Activity reference: it shows the message through the last
     * activity in ActivityCollector, the newest one not yet destroyed, and with an empty list the
     * message is only logged.
     */
    public static void staticShowToast(final String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.e("toast", message);
            if (ActivityCollector.activities.size() == 0) return;
            // The activity is captured as final so the posted runnable shows the toast on the same
            // activity whose UI thread it runs on.
            final Activity activity = ActivityCollector.activities.get(ActivityCollector.activities.size() - 1);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showString(activity, message);
                    }
                });

            }
        }
    }

    /**
     * Unlike the other pay dialogs, this one is not shown right away: it first asks the server
     * whether the user may already view questionId, and only builds the choice into a dialog when
     * the answer is not output 1.
     */
    public void showBottomDialog(final int price, final int questionId, final GoldRequestCallBack callBack) {
        // A missing user id means no one is logged in, so the else branch shows a login prompt and
        // no request is made.
        if (!GetUserInfo.getUserIdIsNull()) {
            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);

            ((TextView) inflate.findViewById(R.id.tv_pay)).setText(price + "");
            ((TextView) inflate.findViewById(R.id.tv_rest)).setText(GetUserInfo.getUserMoney() + "");

            LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
            final Button btn_pay = (Button) inflate.findViewById(R.id.btn_confirm_pay);

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate);
            // dialog.setContentView gives the inflated root its layout params, which this cast
            // reads, so the sizing must stay after that call.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            // Width is screen width minus 16dp, bottom margin 8dp; for example, if 16dp converts
            // to 48px on a 1080px-wide screen, the card is 1032px wide.
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 16);
            params.bottomMargin = DensityUtil.dip2px(this, 8);
            inflate.setLayoutParams(params);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

            // Tagging with the activity lets OkHttpUtils.getInstance().cancelTag(this) in
            // onDestroy drop this request if the screen closes first.
            OkHttpUtils.get()
                    .tag(this)
                    .addParams("questionId", questionId + "")
                    .url("https://www.learning-app.example/api/UserQuestion/IsOnlooker")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object string) {
                            handleResponse((String) string);
                        }

                        @Override
                        public void onFailure(int code, Call call, Exception e) {
                        }

                        public void handleResponse(String response) {
                            //  初始化 JSONObject
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // output == 1 时直接跳转问题详情页面
                            if (jsonObject.optInt("output") == 1) {
                                Intent intent = new Intent(BaseActivity.this, QuestionDetailActivity.class).putExtra("id", questionId);
                                startActivity(intent);
                            } else {
                                // The dialog becomes visible only in this branch, after the check
                                // response arrives, so the label and listener below are set while
                                // it is already showing.
                                dialog.show();
                                // The label comes from the cached balance at response time; for
                                // example, a balance of 20 against a price of 50 gives the top-up
                                // label and a grey button, while 50 against 50 counts as enough.
                                if (GetUserInfo.getUserMoney() < price) {
                                    btn_pay.setText("金币余额不足，去赚金币>");
                                    btn_pay.setBackgroundColor(Color.parseColor("#93999f"));
                                } else {
                                    btn_pay.setText("确认支付");
                                }

                                btn_pay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click handler branches on the button text, so the
                                        // top-up label string here must match the one set above
                                        // exactly or every click will try to pay.
                                        if (btn_pay.getText().equals("金币余额不足，去赚金币>")) {
                                            Intent intent = new Intent(BaseActivity.this, MyGoldActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // Inside the click listener, this refers to the
                                            // anonymous OnClickListener, so this request is tagged
                                            // with the listener object rather than the activity.
                                            OkHttpUtils.get()
                                                    .tag(this)
                                                    .addParams("payMoney", price + "")
                                                    .addParams("questionId", questionId + "")
                                                    .url("https://www.learning-app.example/api/UserQuestion/ToOnlooker")
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(Object string) {
                                                            handleResponse((String) string);
                                                        }

                                                        @Override
                                                        public void onFailure(int code, Call call, Exception e) {
                                                        }

                                                        public void handleResponse(String response) {
                                                            // The dialog is dismissed before anything else, so
                                                            // it closes whether or not the response carries
                                                            // data.
                                                            dialog.dismiss();
                                                            if (response != null) {
                                                                // The caller's callback runs before the local
                                                                // balance update and before the detail page opens.
                                                                if (callBack != null)
                                                                    callBack.onComplete();
                                                                //  初始化 JSONObject
                                                                JSONObject jsonObject = null;
                                                                try {
                                                                    jsonObject = new JSONObject(response);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                //  进行数据库更新
                                                                ContentValues values = new ContentValues();
                                                                // optInt returns 0 when newMoney is absent, and
                                                                // updateAll with no conditions writes the value into
                                                                // every UsersInfo row.
                                                                values.put("moneyCount", jsonObject.optInt("newMoney"));
                                                                DataSupport.updateAll(UsersInfo.class, values);

                                                                // After payment the same detail page opens as in the
                                                                // already-allowed branch, keyed by the question id.
                                                                Intent intent = new Intent(BaseActivity.this, QuestionDetailActivity.class).putExtra("id", questionId);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(true);
                            }
                        }
                    });
        } else {
            showToast("请登录后再尝试！");
        }

    }

    /**
     * The dialog is shown at once with no server pre-check; only resourceId is sent when paying,
     * and spirit is used just for display and the balance comparison.
     */
    public void showPayRecourceDialog(final int spirit, final int resourceId, final int orderId, final ResourceRequestCallBack callBack) {
        if (!GetUserInfo.getUserIdIsNull()) {
            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);

            ((TextView) inflate.findViewById(R.id.tv_pay)).setText(spirit + "");
            ((TextView) inflate.findViewById(R.id.tv_rest)).setText(GetUserInfo.getUserMoney() + "");

            LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
            final Button btn_pay = (Button) inflate.findViewById(R.id.btn_confirm_pay);

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 16);
            params.bottomMargin = DensityUtil.dip2px(this, 8);
            inflate.setLayoutParams(params);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

            dialog.show();
            // Same label rule as the other dialogs: a balance strictly below spirit gives the
            // top-up label, while an equal balance allows paying.
            if (GetUserInfo.getUserMoney() < spirit) {
                btn_pay.setText("金币余额不足，去赚金币>");
            } else {
                btn_pay.setText("确认支付");
            }

            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_pay.getText().equals("金币余额不足，去赚金币>")) {
                        Intent intent = new Intent(BaseActivity.this, MyGoldActivity.class);
                        startActivity(intent);
                    } else {

                        // this is the OnClickListener here as well, so the request tag is the
                        // listener rather than the activity.
                        OkHttpUtils.get()
                                .tag(this)
                                .addParams("id", resourceId + "")
                                .url("https://www.learning-app.example/api/ResourcesCentre/PayDownResource")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object string) {
                                        handleResponse((String) string);
                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        // On network failure a toast is shown and the dialog stays
                                        // open, so the user can tap pay again.
                                        showToast("网络连接失败！");
                                    }

                                    public void handleResponse(String response) {
                                        //  初始化 JSONObject
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(response);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        //  进行数据库更新
                                        ContentValues values = new ContentValues();
                                        // The balance is written from newMoney before the dialog
                                        // closes, without looking at any output flag in the
                                        // response.
                                        values.put("moneyCount", jsonObject.optInt("newMoney"));
                                        DataSupport.updateAll(UsersInfo.class, values);

                                        dialog.dismiss();
                                        if (response != null) {
                                            if (callBack != null)
                                                callBack.onComplete(jsonObject.optString("fileUrl"));
                                        }
                                    }
                                });
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        } else {
            showToast("请登录后再尝试！");
        }

    }

    /**
     * Same flow as showPayRecourceDialog, but it sends courseId to the course payment endpoint and
     * calls back with no data, and only when output is 1.
     */
    public void showPayCourseDialog(final int spirit, final int courseId, final GoldRequestCallBack callBack) {
        if (!GetUserInfo.getUserIdIsNull()) {
            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);

            ((TextView) inflate.findViewById(R.id.tv_pay)).setText(spirit + "");
            ((TextView) inflate.findViewById(R.id.tv_rest)).setText(GetUserInfo.getUserMoney() + "");

            LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
            final Button btn_pay = (Button) inflate.findViewById(R.id.btn_confirm_pay);

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 16);
            params.bottomMargin = DensityUtil.dip2px(this, 8);
            inflate.setLayoutParams(params);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

            dialog.show();
            if (GetUserInfo.getUserMoney() < spirit) {
                btn_pay.setText("金币余额不足，去赚金币>");
            } else {
                btn_pay.setText("确认支付");
            }

            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_pay.getText().equals("金币余额不足，去赚金币>")) {
                        Intent intent = new Intent(BaseActivity.this, MyGoldActivity.class);
                        startActivity(intent);
                    } else {

                        // Only the course id is sent; the displayed spirit value decides the
                        // button label and nothing else.
                        OkHttpUtils.get()
                                .tag(this)
                                .addParams("id", courseId + "")
                                .url("https://www.learning-app.example/api/TrainCourse/PayCourse")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object string) {
                                        handleResponse((String) string);
                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        showToast("网络连接失败！");
                                    }

                                    public void handleResponse(String response) {
                                        //  初始化 JSONObject
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(response);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        //  进行数据库更新
                                        ContentValues values = new ContentValues();
                                        // The balance is stored from newMoney even when output is
                                        // not 1, so a declined payment still overwrites the local
                                        // moneyCount.
                                        values.put("moneyCount", jsonObject.optInt("newMoney"));
                                        DataSupport.updateAll(UsersInfo.class, values);

                                        dialog.dismiss();
                                        // The dialog is already closed at this point, so with any
                                        // output other than 1 the user sees no further feedback
                                        // from this method.
                                        if (jsonObject.optInt("output") == 1) {
                                            if (callBack != null)
                                                callBack.onComplete();
                                        }
                                    }
                                });
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        } else {
            showToast("请登录后再尝试！");
        }
    }

    /**
     * Identical to showPayCourseDialog apart from the endpoint and the smallCourseId parameter;
     * the callback likewise runs only when output is 1.
     */
    public void showPaySmallCourseDialog(final int spirit, final int smallCourseId, final GoldRequestCallBack callBack) {
        if (!GetUserInfo.getUserIdIsNull()) {
            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);

            ((TextView) inflate.findViewById(R.id.tv_pay)).setText(spirit + "");
            ((TextView) inflate.findViewById(R.id.tv_rest)).setText(GetUserInfo.getUserMoney() + "");

            LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
            final Button btn_pay = (Button) inflate.findViewById(R.id.btn_confirm_pay);

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 16);
            params.bottomMargin = DensityUtil.dip2px(this, 8);
            inflate.setLayoutParams(params);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

            dialog.show();
            if (GetUserInfo.getUserMoney() < spirit) {
                btn_pay.setText("金币余额不足，去赚金币>");
            } else {
                btn_pay.setText("确认支付");
            }

            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_pay.getText().equals("金币余额不足，去赚金币>")) {
                        Intent intent = new Intent(BaseActivity.this, MyGoldActivity.class);
                        startActivity(intent);
                    } else {

                        // this is the OnClickListener, so the request tag is the listener object
                        // and not the activity.
                        OkHttpUtils.get()
                                .tag(this)
                                .addParams("id", smallCourseId + "")
                                .url("https://www.learning-app.example/api/ResourcesCentre/PaySmallCourse")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object string) {
                                        handleResponse((String) string);
                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        showToast("网络连接失败！");
                                    }

                                    public void handleResponse(String response) {
                                        //  初始化 JSONObject
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(response);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        //  进行数据库更新
                                        ContentValues values = new ContentValues();
                                        // As in the course dialog, moneyCount is updated from
                                        // newMoney before output is checked.
                                        values.put("moneyCount", jsonObject.optInt("newMoney"));
                                        DataSupport.updateAll(UsersInfo.class, values);

                                        dialog.dismiss();
                                        if (jsonObject.optInt("output") == 1) {
                                            if (callBack != null)
                                                callBack.onComplete();
                                        }
                                    }
                                });
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(true);
        } else {
            showToast("请登录后再尝试！");
        }
    }

    public void sharePopWindow(String link) {
        // Builds a bottom sheet from the share layout with the same sizing and animation as the
        // pay dialogs; tapping outside closes it.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_share_out, null);
        dialog.setContentView(inflate);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 16);
        params.bottomMargin = DensityUtil.dip2px(this, 8);
        inflate.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Returns true with no UI when the cached balance covers spirit; otherwise it shows the pay
     * dialog in top-up mode and returns false, so callers can stop their own flow on false.
     */
    public boolean isEnoughMoney(int spirit) {
        int userMoney = GetUserInfo.getUserMoney();
        // Example: balance 30 and spirit 50 shows 50 and 30 in the dialog and returns false;
        // balance 50 and spirit 50 returns true.
        if (userMoney < spirit) {
            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);

            ((TextView) inflate.findViewById(R.id.tv_pay)).setText(spirit + "");
            ((TextView) inflate.findViewById(R.id.tv_rest)).setText(userMoney + "");

            LinearLayout ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
            final Button btn_pay = (Button) inflate.findViewById(R.id.btn_confirm_pay);

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(inflate);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 16);
            params.bottomMargin = DensityUtil.dip2px(this, 8);
            inflate.setLayoutParams(params);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.show();

            // The label is fixed to the top-up text here because this branch only runs when the
            // balance is short.
            btn_pay.setText("金币余额不足，去赚金币>");
            // setOnClickListener replaces the listener set a few lines above; both simply dismiss
            // the dialog.
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The button here always opens the gold page, with no text check, because paying is
            // not possible in this branch.
            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseActivity.this, MyGoldActivity.class);
                    startActivity(intent);
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity before it is unregistered, so late responses
        // for those requests do not reach a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        ActivityCollector.removeActivity(this);
    }

    /**
     * Resolves the string resource and goes through showToast(String), so empty strings are
     * dropped the same way.
     */
    public void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    /**
     * Walks the view tree depth-first: any TextView, including subclasses such as Button, gets the
     * listener, ViewGroups are descended into, and other views are skipped.
     */
    public static void initChidrenViewLisener(View view, View.OnClickListener onClickListener) {
        if (view instanceof TextView) {
            view.setOnClickListener(onClickListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                initChidrenViewLisener(((ViewGroup) view).getChildAt(i), onClickListener);
            }
        }
    }

    /**
     * 重新设置 TabLayout 的指示器长度
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField only sees fields declared by the exact runtime class, so tabs must
            // be a plain TabLayout, not a subclass. It also relies on the private field name
            // "slidingTabIndicator" inside the support library.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // setAccessible is needed because the field is private; the value read below is the
        // LinearLayout that holds one view per tab.
        tabStrip.setAccessible(true);
        LinearLayout tabStrip2 = null;
        try {
            tabStrip2 = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts with the system display metrics; for example, 10dp at density 3 gives 30px, and
        // the int cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < tabStrip2.getChildCount(); i++) {
            View tabView = tabStrip2.getChildAt(i);

            // Padding is cleared so that the margins set below alone decide the inset on each side
            // of the tab.
            tabView.setPadding(0, 0, 0, 0);

            // create layout parameters

            int width = 0;

            // Width 0 with weight 1 makes the tabs share the strip equally after margins; for
            // example, three tabs in a 1080px strip with 30px on each side leave 900px, or 300px
            // per tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;

            tabView.setLayoutParams(params);

            // invalidate asks for a redraw after the params change.
            tabView.invalidate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass result handling runs first, for every request code.
        super.onActivityResult(requestCode, resultCode, data);


        // QQ 分享/登录回调
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareDialogFragment.qqLoginListener);
        }
    }
}
