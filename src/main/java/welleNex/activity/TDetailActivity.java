/*
 * Shows one class's details. It fetches the class record by the id from the launching intent,
 * fills the header from it, and hosts two tab fragments that load their own content. The network
 * callbacks in loadClassInfo and collectClass, and the failure paths of cancelCollectClass and
 * joinClass, report through message codes to one Handler, and that Handler changes the views. The
 * shared classInfo field stays null until the first successful load, so the tab, header-right and
 * floating-menu listeners are wired in message 0, after it is set. Collect toggles change the icon
 * at once and are rolled back by messages 4 and 5 if the request fails. Joining goes through a
 * surname dialog, a loading dialog and a result dialog.
 */
package welleNex.activity;

import welleNex.callBack.ClassInfoCB;
import welleNex.fragement.TDCourseFragment;
import welleNex.fragement.TDLinkFragment;
import welleNex.model.ClassInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;

import java.io.File;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;
import other.LoginRemind;
import other.singleton.AppIsLoginSingleton;

import bravaRo.StatisticalBaseFragmentActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;
import utils.FileUtils;
import utils.IntentMsg;
import utils.KeyboardHelper;
import utils.NumberUtils;
import utils.QrCodeUtils;
import utils.SelectorInter;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.floatBtn.FBUtils;
import views.floatBtn.FloatingActionButton;
import views.floatBtn.FloatingActionsMenu;
import views.materialEdit.MaterialEditText;
import views.pulltofresh.PullToRefreshBase;
import views.pulltofresh.PullToRefreshScrollView;
import views.rippleViews.MRUtils;

