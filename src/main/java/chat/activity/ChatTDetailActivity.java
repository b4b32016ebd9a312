/*
 * Shows one class's detail screen as a pull-to-zoom list. The list header holds the class summary
 * and two tabs: a course list and a resource list of photos and videos. Network callbacks and
 * worker threads store their results in fields and then post numeric codes to the handler, which
 * updates the views on the main thread. The type extra picks the starting tab, and a flag per tab
 * makes the first switch to the other tab fetch it once. After class info first arrives, a
 * floating menu lets a logged-in user record a video or pick an image. A picked image is
 * compressed on a thread, and its details are then posted to the server.
 */
package chat.activity;

import welleNex.activity.TDClassDetailActivity;
import welleNex.activity.TDCourseDetailActivity;
import welleNex.adapter.TDCourseListAdapter;
import welleNex.callBack.ClassCourseCB;
import welleNex.callBack.ClassInfoCB;
import welleNex.model.ClassCourse;
import welleNex.model.ClassInfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.adapter.ChatTDInfoAdapter;
import chat.callBack.ChatClassDataCB;
import chat.entity.ChatClassData;
import chat.entity.ChatClassDataPhoto;
import chat.service.UploadFile;
import chat.service.UploadImg;
import chat.view.VideoInputDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;
import com.jg.ted.sqlModel.ChatClassDataVideo;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;

import imgSelector.activity.PhotoSelectorActivity;
import imgSelector.model.PhotoModel;
import imgSelector.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.LoadingDialog;
import other.LoginRemind;

import bravaRo.StatisticalBaseFragmentActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;
import utils.FileUtils;
import utils.ImageUtils;
import utils.IntentMsg;
import utils.QrCodeUtils;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.floatBtn.FBUtils;
import views.floatBtn.FloatingActionButton;
import views.floatBtn.FloatingActionsMenu;
import views.pullZoomView.PullToZoomBase;
import views.pullZoomView.PullToZoomListViewEx;
import views.rippleViews.MRUtils;

//班级详情
public class ChatTDetailActivity extends StatisticalBaseFragmentActivity {
    /**
     * Holds this activity itself, so the (Activity) casts passed to LoadingDialog and CommonUtils
     * always succeed.
     */
    private Context context;
    /**
     * Stays null until a class-info response without an error arrives. The QR click checks for
     * null first. The info buttons only get listeners in handler case 0, after this field is set.
     */
    private ClassInfo classInfo;
    /**
     * Last course list received without an error. The course-tab click replaces a null value with
     * an empty list before handing it to the adapter.
     */
    private List<ClassCourse> courseList;
    private List<ChatClassData> infoList;//存放资源
    /**
     * Raw resource response. Handler case 9 splits it into the two rows shown on the resource tab.
     */
    private ChatClassData classData;//班级资源数据

    private SimpleDraweeView headBgImg;
    private TextView headerTitleTxt;
    private TextView headerTimeTxt;
    private TextView headerStudentTxt;
    private TextView headerCollectionTxt;
    private LinearLayout courseLayout;
    private TextView courseNumTxt;
    private ImageView courseImg;
    private LinearLayout linkLayout;
    private TextView linkNumTxt;
    private ImageView linkImg;

    private TDCourseListAdapter courseAdapter;
    private ChatTDInfoAdapter infoAdapter;
    private ImageView headBackImg, headRightImg, titleRightImg;
    private RelativeLayout titleLayout;
    private TextView titleTxt;
    private PullToZoomListViewEx listView;

    /**
     * Chooses which list loadClassData fetches and whether item clicks open a course. Only mode 1
     * reacts to clicks.
     */
    private int listMode = 1;//1课程，2资源
    private String id;//班级Id
    private String type;
    private String identify;//群组id
    /**
     * Cleared on the first click of the course tab, so only that first visit fetches courses.
     * Later visits show the cached courseList.
     */
    private boolean needCourseLoad = true;//是否需要重新加载课程
    private boolean needInfoLoad = true;//是否需要重新加载资源
    /**
     * Passed to requestPermissions when camera or microphone access is missing.
     */
    private final int permissionRequestCode = 100;//运行权限请求码

    //待上传的图片
    private UploadImg uploadImg;

