/*
 * Shows the details of one live course, loads them by the "CourseId" intent extra, and lets the
 * user favourite the course or start watching it. The loaded LiveCourseDetail is stored in detail;
 * every action returns early or does nothing while it is still null. The favourite icon, the
 * join-class authorisation dialog and the play flow all read and update that same object. Watching
 * goes through learnNow, which checks the live time window, login and payment type, then openLive,
 * which picks a path by network type before launching SimplePlayActivity.
 */
package ralneLix.activity;

import ralneLix.model.LiveCourseDetail;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;
import other.LoginRemind;

import utils.ActivityUtils;
import utils.NetWorkUtils;
import utils.TimeUtils;
import utils.ToastUtils;

import videoPlayer.SimplePlayActivity;

public class LiveCourseDetailActivity extends BaseActivity {


    ImageView collectView;

    ViewPager viewPager;

    ImageView courseDetailImage;

    TextView learnNowView;

    /**
     * Null until the detail request succeeds; the favourite click and learnNow both check it
     * before use.
     */
    private LiveCourseDetail detail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_course_detail);
        activityName = "直播详情" + ":" + getIntent().getStringExtra("Coursetitle");

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("直播详情");
        // Both title colours are transparent, so the collapsing toolbar's own title never shows in
        // either state; the header text is set separately on tv_title.
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);//设置还没收缩时状态下字体颜色
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.TRANSPARENT);//设置收缩后Toolbar上字体的颜色
        viewPager = (ViewPager) findViewById(R.id.vp_course);

        ((TextView) findViewById(R.id.tv_title)).setText("直播详情");
        learnNowView = (TextView) findViewById(R.id.tv_learn_now);
        learnNowView.setText("立即观看");
        courseDetailImage = (ImageView) findViewById(R.id.iv_course_detail);
        // The course id comes from the intent, with 0 when the extra is missing.
        // parseNetworkResponse turns the body into a LiveCourseDetail, and onSuccess passes that
        // object to showDetail; a failure only shows the exception message.
        OkHttpUtils.get().tag(this)
                .addParams("CourseId", getIntent().getIntExtra("CourseId", 0) + "")
                .url("https://www.edu-service.example/api/TrainCourse/GetLiveCourseDetail")
                .build()
                .execute(new okHttp.callback.Callback() {
                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object result) {
                        showDetail((LiveCourseDetail) result);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseDetail(response);
                    }

                    public LiveCourseDetail parseDetail(Response response) throws Exception {
                        return (LiveCourseDetail) OkHttpModel.getInstance().getModelfromResponse(true, response,
                                new TypeToken<LiveCourseDetail>() {
                                }.getType(), false);
                    }

                    // A null result is ignored, so the screen stays empty and detail stays null.
                    public void showDetail(LiveCourseDetail courseDetail) {
                        if (courseDetail != null) {
                            detail = courseDetail;
                            // Overwrites the id with the intent's id, so later favourite and
                            // authorisation requests send the same id this screen was opened with.
                            detail.setCourseId(getIntent().getIntExtra("CourseId", 0));
                            // Fills the text views and the favourite icon from detail before the
                            // cover image is loaded.
                            intDEtail();
                            Glide.with(LiveCourseDetailActivity.this)
                                    .load(detail.getThumb())
                                    .into(courseDetailImage);
                        }
                    }
                });

        collectView = (ImageView) findViewById(R.id.iv_collect);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user without an id gets the login prompt and no request is sent.
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(LiveCourseDetailActivity.this, 1);
                } else {
                    {
                        // collecting blocks a second request while one is pending, and clicks
                        // before the detail has loaded are ignored.
                        if (!collecting && detail != null) {
                            collecting = true;
                            // The icon is flipped at once to the state the request will produce,
                            // while detail.isCollect() stays unchanged until the server answers.
                            if (detail.isCollect()) {
                                collectView.setBackgroundResource(R.drawable.course_collect);
                            } else {
                                collectView.setBackgroundResource(R.drawable.course_collect_selected);
                            }
                            StringCallback callback = new StringCallback() {
                                @Override
                                public void onFailure(int code, Call call, Exception e) {
                                    // On failure the model was never changed, so drawing from
                                    // detail.isCollect() puts back the icon shown before the
                                    // click.
                                    collecting = false;
                                    if (detail.isCollect()) {
                                        collectView.setBackgroundResource(R.drawable.course_collect_selected);
                                    } else {
                                        collectView.setBackgroundResource(R.drawable.course_collect);
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    collecting = false;
                                    // The model is flipped only after success, and the icon is
                                    // then redrawn from the new value.
                                    detail.setCollect(!detail.isCollect());
                                    if (detail.isCollect()) {
                                        collectView.setBackgroundResource(R.drawable.course_collect_selected);
                                    } else {
                                        collectView.setBackgroundResource(R.drawable.course_collect);
                                    }
                                }
                            };
                            // Type is "0" when the course is already a favourite and "1" when it
                            // is not; for example, a favourited course sends Type "0".
                            OkHttpUtils.postBody().tag(this)
                                    .requestBodyJson(OkHttpModel.getPostMap("CourseId", detail.getCourseId() + "",
                                            "Type", detail.isCollect() ? ("0") : "1"))
                                    .url("https://www.edu-service.example/api/TrainCourse/LiveCourseAddOrCancelCollects")
                                    .build()
                                    .execute(callback);
                        }
                    }

                }
            }
        });

    }


    /**
     * Set to true when a favourite request is sent and reset to false in both of its callbacks.
     */
    boolean collecting;

    /**
     * Copies detail into the views; it needs detail to be non-null.
     */
    public void intDEtail() {
        ((TextView) findViewById(R.id.tv_course_name)).setText(detail.getTitle());
        ((TextView) findViewById(R.id.tv_course_price)).setText("¥ " + detail.getSellingPrice());

        // When the selling price equals zero, the "¥" label just set is replaced with the free
        // label.
        if (Float.valueOf(detail.getSellingPrice())==0){
            ((TextView) findViewById(R.id.tv_course_price)).setText("免费");
        }
        ((TextView) findViewById(R.id.tv_course_introduction)).setText(detail.getSummary());
        ((TextView) findViewById(R.id.tv_course_num)).setText(detail.getBrowseNum() + "");
        ((TextView) findViewById(R.id.tv_people_praise)).setText(detail.getStudentNum() + "");
        if (detail.isCollect()){
            collectView.setBackgroundResource(R.drawable.course_collect_selected);
        }else {
            collectView.setBackgroundResource(R.drawable.course_collect);
        }

        // The times arrive wrapped as "/Date(n)/"; stripping the wrapper leaves the millisecond
        // count, so "/Date(1500000000000)/" becomes 1500000000000.
        long startTime = Long.parseLong(detail.getStartTime().
                replace("/Date(", "").
                replace(")/", ""));
        long endTime = Long.parseLong(detail.getEndTime().
                replace("/Date(", "").
                replace(")/", ""));
        long current=System.currentTimeMillis();
        // The start time is shown with its full date and the end time with only hours and minutes,
        // joined by "~".
        String timeText=TimeUtils.getFormatByTime("yyyy-MM-dd HH:mm",startTime)+"~"+TimeUtils.getFormatByTime("HH:mm",endTime);
        ((TextView) findViewById(R.id.tv_livetime)).setText("直播时间:"+timeText);

    }


    /**
     * Playback is only possible strictly between the start and end times. When the current time
     * equals either bound exactly, none of the branches match and nothing happens.
     */
    public void learnNow(View v){
        if (detail == null) {
            return;
        }
        long startTime = Long.parseLong(detail.getStartTime().
                replace("/Date(", "").
                replace(")/", ""));
        long endTime = Long.parseLong(detail.getEndTime().
                replace("/Date(", "").
                replace(")/", ""));
        long current=System.currentTimeMillis();
        if ( startTime< current && current< endTime){
            // The checks run in order: a non-free course with no user id gets the login prompt;
            // pay type 2 without a joined class gets the authorisation dialog; every other case
            // opens the live stream.
            if ( detail.getPayType()!=0 && GetUserInfo.getUserIdIsNull()) { //非免费且未登录
                LoginRemind.loginRemind(LiveCourseDetailActivity.this, 1);
            } else if( detail.getPayType()==2 && detail.getIsJoinClass()!=1){
                showAccreditDialog();
            }else {
                openLive();
            }
        } else
        if (startTime> current){
            showToast("当前直播还未开始!");
        } else
        if (endTime<current){
            showToast("当前直播已结束!");
        }

    }

    /**
     * Asks for an authorisation code. A successful check sets isJoinClass to 1 on detail, so the
     * next learnNow call goes straight to openLive.
     */
    public void showAccreditDialog(){
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_edit_accredit, null);
        final Dialog dialog = new Dialog(this, R.style.createDialog);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText editText = (EditText) dialog.findViewById(R.id.activity_main_create_edit);
        editText.requestFocus();
        // Makes the soft keyboard appear together with the dialog, since the edit field already
        // has focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.findViewById(R.id.activity_main_create_create).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String code = editText.getText().toString().trim();
                        // An empty or whitespace-only code does nothing and the dialog stays open.
                        if (!TextUtils.isEmpty(code)) {
                            dialog.dismiss();
                            LoadingDialog.show(LiveCourseDetailActivity.this, "", false);
                            StringCallback callback = new StringCallback() {
                                @Override
                                public void onFailure(int code, Call call, Exception e) {
                                    ToastUtils.showString(LiveCourseDetailActivity.this, "网络请求失败");
                                    LoadingDialog.cancel();
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    // Any response string that contains "1" or "true" counts as
                                    // success; every other string shows the failure toast.
                                    if ((((String) result).contains("1") || (((String) result).contains("true")))) {
                                        detail.setIsJoinClass(1);
                                        ToastUtils.showString(LiveCourseDetailActivity.this, "授权成功");
                                    }else {
                                        ToastUtils.showString(LiveCourseDetailActivity.this, "授权失败");
                                    }
                                    // The loading dialog is closed in both the success and the
                                    // failure callback.
                                    LoadingDialog.cancel();
                                }


                            };
                            OkHttpUtils.postBody().tag(this)
                                    .requestBodyJson(OkHttpModel.getPostMap("CourseId",
                                            detail.getCourseId()+"", "OutCode", code))
                                    .url("https://www.edu-service.example/api/Account/AuthCodeByOutCode")
                                    .build()
                                    .execute(callback);
                        }
                    }
                });
        dialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });
        {
            // The underlined text works as a link: tapping it copies a fixed contact id to the
            // clipboard, shows a toast and closes the dialog.
            TextView wxNumInput = (TextView) dialog.findViewById(R.id.tv_copywx);
            wxNumInput.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            dialog.findViewById(R.id.tv_copywx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("复制成功，请微信添加并联系管理员");
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText("sample_admin_0001");
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Type -1 only shows the no-network message; 1 plays straight away; 2 and 3 first ask for
     * confirmation. Any other value does nothing.
     */
    public void openLive(){
        // -1: 无网络, 1: WiFi, 2/3: 移动网络
        switch (NetWorkUtils.getAPNType(getBaseContext())) {
            case -1:
                ToastUtils.showRes(getBaseContext(), R.string.no_network_signal);
                break;
            case 1:
                playLiveVideo();
                break;
            case 2:
            case 3:
                showLiveDialog();
        }
    }

    /**
     * The first button only closes the dialog. The second closes it and then starts playback.
     */
    public void showLiveDialog(){
        final MaterialDialog liveDialog=new MaterialDialog(LiveCourseDetailActivity.this);
        liveDialog.isTitleShow(true);
        liveDialog.content(ActivityUtils.getResString(getBaseContext(), R.string.no_wifi_alert_playing));
        liveDialog.show();
        liveDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        liveDialog.dismiss();

                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        liveDialog.dismiss();

                        playLiveVideo();
                    }
                });
    }
    /**
     * Passes the stream URL and title as extras; detail must be non-null here, which learnNow
     * ensures.
     */
    private void playLiveVideo() {
        this.startActivity(new Intent(this, SimplePlayActivity.class)
                .putExtra("videoUrl", detail.getLiveVideoUrl())
                .putExtra("videoTitle",detail.getTitle())
        );
    }
}
