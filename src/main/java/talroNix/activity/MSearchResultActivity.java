/*
 * Runs a course and class search for one keyword and shows the result as three sections. The
 * keyword comes from the launching intent, appears as the title and is handed to the adapter. The
 * search request is sent only from onRefresh, the list's pull-to-refresh callback. The network
 * callback stores the parsed response in a shared field and signals the main-thread handler, which
 * either splits the response into sections or shows a load error. onDestroy cancels pending
 * requests and queued messages so that a late response touches no views.
 */
package talroNix.activity;

import talroNix.adapter.MSearchResultAdapter;
import talroNix.callBack.MainSearchCB;
import talroNix.model.MainSearch;

import draveDor.model.MyClass;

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

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;

public class MSearchResultActivity extends SwipeBackActivity implements XRecyclerView.LoadingListener {

    /**
     * Written by the network callback just before message 0 is sent, and read only by the handler
     * when it processes that message.
     */
    private MainSearch searchResult;
    private Context context;
    private XRecyclerView recyclerView;
    private MSearchResultAdapter resultAdapter;
    private String keyword;

    /**
     * Message 0 means searchResult holds a response without an error; message 1 means the request
     * failed or the response was missing. The handler is created along with the activity on the
     * main thread, so both branches update views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recyclerView.refreshComplete();
                    List<MyClass> classList = searchResult.getClassList();
                    List<ClassCourse> trainCourseList = searchResult.getTrainCourseList();
                    List<ClassCourse> recommendTrainCourseList = searchResult.getRecommendTrainCourseList();
                    // When all three lists are empty, the refresh indicator stops and a toast is
                    // shown, but the adapter keeps whatever it displayed before.
                    if (classList.isEmpty() && trainCourseList.isEmpty() && recommendTrainCourseList.isEmpty()){
                        ToastUtils.showRes(context,R.string.no_search_result);
                        break;
                    }
                    //班级
                    MainSearch myClass = new MainSearch();
                    myClass.setClassCount(searchResult.getClassCount());
                    myClass.setClassList(classList);
                    //培训课程
                    MainSearch trainCourse = new MainSearch();
                    trainCourse.setTrainCourseCount(searchResult.getTrainCourseCount());
                    trainCourse.setTrainCourseList(trainCourseList);
                    //推荐课程
                    MainSearch recommendCourse = new MainSearch();
                    recommendCourse.setRecommendTrainCourseCount(searchResult.getRecommendTrainCourseCount());
                    recommendCourse.setRecommendTrainCourseList(recommendTrainCourseList);

                    // Each section is a separate MainSearch carrying one count and one list. They
                    // are added in a fixed order of classes, training courses and recommended
                    // courses, so the adapter receives exactly three items even when some of the
                    // lists are empty.
                    List<MainSearch> list = new ArrayList<>();
                    list.add(myClass);
                    list.add(trainCourse);
                    list.add(recommendCourse);
                    resultAdapter.setList(list);
                    break;
                case 1:
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context,R.string.net_not_good);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search_result);
        ActivityCollector.addActivity(this);
        context = this;
        keyword = ActivityUtils.getExtraIntentMsg(this).Content;
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.activity_main_search_result_card),this,R.color.title_bg);
        View btn_back =findViewById(R.id.activity_main_search_result_back_img);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(btn_back,0);
        TextView title =(TextView) findViewById(R.id.activity_main_search_result_title);
        title.setText(CheckIsNull.checkString(keyword));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.activity_main_search_result_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load-more is switched off and onLoadMore is empty, so each refresh replaces the whole
        // result with a single request.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        resultAdapter = new MSearchResultAdapter(this);
        resultAdapter.setSearchName(keyword);
        recyclerView.setAdapter(resultAdapter);
        // Shows the refresh header for the first load; searchCourses is reached only through
        // onRefresh.
        recyclerView.setRefreshing(true);
    }
    private void searchCourses(String searchName){
        // The request is tagged with the activity so that onDestroy can cancel it, and the keyword
        // is sent in a JSON body under "searchName".
        OkHttpUtils.postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("searchName", searchName))
                .url("https://www.learnhub.example/api/Home/SearchCourseClass")
                .build()
                .execute(new MainSearchCB() {
                             @Override
                             public void onFailure(int id, Call call, Exception e) {
                                 AppLog.eError(id, e.getMessage());
                                 handler.sendEmptyMessage(1);
                             }

                             @Override
                             public void onSuccess(Object o) {
                                 handleSearchResult((MainSearch) o);
                             }

                             // A null response and a failed request both end in message 1. A
                             // response carrying an error is first passed to Exceptions.dealError,
                             // and message 1 is sent only when that returns false; in both cases
                             // the list is marked as failed.
                             public void handleSearchResult(MainSearch rs) {
                                 if (rs != null) {
                                     if (rs.getError() == null) {
                                         searchResult = rs;
                                         handler.sendEmptyMessage(0);
                                     } else {
                                         if (!Exceptions.dealError(context, rs.getError())) {
                                             handler.sendEmptyMessage(1);
                                         }
                                         XRUtils.loadError(recyclerView);
                                     }
                                 } else {
                                     handler.sendEmptyMessage(1);
                                 }
                             }
                         }
                );
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops callbacks for requests still in flight, and clearing the handler
        // drops messages already queued, so neither reaches views of a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        searchCourses(keyword);
    }

    @Override
    public void onLoadMore() {

    }
}
