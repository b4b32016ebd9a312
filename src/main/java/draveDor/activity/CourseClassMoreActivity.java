/*
 * Shows one paged list chosen by the type in the launching IntentMsg: 1 for collected courses, 2
 * for collected classes, 3 for class search results and 4 for course search results. onCreate
 * picks the title, the adapter and the item-click target for that type, then starts a refresh.
 * onRefresh resets page to 0, while onLoadMore keeps the current page; both go through loadByType
 * to one of four request methods. Each request callback stores its page in courses or classes and
 * signals the handler, which replaces or appends adapter contents according to page and then
 * advances page. onDestroy cancels tagged requests and clears queued messages.
 */
package draveDor.activity;

import talroNix.activity.MTopMoreSortActivity;

import draveDor.adapter.MyClassRecyclerAdapter;
import draveDor.callBack.MyClassCB;
import draveDor.model.MyClass;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;
import welleNex.adapter.TDCourseRecyclerAdapter;
import welleNex.callBack.ClassCourseCB;
import welleNex.model.ClassCourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.activity.ChatActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.singleton.UserLoginChatStatus;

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
 * 收藏、搜索等更多内容
 * 1收藏用户课程
 * 2收藏用户班级
 * 3搜索班级内容
 * 4搜索课程内容
 */

public class CourseClassMoreActivity extends SwipeBackActivity implements XRecyclerView.LoadingListener {

    //Context
    private Context context;

    //View
    private XRecyclerView recyclerView;
    /**
     * Only one of these two adapters is created, depending on intentMsg.type; the other stays
     * null, so code touching an adapter must choose it by the same type.
     */
    private MyClassRecyclerAdapter classAdapter;
    private TDCourseRecyclerAdapter courseAdapter;

    //Data
    private IntentMsg intentMsg;
    /**
     * This is the zero-based page index sent with every request. onRefresh resets it, and only the
     * handler's success branch increments it, so after a failed or empty result the next load-more
     * asks for the same page again.
     */
    private int page = 0;
    /**
     * These fields hold only the latest page returned by a request, handed from the callback to
     * the handler, not the accumulated list.
     */
    private List<MyClass> classes;
    private List<ClassCourse> courses;

