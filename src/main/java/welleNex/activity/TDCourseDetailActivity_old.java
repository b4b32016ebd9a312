/*
 * Shows one course's details: a header with logo, title, credit, view count and student count, a
 * collect toggle, a QR-code share dialog, and three paged fragments below it. onCreate reads the
 * course id from the launching intent, builds the views and the pager, then calls loadDetail,
 * which sends a GET request. That request's callback stores the result in courseDetail and posts
 * message 0 to the handler, which fills the header and hands the data to the summary and list
 * fragments. Requests are tagged with the activity so that onDestroy can cancel them and drop any
 * queued handler messages.
 */
package welleNex.activity;

import welleNex.callBack.CourseDetailCB;
import welleNex.fragement.TDCDClassFragment;
import welleNex.fragement.TDCDListFragment;
import welleNex.fragement.TDCDSummaryFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;

import download.DownloadManagerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;

import okhttp3.Call;

import other.LoadingDialog;
import other.LoginRemind;
import other.ViewPagerAdapter;

import bravaRo.StatisticalBaseFragmentActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;
import utils.FileUtils;
import utils.IntentMsg;
import utils.QrCodeUtils;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.stickyViewPager.ViewPagerTabIndicator;

public class TDCourseDetailActivity_old extends StatisticalBaseFragmentActivity {

    private ImageView logoImg;

    private TextView nameTxt;

    private TextView scoreTxt;

    private TextView clickTxt;

    private TextView studentNumTxt;

    private ImageView collectBtn;

    /**
     * Course to show, taken from the launching intent's Id; sent as CourseId in both the detail
     * and collect requests and passed to the list and class fragments.
     */
    private String courseId;

    /**
     * Null until the first successful detail response; the QR click checks for this, and the
     * collect click is only wired after it is set.
     */
    private CourseDetail courseDetail;

    /**
     * Created with a null argument in onCreate before initViewPager adds it as page 0; its summary
     * text arrives later through setSummary.
     */
    private TDCDSummaryFragment summaryFragment;

    /**
     * Second page of the pager; receives the whole course object once details load.
     */
    private TDCDListFragment listFragment;

    private ViewPagerTabIndicator tabIndicator;

    private ViewPager viewPager;

    private ViewPagerAdapter pagerAdapter;

