/*
 * Shows a pull-to-refresh grid of recommended courses for a search term carried in the launching
 * IntentMsg, loading further pages as the user pulls up. Only intent type 5 is handled; the type
 * picks the title, adapter and click action in onCreate and the request in loadData.
 * requestCourses stores a successful page in the shared courses field and signals the main-thread
 * handler, which replaces or appends it according to pageIndex and then advances the page. Every
 * handled message also ends the grid's refresh animation.
 */
package talroNix.activity;

import talroNix.adapter.MSearchResultGridAdapter;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.callBack.ClassCourseCB;
import welleNex.model.ClassCourse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.IntentMsg;
import utils.SystemBarTintManager;
import utils.TimeUtils;
import utils.ToastUtils;

import views.pulltofresh.PullToRefreshBase;
import views.pulltofresh.PullToRefreshGridView;
import views.rippleViews.MRUtils;

/**
 * 推荐课程列表
 */

public class MSRRecommendCourseActivity extends SwipeBackActivity {

    private Context context;
    private PullToRefreshGridView gridView;
    private MSearchResultGridAdapter adapter;
    private IntentMsg intentMsg;
    /**
     * Written by the network callback just before message 0 is sent and read by the handler when
     * that message arrives; it holds only the most recent page received.
     */
    private List<ClassCourse> courses;
    /**
     * Page sent with the next request; reset to 0 on refresh and raised by one for each success
     * message.
     */
    private int pageIndex = 0;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs first for every message code, so the pull indicator stops on success, failure
            // and end of data alike.
            gridView.onRefreshComplete();
            switch (msg.what) {
                case 0: // 成功
                    switch (intentMsg.type) {
                        case 5: // 推荐课程
                            if (pageIndex == 0)
                                adapter.setList(courses);
                            else
                                adapter.appendList(courses);
                            break;
                        default:
                            break;
                    }
                    // Only success moves to the next page, so a failed load more asks for the same
                    // page again.
                    pageIndex++;
                    break;
                case 1: // 网络异常
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3: // 没有更多信息了
                    // An empty page only shows a toast; items already listed stay in the adapter.
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msr_recommend_course);
        ActivityCollector.addActivity(this);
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
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        TextView titleTxt = (TextView) findViewById(R.id.all_default_title_txt);
        context = this;
        // The refresh listener, loadData and the handler all switch on this message's type, so
        // without it the screen closes at once.
        intentMsg = ActivityUtils.getExtraIntentMsg(this);
        if (intentMsg == null) {
            onBackPressed();
            return;
        }
        gridView = (PullToRefreshGridView) findViewById(R.id.activity_msr_recommend_course_grid);
        // BOTH enables pulling down to refresh from page 0 and pulling up for the next page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                gridView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        TimeUtils.getPullToRefreshTime(context));
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                onLoadMore();
            }
        });
        switch (intentMsg.type) {
            case 5: // 推荐课程
                titleTxt.setText(ActivityUtils.getResString(this, R.string.recommend_course));
                adapter = new MSearchResultGridAdapter(this);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Grid positions map straight to the adapter list, with no offset.
                        ClassCourse course = adapter.getList().get(position);
                        IntentMsg intentMsg = new IntentMsg();
                        intentMsg.Id = String.valueOf(course.getId());
                        ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, intentMsg);
                    }
                });
                break;
            default:
                onBackPressed();
                break;
        }
        // The indicator is switched on before onRefresh starts the first request, which is called
        // directly rather than through the listener.
        gridView.setRefreshing();
        gridView.setRefreshing(true);
        onRefresh();
    }

    public void onRefresh() {
        pageIndex = 0;
        loadData();
    }

    private void loadData() {
        switch (intentMsg.type) {
            case 5: // 推荐课程
                // Content, not Id or Title, is the search term sent as searchName.
                requestCourses(intentMsg.Content);
                break;
            default:
                break;
        }
    }

    public void onLoadMore() {
        // Load more leaves pageIndex alone and requests the page the handler advanced to after the
        // last success.
        AppLog.e("page", "" + pageIndex);
        loadData();
    }

    private void requestCourses(String searchName) {
        OkHttpUtils.postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("searchName", searchName, "page", String.valueOf(pageIndex)))
                .url("https://www.learning-site.example/api/Home/SearchRocommendCourse ")
                .build()
                .execute(new ClassCourseCB() {

                    public void onFailure(int id, Call call, Exception e) {
                        AppLog.eError(id, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    public void onSuccess(List<ClassCourse> response) {
                        if (response != null) {
                            if (response.size() != 0) {
                                if (response.get(0).getError() == null) {
                                    courses = response;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // dealError gets the first chance at the error, and the
                                    // generic network toast is queued only when it returns false;
                                    // the refresh is ended here directly because no message may
                                    // reach the handler.
                                    if (!Exceptions.dealError(context, response.get(0).getError()))
                                        handler.sendEmptyMessage(1);
                                    gridView.onRefreshComplete();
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

    protected void onDestroy() {
        // Cancelling tagged requests and clearing queued messages keep late replies from touching
        // the grid after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