public class TDetailActivity extends StatisticalBaseFragmentActivity implements View.OnClickListener,SelectorInter
{
    /**
     * Same object as this, assigned in onCreate, so the anonymous listeners and callbacks can pass
     * a Context without qualifying the outer class.
     */
    private Context context;
    private ImageView headBackImg, headRightImg, headBgImg, headTagImg;
    private PullToRefreshScrollView scrollLayout;
    private FloatingActionButton collectButton, reportButton;
    private View floatingBg;
    private TextView topTitleTxt, topTimeTxt, topStudentTxt, topCollectionTxt;
    private TextView courseNumTxt, linkNumTxt;
    private ImageView courseImg, linkImg;
    private MaterialEditText surnameEdit;
    private LinearLayout courseLayout, linkLayout;
    private FrameLayout headLayout;
    private FragmentManager fragmentManager;
    private TDCourseFragment courseFragment;
    private TDLinkFragment linkFragment;
    /**
     * Maps message codes to UI changes. 0 shows a freshly loaded classInfo. 1 shows a network
     * toast and stops the spinner. 2 only stops the spinner, for failures AppLog.eIsDealErr
     * already dealt with. 4 and 5 undo an optimistic collect or uncollect. 6 and 7 open the join
     * success or failure dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 0:     //显示详情
                    // classInfo is non-null here because message 0 is sent only right after a
                    // successful load assigns it.
                    topTitleTxt.setText(CheckIsNull.checkString(classInfo.getName()));
                    topTimeTxt.setText(ActivityUtils.getResString(context, R.string.class_time) + ": " + CheckIsNull.checkString(classInfo.getStartTime()));
                    topStudentTxt.setText(ActivityUtils.getResString(context,R.string.class_student) + CheckIsNull.checkStringZero(classInfo.getStudentCount()));
                    topCollectionTxt.setText(ActivityUtils.getResString(context,R.string.class_collection) + CheckIsNull.checkStringZero(classInfo.getCollectCount()));
                    courseNumTxt.setText(CheckIsNull.checkStringZero(classInfo.getCourseCount()));
                    linkNumTxt.setText(CheckIsNull.checkStringZero(classInfo.getLinkCount()));
                    DisplayImgUtils.displayImageLoader(TDetailActivity.this.headBgImg, classInfo.getLogo(), 3);
                    // These listeners are attached only after a load succeeds, so onClick can read
                    // classInfo without a null check.
                    courseLayout.setOnClickListener(TDetailActivity.this);
                    linkLayout.setOnClickListener(TDetailActivity.this);
                    headRightImg.setOnClickListener(TDetailActivity.this);
                    // Each initFloatingMenu call creates two buttons and adds them to the menu, so
                    // the flag keeps it to one call and later loads only refresh the two icons.
                    if (!menuInitialized){
                        menuInitialized = true;
                        initFloatingMenu();
                    }else {
                        // Reloads can change the collected and applied state, for example after
                        // logging in from onResume, so the icons are re-synced from the new
                        // record.
                        collectButton.setIcon(classInfo.isCollect() ? R.drawable.class_collect_selected : R.drawable.class_collect_normal);
                        reportButton.setIcon(classInfo.isApply() ? R.drawable.class_report_selected : R.drawable.class_report_normal);
                    }
                    // Every successful load shows the selected tab, and the course tab gets the
                    // new join state.
                    switchTab(linkImg.isSelected() ? 1 : 0);
                    break;
                case 1:     //网络异常
                    // Used when the request failed unhandled or the server returned a null record
                    // or an error.
                    ToastUtils.showRes(context, R.string.net_not_good);
                    scrollLayout.onRefreshComplete();
                    break;
                case 2:
                    scrollLayout.onRefreshComplete();
                    break;
                case 4:     //收藏失败
                    // Restores the state from before the optimistic toggle in the collect button's
                    // listener, because the collect request failed.
                    classInfo.setIsCollect(false);
                    collectButton.setIcon(R.drawable.class_collect_normal);
                    break;
                case 5:     //取消收藏失败
                    // Mirror of case 4: the uncollect request failed, so the class is marked
                    // collected again.
                    classInfo.setIsCollect(true);
                    collectButton.setIcon(R.drawable.class_collect_selected);
                    break;
                case 6:     //报名成功
                    showReportDialog(2);
                    break;
                case 7:     //报名失败
                    showReportDialog(3);
                    break;
            }
        }
    };
    /**
     * id comes from the launching intent and is sent with every class request. The two tags let
     * switchTab find fragments already in the manager rather than adding duplicates.
     */
    private String id, surname, courseFragmentTag = "TDCourseFragment", linkFragmentTag = "TDLinkFragment";
    /**
     * reportPending blocks a second signup dialog while one was opened within the last 1.5
     * seconds. It is cleared by the delayed runnable in showReportDialog.
     */
    private boolean menuInitialized = false, reportPending = false;
    private ClassInfo classInfo;
    /**
     * Last tab number a fragment passed to selected(). Per the cases there, 1 is the course tab
     * and 2 the Link tab.
     */
    private int tabIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_detail);
        // Registered here and removed in onDestroy, so the collector only holds live instances.
        ActivityCollector.addActivity(this);

        headBackImg = (ImageView) findViewById(R.id.activity_t_detail_head_back_img);
        headBackImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                TDetailActivity.this.onBackPressed();
            }
        });
        headRightImg = (ImageView) findViewById(R.id.activity_t_detail_head_right_img);

        //4.4以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager.setTopBar(this,R.color.title_bg);
            headBackImg.setPadding((int)getResources().getDimension(R.dimen.dip_15), (int)getResources().getDimension(R.dimen.dip_30), (int)getResources().getDimension(R.dimen.dip_15), (int)getResources().getDimension(R.dimen.dip_10));
            headRightImg.setPadding((int)getResources().getDimension(R.dimen.dip_15), (int)getResources().getDimension(R.dimen.dip_30), (int)getResources().getDimension(R.dimen.dip_15), (int)getResources().getDimension(R.dimen.dip_10));
            findViewById(R.id.iv_qrcode_class).setPadding(0, SystemBarTintManager.getStatusBarHeight(this), 0, 0);
        }
        /*封装课程链接生成二维码*/
        findViewById(R.id.iv_qrcode).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_qrcode_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //详情未加载完成时不生成二维码
                if (classInfo == null) {
                    return;
                }
                View qr_code = LayoutInflater.from(TDetailActivity.this).inflate(R.layout.dialog_qrcode,null);
                final Dialog codeDialog = new Dialog(TDetailActivity.this, R.style.createDialog);
                codeDialog.setCancelable(true);
                codeDialog.setContentView(qr_code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView tv_title = (TextView) codeDialog.findViewById(R.id.activity_main_code_title);
                ImageView iv_qrcode = (ImageView) codeDialog.findViewById(R.id.activity_main_code_img);
                View iv_save = codeDialog.findViewById(R.id.activity_main_code_save);
                tv_title.setText(CheckIsNull.checkString(classInfo.getName()));
                // The payload is the text {"id":<class id>} passed to createShareUrl with type 1.
                // The side is 200dp in pixels, for example 600 px on a density-3.0 screen.
                final Bitmap qr_bitmap = QrCodeUtils.createQRImage(QrCodeUtils.createShareUrl(1, "{\"id\":" + classInfo.getId() + "}"), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
                iv_qrcode.setImageBitmap(qr_bitmap);
                iv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // File name is name-id.png; a class named Math with id 12 becomes
                        // Math-12.png under ChapterHelper's picture path.
                        String path = classInfo.getName() + "-" + classInfo.getId() + ".png";
                        //进行保存图片
                        FileUtils.saveBitmap(qr_bitmap, ChapterHelper.getHelper().getPicturePath() + path);
                        ToastUtils.showString(TDetailActivity.this, "保存成功,图片路径：" + ChapterHelper.getHelper().getPicturePath() + path);
                        //图片保存到图库中
                        Intent data_ = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        data_.setData(Uri.fromFile(new File(ChapterHelper.getHelper().getPicturePath() + path)));
                        TDetailActivity.this.sendBroadcast(data_);
                    }
                });
                codeDialog.show();
            }
        });

        context = this;
        fragmentManager = getSupportFragmentManager();
        IntentMsg intentMsg = ActivityUtils.getExtraIntentMsg(this);
        // The class id for every request and both fragments; it is read once and not changed
        // afterwards.
        id = intentMsg.Id;
        menuInitialized = false;
        // Must run before any load result arrives, because message 0 writes into the views
        // initViews looks up.
        initViews();

        scrollLayout = (PullToRefreshScrollView) findViewById(R.id.activity_t_detail_scroll_layout);
        // Only the pull-down gesture is enabled, so onPullUpToRefresh is left empty.
        scrollLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView){
                // Timestamp of this refresh, abbreviated date and time, shown under the spinner.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollLayout.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reloads the header and, through onRefresh, the visible tab's fragment in the
                // same gesture.
                loadClassInfo(id);
                TDetailActivity.this.onRefresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView){

            }
        });
        // Shows the refresh spinner for the first load started below. Fragments stop it through
        // selected(), and a failed load stops it in the handler.
        scrollLayout.setRefreshing();
        scrollLayout.setRefreshing(true);
        scrollLayout.setFocusableInTouchMode(true);
        scrollLayout.setFocusable(true);
        scrollLayout.scrollTo(0,0);
        // First load; its result arrives as message 0, 1 or 2 in the handler.
        loadClassInfo(id);
    }

    @Override
    protected void onResume(){
        //返回已登录
        if (AppIsLoginSingleton.getInstance().isLogin()){
            AppIsLoginSingleton.getInstance().resetInstance();

            scrollLayout.setRefreshing();
            scrollLayout.setRefreshing(true);
            loadClassInfo(id);
            // courseFragment is null until switchTab has run once, so before the first successful
            // load only the header is reloaded.
            if (null != courseFragment){
                courseFragment.onRefresh();
            }
        }

        super.onResume();
    }

    /**
     * Refreshes only the fragment whose tab icon is selected. A fragment that was never created is
     * skipped.
     */
    private void onRefresh(){
        if (courseImg.isSelected()){  //课程为选中状态
            if (null != courseFragment){
                courseFragment.onRefresh();
            }
        }else if (linkImg.isSelected()){  //Link页为选中状态
            if (null != linkFragment){
                linkFragment.onRefresh();
            }
        }
    }

    /**
     * GET request tagged with this activity, so onDestroy can cancel it. The userId comes from
     * GetUserInfo.getUserIdZero and the class id from the argument.
     */
    private void loadClassInfo(String id){
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("userId", GetUserInfo.getUserIdZero())
                .addParams("id", id)
                .url("https://www.edu-platform.example/api/class/GetClassInfo")
                .build()
                .execute(new ClassInfoCB(){
                    @Override
                    public void onSuccess(Object object){
                        ClassInfo classInfoObject = (ClassInfo) object ;
                        handleClassInfo(classInfoObject);
                    }
                    @Override
                    public void onFailure(int code, Call call, Exception e){
                        // eIsDealErr returning false means the error still needs the generic
                        // network toast (code 1). Otherwise only the spinner is stopped (code 2).
                        if (!AppLog.eIsDealErr(context, code, e.getMessage())){
                            handler.sendEmptyMessage(1);
                        }else {
                            handler.sendEmptyMessage(2);
                        }
                    }

                    public void handleClassInfo(ClassInfo classInfoObject){
                        if (classInfoObject != null){
                            // A record with a non-null error field counts as failure, and
                            // classInfo keeps its previous value.
                            if (classInfoObject.getError() == null){
                                // Assigned before the message is sent, so the handler always reads
                                // the new record.
                                classInfo = classInfoObject;
                                handler.sendEmptyMessage(0);
                            }else {
                                handler.sendEmptyMessage(1);
                            }
                        }else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * POSTs the class id as JSON. The icon and flag were already switched by the caller, so only
     * failure needs undoing.
     */
    private void collectClass(String id){
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("classId", id))
                .url("https://www.edu-platform.example/api/class/CollectClass")
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Object object){
                        // The response body is not inspected; any success callback counts as
                        // collected and shows the confirmation toast.
                        String result = (String) object;
                        handleCollectResult(result);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e){
                        AppLog.eIsDealErr(context, code, e.getMessage());
                        // Code 4 rolls the collected flag and icon back to not collected.
                        handler.sendEmptyMessage(4);
                    }
                    public void handleCollectResult(String result){
                        //收藏成功
                        ToastUtils.showRes(context, R.string.class_collected);
                    }
                });
    }

    /**
     * Same request shape as collectClass against the delete endpoint. Failure sends code 5 to mark
     * the class collected again.
     */
    private void cancelCollectClass(String id){
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("classId", id))
                .url("https://www.edu-platform.example/api/class/DeleteCollectClass")
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Object object){
                        String result = (String) object;
                        handleCancelResult(result);
                    }
                    @Override
                    public void onFailure(int code, Call call, Exception e){
                        AppLog.eIsDealErr(context, code, e.getMessage());
                        handler.sendEmptyMessage(5);
                    }
                    // Nothing to do on success, since the icon and flag were already switched
                    // before the request.
                    public void handleCancelResult(String result){
                        //取消收藏成功
                    }
                });
    }

    @Override
    public void onDestroy(){
        // Cancels every request tagged with this activity, and then drops queued messages and
        // delayed runnables. Then no callback or runnable touches views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    private void initViews(){
        headLayout = (FrameLayout) findViewById(R.id.activity_t_detail_head_layout);
        headBgImg = (ImageView) findViewById(R.id.activity_t_detail_head_bg_img);
        headTagImg = (ImageView) findViewById(R.id.activity_t_detail_head_tag);
        floatingBg = findViewById(R.id.activity_t_detail_floating_bg);
        topTitleTxt = (TextView) findViewById(R.id.activity_t_detail_top_title_txt);
        topTimeTxt = (TextView) findViewById(R.id.activity_t_detail_top_time_txt);
        topStudentTxt = (TextView) findViewById(R.id.activity_t_detail_top_student_txt);
        topCollectionTxt = (TextView) findViewById(R.id.activity_t_detail_top_collection_txt);
        courseLayout = (LinearLayout) findViewById(R.id.activity_t_detail_top_course_layout);
        courseNumTxt = (TextView) findViewById(R.id.activity_t_detail_top_course_num_txt);
        courseImg = (ImageView) findViewById(R.id.activity_t_detail_top_course_img);
        linkLayout = (LinearLayout) findViewById(R.id.activity_t_detail_top_link_layout);
        linkNumTxt = (TextView) findViewById(R.id.activity_t_detail_top_link_num_txt);
        linkImg = (ImageView) findViewById(R.id.activity_t_detail_top_link_img);

        // The course tab starts selected, so the first message 0 opens tab 0 through
        // linkImg.isSelected() being false.
        courseImg.setSelected(true);
        // Posted so the layout params exist when it runs. The header height becomes two thirds of
        // the screen width, for example 720 px on a 1080 px wide screen.
        headLayout.post(new Runnable(){
            @Override
            public void run(){
                headLayout.getLayoutParams().height = DisplayUtils.getScreenWidth(context) * 2 / 3;
                headLayout.requestLayout();
            }
        });
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.activity_t_detail_top_course_layout:
                courseImg.setSelected(true);
                linkImg.setSelected(false);
                setHeadTagVisible(false);
                switchTab(0);
                break;
            case R.id.activity_t_detail_top_link_layout:
                courseImg.setSelected(false);
                linkImg.setSelected(true);
                setHeadTagVisible(true);
                switchTab(1);
                break;
            case R.id.activity_t_detail_head_right_img:     //跳转到班级详情
                IntentMsg intentMsg = new IntentMsg();
                // Safe to read because this listener is attached only in message 0.
                intentMsg.Id = classInfo.getId();
                ActivityUtils.launchActivity(context, TDClassDetailActivity.class, intentMsg);
                break;
        }
    }

    /**
     * Builds the collect and report buttons, sets their starting icons from classInfo, and wires
     * the menu's dim background. It needs classInfo to be loaded and runs once, guarded by
     * menuInitialized.
     */
    private void initFloatingMenu(){
        final FloatingActionsMenu actionsMenu = (FloatingActionsMenu) findViewById(R.id.activity_t_detail_floating_actions_menu);

        collectButton = FBUtils.initFloatAction(this,null, R.drawable.class_collect_normal);
        collectButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Logged-out users get the login prompt, with request code 411, and the collect
                // state is left alone.
                if (GetUserInfo.getUserIdIsNull()){   //未登录
                    LoginRemind.loginRemind(context, 411);
                } else {  //已登录
                    // Optimistic toggle: the flag and icon change before the request, and messages
                    // 4 and 5 revert them if it fails.
                    if (!classInfo.isCollect()){  //未收藏
                        classInfo.setIsCollect(true);
                        collectButton.setIcon(R.drawable.class_collect_selected);
                        collectClass(classInfo.getId());
                    }else {  //已收藏
                        classInfo.setIsCollect(false);
                        collectButton.setIcon(R.drawable.class_collect_normal);
                        cancelCollectClass(classInfo.getId());
                    }
                }
            }
        });
        // The initial icons come from the loaded classInfo. Later loads update them in message 0,
        // because this method runs only once.
        if (classInfo.isCollect()){
            collectButton.setIcon(R.drawable.class_collect_selected);
        }else {
            collectButton.setIcon(R.drawable.class_collect_normal);
        }

        reportButton = FBUtils.initFloatAction(context,null, R.drawable.class_report_normal);
        reportButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The menu is closed and the dim background hidden before any prompt or dialog
                // appears.
                actionsMenu.collapse();
                floatingBg.setVisibility(View.GONE);
                // Status text from the record, run through CheckIsNull.checkStringZero. Status 0
                // is not started, 1 is in progress, and any other value is treated as finished.
                String status = CheckIsNull.checkStringZero(classInfo.getStatus());
                if (GetUserInfo.getUserIdIsNull()){    //未登录
                    LoginRemind.loginRemind(context, 411);
                }else {
                    if (status.equals("0")){  //0--未开课
                        ToastUtils.showRes(context, R.string.report_class_start);
                    }else if (status.equals("1")){    //1--开课中
                        if (classInfo.isApply()){  //已报名
                            ToastUtils.showRes(context, R.string.joined_class);
                        }else {  //未报名
                            // Set before showing the dialog and cleared 1.5 seconds later in
                            // showReportDialog, so rapid taps open at most one signup dialog.
                            if (!reportPending){
                                reportPending = true;
                                showReportDialog(1);
                            }
                        }
                    }else {   //已结课
                        ToastUtils.showRes(context, R.string.report_class_finish);
                    }
                }
            }
        });
        // Initial applied icon from the loaded record; joinClass and later loads update it
        // afterwards.
        if (classInfo.isApply()){
            reportButton.setIcon(R.drawable.class_report_selected);
        }else {
            reportButton.setIcon(R.drawable.class_report_normal);
        }

        actionsMenu.addButton(collectButton);
        actionsMenu.addButton(reportButton);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener(){
            @Override
            public void onMenuExpanded(){
                floatingBg.setVisibility(View.VISIBLE);
            }
            @Override
            public void onMenuCollapsed(){
                floatingBg.setVisibility(View.GONE);
            }
        });

        // Touching the dim background closes the menu and consumes the touch, so views underneath
        // don't receive it.
        floatingBg.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
                actionsMenu.collapse();
                floatingBg.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * type 1 is the surname form, 2 the success notice after joining, and 3 the failure notice
     * with a retry button. Any other type shows the layout without setting texts, and its right
     * button only dismisses.
     */
    private void showReportDialog(final int type){   //弹出报名对话框
        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_train_report_dialog, null);
        final Dialog reportDialog = new Dialog(this, R.style.report_dialog);
        reportDialog.setCancelable(true);
        // Dialog width is 80% of the screen width, for example 864 px on a 1080 px screen.
        reportDialog.setContentView(dialogView, new LinearLayout.LayoutParams((int)(DisplayUtils.getScreenWidth(this)*0.8), LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout beforeLayout = (LinearLayout) reportDialog.findViewById(R.id.class_report_before_layout);
        LinearLayout afterLayout = (LinearLayout) reportDialog.findViewById(R.id.class_report_after_layout);
        ImageView afterImg = (ImageView) reportDialog.findViewById(R.id.class_report_after_img);
        TextView afterRemindTxt = (TextView) reportDialog.findViewById(R.id.class_report_after_remind);
        TextView leftBtn = (TextView) reportDialog.findViewById(R.id.class_report_left);
        TextView rightBtn = (TextView) reportDialog.findViewById(R.id.class_report_right);
        MRUtils.setBtnMaterialRipple(leftBtn,5);
        MRUtils.setBtnMaterialRipple(rightBtn,5);
        switch (type){
            case 1:   //报名弹出框
                beforeLayout.setVisibility(View.VISIBLE);
                afterLayout.setVisibility(View.GONE);
                leftBtn.setText(ActivityUtils.getResString(context,R.string.cancel));
                rightBtn.setText(ActivityUtils.getResString(context,R.string.report));
                // Kept in a field because the right button's listener reads it when the form is
                // submitted.
                surnameEdit = (MaterialEditText) reportDialog.findViewById(R.id.class_report_surname);
                // A surname already known for the user is filled in and locked, so signup reuses
                // it.
                if (!TextUtils.isEmpty(GetUserInfo.getSurname())){
                    surnameEdit.setText(GetUserInfo.getSurname());
                    surnameEdit.setEnabled(false);
                }
                break;
            case 2:   //报名成功弹出框
                beforeLayout.setVisibility(View.GONE);
                afterLayout.setVisibility(View.VISIBLE);
                afterImg.setBackgroundResource(R.drawable.class_report_success);
                afterRemindTxt.setText(ActivityUtils.getResString(context,R.string.class_report_success));
                leftBtn.setText(ActivityUtils.getResString(context,R.string.close));
                rightBtn.setText(ActivityUtils.getResString(context,R.string.know));
                break;
            case 3:   //报名失败弹出框
                beforeLayout.setVisibility(View.GONE);
                afterLayout.setVisibility(View.VISIBLE);
                afterImg.setBackgroundResource(R.drawable.class_report_error);
                afterRemindTxt.setText(ActivityUtils.getResString(context,R.string.class_report_failure));
                leftBtn.setText(ActivityUtils.getResString(context,R.string.cancel));
                rightBtn.setText(ActivityUtils.getResString(context,R.string.try_report));
                break;
        }

        leftBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                reportDialog.dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                switch (type){
                    case 1:
                        // Accepted only when non-empty after trimming, passing
                        // NumberUtils.isChinese, and at most 5 chars. A 6-char surname or an empty
                        // field shows the error under the field and keeps the dialog open.
                        surname = surnameEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(surname) && NumberUtils.isChinese(surname) && surname.length() <= 5){
                            reportDialog.dismiss();
                            KeyboardHelper keyboardHelper = new KeyboardHelper(context);
                            keyboardHelper.hiddenKeyboard(surnameEdit);
                            LoadingDialog.show((Activity)context, "", false);
                            // surname stays in its field after this, so a failure dialog's retry
                            // at type 3 sends the same name without asking again.
                            joinClass(id, surname);
                        }else {
                            surnameEdit.setError(ActivityUtils.getResString(context, R.string.class_report_error));
                        }
                        break;
                    case 2:
                        reportDialog.dismiss();
                        break;
                    case 3:
                        reportDialog.dismiss();
                        // Retry path: reuses the surname stored by the last type 1 submit.
                        LoadingDialog.show((Activity)context, "", false);
                        joinClass(id, surname);
                        break;
                    default:
                        reportDialog.dismiss();
                        break;
                }
            }
        });

        reportDialog.show();
        // Only the form dialog set reportPending, so only it schedules the reset. The runnable
        // goes through handler and is dropped in onDestroy.
        if (type == 1){  //防止1.5秒内重复点击
            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    reportPending = false;
                }
            }, 1500);
        }
    }

    /**
     * POSTs class id, user id and surname as JSON. Both callbacks close the loading dialog opened
     * by the caller.
     */
    private void joinClass(String id, String name){
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("id", id, "userId", GetUserInfo.getUserIdZero(), "name", name))
                .url("https://www.edu-platform.example/api/class/JoinClass")
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Object object){
                        String result = (String) object;
                        handleJoinResult(result);
                    }
                    @Override
                    public void onFailure(int code, Call call, Exception e){
                        LoadingDialog.cancel();
                        // Code 7 shows the failure dialog with a retry only when AppLog.eIsDealErr
                        // did not handle the error itself.
                        if (!AppLog.eIsDealErr(context, code, e.getMessage())){
                            handler.sendEmptyMessage(7);
                        }
                    }

                    // The response body is not inspected; any success marks the user as applied
                    // and shows the success dialog.
                    public void handleJoinResult(String result){
                        LoadingDialog.cancel();
                        classInfo.setIsApply(true);
                        reportButton.setIcon(R.drawable.class_report_selected);
                        handler.sendEmptyMessage(6);
                    }
                });
    }


    @Override
    public void selected(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            tabIndex = Integer.parseInt(msg);
            switch (tabIndex) {
                case 1://课程tab
                    scrollLayout.onRefreshComplete();
                    break;
                case 2://Link tab
                    scrollLayout.onRefreshComplete();
                    break;
            }
        }
    }

    /**
     * @param isTrue 是否显示头部标志
     */
    private void setHeadTagVisible(boolean isTrue){
        if(isTrue){
            if (classInfo != null && !TextUtils.isEmpty(classInfo.getStatus()) && classInfo.getStatus().equals("1")){
                headTagImg.setVisibility(View.VISIBLE);
            }
        }else {
            headTagImg.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches whichever fragments already exist, then adds or re-attaches the one at position 0
     * or 1. Detach keeps a fragment in the manager, so switching back reuses it rather than
     * creating a new one.
     */
    private void switchTab(int position){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Looked up by tag, not taken from the fields, so fragments already in the manager are
        // found and reused instead of added a second time.
        courseFragment = (TDCourseFragment) fragmentManager.findFragmentByTag(courseFragmentTag);
        if (courseFragment != null){
            fragmentTransaction.detach(courseFragment);
        }
        linkFragment = (TDLinkFragment) fragmentManager.findFragmentByTag(linkFragmentTag);
        if (linkFragment != null){
            fragmentTransaction.detach(linkFragment);
        }

        switch (position){
            case 0: //课程
                if (courseFragment == null){
                    IntentMsg intentMsg = new IntentMsg();
                    intentMsg.Id = id;
                    // Reads classInfo, so this method needs a successful load first; its callers,
                    // message 0 and the tab clicks, only run after one.
                    intentMsg.isJoin = classInfo.isJoin();
                    courseFragment = TDCourseFragment.newInstance(intentMsg);
                    courseFragment.setSelectorInter(TDetailActivity.this);
                    fragmentTransaction.add(R.id.activity_t_detail_frame, courseFragment, courseFragmentTag);
                }else {
                    fragmentTransaction.attach(courseFragment);
                    // A reused course fragment gets the join state from the latest load, since it
                    // was created with an older one.
                    courseFragment.setIsJoin(classInfo.isJoin());
                }
                break;
            case 1: //Link
                if (linkFragment == null){
                    IntentMsg intentMsg = new IntentMsg();
                    intentMsg.Id = id;
                    linkFragment = TDLinkFragment.newInstance(intentMsg);
                    linkFragment.setSelectorInter(TDetailActivity.this);
                    fragmentTransaction.add(R.id.activity_t_detail_frame, linkFragment, linkFragmentTag);
                }else {
                    fragmentTransaction.attach(linkFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, which
        // can happen because this runs from handler messages after network replies.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