    /**
     * Same object as this; used by the callbacks and the handler for toasts and string resources.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_course_detail);
        ActivityCollector.addActivity(this);
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);

        View backImg = findViewById(R.id.all_default_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(backImg, 0);

        TextView titleTxt = (TextView) findViewById(R.id.all_default_title_txt);
        titleTxt.setText(ActivityUtils.getResString(this, R.string.course_detail));

        collectBtn = (ImageView) findViewById(R.id.all_default_right_img);
        collectBtn.setImageResource(R.drawable.course_collect);
        MRUtils.setTitleBtnMaterialRipple(collectBtn, 0);
        // Stays hidden until setCollectClick shows it, so the toggle cannot be used before
        // courseDetail exists.
        collectBtn.setVisibility(View.GONE);

        context = this;
        // The launching intent carries an IntentMsg whose Id is the course id.
        IntentMsg intentMsg = ActivityUtils.getExtraIntentMsg(this);
        courseId = intentMsg.Id;

        // Must exist before initViewPager runs, because that method adds this instance as the
        // first page.
        summaryFragment = TDCDSummaryFragment.newInstance(null);

        // Binds the header views before any handler message can try to fill them.
        findTitleViews();

        findViewById(R.id.iv_qrcode).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to encode until the detail request has succeeded.
                if (courseDetail == null) {
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(TDCourseDetailActivity_old.this);
                View view = inflater.inflate(R.layout.dialog_qrcode, null);
                final Dialog dialog = new Dialog(TDCourseDetailActivity_old.this,R.style.createDialog);
                dialog.setCancelable(true);
                dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView titleTxt = (TextView)dialog.findViewById(R.id.activity_main_code_title);
                ImageView courseImg = (ImageView)dialog.findViewById(R.id.activity_main_code_img);
                View save = dialog.findViewById(R.id.activity_main_code_save);
                titleTxt.setText(CheckIsNull.checkString(courseDetail.getTitle()));

                // Encodes a share URL built from 2 and a small JSON with the course id; the image
                // side is 200 dp converted to pixels for this screen, e.g. 600 px at density 3.
                final Bitmap bitmap = QrCodeUtils.createQRImage(QrCodeUtils.createShareUrl(2, "{\"id\":" + courseDetail.getCourseId() + "}"), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
                courseImg.setImageBitmap(bitmap);

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file name joins title and course id, e.g. a course titled Java with
                        // id 15 is saved as Java-15.png in the picture folder.
                        String name = courseDetail.getTitle() + "-" + courseDetail.getCourseId() + ".png";
                        FileUtils.saveBitmap(bitmap, ChapterHelper.getHelper().getPicturePath() + name);
                        ToastUtils.showString(TDCourseDetailActivity_old.this, "保存成功,图片路径：" + ChapterHelper.getHelper().getPicturePath() + name);

                        // 最后通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(ChapterHelper.getHelper().getPicturePath() + name));
                        intent.setData(uri);
                        sendBroadcast(intent);

                    }
                });

                dialog.show();
            }
        });

        tabIndicator = (ViewPagerTabIndicator) findViewById(R.id.id_sticky_layout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_sticky_layout_view_pager);

        tabIndicator.setTitles(getResources().getStringArray(R.array.course_detail_titles));
        initViewPager();

        // Passes true so the loading dialog is shown while the first request runs.
        loadDetail(true);
    }

    private void loadDetail(boolean isShow) {
        // Both callers pass true; the fetch callbacks cancel this dialog on success, on a null
        // body and on failure.
        LoadingDialog.show(this, "", isShow);
        fetchDetail(courseId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                // 411 is the request code the collect button passes to LoginRemind; after a
                // successful login the detail is fetched again so that UserId and the collect
                // state match the signed-in user.
                case 411:
                    //登录
                    loadDetail(true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks post here instead of touching views. It is built without a Looper argument while
     * the activity is constructed on the main thread, so messages are handled there. Message 0
     * means courseDetail was just set; message 1 shows a network toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DisplayImgUtils.displayImageLoader(logoImg, courseDetail.getThumb(), 0);
                    nameTxt.setText(CheckIsNull.checkString(courseDetail.getTitle()));
                    scoreTxt.setText(CheckIsNull.checkString(courseDetail.getCredit()) + ActivityUtils.getResString(context, R.string.score));
                    studentNumTxt.setText(CheckIsNull.checkString(courseDetail.getStudentNum()));
                    // Counts this visit locally: the parsed browse count plus one is written back
                    // and displayed, e.g. a server value of 41 is shown as 42.
                    int browseNum = CheckIsNull.checkStringIsNum(courseDetail.getBrowseNum());
                    browseNum ++;
                    courseDetail.setBrowseNum(String.valueOf(browseNum));
                    clickTxt.setText(CheckIsNull.checkString(courseDetail.getBrowseNum()));
                    if (courseDetail.isCollect()) {
                        collectBtn.setImageResource(R.drawable.course_collect_selected);
                    } else {
                        collectBtn.setImageResource(R.drawable.course_collect);
                    }
                    // Only at this point is collectBtn shown and made clickable, because its
                    // handler reads courseDetail.
                    setCollectClick();
                    if (summaryFragment != null) {
                        summaryFragment.setSummary(courseDetail.getSummary());
                    }
                    if (listFragment != null) {
                        listFragment.setEntity(courseDetail);
                    }
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
            }
        }
    };

    /**
     * 获得课程信息
     */
    private void fetchDetail(String courseId) {
        // Sends the course id and the user id from getUserIdZero; the activity tag lets onDestroy
        // cancel this request.
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("CourseId", courseId)
                .addParams("UserId", GetUserInfo.getUserIdZero())
                .url("https://www.course-platform.example/api/TrainCourse/GetDetail")
                .build()
                .execute(new CourseDetailCB() {
                    @Override
                    public void onSuccess(Object paramT) {
                        handleDetail((CourseDetail) paramT);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        LoadingDialog.cancel();
                        // The network-error toast is posted only when eIsDealErr returns false for
                        // this code and message.
                        if (!AppLog.eIsDealErr(context, code, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    // Either stores the result and posts 0, or posts 1 when the body is null.
                    public void handleDetail(CourseDetail data) {
                        LoadingDialog.cancel();
                        if (data != null) {
                            courseDetail = data;
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }


    /**
     * type 1 asks to add the course to the collection and type 0 asks to remove it, as sent by
     * setCollectClick; the flag and icon have already been flipped before this call.
     */
    private void addOrCancelCollect(String courseId, final int type) {
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap(
                        "CourseId",
                        courseId,
                        "UserId",
                        GetUserInfo.getUserIdZero(),
                        "type",
                        String.valueOf(type)))
                .url("https://www.course-platform.example/api/TrainCourse/AddOrCancelCollects")
                .build()
                .execute(new CourseDetailCB() {
                    @Override
                    public void onSuccess(Object paramT) {
                        handleDetail((CourseDetail) paramT);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        // Undoes the early toggle: a failed removal (0) marks the course collected
                        // again, and a failed add (1) marks it uncollected.
                        switch (type) {
                            case 0:
                                courseDetail.setIsCollect(true);
                                collectBtn.setImageResource(R.drawable.course_collect_selected);
                                break;
                            case 1:
                                courseDetail.setIsCollect(false);
                                collectBtn.setImageResource(R.drawable.course_collect);
                                break;
                        }
                        if (!AppLog.eIsDealErr(context, code, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    // On success only an add shows a confirmation toast; the response body is
                    // otherwise unused.
                    public void handleDetail(CourseDetail data) {
                        switch (type) {
                            case 0:
                                break;
                            case 1:
                                ToastUtils.showRes(context, R.string.class_collected);
                                break;
                        }
                    }
                });
    }

    /**
     * Page order is summary, list, class, matching the order of the course_detail_titles array set
     * on the indicator.
     */
    private void initViewPager() {
        List<Fragment> list = new ArrayList<>();
        IntentMsg intentMsg = new IntentMsg();
        intentMsg.Id = courseId;
        list.add(summaryFragment);
        listFragment = TDCDListFragment.newInstance(intentMsg);
        list.add(listFragment);
        TDCDClassFragment classFragment = TDCDClassFragment.newInstance(intentMsg);
        list.add(classFragment);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);

        // Opens on the list page (index 1) and highlights the same tab, so the pager and the
        // indicator start in sync.
        viewPager.setCurrentItem(1);
        tabIndicator.setCurrentSelectedPosition(1);
        tabIndicator.setTabIndicatorClick(new ViewPagerTabIndicator.ViewPagerTabIndicatorClick() {
            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // Keeps the indicator following swipes: partial offsets drive its scroll, and a settled
        // page updates the selected tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                tabIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.setCurrentSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        //停止下载任务
        DownloadManagerFactory.clearDownloadTask();
        // Cancels the tagged requests and removes pending handler messages, so no late callback
        // updates views of a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * The three stat labels each get a 12 dp icon on their left.
     */
    private void findTitleViews() {
        logoImg = (ImageView) findViewById(R.id.activity_td_course_detail_logo);
        nameTxt = (TextView) findViewById(R.id.activity_td_course_detail_name_txt);
        scoreTxt = (TextView) findViewById(R.id.activity_td_course_detail_score_txt);
        clickTxt = (TextView) findViewById(R.id.activity_td_course_detail_click_txt);
        studentNumTxt = (TextView) findViewById(R.id.activity_td_course_detail_student_num_txt);

        setLeftDrawable(scoreTxt, R.drawable.class_score);
        setLeftDrawable(clickTxt, R.drawable.class_click);
        setLeftDrawable(studentNumTxt, R.drawable.class_student);
    }

    /**
     * Toggles before the server answers: the flag and icon change at once and the request follows.
     * A signed-out user is sent to the login prompt with code 411 instead.
     */
    private void setCollectClick() {
        collectBtn.setVisibility(View.VISIBLE);
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    if (courseDetail.isCollect()) {
                        courseDetail.setIsCollect(false);
                        collectBtn.setImageResource(R.drawable.course_collect);
                        // The course was collected, so 0 is sent to remove it.
                        addOrCancelCollect(courseId, 0);
                    } else {
                        courseDetail.setIsCollect(true);
                        collectBtn.setImageResource(R.drawable.course_collect_selected);
                        // The course was not collected, so 1 is sent to add it.
                        addOrCancelCollect(courseId, 1);
                    }
                }
            }
        });
    }

    /**
     * setCompoundDrawables draws with the bounds already set on the drawable, so they are set
     * first to a 12 dp square.
     */
    public void setLeftDrawable(TextView textView, @DrawableRes int iconId) {
        Drawable eventDrawable = getResources().getDrawable(iconId);
        eventDrawable.setBounds(0, 0, DisplayUtils.dp2px(this, 12), DisplayUtils.dp2px(this, 12));
        textView.setCompoundDrawables(eventDrawable, null, null, null);
    }
}
