/*
 * Shows the user's courses as a paged XRecyclerView; tapping a row opens that course's detail
 * screen. The page field is shared by the request and the handler. onRefresh sets it to 0 and
 * onLoadMore keeps it, loadCourses sends it, and the handler increments it after a page with data.
 * The network callback stores results in list and posts 0 (data), 1 (failure) or 3 (empty page).
 * The main-thread handler then replaces or appends rows, or marks the end of the data. onDestroy
 * cancels tagged requests and clears queued messages.
 */
package draveDor.activity;

import draveDor.adapter.MyCourseRecyclerAdapter;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.callBack.ClassCourseCB;
import welleNex.model.ClassCourse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.IntentMsg;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;

/**
 * 我的课程页面
 */
public class MyCourseActivity extends SwipeBackActivity implements XRecyclerView.LoadingListener {

    private Context context;
    private XRecyclerView courseRecycler;
    private MyCourseRecyclerAdapter adapter;
    private List<ClassCourse> list;
    /**
     * The zero-based index of the next page to request. Only case 0 advances it, so a failed or
     * empty load asks for the same page next time.
     */
    private int page = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://请求成功
                    // Page 0 means a refresh, so the rows are replaced; any other page appends.
                    // For example, a refresh loads page 0 and then sets page to 1, and the next
                    // load-more requests page 1, appends it and sets page to 2.
                    if (page == 0) {
                        courseRecycler.refreshComplete();
                        adapter.setList(list);
                    } else {
                        adapter.appendList(list);
                        courseRecycler.loadMoreComplete();
                    }
                    page++;
                    break;
                case 1://请求失败
                    XRUtils.loadError(courseRecycler);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3://没有更多了
                    // An empty first page clears the rows; on a later page the rows already shown
                    // stay. Either way further loading stops and the no-more text is shown.
                    if (page == 0) {
                        courseRecycler.refreshComplete();
                        adapter.setList(new ArrayList<ClassCourse>());
                    }
                    courseRecycler.noMoreLoading();
                    courseRecycler.setNoMoreMainInfo(true,
                            ActivityUtils.getResString(context, R.string.no_more_info), 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ActivityCollector.addActivity(this);
        CardView titleCard = findViewById(R.id.all_default_title_card_layout);
        SystemBarTintManager.setTitleActivity(titleCard, this, R.color.title_bg);

//        返回键
        View backImg = findViewById(R.id.all_default_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(backImg, 0);
//        标题
        TextView titleTxt = findViewById(R.id.all_default_title_txt);
        titleTxt.setText(ActivityUtils.getResString(MyCourseActivity.this, R.string.my_course));
//        右侧按钮
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        context = this;
        courseRecycler = findViewById(R.id.activity_my_course_recycler);
        courseRecycler.setLayoutManager(new LinearLayoutManager(context));
        courseRecycler.setLoadingListener(this);
        adapter = new MyCourseRecyclerAdapter(this);
        courseRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is one ahead of the adapter list index, so position 1 opens
                // the first course.
                ClassCourse entity = adapter.getList().get(position - 1);
                IntentMsg msg = new IntentMsg();
                // The course id travels to TDCourseDetailActivity as a string in IntentMsg.Id.
                msg.Id = String.valueOf(entity.getId());
                ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
            }
        });
        courseRecycler.setRefreshing(true);
    }

    /**
     * 获取我的课程信息
     */
    private void loadCourses() {
        // page is read when the request is built, and the handler increments it later on the main
        // thread.
        OkHttpUtils.get()
                .tag(this)
                .addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
                .addParams("page", String.valueOf(page))
                .url("https://www.train.example/api/TrainCourse/MyCourses")
                .build()
                .execute(new ClassCourseCB() {
                    @Override
                    public void onFailure(int errorCode, Call call, Exception e) {
                        if (!AppLog.eIsDealErr(context, errorCode, e.getMessage()))
                            handler.sendEmptyMessage(1);
                        else
                            XRUtils.loadError(courseRecycler);
                    }

                    @Override
                    public void onSuccess(List<ClassCourse> classCourses) {
                        // A null list posts 1 and an empty list posts 3. For a non-empty list, an
                        // error on the first element goes to Exceptions.dealError (1 is posted
                        // only if it is not handled, and the list is marked as failed either way);
                        // otherwise the list is stored and 0 is posted.
                        if (classCourses != null) {
                            if (classCourses.size() != 0) {
                                if (classCourses.get(0).getError() == null) {
                                    list = classCourses;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    if (!Exceptions.dealError(context, classCourses.get(0).getError()))
                                        handler.sendEmptyMessage(1);
                                    XRUtils.loadError(courseRecycler);
                                }
                            } else
                                handler.sendEmptyMessage(3);
                        } else
                            handler.sendEmptyMessage(1);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resetting page before the request makes the handler replace the rows instead of
        // appending to them.
        page = 0;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page value, which the last successful load has already advanced.
        loadCourses();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag and removing queued messages before super.onDestroy stops late
        // responses from updating destroyed views.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
