/*
 * Lists courses of one category page by page in an XRecyclerView, with pull to refresh and load
 * more. Both gestures call loadCourses, which requests the current pageIndex and reports back
 * through the main-thread handler with a message code: 0 for a page of results, 1 for a failure or
 * an error reply, 3 for an empty page. Only the handler advances pageIndex and decides whether the
 * adapter's list is replaced or appended; onRefresh resets it to 0.
 */
package talroNix.activity;

import talroNix.adapter.MMoreMajorAdapter;
import talroNix.callBack.MainMajorCourseCB;
import talroNix.model.MainMajorCourse;

import welleNex.activity.TDCourseDetailActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpUtils;

import okhttp3.Call;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.IntentMsg;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;

/**
 * 更多推荐专业课程
 */

public class MMoreMajorActivity extends SwipeBackActivity implements XRecyclerView.LoadingListener {

    private Context context;
    private String categoryId;
    private List<MainMajorCourse> list;
    private XRecyclerView recyclerView;
    private MMoreMajorAdapter adapter;
    /**
     * Index of the next page to request; at 0 the next reply replaces the list, above 0 it is
     * appended.
     */
    private int pageIndex = 0;

    /**
     * Created on the main thread while the activity is constructed, so messages sent from network
     * callbacks are handled where views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 成功
                    // A reply for a page that is no longer the next one is dropped.
                    if (msg.arg1 != pageIndex) {
                        break;
                    }
                    list = (List<MainMajorCourse>) msg.obj;
                    // Example: after a refresh pageIndex is 0, the reply replaces the list and
                    // pageIndex becomes 1; the next load more sends page=1 and its reply is
                    // appended.
                    if (pageIndex == 0) {
                        recyclerView.refreshComplete();
                        adapter.setList(list);
                    } else {
                        recyclerView.loadMoreComplete();
                        adapter.appendList(list);
                    }
                    pageIndex++;
                    break;
                case 1: // 网络异常
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3: // 没有更多信息了
                    // An empty first page clears items left from before the refresh; an empty
                    // later page keeps what is listed and only stops further loading.
                    if (pageIndex == 0) {
                        recyclerView.refreshComplete();
                        adapter.setList(new ArrayList<MainMajorCourse>());
                    }
                    recyclerView.noMoreLoading();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_more_major);
        ActivityCollector.addActivity(this);
        context = this;
        // The title goes to the bar and the Id becomes the CategoryId of every request; the
        // inherited activityName is set to a statistics label followed by the title.
        IntentMsg intentMsg = ActivityUtils.getExtraIntentMsg(this);
        String title = intentMsg.Title;
        categoryId = intentMsg.Id;
        activityName = ActivityUtils.getResString(this, R.string.statistics_course_sort)
                + intentMsg.Title;
        // 初始化
        SystemBarTintManager.setTitleActivity(
                (CardView) findViewById(R.id.all_default_title_card_layout), this,
                R.color.title_bg);
        View backBtn = findViewById(R.id.all_default_back_img);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(backBtn, 0);
        ((TextView) findViewById(R.id.all_default_title_txt)).setText(CheckIsNull.checkString(title));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        recyclerView = (XRecyclerView) findViewById(R.id.activity_main_more_major_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(this);
        adapter = new MMoreMajorAdapter(this);
        recyclerView.setAdapter(adapter);
        // 设置监听器
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The adapter list index is one less than the click position, so position 1 opens
                // the first course.
                MainMajorCourse course = adapter.getList().get(position - 1);
                IntentMsg intentMsg = new IntentMsg();
                intentMsg.Id = String.valueOf(course.getId());
                ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, intentMsg);
            }
        });
        // onCreate never calls loadCourses directly; loading starts from this refresh state.
        recyclerView.setRefreshing(true);
    }

    private void loadCourses(String id) {
        // The page is captured now and sent back as arg1, so the handler can drop a reply that no
        // longer matches, for example page 3 still in flight after a refresh reset pageIndex to 0.
        final int reqPage = pageIndex;
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("page", String.valueOf(pageIndex))
                .addParams("CategoryId", id)
                .url("https://www.learning-site.example/api/TrainCourse/GetCourseList")
                .build()
                .execute(new MainMajorCourseCB() {

                    public void onFailure(int id, Call call, Exception e) {
                        AppLog.eError(id, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    public void onSuccess(List<MainMajorCourse> response) {
                        if (response != null) {
                            if (response.size() != 0) {
                                // An error reply is marked by a non-null error on the first
                                // element, not by the HTTP callback, and takes the same failure
                                // path as a network error.
                                if (response.get(0).getError() == null) {
                                    handler.obtainMessage(0, reqPage, 0, response).sendToTarget();
                                } else {
                                    handler.sendEmptyMessage(1);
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

    @Override
    public void onRefresh() {
        // Resetting before the request makes the next matching reply replace the list, and replies
        // tagged with other page numbers are then dropped.
        pageIndex = 0;
        loadCourses(categoryId);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is left as is because it already points at the page after the last one
        // received.
        loadCourses(categoryId);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag and clearing the handler queue stop replies still in flight or queued
        // from reaching this activity's views.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

}