    //Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message codes: what 0 means a page of data arrived, 1 means network or server
            // failure, 3 means no more items, and 4 means the collected-courses list came back
            // empty.
            switch (msg.what) {
                case 0://获取课程或者班级成功
                    // page is still the index of the page just loaded at this point. With 0 the
                    // pull-to-refresh ends and the list is replaced; with, say, 2 the load-more
                    // ends and items are appended. The increment below then prepares the next
                    // request.
                    if(page == 0){
                        recyclerView.refreshComplete();
                    }else{
                        recyclerView.loadMoreComplete();
                    }
                    //根据类型更新列表
                    switch (intentMsg.type){
                        // Types 1 and 4 fill courseAdapter and types 2 and 3 fill classAdapter,
                        // matching the adapter onCreate built for each type.
                        case 1:
                            if(page == 0){
                                courseAdapter.setList(courses);
                            }else{
                                courseAdapter.appendList(courses);
                            }
                            break;
                        case 2:
                            if(page == 0){
                                classAdapter.setList(classes);
                            }else{
                                classAdapter.appendList(classes);
                            }
                            break;
                        case 3:
                            if(page == 0){
                                classAdapter.setList(classes);
                            }else{
                                classAdapter.appendList(classes);
                            }
                            break;
                        case 4:
                            if(page == 0){
                                courseAdapter.setList(courses);
                            }else{
                                courseAdapter.appendList(courses);
                            }
                            break;
                    }
                    page++;
                    break;

                case 1://联网失败
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;

                case 3://没有更多
                    recyclerView.noMoreLoading();
                    break;
                case 4://没有数据
                    // Only loadCollectedCourses sends what 4, whenever a page comes back empty.
                    // The footer then shows the collection_more_course text with an icon, and
                    // tapping that text opens MTopMoreSortActivity with IntentMsg type 4.
                    recyclerView.setNoMoreMainInfo(true, ActivityUtils.getResString(context,R.string.collection_more_course), R.drawable.bottom_more);
                    recyclerView.setBottomTextOnClick(new XRecyclerView.BottomTextOnClick() {
                        @Override
                        public void onClick() {//底部文字点击事件
                            IntentMsg msg = new IntentMsg();
                            msg.type = 4;
                            ActivityUtils.launchActivity(context, MTopMoreSortActivity.class, msg);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 界面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_more);
        //加入CList
        ActivityCollector.addActivity(this);
        //状态栏颜色
        CardView cardView = (CardView) findViewById(R.id.all_default_title_card_layout);
        SystemBarTintManager.setTitleActivity(cardView,this,R.color.title_bg);
        //返回
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //返回点击后增加背景
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img),0);
        //右键
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        //标题
        TextView titleTxt = (TextView)findViewById(R.id.all_default_title_txt);
        //Context
        context = this;
        //recycle
        recyclerView = (XRecyclerView)findViewById(R.id.activity_my_more_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLoadingListener(this);
        //获取数据
        intentMsg = ActivityUtils.getExtraIntentMsg(this);
        // Without an IntentMsg the screen cannot choose a list, so it closes at once; the return
        // skips adapter setup and the initial refresh.
        if(intentMsg == null){
            onBackPressed();
            return;
        }
        switch (intentMsg.type){
            case 1:
                titleTxt.setText(ActivityUtils.getResString(this, R.string.collection_course));
                courseAdapter = new TDCourseRecyclerAdapter(this);
                recyclerView.setAdapter(courseAdapter);
                courseAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view,int positon) {
                        // The subtraction maps a click position to a list index, so position 1
                        // reads element 0. The item is written back at the same index through
                        // updatePositionItem, then the course detail opens with the id converted
                        // to a string.
                        ClassCourse courses = courseAdapter.getList().get(positon - 1);
                        courseAdapter.updatePositionItem(positon - 1,courses);
                        IntentMsg msg = new IntentMsg();
                        msg.Id = String.valueOf(courses.getId());
                        ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                    }
                });
                break;
            case 2:
                titleTxt.setText(ActivityUtils.getResString(this, R.string.collection_class));
                classAdapter = new MyClassRecyclerAdapter(this);
                classAdapter.setIsPersonal(true);
                recyclerView.setAdapter(classAdapter);
                classAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        MyClass m = classAdapter.getList().get(position - 1);
                        // A class opens its group chat only when a user id is present, the class
                        // is joined, it has a group id and the chat login flag is set. If any of
                        // these fails, the class detail screen opens instead with the class id and
                        // name.
                        if(!TextUtils.isEmpty(GetUserInfo.getUserId()) && m.isJoin() && !TextUtils.isEmpty(m.getGroupId()) && UserLoginChatStatus.getInstance().isChatIsLogin()){
                            ChatActivity.navToChat(context,m.getGroupId(), TIMConversationType.Group, m.getId(), m.getName());
                        }else{
                            IntentMsg msg = new IntentMsg();
                            msg.Id = m.getId();
                            msg.Title = m.getName();
                            ActivityUtils.launchActivity(context, TDetail2Activity.class, msg);
                        }
                    }
                });
                break;
            case 3:
                titleTxt.setText(ActivityUtils.getResString(this, R.string.search_class));
                classAdapter = new MyClassRecyclerAdapter(this);
                classAdapter.setIsPersonal(true);
                recyclerView.setAdapter(classAdapter);
                classAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Same click handling as in the collected-classes case.
                        MyClass m = classAdapter.getList().get(position - 1);
                        if(!TextUtils.isEmpty(GetUserInfo.getUserId()) && m.isJoin() && !TextUtils.isEmpty(m.getGroupId()) && UserLoginChatStatus.getInstance().isChatIsLogin()){
                            ChatActivity.navToChat(context,m.getGroupId(), TIMConversationType.Group, m.getId(), m.getName());
                        }else{
                            IntentMsg msg = new IntentMsg();
                            msg.Id = m.getId();
                            msg.Title = m.getName();
                            ActivityUtils.launchActivity(context, TDetail2Activity.class, msg);
                        }
                    }
                });
                break;
            case 4:
                titleTxt.setText(ActivityUtils.getResString(this, R.string.search_course));
                courseAdapter = new TDCourseRecyclerAdapter(this);
                recyclerView.setAdapter(courseAdapter);
                courseAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view,int positon) {
                        ClassCourse courses = courseAdapter.getList().get(positon - 1);
                        courseAdapter.updatePositionItem(positon - 1,courses);
                        IntentMsg msg = new IntentMsg();
                        msg.Id = String.valueOf(courses.getId());
                        ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                    }
                });
                break;
            // An unknown type closes the screen. The setRefreshing call below still runs, and
            // loadByType ignores any type other than 1 to 4.
            default:
                onBackPressed();
                break;
        }
        // page is still 0 from its field initializer, so the first load asks for page 0.
        recyclerView.setRefreshing(true);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting page to 0 makes the handler end the refresh and replace the list rather than
        // append to it.
        page = 0;
        loadByType();
    }

    /**
     * 根据type加载数据
     */
    private void loadByType(){
        switch (intentMsg.type){
            case 1:
                loadCollectedCourses();
                break;
            case 2:
                loadCollectedClasses();
                break;
            case 3:
                searchClasses(intentMsg.Content);
                break;
            case 4:
                searchCourses(intentMsg.Content);
                break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // page is not changed here, because the handler already advanced it to the next page after
        // the last successful load.
        AppLog.e("page",page+"");
        loadByType();
    }

    /**
     * 加载收藏的课程
     */
    private void loadCollectedCourses(){
        // The user id from GetUserInfo.getUserIdZero and the page are sent as query parameters.
        // The request is tagged with this activity so onDestroy can cancel it.
        OkHttpUtils.get().tag(this).addParams("userId",String.valueOf(GetUserInfo.getUserIdZero())).addParams("page",String.valueOf(page)).
                url("https://www.edu-training.example/api/TrainCourse/MyCollectCourses").build().execute(new ClassCourseCB() {
            @Override
            public void onFailure(int e, Call call, Exception errorMsg) {
                // When AppLog.eIsDealErr returns false, the handler shows the network toast.
                // Otherwise only XRUtils.loadError is applied to the list here.
                if (!AppLog.eIsDealErr(context, e, errorMsg.getMessage())) {
                    handler.sendEmptyMessage(1);
                } else {
                    XRUtils.loadError(recyclerView);
                }
            }

            @Override
            public void onSuccess(List<ClassCourse> list) {
                // A null list is a failure (what 1), and an empty list means no data (what 4 in
                // this method). Otherwise the first element's getError decides: null means the
                // list is data, and non-null means a server error carried inside the list.
                if(list != null){
                    if(list.size() != 0){
                        if(list.get(0).getError() == null){
                            courses = list;
                            handler.sendEmptyMessage(0);
                        }else {
                            // When Exceptions.dealError returns false, the generic failure message
                            // is queued as well; XRUtils.loadError is applied in both cases.
                            if(!Exceptions.dealError(context,list.get(0).getError())){
                                handler.sendEmptyMessage(1);
                            }
                            XRUtils.loadError(recyclerView);
                        }
                    }else{//没有数据
                        handler.sendEmptyMessage(4);
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 加载用户收藏的班级
     */
    private void loadCollectedClasses(){
        // Uses the same request shape as loadCollectedCourses against the collected-classes
        // endpoint. Unlike that method, an empty page ends with what 3 (no more) instead of the
        // empty-collection footer.
        OkHttpUtils.get().tag(this).addParams("userId",String.valueOf(GetUserInfo.getUserIdZero())).addParams("page",String.valueOf(page)).
                url("https://www.edu-training.example/api/class/MyCollectClasses").build().execute(new MyClassCB() {
            @Override
            public void onFailure(int e, Call call, Exception errorMsg) {
                if (!AppLog.eIsDealErr(context, e, errorMsg.getMessage())) {
                    handler.sendEmptyMessage(1);
                } else {
                    XRUtils.loadError(recyclerView);
                }
            }

            @Override
            public void onSuccess(List<MyClass> list) {
                if(list != null){
                    if(list.size() != 0){
                        if(list.get(0).getError() == null){
                            classes = list;
                            handler.sendEmptyMessage(0);
                        }else{
                            if (!Exceptions.dealError(context,list.get(0).getError())){
                                handler.sendEmptyMessage(1);
                            }
                            XRUtils.loadError(recyclerView);
                        }
                    }else{//没有数据
                        handler.sendEmptyMessage(3);
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 搜索更多班级列表
     */
    private void searchClasses(String searchName){
        // Search requests post the search text from intentMsg.Content, with the page as a string,
        // in a JSON body built by OkHttpModel.getPostMap.
        OkHttpUtils.postBody().tag(this).
                requestBodyJson(OkHttpModel.getPostMap(
                        "searchName", searchName, "page",String.valueOf(page))).url("https://www.edu-training.example/api/Home/SearchMoreClass").build().execute(new MyClassCB() {
            @Override
            public void onFailure(final int e, Call call, Exception errorMsg) {
               // Here a transport failure is only logged through AppLog.eError and then always
               // sent as what 1, without consulting AppLog.eIsDealErr.
               AppLog.eError(e, errorMsg.getMessage());
               handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(List<MyClass> list) {
                if(list != null){
                    if(list.size() != 0){
                        if(list.get(0).getError() == null){
                            classes = list;
                            handler.sendEmptyMessage(0);
                        }else {
                            if (!Exceptions.dealError(context,list.get(0).getError())){
                                handler.sendEmptyMessage(1);
                            }
                            XRUtils.loadError(recyclerView);
                        }
                    }else{
                        handler.sendEmptyMessage(3);
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 搜索更多课程列表
     */
    private void searchCourses(String searchName){
        // Mirrors searchClasses for courses and stores the result in courses; an empty page sends
        // what 3.
        OkHttpUtils.postBody().tag(this).
                requestBodyJson(OkHttpModel.getPostMap(
                        "searchName", searchName, "page",String.valueOf(page))).
                url("https://www.edu-training.example/api/Home/SearchMoreCourse ").build().execute(new ClassCourseCB() {
            @Override
            public void onFailure(final int e, Call call, Exception errorMsg) {
                AppLog.eError(e, errorMsg.getMessage());
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(List<ClassCourse> list) {
                if(list != null){
                    if(list.size() != 0){
                        if(list.get(0).getError() == null){
                            courses = list;
                            handler.sendEmptyMessage(0);
                        }else {
                            if (!Exceptions.dealError(context,list.get(0).getError())){
                                handler.sendEmptyMessage(1);
                            }
                            XRUtils.loadError(recyclerView);
                        }
                    }else{//没有数据
                        handler.sendEmptyMessage(3);
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // Cancelling tagged requests and removing queued messages first keeps a late response from
        // updating the list or showing toasts after destruction. The ActivityCollector removal
        // pairs with the add in onCreate.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(CourseClassMoreActivity.this);
        super.onDestroy();
    }
}
