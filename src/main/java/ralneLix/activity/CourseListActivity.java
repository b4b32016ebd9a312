/*
 * Shows a two-column grid of courses from a list URL and title passed in the starting Intent,
 * loading ten per page. The first page is requested once the layout is posted, again on
 * pull-to-refresh, and further pages when scrolling reaches the bottom. Every request takes a new
 * serial number, and a reply whose serial is no longer the latest is ignored, so a refresh started
 * during a page load wins. Replies update the shared pageIndex, hasMore and courses, and the
 * adapter renders courses one per cell with no header.
 */
package ralneLix.activity;

import ralneLix.model.TrainCourse;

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
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class CourseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ComCourseAdapter adapter;
    /**
     * Must already carry a query string, since page and pageSize are appended with an ampersand.
     */
    String listUrl;
    String mTitle;
    int pageIndex = 0;
    boolean hasMore = true;
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        // A missing extra yields null; the title is also stored in the inherited activityName.
        listUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        activityName=mTitle;
        initView();
    }

    protected void initView() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new ComCourseAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && !loading && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    GetNewCourseList();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Posted so the spinner and the page 0 request start after the layout is attached.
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
        // Resets paging without checking loading; the new serial makes any earlier reply be
        // dropped.
        pageIndex = 0;
        hasMore = true;
        GetNewCourseList();
    }

    List<TrainCourse> courses = new ArrayList<>();
    /**
     * Incremented per request, not per refresh, so only the most recent request's reply is
     * applied.
     */
    int requestSerial = 0;

    public void GetNewCourseList() {
        loading = true;
        final int serial = ++requestSerial;
        // For a listUrl ending in ?type=1, the third page is requested as
        // ?type=1&page=2&pageSize=10.
        OkHttpUtils.get().tag(this).url(listUrl + "&page=" + pageIndex + "&pageSize=10").build().execute(new Callback<List<TrainCourse>>() {
            @Override
            public List<TrainCourse> parseNetworkResponse(Response response) throws Exception {
                return OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<TrainCourse>>() {
                }.getType(), true);
            }

            @Override
            public void onFailure(int code, Call call, Exception error) {
                if (serial != requestSerial)
                    return;
                // Shows the exception's own message; state other than loading stays, so the next
                // bottom scroll retries the same page.
                showToast(error.getMessage());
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
            public void onSuccess(List<TrainCourse> response) {
                if (serial != requestSerial)
                    return;
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 0 replaces the list; a null reply stops paging, and fewer than 10 items
                // marks the last page while still appending them.
                if (pageIndex == 0)
                    courses.clear();

                if (response == null) {
                    hasMore = false;
                } else {
                    if (response.size() < 10) {
                        hasMore = false;
                    }
                    courses.addAll(response);
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Every position is a course card; with no header, position p maps straight to element
            // p of courses.
            View view = LayoutInflater.from(CourseListActivity.this).inflate(R.layout.item_comcouseview, parent, false);
            holder = new CourseListViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CourseListViewHolder viewHolder = (CourseListViewHolder) holder;
            viewHolder.cardView.setinfo(courses.get(position));
        }


        @Override
        public int getItemCount() {
            return courses.size();
        }


        class CourseListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView timeView;
            CardCouseView cardView;

            public CourseListViewHolder(View view) {
                super(view);
                timeView = (TextView) view.findViewById(R.id.tv_time);
                cardView = (CardCouseView) view.findViewById(R.id.ccv_couse);
            }

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.fl_qr_code) {

                } else {
                }
            }
        }
    }

}