    //浮动按钮
    private FloatingActionButton videoFab, albumFab;
    private FloatingActionsMenu actionsMenu;
    private View floatingBg;
    /**
     * Set before initFloatingMenu runs, so a pull-to-refresh that delivers class info again does
     * not add the two buttons a second time.
     */
    private boolean floatInited = false;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Network
     * callbacks and worker threads report here with these codes: 0 class info, 1 network error, 3
     * empty course list, 4 upload result, 5 compressed image ready, 8 course list, 9 resources.
     * Codes without a case are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Reads the classInfo field that loadClassInfo stored just before sending code
                    // 0.
                    headerTitleTxt.setText(CheckIsNull.checkString(classInfo.getName()));
                    headerTimeTxt.setText(ActivityUtils.getResString(context, R.string.class_time)
                            + ": " + CheckIsNull.checkString(classInfo.getStartTime()));
                    headerStudentTxt.setText(ActivityUtils.getResString(context, R.string.class_student)
                            + CheckIsNull.checkStringZero(classInfo.getStudentCount()));
                    headerCollectionTxt.setText(ActivityUtils.getResString(context, R.string.class_collection)
                            + CheckIsNull.checkStringZero(classInfo.getCollectCount()));
                    courseNumTxt.setText(CheckIsNull.checkStringZero(classInfo.getCourseCount()));
                    DisplayImgUtils.displayFresco(headBgImg, classInfo.getLogo(), 1);
                    // Tells the course adapter whether the current user has joined this class.
                    courseAdapter.setIsJoin(classInfo.isJoin());
                    titleTxt.setText(CheckIsNull.checkString(classInfo.getName()));

