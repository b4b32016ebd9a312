/*
 * Shows one class's details in a header above a list of its links. onCreate reads the class id
 * from the intent and builds the views, and each refresh sends two requests keyed by that id. Each
 * request's callback stores its result in a field and posts a message code to the shared handler.
 * The handler fills the header or the list on the UI thread. The replies can arrive in either
 * order, so the header and the link list fill in independently.
 */
package chat.activity;

import welleNex.adapter.TDLinkListAdapter;
import welleNex.callBack.ClassDetailCB;
import welleNex.callBack.ClassLinkCB;
import welleNex.model.ClassDetail;
import welleNex.model.ClassLink;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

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
import views.xListView.XLUtils;
import views.xListView.XListView;

/**
 * Its list listener is itself: a refresh reloads both the detail and the links, and load-more does
 * nothing.
 */
public class ChatClassDetailActivity extends SwipeBackActivity implements XListView.IXListViewListener {

    private XListView listView;
    private TDLinkListAdapter linkAdapter;

    private Context context;
    /**
     * Written by the detail callback just before it posts message 0, and read by the handler for
     * that message.
     */
    private ClassDetail classDetail;
    /**
     * Written by the links callback just before it posts message 9, and handed to the adapter by
     * the handler.
     */
    private List<ClassLink> classLinks;
    /**
     * The same value is sent as "id" to the detail request and as "classId" to the links request.
     */
    private String id;
    //View
    private ImageView logoImage;
    private TextView titleText, originText, startTimeText, reportTimeText, summaryText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_class_detail);
        this.context = this;
        // The id must be set before initView, because the refresh started at the end of onCreate
        // sends it in both requests.
        this.id = ActivityUtils.getExtraIntentMsg(this).Id;

        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back button and the hardware back key both go through back(), so
                // they share the exit animation.
                back();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.summary));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        initView();
        // Puts the list into its refreshing state at once; the data itself is fetched in
        // onRefresh, the listener registered in initView.
        this.listView.setAutoRefreshing();
    }

    @Override
    public void onRefresh() {
        // Both requests run independently and report to the same handler; the first reply to
        // arrive ends the refresh indicator.
        loadDetail(this.id);
        loadLinks(this.id);
    }

    /**
     * Auto load-more is turned off in initView, so the whole link list comes from onRefresh.
     */
    @Override
    public void onLoadMore() {

    }

    private void initView() {
        this.listView = (XListView) findViewById(R.id.activity_chat_class_detail_list);
        // A transparent selector, so tapped rows get no highlight.
        this.listView.setSelector(new ColorDrawable(0));
        this.listView.setAutoLoadMore(false);
        this.listView.setXListViewListener(this);

        // The header holds all the detail fields; message 0 fills them.
        View detailView = LayoutInflater.from(this).inflate(R.layout.activity_chat_class_detail_head, null);
        this.titleText = (TextView) detailView.findViewById(R.id.activity_chat_class_detail_head_title);
        this.logoImage = (ImageView) detailView.findViewById(R.id.activity_chat_class_detail_head_logo);
        this.originText = (TextView) detailView.findViewById(R.id.activity_chat_class_detail_head_origin);
        this.startTimeText = (TextView) detailView.findViewById(R.id.activity_chat_class_detail_head_start);
        this.reportTimeText = (TextView) detailView.findViewById(R.id.activity_chat_class_detail_head_report);
        this.summaryText = (TextView) detailView.findViewById(R.id.activity_chat_class_detail_head_summary);
        // Runs later on the UI thread, after the header has been added below. It sizes the logo to
        // the full screen width at a 3:2 ratio, so 1080 px wide gives 1080 * 2 / 3 = 720 px high.
        this.logoImage.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = logoImage.getLayoutParams();
                lp.width = DisplayUtils.getScreenWidth(context);
                lp.height = DisplayUtils.getScreenWidth(context) * 2 / 3;
                logoImage.requestLayout();
            }
        });
        this.linkAdapter = new TDLinkListAdapter(this);
        this.listView.setAdapter(linkAdapter);
        // Added with isSelectable false, so the header scrolls with the links but can't be clicked
        // as a row.
        this.listView.addHeaderView(detailView, null, false);
    }

    /**
     * 加载详情
     */
    private void loadDetail(String id) {
        // Tagged with this activity, so cancelTag in onDestroy drops the request if it is still
        // pending.
        OkHttpUtils.get().tag(this)
                .addParams("id", id)
                .url("https://www.edu-platform.example/api/class/GetDetail")
                .build()
                .execute(new ClassDetailCB() {
                    @Override
                    public void onSuccess(Object response) {
                        handleDetail((ClassDetail) response);
                    }

                    @Override
                    public void onFailure(int err_code, Call request, Exception e) {
                        AppLog.eError(err_code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    // A null reply or one whose getError() is set gives message 1, the network
                    // toast; only an error-free reply is stored and shown.
                    public void handleDetail(ClassDetail response) {
                        if (response != null) {
                            if (response.getError() == null) {
                                classDetail = response;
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

    /**
     * 加载网络链接
     */
    private void loadLinks(String classId) {
        OkHttpUtils.get().tag(this)
                .addParams("classId", classId)
                .url("https://www.edu-platform.example/api/class/GetClassLinks")
                .build()
                .execute(new ClassLinkCB() {
                    @Override
                    public void onFailure(int err_code, Call request, Exception e) {
                        AppLog.eError(err_code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(List<ClassLink> response) {
                        // The first element's getError() stands for the whole list. null gives
                        // message 1, an empty list gives message 3 ("no more info"), and an error
                        // lets Exceptions.dealError handle it. If dealError returns false, message
                        // 1 shows the network toast as well. Message 111 matches no case here, so
                        // it only ends the refresh.
                        if (response != null) {
                            if (response.size() != 0) {
                                if (response.get(0).getError() == null) {
                                    classLinks = response;
                                    handler.sendEmptyMessage(9);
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
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the refresh indicator first, whichever request sent it.
            XLUtils.onRefreshFinish(listView);
            switch (msg.what) {
                case 0:
                    DisplayImgUtils.displayImageLoader(logoImage, classDetail.getLogo(), 1);
                    titleText.setText(CheckIsNull.checkString(classDetail.getName()));
                    originText.setText(CheckIsNull.checkString(classDetail.getSource()));
                    // Each of the three text fields is a resource label, then ":  ", then the
                    // value.
                    startTimeText.setText(ActivityUtils.getResString(context, R.string.class_time) + ":  " + CheckIsNull.checkString(classDetail.getTime()));
                    reportTimeText.setText(ActivityUtils.getResString(context, R.string.report_time) + ":  " + CheckIsNull.checkString(classDetail.getApplyTime()));
                    summaryText.setText(ActivityUtils.getResString(context, R.string.course_summary) + ":  " + CheckIsNull.checkString(classDetail.getSummary()));
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
                case 9:
                    // Replaces the adapter's rows with the list stored by the links callback.
                    linkAdapter.setList(classLinks);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled and queued messages removed, so no reply reaches the
        // handler and its views after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it goes through back() and gets the custom exit
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        onBackPressed();
        // Must follow onBackPressed: no enter animation, and the given exit animation for this
        // screen.
        overridePendingTransition(0, R.anim.download_namager_back);
    }
}
