/*
 * Shows a two-column grid of training courses under a full-width header row, filled page by page
 * from a course-list endpoint. A pull-down refresh resets paging and asks for page 0, and the
 * scroll listener asks for the next page when the list reaches the bottom. Both paths go through
 * GetNewCourseList, which shares pageIndex, hasMore, loading and the courses list with the
 * adapter, and drops replies whose generation no longer matches after a refresh. The header row
 * links to search, and to the user's own courses and collections after a login check.
 */
package ralneLix.activity;

import ralneLix.model.TrainCourse;

import talroNix.activity.MainSearchActvity;

import draveDor.activity.MyCollectionActivity;
import draveDor.activity.MyCourseActivity;

import android.content.Intent;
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
import com.jg.ted.utils.GetUserInfo;

import customView.CardCouseView;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoginRemind;

public class CompetitiveCourseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ComCourseAdapter adapter;
    TextView tv_title;
    /**
     * Zero-based page to ask for next; it advances only when a non-null page arrives.
     */
    int pageIndex = 0;
    /**
     * Cleared once a page comes back short or null, which stops scroll-triggered loading until the
     * next refresh sets it again.
     */
    boolean hasMore = true;
    /**
     * Set for the whole life of a request so scrolling cannot start a second one; a stale reply
     * returns before clearing it, leaving it to the newer request's reply.
     */
    boolean loading = false;
    /**
     * Bumped by each refresh; a request captures the value at start, and its callbacks are ignored
     * if a refresh has happened since.
     */
    int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitive_course);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("课程");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_livecourse);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);
        recyclerView = (RecyclerView) findViewById(R.id.rv_livecourse);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // Position 0 is the header and spans both columns, so courses sit two per row beneath it.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0)
                    return 2;
                return 1;
            }
        });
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
                // The bottom is reached when visible extent plus offset covers the whole range,
                // e.g. extent 800 plus offset 1200 against range 2000; the flags keep this from
                // firing while a request is out or after the last page.
                if (hasMore && !loading&&recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    GetNewCourseList();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Posted so the indicator is set once the layout is attached; setRefreshing on its own
        // only shows the spinner and does not call onRefresh.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRefresh() {
        // Start over from the first page; the generation bump makes any reply still in flight from
        // before this refresh be discarded.
        pageIndex = 0;
        hasMore = true;
        requestGeneration++;
        GetNewCourseList();
    }

    /**
     * Backing list for the adapter, whose row p shows element p-1; it is rebuilt when page 0
     * arrives and appended to for later pages.
     */
    List<TrainCourse> courses = new ArrayList<>();

    public void GetNewCourseList() {
        loading = true;
        // Captured so the callbacks can tell whether a refresh has superseded this request.
        final int generation = requestGeneration;
        // Asks for page pageIndex with pageSize 10, the same 10 the success handler uses to detect
        // the last page; soring, name and labels are sent as fixed values.
        OkHttpUtils.get().tag(this).addParams("soring", "new").addParams("page", "" + pageIndex).addParams("pageSize", "10").addParams("name", "").addParams("labels", "").url("https://www.training.example/api/TrainCourse/GetNewCourseList").build().execute(new Callback<List<TrainCourse>>() {
            @Override
            public List<TrainCourse> parseNetworkResponse(Response response) throws Exception {
                // Turns the body into a list of TrainCourse through the shared OkHttpModel helper,
                // using the Gson list type.
                return OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<TrainCourse>>() {
                }.getType(), true);
            }

            @Override
            public void onFailure(int code, Call call, Exception error) {
                // Stale reply from before a refresh: leave the current state alone.
                if (generation != requestGeneration)
                    return;
                showToast("网络连接失败");
                refreshLayout.setRefreshing(false);
                // Only loading is reset; pageIndex and hasMore stay, so the next scroll to the
                // bottom retries the same page.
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
                if (generation != requestGeneration)
                    return;
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 0 means a refresh, so earlier items are dropped before the new ones are
                // added.
                if (pageIndex == 0)
                    courses.clear();

                // A null body ends paging without advancing the page; a page of 7 items is
                // appended, moves pageIndex from 0 to 1 and marks it the last, while a full page
                // of 10 leaves hasMore set.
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

    /**
     * Adapter over courses with one extra header row at position 0; each other position p shows
     * element p-1.
     */
    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int TYPE_NORMAL = 0; // 普通item
        public static final int TYPE_HEAD = 1; // header

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Course rows get a card; the header view gets its three click handlers wired here,
            // once per created holder.
            if (viewType == TYPE_NORMAL) {
                View view = LayoutInflater.from(CompetitiveCourseActivity.this).inflate(R.layout.item_comcouseview, parent, false);
                holder = new CompetitiveCourseViewHolder(view);
            } else {
                View view = LayoutInflater.from(CompetitiveCourseActivity.this).inflate(R.layout.item_comheadview, parent, false);
                view.findViewById(R.id.tv_coursesearch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens search, passing fromMain, a hint string and mType 1 as extras.
                        Intent intent = new Intent(CompetitiveCourseActivity.this, MainSearchActvity.class);
                        intent.putExtra("fromMain", true);
                        intent.putExtra("hintString", "搜索课程、资源、大V或问答");
                        intent.putExtra("mType", 1);
                        startActivity(intent);
                    }
                });
                view.findViewById(R.id.tv_my_course).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //检查登录信息
                        boolean idNotExist = GetUserInfo.getUserIdIsNull();
                        // Without a user id the login reminder is shown instead of the user's
                        // course list.
                        if (idNotExist) {
                            LoginRemind.loginRemind(CompetitiveCourseActivity.this, 411);
                        } else {
                            Intent intent = new Intent(CompetitiveCourseActivity.this, MyCourseActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                view.findViewById(R.id.tv_my_collection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //检查登录信息
                        boolean idNotExist = GetUserInfo.getUserIdIsNull();
                        // Without a user id the login reminder is shown instead of the collection
                        // page.
                        if (idNotExist) {
                            LoginRemind.loginRemind(CompetitiveCourseActivity.this, 411);
                        } else {
                            Intent intent = new Intent(CompetitiveCourseActivity.this, MyCollectionActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // The header reuses the course holder class; its card field is never bound because
                // onBindViewHolder skips position 0.
                holder = new CompetitiveCourseViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(final int position) {
            if (position == 0) {
                return TYPE_HEAD;
            }
            return TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only course rows are bound; with 3 courses, position 1 shows element 0 and position
            // 3 shows element 2.
            if (getItemViewType(position) == TYPE_NORMAL) {
                CompetitiveCourseViewHolder viewHolder = (CompetitiveCourseViewHolder) holder;
                viewHolder.cardView.setinfo(courses.get(position - 1));
            }
        }


        @Override
        public int getItemCount() {
            // One more than the course count for the header, so the header shows even before any
            // course has loaded.
            return courses.size() + 1;
        }


        /**
         * Looks up the time text and course card once per row view, so binding reuses them instead
         * of searching the view tree.
         */
        class CompetitiveCourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView timeView;
            CardCouseView cardView;

            public CompetitiveCourseViewHolder(View view) {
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
