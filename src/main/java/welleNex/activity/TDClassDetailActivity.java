/*
 * Shows one class's details. onCreate sets up the title bar and views, shows a loading dialog, and
 * requests the details for the id taken from the launch intent. A successful response is stored in
 * classDetail, and message 0 then tells the handler to fill the views. A null response, an error
 * response or a request failure sends message 1, which shows a toast. onDestroy cancels the
 * requests tagged with this activity and drops any queued messages, so no result reaches the views
 * after teardown.
 */
package welleNex.activity;

import welleNex.callBack.ClassDetailCB;
import welleNex.model.ClassDetail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import okHttp.OkHttpUtils;

import okhttp3.Call;

import other.LoadingDialog;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;

public class TDClassDetailActivity extends SwipeBackActivity {

    private Context context;
    /**
     * This field is written only when a response arrives without an error, and it is read only by
     * the handler's message 0.
     */
    private ClassDetail classDetail;
    private ImageView logoView;
    private TextView titleView, originView, reportView,summaryView,startView;

    //过程监听
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 renders classDetail, message 1 reports a network or server problem, and
            // any other value is ignored.
            switch (msg.what) {
                case 0:
                    DisplayImgUtils.displayImageLoader(logoView, classDetail.getLogo(), 1);
                    titleView.setText(CheckIsNull.checkString(classDetail.getName()));
                    originView.setText(CheckIsNull.checkString(classDetail.getSource()));
                    reportView.setText(CheckIsNull.checkString(classDetail.getApplyTime()));
                    startView.setText(CheckIsNull.checkString(classDetail.getTime()));
                    summaryView.setText(CheckIsNull.checkString(classDetail.getSummary()));
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_class_detail);
        ActivityCollector.addActivity(this);
        activityName = "班级详情";
        context = this;

        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.class_info));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        initView();
        // The dialog is cancelled both in handleDetail and in onFailure, so every outcome closes
        // it.
        LoadingDialog.show(this, "", true);
        // The class id comes from the extras the caller put on the launch intent.
        loadDetail(ActivityUtils.getExtraIntentMsg(this).Id);
    }

    private void initView() {
        logoView = (ImageView) findViewById(R.id.activity_td_class_detail_logo);
        titleView = (TextView) findViewById(R.id.activity_td_class_detail_title);
        originView = (TextView) findViewById(R.id.activity_td_class_detail_origin);
        startView = (TextView) findViewById(R.id.activity_td_class_detail_start);
        reportView = (TextView) findViewById(R.id.activity_td_class_detail_report);
        summaryView = (TextView) findViewById(R.id.activity_td_class_detail_summary);

        // The height change is posted so it runs after the view's current setup. The height is set
        // to two thirds of the screen width, so a 1080 px wide screen gives 720 px.
        logoView.post(new Runnable() {
            @Override
            public void run() {
                logoView.getLayoutParams().height = DisplayUtils.getScreenWidth(context) * 2 / 3;
                logoView.requestLayout();
            }
        });
    }

    private void loadDetail(String id) {
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("id", id)
                .url("https://www.training.example/api/class/GetDetail")
                .build()
                .execute(new ClassDetailCB() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleDetail((ClassDetail) obj);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        LoadingDialog.cancel();
                        AppLog.eError(code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    // There are three outcomes: a response without an error renders, while an
                    // error response or no response at all reports failure.
                    public void handleDetail(ClassDetail response) {
                        LoadingDialog.cancel();
                        if (response != null) {
                            if (response.getError() == null) {
                                // The field is assigned before the message is sent, so the handler
                                // sees the new detail when it runs message 0.
                                classDetail = response;
                                handler.sendEmptyMessage(0);
                            } else {
                                //错误（错误码/错误信息）
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            //无返回
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The order matters: the requests are cancelled, then queued messages are removed, before
        // the activity is unregistered and torn down.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
