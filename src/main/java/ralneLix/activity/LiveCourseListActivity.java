/*
 * Lists past live courses ten per page in a two-column grid. Loading starts from the first page
 * when the screen opens and again after pull-to-refresh. Scrolling to the bottom asks for the next
 * page while hasMore is true and no load is running. page, hasMore, loading and requestId are
 * shared between the scroll listener, onRefresh and the response callbacks. The adapter reads
 * courses directly.
 */
package ralneLix.activity;

import ralneLix.model.LiveCourse;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.CardCouseView;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

public class LiveCourseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;
    ComCourseAdapter adapter;


    /**
     * Zero-based index of the next page to request; it advances only when a non-null page arrives.
     */
    int page=0;
    /**
     * Becomes false when a page comes back null or with fewer than ten items, which stops scroll
     * loading until a refresh.
     */
    boolean hasMore=true;
    /**
     * Only the scroll listener checks this flag; onRefresh can start a request while another is
     * running, and requestId then drops the older response.
     */
    boolean loading=false;
    /**
     * Incremented for each request; only the response of the latest request is applied.
     */
    int requestId=0;

    List<LiveCourse> courses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        activityName = "往期直播";
        initView();
    }

    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        ((TextView) findViewById(R.id.tv_title)).setText("往期直播");
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ComCourseAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //滑动到底部且还有更多数据时加载下一页
                if (hasMore && !loading
                        && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange()) {
                    GetNewCourseList();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Posted so that the refresh spinner and the first load start once the layout is attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                GetNewCourseList();
            }
        });
    }

    @Override
    public void onRefresh() {
        page=0;
        hasMore=true;
        GetNewCourseList();
    }

    public void GetNewCourseList(){
        loading=true;
        // Each call stores its own id. For example, if scroll load 3 is still running when refresh
        // 4 starts, the reply to 3 returns without touching the list or the flags.
        final int currentRequest = ++requestId;
        OkHttpUtils.get().tag(this)
                .url("https://www.edu-service.example/api/TrainCourse/GetLiveCourse?isOld=true&page=" + page+"&pageSize=10")
                .build()
                .execute(new okHttp.callback.Callback<List<LiveCourse>>() {
            @Override
            public void onFailure(int code, Call call, Exception e) {
                if (currentRequest != requestId) {
                    return;
                }
                showToast(e.getMessage());
                refreshLayout.setRefreshing(false);
                loading=false;
                // The spinner is cleared once more 500 ms later.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                },500);

            }

            @Override
            public void onSuccess(List<LiveCourse> result) {
                if (currentRequest != requestId) {
                    return;
                }
                loading=false;
                refreshLayout.setRefreshing(false);
                // A first-page response replaces the list instead of adding to it, so the old
                // items stay visible until the refresh answer arrives.
                if(page==0){
                    courses.clear();
                }
                if (result == null){
                    hasMore=false;
                }else {
                    // A short page still gets added and still advances page; for example, 7 items
                    // are appended, page goes up by one and hasMore becomes false.
                    if (result.size()<10){
                        hasMore=false;
                    }
                    courses.addAll(result);
                    page++;
                }
               adapter.notifyDataSetChanged();
            }

            @Override
            public List<LiveCourse> parseNetworkResponse(Response response) throws Exception {
                return (List<LiveCourse>) OkHttpModel.getInstance().getModelfromResponse(true,response,
                            new TypeToken<List<LiveCourse>>() {
                            }.getType(),true);
            }
        });
    }

    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LiveCourseListActivity.this).inflate(
                    R.layout.item_comcouseview, parent, false);
            CourseViewHolder viewHolder = new CourseViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
            CourseViewHolder holder = (CourseViewHolder) holders;
            // Binds only the course card; timeView is looked up in the holder but never given a
            // value.
            holder.courseView.setinfo(courses.get(position));
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        class CourseViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            TextView timeView;
            CardCouseView courseView;

            public CourseViewHolder(View v) {
                super(v);

                timeView = (TextView) v.findViewById(R.id.tv_time);
                courseView = (CardCouseView) v.findViewById(R.id.ccv_couse);
            }

            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.fl_qr_code) {
                }
            }
        }
    }
}
