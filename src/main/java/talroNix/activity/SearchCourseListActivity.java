package talroNix.activity;

import talroNix.model.CenterCourse;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.CollectCouseView;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Paged search results for courses, or for resources when the "isCourse" extra is false. That flag
 * picks both the title and the endpoint.
 */
public class SearchCourseListActivity extends BaseActivity implements  SwipeRefreshLayout.OnRefreshListener{

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ComCourseAdapter courseAdapter;

    /**
     * pageNo is the next page to request, starting at 0. hasMore turns false after a short or null
     * page, and loading keeps scroll events from starting overlapping requests.
     */
    int pageNo=0;
    boolean hasMore=true;
    boolean loading=false;
    int requestSeq=0;
    List<CenterCourse> courses=new ArrayList<>();
    boolean isCourseList=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        isCourseList=getIntent().getBooleanExtra("isCourse",true);
        initView();
    }
    protected void initView() {
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.srl_main);
        ((TextView)findViewById(R.id.tv_title)).setText(isCourseList?"相关课程":"相关资源");
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setOnRefreshListener(this);
        recyclerView=(RecyclerView)findViewById(R.id.rv_main);
        recyclerView.setPadding(0,0,0,0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter=new ComCourseAdapter();
        recyclerView.setAdapter(courseAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(hasMore&&!loading){
                    // The bottom is reached when the visible extent plus the offset covers the
                    // whole range, for example 800 + 1200 >= 2000. This also holds when the
                    // content is shorter than the screen.
                    if(recyclerView.computeVerticalScrollExtent()+recyclerView.computeVerticalScrollOffset()>=recyclerView.computeVerticalScrollRange()){
                        GetNewCourseList();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Posted so that the first load and its spinner start once the layout is attached.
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
        // Refresh restarts from page 0. The old results stay visible until the new first page
        // replaces them.
        pageNo=0;
        hasMore=true;
        GetNewCourseList();
    }
    public void GetNewCourseList(){
        loading=true;
        final int requestId=++requestSeq;
        OkHttpUtils.postBody().tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("searchName",getIntent().getStringExtra("searchkey"),"page",String.valueOf(pageNo)))
                .url(isCourseList?"https://www.course-platform.example/api/Home/SearchMoreCourseNew":"https://www.course-platform.example/api/Home/SearchMoreCentre").build().execute(new Callback<List<CenterCourse>>(){
            @Override
            public List<CenterCourse> parseNetworkResponse(Response response) throws Exception {
                return (List<CenterCourse>)OkHttpModel.getInstance().getModelfromResponse(true,response, new TypeToken<List<CenterCourse>>(){}.getType(),true);
            }
            @Override
            public void onFailure(int errorCode, Call call, Exception e) {
                if(requestId!=requestSeq)return;
                showToast(e.getMessage());
                refreshLayout.setRefreshing(false);
                // loading is cleared on failure, so reaching the bottom again retries the same
                // page.
                loading=false;
                // The spinner is hidden now and once more 500 ms later.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                },500);
            }
            @Override
            public void onSuccess(final List<CenterCourse> response) {
                if(requestId!=requestSeq)return;
                loading=false;
                refreshLayout.setRefreshing(false);
                if(pageNo==0){
                    courses.clear();
                }
                // A null page ends paging. A page under 10 items is appended and then ends paging,
                // so pages of 10, 10 and 4 leave pageNo at 3 and hasMore false.
                if(response==null){
                    hasMore=false;
                }else{
                    if(response.size()<10){
                        hasMore=false;
                    }
                    courses.addAll(response);
                    pageNo++;
                }
                courseAdapter.notifyDataSetChanged();
            }
        });
    }

    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(SearchCourseListActivity.this).inflate(R.layout.item_collect_view,parent,false);
            return new CourseItemHolder(view);
        }

        class CourseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CollectCouseView courseView;
            public CourseItemHolder(View itemView) {
                super(itemView);
                courseView=(CollectCouseView)itemView.findViewById(R.id.ccv_couse);
            }

            @Override
            public void onClick(View v) {

            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CourseItemHolder courseItemHolder=((CourseItemHolder)holder);
            CollectCouseView courseView=courseItemHolder.courseView;
            CenterCourse centerCourse=courses.get(position);
            int type=courses.get(position).getType();
            // Course results pass their own type. Resource results are shifted by 2, so type 0
            // becomes 2 and type 1 becomes 3.
            courseView.setinfo(centerCourse,isCourseList?type:2+type);
        }
        @Override
        public int getItemCount() {
            return courses.size();
        }
    }
}
