/*
 * Lists training classes page by page in a RecyclerView, with pull-to-refresh and loading of the
 * next page when the list is scrolled to the bottom. GetNewCourseList sends a GET for the current
 * page. On success it appends the results to classList, clearing it first for page 0, advances
 * page and notifies ComCourseAdapter, which binds rows from that same list. The page, hasMore,
 * loading and requestSeq fields are shared by the scroll listener, onRefresh and the callbacks.
 * Tapping a row opens the class group chat when the user has joined and chat is logged in, and
 * otherwise opens the class detail screen.
 */
package welleNex.activity;

import welleNex.model.ClassList;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import chat.activity.ChatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

import other.singleton.UserLoginChatStatus;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.IntentMsg;

public class TrainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ComCourseAdapter adapter;
    TextView tv_title;
    /**
     * Index of the next page to request; refresh resets it to 0, and it advances only after a
     * non-null response.
     */
    int page = 0;
    /**
     * Cleared when a page comes back null or with fewer than 10 items, which stops
     * scroll-triggered loads.
     */
    boolean hasMore = true;
    /**
     * Set while a request is outstanding, so repeated scroll events do not start duplicate loads.
     */
    boolean loading = false;
    // Numbers each request so that only the latest one applies its response.
    int requestSeq = 0;
    /**
     * Backing list for the adapter; only the success callback changes it.
     */
    List<ClassList> classList = new ArrayList<ClassList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitive_course);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("培训");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_livecourse);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.rv_livecourse);
        recyclerView.setPadding(0,0,0,0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComCourseAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(hasMore && !loading){
                    // The bottom is reached when visible height plus scrolled offset covers the
                    // full content height, e.g. extent 800 plus offset 2200 meets a range of 3000
                    // and loads the next page.
                    if(recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()){
                        //加载更多数据
                        GetNewCourseList();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Posted so the spinner and the first load start after the layout has been attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                GetNewCourseList();
            }
        });

    }



    //刷新页面数据
    @Override
    public void onRefresh() {
        // Starts over from page 0. The list is only cleared when the page 0 response arrives, so
        // the old rows stay visible in the meantime.
        page = 0;
        hasMore = true;
        GetNewCourseList();
    }

    public void GetNewCourseList(){
        loading = true;
        // For example, a scroll load gets id 3 and a refresh then gets id 4; when the id-3
        // response arrives it is dropped, and page and classList are left to the refresh.
        final int requestId = ++requestSeq;
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("page",String.valueOf(page))
                .addParams("userId", GetUserInfo.getUserIdZero())
                .url("https://www.course-platform.example/api/class/GetClasses")
                .build()
                .execute(new okHttp.callback.Callback<List<ClassList>>() {
                    @Override
                    public List<ClassList> parseNetworkResponse(Response response) throws Exception {
                        // The TypeToken keeps the generic List<ClassList> type that Gson needs to
                        // turn a JSON array into ClassList items.
                        Type type = new TypeToken<List<ClassList>>() {
                        }.getType();
                        List<ClassList> model = (List<ClassList>) OkHttpModel.getInstance().getModelfromResponse(false, response, type, true);
                        return model;
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        if(requestId != requestSeq){
                            return;
                        }
                        // Stops the spinner at once and again 500 ms later. Page and hasMore are
                        // unchanged, so the same page is requested on the next scroll or refresh.
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<ClassList> response) {
                        if(requestId != requestSeq){
                            return;
                        }
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // page still holds the index that was requested, so 0 here means a first
                        // load or a refresh.
                        if(page == 0){
                            classList.clear();
                        }
                        if(response == null){
                            hasMore = false;
                        }else{
                            // A page with fewer than 10 items is taken as the last one.
                            if(response.size() < 10 ){
                                hasMore = false;
                            }
                            classList.addAll(response);
                            // Advanced only for a non-null response, so a null reply does not skip
                            // a page.
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TrainActivity.this).inflate(R.layout.item_train_x_view,parent,false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ClassList courseVideos = classList.get(position);
            Glide.with(TrainActivity.this).load(courseVideos.getLogo()).into(((CourseViewHolder)holder).logoImg);
            ((CourseViewHolder)holder).titleTxt.setText(CheckIsNull.checkString(courseVideos.getName()));

            // Status "1", "2" and "3" map to their own tag images; any other value, and an empty
            // or null status, use the first image.
            if(!TextUtils.isEmpty(courseVideos.getStatus())){
                switch (courseVideos.getStatus()){
                    case "1":
                        ((CourseViewHolder)holder).statusTag.setBackgroundResource(R.drawable.class_status_two);
                        break;
                    case "2":
                        ((CourseViewHolder)holder).statusTag.setBackgroundResource(R.drawable.class_status_three);
                        break;
                    case "3":
                        ((CourseViewHolder)holder).statusTag.setBackgroundResource(R.drawable.class_status_four);
                        break;
                    default:
                        ((CourseViewHolder)holder).statusTag.setBackgroundResource(R.drawable.class_status_one);
                        break;
                }
            }else{
                ((CourseViewHolder)holder).statusTag.setBackgroundResource(R.drawable.class_status_one);
            }

            ((CourseViewHolder)holder).startTimeTxt.setText(ActivityUtils.getResString(TrainActivity.this, R.string.class_start_time) + CheckIsNull.checkString(courseVideos.getStartTime()));
            ((CourseViewHolder)holder).finishTimeTxt.setText(ActivityUtils.getResString(TrainActivity.this, R.string.class_finish_time) + CheckIsNull.checkString(courseVideos.getEndTime()));
        }

        @Override
        public int getItemCount() {
            return classList.size();
        }

        class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView logoImg;

            TextView titleTxt;

            ImageView statusTag;

            TextView startTimeTxt;

            TextView finishTimeTxt;

            public CourseViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                logoImg = (ImageView)itemView.findViewById(R.id.iv_classlogo);
                titleTxt = (TextView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_title);
                statusTag = (ImageView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_tag);
                startTimeTxt = (TextView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_start);
                finishTimeTxt = (TextView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_finish);
            }

            @Override
            public void onClick(View v) {
                // The row's position indexes classList directly, since the adapter binds rows in
                // list order.
                ClassList courseVideos = classList.get(getPosition());
                // Group chat opens only when a user id is set, the user has joined the class, it
                // has a group id and chat is logged in.
                if(!TextUtils.isEmpty(GetUserInfo.getUserId())&&courseVideos.isJoin()&& !TextUtils.isEmpty(courseVideos.getGroupId()) &&
                        UserLoginChatStatus.getInstance().isChatIsLogin()){
                    ChatActivity.navToChat(TrainActivity.this, courseVideos.getGroupId(), TIMConversationType.Group,courseVideos.getId(),courseVideos.getName());
                }else{
                    // In every other case the class detail screen opens with the class id and
                    // name.
                    IntentMsg intentMsg = new IntentMsg();
                    intentMsg.Id = courseVideos.getId();
                    intentMsg.Title = courseVideos.getName();
                    ActivityUtils.launchActivity(TrainActivity.this, TDetail2Activity.class,intentMsg);
                }
            }
        }
    }


}
