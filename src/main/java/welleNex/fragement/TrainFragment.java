/*
 * Shows a pull-to-refresh, endlessly scrolling list of classes fetched page by page from
 * GetClasses. Each row opens either a group chat or a class detail screen. GetNewCourseList is the
 * single loader: onRefresh resets pageIndex and hasMore before calling it, the scroll listener
 * calls it when the list bottom is reached, and initView fires it once through refreshLayout.post.
 * All requests share requestSeq, loading, hasMore, pageIndex and classList, and each callback
 * compares its captured sequence number with requestSeq so only the newest request may change that
 * state. The adapter reads classList directly, so it must be notified after every change.
 */
package welleNex.fragement;

import welleNex.activity.TDetail2Activity;
import welleNex.model.ClassList;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.activity.ChatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import other.singleton.UserLoginChatStatus;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.IntentMsg;

public class TrainFragment extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ComCourseAdapter adapter;
    /**
     * Next page number to request. It starts at 0 and grows by one for each non-null page
     * received.
     */
    int pageIndex = 0;
    /**
     * Cleared when a page is null or holds fewer than 10 items, which stops scroll-triggered loads
     * until onRefresh sets it again.
     */
    boolean hasMore = true;
    /**
     * Set for the duration of a request so that repeated onScrolled calls near the bottom start
     * only one load.
     */
    boolean loading = false;
    /**
     * Incremented for every request; a response whose number is no longer current is ignored.
     */
    int requestSeq = 0;

    /**
     * Backing data for ComCourseAdapter: page 0 replaces its contents and later pages are
     * appended.
     */
    List<ClassList> classList = new ArrayList<>();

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
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ComCourseAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Bottom detection: the visible extent plus the scroll offset reaching the total
                // range means the last pixel is shown. For example, extent 800 + offset 1200 >=
                // range 2000 triggers a load.
                if (hasMore && !loading) {
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
                        GetNewCourseList();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Runs after initView returns, showing the refresh indicator and starting the first page
        // load.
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
        // A refresh does not wait for loading to clear. The new request bumps requestSeq, so any
        // page still in flight is discarded when it arrives.
        pageIndex = 0;
        hasMore = true;
        GetNewCourseList();
    }

    public void GetNewCourseList() {
        loading = true;
        // Captured per request. For example, a load-more gets seq 4 and a refresh during it gets
        // 5; when the load-more reply arrives, 4 != 5, so it returns without touching the list.
        final int seq = ++requestSeq;
        OkHttpUtils.get().tag(this)
                .addParams("page", String.valueOf(pageIndex))
                .addParams("userId", GetUserInfo.getUserIdZero())
                .url("https://edu.example/api/class/GetClasses")
                .build().execute(new Callback<List<ClassList>>() {
            @Override
            public List<ClassList> parseNetworkResponse(Response response) throws Exception {
                // Delegates parsing to OkHttpModel with a Gson TypeToken for List<ClassList>; the
                // boolean flags are passed through as given.
                List<ClassList> Models = (List<ClassList>) OkHttpModel.getInstance().getModelfromResponse(
                        false, response, new TypeToken<List<ClassList>>() {
                        }.getType(), true);
                return Models;
            }

            @Override
            public void onFailure(int errCode, Call call, Exception e) {
                if (seq != requestSeq)
                    return;
                // On failure pageIndex and hasMore stay unchanged, so the next scroll to the
                // bottom retries the same page.
                refreshLayout.setRefreshing(false);
                loading = false;
                // The indicator is turned off a second time 500 ms later.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onSuccess(List<ClassList> data) {
                if (seq != requestSeq)
                    return;
                loading = false;
                refreshLayout.setRefreshing(false);
                // This check comes before adding because pageIndex is still 0 for a refresh reply
                // here; it only increments after the page is added.
                if (pageIndex == 0) {
                    classList.clear();
                }
                if (data == null) {
                    hasMore = false;
                } else {
                    // 10 acts as the full page size, so a shorter page is taken as the last one. A
                    // page of 7 items sets hasMore false but is still appended.
                    if (data.size() < 10)
                        hasMore = false;
                    classList.addAll(data);
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class ComCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_train_x_view, parent, false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position indexes classList directly because this adapter adds no header rows.
            ClassList model = classList.get(position);
            Glide.with(getContext()).load(model.getLogo()).into(((CourseViewHolder) holder).logoView);
            ((CourseViewHolder) holder).titleView.setText(CheckIsNull.checkString(model.getName()));
            // Status strings "1", "2" and "3" each pick their own drawable. An empty, null or any
            // other status uses class_status_one.
            if (!TextUtils.isEmpty(model.getStatus())) {
                switch (model.getStatus()) {
                    case "1":
                        ((CourseViewHolder) holder).tagView.setBackgroundResource(R.drawable.class_status_two);
                        break;
                    case "2":
                        ((CourseViewHolder) holder).tagView.setBackgroundResource(R.drawable.class_status_three);
                        break;
                    case "3":
                        ((CourseViewHolder) holder).tagView.setBackgroundResource(R.drawable.class_status_four);
                        break;
                    default:
                        ((CourseViewHolder) holder).tagView.setBackgroundResource(R.drawable.class_status_one);
                        break;
                }
            } else
                ((CourseViewHolder) holder).tagView.setBackgroundResource(R.drawable.class_status_one);
            ((CourseViewHolder) holder).startView.setText(ActivityUtils.getResString(getContext(), R.string.class_start_time) + CheckIsNull.checkString(model.getStartTime()));
            ((CourseViewHolder) holder).finishView.setText(ActivityUtils.getResString(getContext(), R.string.class_finish_time) + CheckIsNull.checkString(model.getEndTime()));
        }

        @Override
        public int getItemCount() {
            return classList.size();
        }

        class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView logoView, tagView;
            TextView titleView, startView, finishView;


            public CourseViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                logoView = (ImageView) itemView.findViewById(R.id.iv_classlogo);
                titleView = (TextView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_title);
                tagView = (ImageView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_tag);
                startView = (TextView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_start);
                finishView = (TextView) itemView.findViewById(R.id.fragment_train_x_recycler_view_item_finish);
            }

            @Override
            public void onClick(View v) {
                // getPosition gives the holder's position, which maps straight into classList.
                ClassList model = classList.get(getPosition());
                // Chat opens only when a user id is present, the class is joined, it has a group
                // id and chat login has completed. Otherwise the detail screen opens with the
                // class id and name.
                if (!TextUtils.isEmpty(GetUserInfo.getUserId()) && model.isJoin() && !TextUtils.isEmpty(model.getGroupId()) &&
                        UserLoginChatStatus.getInstance().isChatIsLogin()) {
                    ChatActivity.navToChat(getContext(), model.getGroupId(), TIMConversationType.Group, model.getId(), model.getName());
                } else {
                    IntentMsg intentMsg = new IntentMsg();
                    intentMsg.Id = model.getId();
                    intentMsg.Title = model.getName();
                    ActivityUtils.launchActivity(getContext(), TDetail2Activity.class, intentMsg);
                }
            }
        }
    }
}
