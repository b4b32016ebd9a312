package talroNix.activity;

import draveDor.callBack.MyClassCB;
import draveDor.model.MyClass;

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

import com.jg.ted.R;

import customView.CollectCouseView;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;

import okhttp3.Call;

/**
 * Paged list of classes matching the "searchkey" extra. Pages load on pull-to-refresh and when
 * scrolling reaches the bottom.
 */
public class SearchClassListActivity extends BaseActivity implements  SwipeRefreshLayout.OnRefreshListener{


    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ComCourseAdapter courseAdapter;

    /**
     * pageNo is the next page to request, starting at 0. hasMore turns false after a page of fewer
     * than 10 items, and loading keeps the scroll listener from starting a second request.
     */
    int pageNo=0;
    boolean hasMore=true;
    boolean loading=false;
    List<MyClass> classes=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initView();
    }
    protected void initView() {
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.srl_main);
        ((TextView)findViewById(R.id.tv_title)).setText("相关班级");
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
        // Refresh restarts from page 0. Old items stay on screen until that page arrives, because
        // the list is cleared only then.
        pageNo=0;
        hasMore=true;
        GetNewCourseList();
    }
    public void GetNewCourseList(){
        loading=true;
        final int requestPage=pageNo;
        OkHttpUtils.postBody().tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("searchName",getIntent().getStringExtra("searchkey"),"page",String.valueOf(pageNo)))
                .url("https://www.course-platform.example/api/Home/SearchMoreClass").build().execute(new MyClassCB() {
            @Override
            public void onFailure(int errorCode, Call call, Exception e) {
                loading=false;
                refreshLayout.setRefreshing(false);
                showToast("网络请求失败");
            }
            @Override
            public void onSuccess(List<MyClass> classs) {
                if(requestPage!=pageNo)
                    return;
                refreshLayout.setRefreshing(false);
                loading=false;
                // A page whose first item carries an error returns here without
                // touching the list.
                if(classs!=null&&classs.size()>0&&classs.get(0).getError()!=null)
                    return;
                if(pageNo==0){
                    classes.clear();
                }
                if(classs==null){
                    hasMore=false;
                }else{
                    // A page of fewer than 10 items is the last one. pageNo advances only after a
                    // page is appended.
                    if(classs.size()<10){
                        hasMore=false;
                    }
                    classes.addAll(classs);
                    pageNo++;
                }
                courseAdapter.notifyDataSetChanged();
            }
        });
    }

    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(SearchClassListActivity.this).inflate(R.layout.item_collect_view,parent,false);
            return new ClassItemHolder(view);
        }

        class ClassItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CollectCouseView classView;
            public ClassItemHolder(View itemView) {
                super(itemView);
                classView=(CollectCouseView)itemView.findViewById(R.id.ccv_couse);
            }

            @Override
            public void onClick(View v) {

            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ClassItemHolder classItemHolder=((ClassItemHolder)holder);
            classItemHolder.classView.setinfo(classes.get(position));
        }
        @Override
        public int getItemCount() {
            return classes.size();
        }
    }
}
