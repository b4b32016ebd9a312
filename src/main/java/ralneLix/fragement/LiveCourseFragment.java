/*
 * Loads every live course in one request and shows them in a two-column grid, with one tab per run
 * of consecutive courses that share a start month. After each load the tabs are rebuilt and
 * positionTabIndex is filled to map adapter positions to tab indices. Tapping a tab smooth-scrolls
 * the list to that month and sets isTabScrolling for 500 ms. While that flag is clear, attach and
 * detach events of the first laid-out child re-select the tab that matches the top visible item.
 * The adapter puts one fixed card at position 1, which opens the full live course list.
 */
package ralneLix.fragement;

import ralneLix.activity.LiveCourseListActivity;
import ralneLix.manager.SmoothGridLayoutManager;
import ralneLix.model.LiveCourse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import bravaRo.StatisticalBaseFragment;

import utils.TimeUtils;

//直播课程列表
public class LiveCourseFragment extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TabLayout tabLayout;
    SmoothGridLayoutManager layoutManager;
    LiveCourseAdapter adapter;
    List<LiveCourse> courses = new ArrayList<>();
    /**
     * True for 500 ms after a tab tap, so the scroll that tap starts does not make the list
     * listener select tabs while the list is still moving.
     */
    boolean isTabScrolling = false;
    /**
     * Maps an adapter position to the index of the month tab it belongs to; it is refilled on each
     * successful load.
     */
    SparseArray<Integer> positionTabIndex = new SparseArray<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutId = R.layout.fragment_live_course;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) view.findViewById(R.id.tl_livecourse);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_livecourse);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_livecourse);

        tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(Color.parseColor("#88ffffff"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.RED);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setOnRefreshListener(this);

        layoutManager = new SmoothGridLayoutManager(2, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveCourseAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // Only the first child matters, because its arrival or departure means the top of
                // the visible range has changed; the 100 ms delay lets the layout settle before
                // positions are read.
                if (view == layoutManager.getChildAt(0)&&!isTabScrolling) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] positions=layoutManager.findFirstVisibleItemPositions(new int[2]);
                            // The two entries filled by findFirstVisibleItemPositions are compared
                            // and the smaller taken as the top visible item, which is then looked
                            // up in positionTabIndex.
                            int pos=positions[0]<positions[1]?positions[0]:positions[1];
                            int tb=getTabIndexByPosition(pos);
                            if(tb!=tabLayout.getSelectedTabPosition()) {
                                tabLayout.getTabAt(tb).select();
                                Log.e("aaasdasdadininini", tb+"");
                            }

                        }
                    },100);
                }
            }
            @Override
            public void onChildViewDetachedFromWindow(final View view) {
                if (view == layoutManager.getChildAt(0)&&!isTabScrolling) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] positions=layoutManager.findFirstVisibleItemPositions(new int[2]);
                            int pos=positions[0]<positions[1]?positions[0]:positions[1];
                            int tb=getTabIndexByPosition(pos);
                            if(tb!=tabLayout.getSelectedTabPosition()) {
                                tabLayout.getTabAt(tb).select();
                                Log.e("aaasdasdadininini0", tb+"");
                            }
                        }
                    },100);
                }
            }
        });

        // The initial load runs from a posted task, and the spinner is switched on just after the
        // request is sent.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("isOld", "false")
                .url("https://www.edu-platform.example/api/TrainCourse/GetLiveCourse")
                .build()
                .execute(new Callback<List<LiveCourse>>() {

                    @Override
                    public List<LiveCourse> parseNetworkResponse(Response response) throws Exception {
                        return (List<LiveCourse>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<LiveCourse>>() {
                        }.getType(), true);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        showToast("网络连接失败");
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(List<LiveCourse> liveCourses) {
                        refreshLayout.setRefreshing(false);
                        // The response list replaces the adapter data; on failure the previous
                        // list and tabs are kept.
                        courses = liveCourses;
                        tabLayout.removeAllTabs();
                        int curMon = 0;
                        // curTab starts at -1 so the first tab created gets index 0, and key 0 is
                        // set to tab 0 for the first adapter position.
                        int curTab = -1;
                        positionTabIndex.put(0, 0);
                        for (int i = 0; i < courses.size(); i++) {
                            // The date string has its "/Date(" prefix and ")/" suffix removed, and
                            // the remaining digits are parsed as a long and formatted as a
                            // two-digit month.
                            long rawtime = Long.parseLong(courses.get(i).getStartDate().replace("/Date(", "").replace(")/", ""));
                            String timestr = TimeUtils.getFormatByTime("MM", rawtime);
                            int nmon = Integer.parseInt(timestr);
                            // A tab is added whenever the month differs from the previous
                            // course's, so months 3, 3, 4, 3 give tabs 3月, 4月, 3月 with indices 0,
                            // 0, 1, 2.
                            if (nmon != curMon) {
                                TabLayout.Tab tab = tabLayout.newTab();
                                TextView textView = new TextView(getContext());
                                textView.setText(nmon + "月");
                                textView.setGravity(Gravity.CENTER);
                                tab.setTag(i);
                                tab.setCustomView(textView);
                                curTab++;
                                curMon = nmon;
                                tabLayout.addTab(tab);
                                // The listener scrolls to adapter position i + 1 for the course
                                // that opened the tab.
                                final int targetPosition = i + 1;

                                ((ViewGroup) textView.getParent()).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        // The flag is cleared 500 ms later whether or not the
                                        // smooth scroll has finished.
                                        isTabScrolling = true;
                                        recyclerView.smoothScrollToPosition(targetPosition);
                                        view.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isTabScrolling = false;
                                            }
                                        }, 500);
                                    }
                                });
                            }
                            // Every course i is recorded under key i + 1 with the tab it falls in;
                            // with the key 0 written earlier, this covers adapter positions 0
                            // through courses.size().
                            positionTabIndex.put(i + 1, curTab);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    public class LiveCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_PASSTIME = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LiveCourseHolder holder;
            if (viewType == TYPE_NORMAL) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comcouseview, parent, false);
                holder = new LiveCourseHolder(view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_passtime_livecouse, parent, false);
                holder = new LiveCourseHolder(view);
                view.findViewById(R.id.cv_couse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), LiveCourseListActivity.class);
                        startActivity(intent);
                    }
                });
            }
            // Both view types have their card's foreground set, so both layouts must contain a
            // cv_couse CardView.
            parent.setClipChildren(false);
            holder.cardView.setClickable(true);
            // The borderless selectable background and getDrawable with a theme are used only on
            // API 21 and above; older versions keep the card without this foreground.
            if (Build.VERSION.SDK_INT > 20) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(
                        android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
                holder.cardView.setForeground(getResources().getDrawable(typedValue.resourceId,getContext().getTheme()));
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 1 is always the fixed card that opens the full live list; every other
            // position is a course.
            return position == 1 ? TYPE_PASSTIME : TYPE_NORMAL;
        }

        public int getNormalPosition(int position) {
            // Positions 0 and 1 stay as they are and later ones shift back by one, so with 3
            // courses position 0 shows course 0, position 2 shows course 1 and position 3 shows
            // course 2.
            return position > 1 ? position - 1 : position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (getItemViewType(position) == TYPE_NORMAL) {
                ((LiveCourseHolder) holder).courseCardView.setinfo(courses.get(getNormalPosition(position)));
            }
        }

        @Override
        public int getItemCount() {
            // With no courses the list is empty, so the fixed card is shown only alongside at
            // least one course; otherwise the count is one more than the number of courses.
            return courses.size() > 0 ? courses.size() + 1 : 0;
        }

        class LiveCourseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            CardCouseView courseCardView;
            TextView timeView;

            public LiveCourseHolder(View view) {
                super(view);
                // Both item layouts are looked up by the same ids, so each needs a cv_couse view
                // for the setup in onCreateViewHolder.
                cardView = (CardView) view.findViewById(R.id.cv_couse);
                courseCardView = (CardCouseView) view.findViewById(R.id.ccv_couse);
                timeView = (TextView) view.findViewById(R.id.tv_time);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.cv_couse) {

                }
            }
        }

    }

    /**
     * Adapter positions already match the keys written in onSuccess. The key must exist, because a
     * missing key yields null, which fails when unboxed to int.
     */
    public int getTabIndexByPosition(int position) {
        return positionTabIndex.get(position);
    }
}