                    // Tab and info-button listeners are bound here and not in onCreate, so none of
                    // them can run before classInfo exists. Each reload binds them again,
                    // replacing the earlier listeners.
                    bindTabClickListeners();
                    //如果浮动按钮未初始化则初始化
                    if (!floatInited) {
                        floatInited = true;
                        initFloatingMenu();
                    }
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
                case 4:
                    LoadingDialog.cancel();
                    String resultInfo = (String) message.obj;
                    // Any response that contains "true" in any letter case counts as success; for
                    // example "{\"Result\":True}" passes. A null or empty response falls through
                    // to the generic network toast.
                    if (!TextUtils.isEmpty(resultInfo) && resultInfo.toLowerCase().contains("true")) {
                        ToastUtils.showRes(context, R.string.upload_success);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                // uploadImg is created in onActivityResult before the worker thread starts, so it
                // is non-null here in the normal flow. Its file info is the value the compression
                // step produced.
                case 5://图片压缩完成后提交
                    if (uploadImg != null) {
                        saveResourceInfo(id, identify, uploadImg.getFileInfo(), uploadImg.getExtension());
                    }
                    break;
                case 8:
                    courseAdapter.setList(courseList);
                    break;
                case 9:
                    // Builds exactly two adapter rows from one response: index 0 carries the
                    // photos with their count, and index 1 carries the videos with their count.
                    List<ChatClassDataPhoto> cdp = classData.getPhotos();
                    List<ChatClassDataVideo> cdv = classData.getVideos();
                    ChatClassData cdp_0 = new ChatClassData();
                    cdp_0.setPhotoCount(classData.getPhotoCount());
                    cdp_0.setPhotos(cdp);
                    ChatClassData cdv_0 = new ChatClassData();
                    cdv_0.setVideoCount(classData.getVideoCount());
                    cdv_0.setVideos(cdv);
                    infoList = new ArrayList<>();
                    infoList.add(cdp_0);
                    infoList.add(cdv_0);
                    infoAdapter.setList(infoList);
                    // The tab badge shows the server's total data count, not the photo and video
                    // counts added together.
                    linkNumTxt.setText(CheckIsNull.checkStringZero(classData.getDataCount()));
                    break;
            }
        }
    };
    /**
     * Scroll height at which the title bar becomes fully opaque. initHeaderViews sets it before
     * the scroll listener is attached.
     */
    private int scrollThreshold = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_detail2);
        // Registers with ActivityCollector; onDestroy removes the registration.
        ActivityCollector.addActivity(this);
        context = this;
        // The intent carries the class id, the starting tab type and the group id used by uploads.
        IntentMsg intentMsg = ActivityUtils.getExtraIntentMsg(this);
        id = intentMsg.Id;
        type = intentMsg.Type;
        identify = intentMsg.identify;
        floatInited = false;

        CardView all_default_title_card_layout = (CardView) findViewById(R.id.all_default_title_card_layout);
        SystemBarTintManager.setTitleActivity(all_default_title_card_layout, this, R.color.title_bg);
        View backImg = findViewById(R.id.all_default_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(backImg, 0);
        titleTxt = (TextView) findViewById(R.id.all_default_title_txt);
        titleRightImg = (ImageView) findViewById(R.id.all_default_right_img);
        titleRightImg.setImageResource(R.drawable.class_info);
        MRUtils.setTitleBtnMaterialRipple(titleRightImg, 0);

        listView = (PullToZoomListViewEx) findViewById(R.id.activity_t_detail2_list);
        listView.setDividerHeight(DisplayUtils.dp2px(this, 0.5f));
        // Must run after listView is found, because it reads listView's header view. It must also
        // run before the switch on type below, which uses courseImg and linkImg.
        initHeaderViews();

        //显示二维码入口
        findViewById(R.id.iv_qrcode).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_qrcode_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before class info loads there is no name or id to put in the code, so the tap
                // does nothing.
                if (classInfo == null) {
                    return;
                }
                View view = LayoutInflater.from(ChatTDetailActivity.this).inflate(R.layout.dialog_qrcode, null);
                Dialog mBuilder = new Dialog(ChatTDetailActivity.this, R.style.createDialog);
                mBuilder.setCancelable(true);
                mBuilder.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView titleView = mBuilder.findViewById(R.id.activity_main_code_title);
                ImageView imageView = mBuilder.findViewById(R.id.activity_main_code_img);
                View ivSave = mBuilder.findViewById(R.id.activity_main_code_save);

                titleView.setText(CheckIsNull.checkString(classInfo.getName()));
                // Converts 200dp to pixels for the QR size; at density 3.0 this gives 600px.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                String classId = classInfo.getId();
                // The id is inserted without quotes; an id of "42" gives {"id":42}.
                final String str = "{\"id\":" + classId + "}";
                final Bitmap bitmap = QrCodeUtils.createQRImage(QrCodeUtils.createShareUrl(1, str), height);
                imageView.setImageBitmap(bitmap);
                ivSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is named after the class name and id, for example
                        // "Math-42.png", inside the picture directory.
                        String imageName = classInfo.getName() + "-" + classInfo.getId() + ".png";
                        FileUtils.saveBitmap(bitmap, ChapterHelper.getHelper().getPicturePath() + imageName);
                        ToastUtils.showString(ChatTDetailActivity.this, "保存成功,图片路径：" + ChapterHelper.getHelper().getPicturePath() + imageName);
                        // Asks the media scanner to index the saved file so gallery apps can see
                        // it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(ChapterHelper.getHelper().getPicturePath() + imageName));
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                });
                mBuilder.show();
            }
        });

        int screeWidth = DisplayUtils.getScreenWidth(this);
        // The zoomable header is two thirds of the screen width tall; a 1080px-wide screen gives a
        // 720px header.
        final AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(screeWidth, (int) (screeWidth / 3.0F * 2.0F));
        listView.setHeaderLayoutParams(localLayoutParams);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so list rows are shifted by one; position 3 maps to
                // course index 2.
                if (position > 0) {
                    switch (listMode) {
                        case 1:
                            ClassCourse classCourse = courseAdapter.getList().get(position - 1);
                            // The click count is raised locally and shown at once, before the
                            // course detail screen opens.
                            int count = CheckIsNull.checkStringIsNum(classCourse.getClickCount()) + 1;
                            classCourse.setClickCount(String.valueOf(count));
                            courseAdapter.notifyDataSetChanged();
                            IntentMsg intentMsg = new IntentMsg();
                            intentMsg.Id = classCourse.getId();
                            ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, intentMsg);
                            break;
                    }
                }
            }
        });

        listView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            // Keeps the last absolute pull distance so onPullZoomEnd can decide whether to
            // refresh.
            public int pullDistance = 0;

            @Override
            public void onPullZooming(int distance) {
                pullDistance = Math.abs(distance);
            }

            @Override
            public void onPullZoomEnd() {
                // A release after pulling at least half the header height reloads the data; with a
                // 720px header that is 360px.
                if (pullDistance >= listView.getHeaderHeight() / 2) {
                    loadClassData(id);
                }
            }
        });

        listView.setHeaderScrollDistance(new PullToZoomListViewEx.HeaderScrollDistance() {
            float alpha = 0;

            @Override
            public void onScrollDistance(int height) {
                // Alpha rises linearly up to the threshold and is then capped at 1; with a
                // threshold of 210 and a scroll of 105 the title bar is at 0.5.
                if (height > scrollThreshold) {
                    alpha = 1f;
                } else {
                    alpha = (float) (height * 1.0 / scrollThreshold);
                }
                all_default_title_card_layout.setAlpha(alpha);
            }
        });
        // The title bar starts fully transparent over the header image and only appears as the
        // list scrolls.
        all_default_title_card_layout.setAlpha(0f);
        all_default_title_card_layout.setVisibility(View.VISIBLE);

        infoAdapter = new ChatTDInfoAdapter(context);
        courseAdapter = new TDCourseListAdapter(context);
        // Type "info" opens on the resource tab, and any other type opens on the course tab. The
        // starting tab's own flag is cleared because loadClassData below fetches it right away.
        switch (type) {
            case "info":
                listView.setAdapter(infoAdapter);
                needCourseLoad = true;
                needInfoLoad = false;
                listMode = 2;
                courseImg.setSelected(false);
                linkImg.setSelected(true);
                break;
            default:
                listView.setAdapter(courseAdapter);
                needCourseLoad = false;
                needInfoLoad = true;
                listMode = 1;
                courseImg.setSelected(true);
                linkImg.setSelected(false);
                break;
        }
        loadClassData(id);
    }

    private void loadClassData(String classId) {
        // Shows the loading dialog. The course and resource callbacks close it; the class-info
        // callbacks do not.
        LoadingDialog.show((Activity) context, "", true);
        loadClassInfo(classId);
        // Only the list of the current tab is fetched, together with the class info.
        switch (listMode) {
            case 2:
                loadGroupResource(classId);
                break;
            default:
                loadCourseList(classId);
                break;
        }
    }

    private void loadClassInfo(String classId) {
        OkHttpUtils.get()
                .tag(this)
                .addParams("userId", GetUserInfo.getUserIdZero())
                .addParams("id", classId)
                .url("https://www.class-platform.example/api/class/GetClassInfo")
                .build()
                .execute(new ClassInfoCB() {
                    @Override
                    public void onSuccess(Object response) {
                        handleClassInfo((ClassInfo) response);
                    }

                    @Override
                    public void onFailure(int status_code, Call call, Exception e) {
                        // The generic network toast is shown only when AppLog.eIsDealErr returns
                        // false for this status and message.
                        if (!AppLog.eIsDealErr(context, status_code, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    public void handleClassInfo(ClassInfo classInfo) {
                        if (classInfo != null) {
                            if (classInfo.getError() == null) {
                                // Stored on the activity before code 0 is sent, so the handler
                                // reads this response.
                                ChatTDetailActivity.this.classInfo = classInfo;
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    private void loadCourseList(String classId) {
        OkHttpUtils.get().tag(this)
                .addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
                .addParams("classId", classId)
                .url("https://www.class-platform.example/api/class/GetClassCourse")
                .build()
                .execute(new ClassCourseCB() {
                    @Override
                    public void onSuccess(List<ClassCourse> response) {
                        LoadingDialog.cancel();
                        if (response != null) {
                            // An empty course list shows the "no more info" toast and leaves the
                            // adapter unchanged.
                            if (response.size() != 0) {
                                // Server errors are reported on the first element of the list, not
                                // as a separate response.
                                if (response.get(0).getError() == null) {
                                    courseList = response;
                                    handler.sendEmptyMessage(8);
                                } else {
                                    if (!Exceptions.dealError(context, response.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    handler.sendEmptyMessage(111);
                                }
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(int status_code, Call call, Exception e) {
                        LoadingDialog.cancel();
                        if (!AppLog.eIsDealErr(context, status_code, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                        handler.sendEmptyMessage(111);
                    }
                });
    }

    /**
     * Requests every resource of the class at once, with paging turned off.
     */
    private void loadGroupResource(String classId) {
        OkHttpUtils.get().tag(this)
                .addParams("ClassId", classId)
                .addParams("IsPage", "false")
                .url("https://www.class-platform.example/api/TencentCloud/GetGroupResourceInfo")
                .build()
                .execute(new ChatClassDataCB() {
                    @Override
                    public void onSuccess(Object response) {
                        handleGroupData((ChatClassData) response);
                    }

                    @Override
                    public void onFailure(int status_code, Call call, Exception e) {
                        LoadingDialog.cancel();
                        // Unlike the other loaders, this failure path always logs the error and
                        // always shows the network toast.
                        AppLog.eError(status_code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    // Closes the loading dialog first on every path. A response is stored only
                    // when it is non-null and carries no error.
                    public void handleGroupData(ChatClassData classData) {
                        LoadingDialog.cancel();
                        if (classData != null) {
                            if (classData.getError() == null) {
                                ChatTDetailActivity.this.classData = classData;
                                handler.sendEmptyMessage(9);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Looks up the title-bar and header widgets and sizes them for the status bar. It also sets
     * scrollThreshold, which the title fade depends on.
     */
    private void initHeaderViews() {
        floatingBg = findViewById(R.id.activity_t_detail_floating_bg);
        titleLayout = (RelativeLayout) findViewById(R.id.activity_t_detail2_title_layout);
        headBackImg = (ImageView) findViewById(R.id.activity_t_detail_head_back_img);
        headBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        headRightImg = (ImageView) findViewById(R.id.activity_t_detail_head_right_img);
        SystemBarTintManager.setTitleRelActivity(titleLayout, this, R.color.title_bg);
        // From API 19 the status bar is tinted over the content. The header buttons and the QR
        // entry are therefore padded down by its height so they sit below it.
        if (Build.VERSION.SDK_INT >= 19) {
            headBackImg.setPadding((int) getResources().getDimension(R.dimen.dip_14),
                    (int) getResources().getDimension(R.dimen.dip_10) + SystemBarTintManager.getStatusBarHeight(this),
                    (int) getResources().getDimension(R.dimen.dip_10),
                    (int) getResources().getDimension(R.dimen.dip_10));

            headRightImg.setPadding((int) getResources().getDimension(R.dimen.dip_14),
                    (int) getResources().getDimension(R.dimen.dip_10) + SystemBarTintManager.getStatusBarHeight(this),
                    (int) getResources().getDimension(R.dimen.dip_14),
                    (int) getResources().getDimension(R.dimen.dip_10));
            //二维码
            findViewById(R.id.iv_qrcode_class).setPadding(0, SystemBarTintManager.getStatusBarHeight(this), 0, 0);
            // The fade threshold is 70dp plus the status bar height; at density 3.0 with a 72px
            // status bar this gives 282px.
            scrollThreshold = DisplayUtils.dp2px(this, 70) + SystemBarTintManager.getStatusBarHeight(this);
        } else {
            scrollThreshold = DisplayUtils.dp2px(this, 70);
        }
        // These widgets live inside the list's zoomable header view, not in the activity layout.
        View headerView = listView.getHeaderView();
        headBgImg = (SimpleDraweeView) headerView.findViewById(R.id.activity_t_detail_head_bg_img);
        headerTitleTxt = (TextView) headerView.findViewById(R.id.activity_t_detail_top_title_txt);
        headerTimeTxt = (TextView) headerView.findViewById(R.id.activity_t_detail_top_time_txt);
        headerStudentTxt = (TextView) headerView.findViewById(R.id.activity_t_detail_top_student_txt);
        headerCollectionTxt = (TextView) headerView.findViewById(R.id.activity_t_detail_top_collection_txt);
        courseLayout = (LinearLayout) headerView.findViewById(R.id.activity_t_detail_top_course_layout);
        courseNumTxt = (TextView) headerView.findViewById(R.id.activity_t_detail_top_course_num_txt);
        courseImg = (ImageView) headerView.findViewById(R.id.activity_t_detail_top_course_img);
        linkLayout = (LinearLayout) headerView.findViewById(R.id.activity_t_detail_top_link_layout);
        linkNumTxt = (TextView) headerView.findViewById(R.id.activity_t_detail_top_link_num_txt);
        TextView headerLinkTxt = (TextView) headerView.findViewById(R.id.activity_t_detail_top_link_txt);
        headerLinkTxt.setText(ActivityUtils.getResString(this, R.string.info));
        linkImg = (ImageView) headerView.findViewById(R.id.activity_t_detail_top_link_img);
    }

    /**
     * Binds the two tab switches and the two buttons that open the class detail screen. Every
     * listener here reads classInfo, which case 0 has already set.
     */
    private void bindTabClickListeners() {
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMode = 1;
                // The floating upload menu is only visible on the resource tab, and only after it
                // has been built.
                if (actionsMenu != null) {
                    actionsMenu.setVisibility(View.GONE);
                }
                // Courses use thin 0.5dp dividers; the resource tab below uses 10dp gaps between
                // its two rows.
                listView.setDividerHeight(DisplayUtils.dp2px(context, 0.5f));
                listView.setAdapter(courseAdapter);
                courseImg.setSelected(true);
                linkImg.setSelected(false);
                // The first visit clears the adapter and fetches courses. Later visits reuse
                // courseList without a network call.
                if (needCourseLoad) {
                    needCourseLoad = false;
                    courseAdapter.setList(new ArrayList<ClassCourse>());
                    LoadingDialog.show((Activity) context, "", true);
                    loadCourseList(id);
                } else {
                    if (courseList == null) {
                        courseList = new ArrayList<>();
                    }
                    courseAdapter.setList(courseList);
                }
            }
        });

        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMode = 2;
                if (actionsMenu != null) {
                    actionsMenu.setVisibility(View.VISIBLE);
                }
                listView.setDividerHeight(DisplayUtils.dp2px(context, 10));
                listView.setAdapter(infoAdapter);
                courseImg.setSelected(false);
                linkImg.setSelected(true);
                // The same one-time pattern as the course tab, using infoList and needInfoLoad.
                if (needInfoLoad) {
                    needInfoLoad = false;
                    infoAdapter.setList(new ArrayList<ChatClassData>());
                    LoadingDialog.show((Activity) context, "", true);
                    loadGroupResource(id);
                } else {
                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }
                    infoAdapter.setList(infoList);
                }
            }
        });

        headRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMsg intentMsg = new IntentMsg();
                // classInfo is non-null here because this listener is only bound from handler case
                // 0.
                intentMsg.Id = classInfo.getId();
                ActivityUtils.launchActivity(context, TDClassDetailActivity.class, intentMsg);
            }
        });
        titleRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMsg intentMsg = new IntentMsg();
                intentMsg.Id = classInfo.getId();
                ActivityUtils.launchActivity(context, TDClassDetailActivity.class, intentMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this activity and drops queued handler messages, so no
        // queued code updates the views after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Builds the video and album buttons inside the floating menu and ties a dimmed backdrop to
     * its expand and collapse events. Its starting visibility follows the type extra.
     */
    private void initFloatingMenu() {
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.activity_t_detail_floating_actions_menu);
        videoFab = FBUtils.initFloatAction(this, null, R.drawable.class_info_video);
        videoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsMenu.collapse();
                floatingBg.setVisibility(View.GONE);
                // Users who are not logged in get a login prompt instead of the upload action.
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    //发布视频
                    FragmentActivity activity = ChatTDetailActivity.this;
                    // The video dialog opens only when the permissions are already granted.
                    // Otherwise a request is made and the user has to tap again.
                    if (checkCameraPermission(activity)) {
                        VideoInputDialog.show(activity.getSupportFragmentManager(), false);
                    }
                }
            }
        });
        albumFab = FBUtils.initFloatAction(context, null, R.drawable.class_info_album);
        // The picker starts with request code 1111, which onActivityResult matches to begin the
        // image upload.
        albumFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsMenu.collapse();
                floatingBg.setVisibility(View.GONE);
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    //发布组图
                    CommonUtils.launchActivityForResult(((Activity) context), PhotoSelectorActivity.class, true, 1111, 1);
                }
            }
        });
        actionsMenu.addButton(videoFab);
        actionsMenu.addButton(albumFab);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                floatingBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                floatingBg.setVisibility(View.GONE);
            }
        });
        // Any touch on the dimmed backdrop collapses the menu and consumes the event, so the list
        // underneath does not react.
        floatingBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actionsMenu.collapse();
                floatingBg.setVisibility(View.GONE);
                return true;
            }
        });

        // Sets the first visibility to match the starting tab; later tab clicks toggle it.
        switch (type) {
            case "info":
                actionsMenu.setVisibility(View.VISIBLE);
                break;
            default:
                actionsMenu.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Returns true below API 23, or when camera and microphone are both granted. Otherwise it asks
     * for every missing permission in one request and returns false.
     */
    private boolean checkCameraPermission(Activity activity) {
        boolean bool = true;
        if (needRuntimePermission()) {
            List<String> permissionList = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionList.size() != 0) {
                activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), permissionRequestCode);
                bool = false;
            } else {
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                    bool = false;
                }
            }
        }
        return bool;
    }

    /**
     * Runtime permission checks apply from Android 6.0 (API 23).
     */
    private boolean needRuntimePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignores a null or empty path. Otherwise it streams the file to the server for this class and
     * group.
     */
    public void upload(String imgPath) {
        AppLog.e("upload",imgPath+"");
        if (!TextUtils.isEmpty(imgPath)) {
            uploadResource(id, identify, new File(imgPath));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1111:
                    // The "path" extra is only a fallback. When photos are returned, the first
                    // photo's original path replaces it, so one image is uploaded even if several
                    // were chosen.
                    String imagePath = data.getStringExtra("path");
                    ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data
                            .getSerializableExtra("photos");
                    if (photos != null && photos.size() > 0) {
                        imagePath = photos.get(0).getOriginalPath();
                    }
                    AppLog.e("onActivityResult", "--" + imagePath);

                    if (!TextUtils.isEmpty(imagePath)) {
                        // The dialog cannot be cancelled. The handler's code 4 closes it, or
                        // saveResourceInfo's failure callback does.
                        LoadingDialog.show((Activity) context, "", false);
                        String extension = FileUtils.getFileExtension(imagePath);
                        // Created on the main thread with the extension. The worker thread fills
                        // in the compressed file info before posting code 5.
                        uploadImg = new UploadImg();
                        uploadImg.setExtension(extension);
                        final String finalImagePath = imagePath;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Compression runs off the main thread because it works on the
                                // full image file.
                                String compress_finalPath = ImageUtils.compressImg(context, finalImagePath);
                                if (uploadImg != null) {
                                    uploadImg.setFileInfo(compress_finalPath);
                                    handler.sendEmptyMessage(5);
                                }
                            }
                        }).start();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a non-cancellable dialog, then runs UploadFile.uploadFile on a new thread. The
     * returned response string goes to the handler as code 4, which closes the dialog and judges
     * the result.
     */
    private void uploadResource(final String classId, final String groupId, final File file) {
        LoadingDialog.show((Activity) context, "", false);
        final LinkedHashMap postMap = OkHttpModel.getPostMap(
                "userId", GetUserInfo.getUserIdZero(),
                "groupId", groupId,
                "classId", classId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = UploadFile.uploadFile(postMap, file,
                        "https://www.class-platform.example/api/TencentCloud/SetGroupResourceByStream");
                Message msg = new Message();
                msg.obj = jsonStr;
                msg.what = 4;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Posts the compressed file info and extension as a JSON body with the user, group and class
     * ids. A response is passed to the handler as code 4.
     */
    private void saveResourceInfo(String classId, String groupId, String fileInfo, String fileExtension) {
        OkHttpUtils.postBody()
                .requestBodyJson(OkHttpModel.getPostMap(
                        "fileInfo", fileInfo,
                        "fileExtension", fileExtension,
                        "userId", GetUserInfo.getUserIdZero(),
                        "groupId", groupId,
                        "classId", classId))
                .url("https://www.class-platform.example/api/TencentCloud/SetGroupResource")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResourceResult((String) response);
                    }

                    @Override
                    public void onFailure(int status_code, Call call, Exception e) {
                        // No code 4 will arrive on failure, so the dialog is closed here before
                        // the network toast.
                        LoadingDialog.cancel();
                        AppLog.eError(status_code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    public void handleResourceResult(String result) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs back() for its exit animation and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onBackPressed triggers the close, and overridePendingTransition then replaces that
     * transition: no enter animation and a custom exit animation.
     */
    private void back() {
        onBackPressed();
        overridePendingTransition(0, R.anim.download_namager_back);
    }
}
