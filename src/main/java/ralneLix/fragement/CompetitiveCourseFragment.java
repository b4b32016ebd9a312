/*
 * Shows a two-column grid of courses loaded page by page from the course list endpoint, with a
 * full-width header row whose buttons open course search, my courses and my collection. A swipe
 * refresh resets the paging state and requests page zero, and scrolling to the bottom requests the
 * next page. The fields page, hasMore, loading and requestSeq are shared between the scroll
 * listener, the refresh handler and the network callbacks. Each request takes a new sequence
 * number, so a response that arrives after a newer request was sent is dropped. The adapter reads
 * the courses list and offsets every course by one slot for the header.
 */
package ralneLix.fragement;

import ralneLix.activity.CourseSearchActivity;
import ralneLix.model.TrainCourse;

import draveDor.activity.MyCollectionActivity;
import draveDor.activity.MyCourseActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import bravaRo.StatisticalBaseFragment;

//精品课程列表
public class CompetitiveCourseFragment extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ComCourseAdapter adapter;

    /**
     * Zero-based page index sent with the next request; it advances only after a non-null page
     * arrives.
     */
    int page = 0;
    /**
     * Cleared once a response is null or holds fewer than 10 items, which stops the scroll
     * listener from asking for more pages until a refresh sets it again.
     */
    boolean hasMore = true;
    /**
     * Set when a request starts and cleared only by the callback of the latest request, so the
     * scroll listener cannot start a second load while one is pending.
     */
    boolean loading = false;
    // Incremented for every request; only the response of the latest request is applied.
    int requestSeq = 0;
    /**
     * Backing list for the adapter; it is cleared only when a page-zero response arrives, so old
     * rows stay visible during a refresh.
     */
    List<TrainCourse> courses = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutId = R.layout.fragment_competitive_course;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_livecourse);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_livecourse);
        // The header at adapter position 0 spans both columns and every course takes one, so 5
        // courses give a full-width header and then rows of 2, 2 and 1.
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position==0?2:1;
            }
        });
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
                // Offset plus extent reaching the range means the viewport touches the end of the
                // content, for example range 2000, offset 1200, extent 800 gives 2000 >= 2000 and
                // loads the next page.
                if (hasMore && !loading) {
                    int range = recyclerView.computeVerticalScrollRange();
                    int off = recyclerView.computeVerticalScrollOffset();
                    int ext = recyclerView.computeVerticalScrollExtent();
                    if (ext + off >= range) {
                        GetNewCourseList();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Posted so the first load runs once the view is queued on the UI thread, showing the
        // spinner while page zero is fetched.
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
        // The loading flag is not reset here, but the new request raises requestSeq, so any page
        // still in flight is ignored and the page-zero result replaces the list.
        page = 0;
        hasMore = true;
        GetNewCourseList();
    }

    public void GetNewCourseList() {
        loading = true;
        // Captured per request; the callbacks compare it with the field to tell whether a newer
        // request has been sent since.
        final int seq = ++requestSeq;
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("soring", "new")
                .addParams("page", page + "")
                .addParams("pageSize", "10")
                .addParams("name", "")
                .addParams("labels", "")
                .url("https://www.edu-platform.example/api/TrainCourse/GetNewCourseList")
                .build()
                .execute(new Callback<List<TrainCourse>>() {

                    @Override
                    public List<TrainCourse> parseNetworkResponse(Response response) throws Exception {
                        // The anonymous TypeToken subclass keeps the generic List<TrainCourse>
                        // type so the parser can build a typed list.
                        return (List<TrainCourse>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<TrainCourse>>() {
                        }.getType(), true);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        // A stale failure changes nothing, so it cannot clear the loading flag or
                        // spinner that belong to the newer request.
                        if (seq != requestSeq) {
                            return;
                        }
                        showToast("网络连接失败");
                        // page and hasMore are left unchanged, so the next scroll to the bottom
                        // asks for the same page again; the spinner is stopped now and once more
                        // 500 ms later.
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
                    public void onSuccess(List<TrainCourse> trainCourses) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // A page-zero response replaces the list, while later pages are appended.
                        if (page == 0) {
                            courses.clear();
                        }
                        // A null result ends paging without advancing page; for example page 2
                        // returning 7 items sets hasMore false, appends 7 courses and moves page
                        // to 3.
                        if (trainCourses == null) {
                            hasMore = false;
                        } else {
                            if (trainCourses.size() < 10) {
                                hasMore = false;
                            }
                            courses.addAll(trainCourses);
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Adapter position 0 is the header and position p > 0 shows courses.get(p - 1).
     */
    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_HEAD = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CourseHolder holder;
            if (viewType == TYPE_NORMAL) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comcouseview, parent, false);
                holder = new CourseHolder(view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comheadview, parent, false);
                view.findViewById(R.id.tv_coursesearch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(getContext(), CourseSearchActivity.class);
                        startActivity(intent);
                    }
                });
                view.findViewById(R.id.tv_my_course).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // My courses and my collection require a user id; without one the login
                        // reminder is shown instead of opening the screen.
                        if (GetUserInfo.getUserIdIsNull()) {
                            LoginRemind.loginRemind(getContext(), 411);
                        } else {
                            Intent intent = new Intent(getContext(), MyCourseActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                view.findViewById(R.id.tv_my_collection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GetUserInfo.getUserIdIsNull()) {
                            LoginRemind.loginRemind(getContext(), 411);
                        } else {
                            Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // The header reuses the course holder type; onBindViewHolder never touches its
                // card view because it only binds normal rows.
                holder = new CourseHolder(view);
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return position==0?TYPE_HEAD:TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Position 3, for example, binds courses.get(2), because position 0 is the header.
            if (getItemViewType(position) == TYPE_NORMAL) {
                ((CourseHolder) holder).courseCardView.setinfo(courses.get(position-1));
            }
        }

        @Override
        public int getItemCount() {
            // The extra slot is the header, so it is shown even when no courses have loaded.
            return courses.size() + 1;
        }

        class CourseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardCouseView courseCardView;
            TextView timeView;

            public CourseHolder(View view) {
                super(view);
                timeView = (TextView) view.findViewById(R.id.tv_time);
                courseCardView = (CardCouseView) view.findViewById(R.id.ccv_couse);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.fl_qr_code) {

                }
            }
        }

    }
}
