/*
 * Runs a course search screen: the user types a keyword, picks a sort order from a popup and ticks
 * labels in a right-hand drawer, and every new search goes through onRefresh, which resets paging,
 * collects the ticked label ids and calls loadCourses. Label groups are fetched once in onCreate
 * and rendered twice, into two containers, with every checkbox kept in tagBoxes, and
 * onCheckedChanged keeps the two boxes of a label in the same state. loadCourses fetches pages of
 * 10 courses into the shared courses list that SearchCourseAdapter shows in a two-column grid.
 * Scrolling to the bottom requests the next page while hasMore is set and loading is clear, and
 * requestSeq lets replies from a superseded search be dropped.
 */
package ralneLix.activity;

import zendeDex.model.CourseLabel;
import zendeDex.model.CourseTag;

import ralneLix.model.TrainCourse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.uuzuche.lib_zxing.DisplayUtil;

import customView.CardCouseView;
import customView.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.SystemBarTintManager;

public class CourseSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    EditText searchInput;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView resultList;
    TextView sortSelect;
    TextView courseCountView;
    PopupWindow sortPopup;
    DrawerLayout drawerLayout;
    SearchCourseAdapter adapter;
    /**
     * Label groups from the server; null until the label request in onCreate succeeds.
     */
    List<CourseTag> tags;
    LinearLayout tagContainer;
    LinearLayout tagContainer2;

    List<String> keywords = new ArrayList<>();

    /**
     * keyword and labelIds are captured in onRefresh, so every later page of one search sends the
     * same query even if the input text changes in between.
     */
    String keyword = "";
    String labelIds = "";
    /**
     * Zero-based index of the next page to request; reset to 0 by onRefresh and advanced only
     * after a non-null reply.
     */
    int page = 0;
    /**
     * Cleared once a reply is null or holds fewer than 10 courses, which stops scroll-triggered
     * loads until the next search.
     */
    boolean hasMore = true;
    /**
     * Set while a page request is outstanding so repeated scroll callbacks don't fire duplicate
     * requests.
     */
    boolean loading = false;
    // Grows with every new search so replies to an earlier search can be told apart.
    int requestSeq = 0;

    /**
     * Shared by loadCourses, which fills it, and SearchCourseAdapter, which reads it directly.
     */
    List<TrainCourse> courses = new ArrayList<>();
    /**
     * Holds every label checkbox in creation order: first all boxes of tagContainer, then the
     * matching boxes of tagContainer2 in the same order.
     */
    List<CheckBox> tagBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        activityName = "课程搜索";
        setSwipeBackEnable(false);

        // Sizes the spacer view to the status bar height so the layout content starts below the
        // status bar.
        findViewById(R.id.v_statusbar).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemBarTintManager.getStatusBarHeight(this)));
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        resultList = (RecyclerView) findViewById(R.id.rv_search_result);
        sortSelect = (TextView) findViewById(R.id.tv_sortselect);
        courseCountView = (TextView) findViewById(R.id.tv_coursecount);

        swipeRefresh.setColorSchemeColors(Color.RED);
        swipeRefresh.setOnRefreshListener(this);

        resultList.setLayoutManager(new GridLayoutManager(this, 2));
        resultList.setAdapter(adapter = new SearchCourseAdapter());

        tagContainer = (LinearLayout) findViewById(R.id.ll_tags);
        tagContainer2 = (LinearLayout) findViewById(R.id.ll_tags2);

        searchInput = (EditText) findViewById(R.id.et_search);
        // Swiping the drawer open is blocked until the first search; tv_tag can still open it in
        // code, and onRefresh unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; onRefresh reads the input
                // text itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String editString = searchInput.getText().toString().trim();
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        // 滑动到底部时加载下一页
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && !loading) {
                    // The bottom is reached when visible extent plus scroll offset covers the
                    // whole range, e.g. extent 800 + offset 1200 >= range 2000.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange()) {
                        loadCourses();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        findViewById(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the search with the current label selection before closing the drawer.
                onRefresh();
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking each box also fires onCheckedChanged, which sets the partner box in
                // the other container to the same unchecked state.
                for (int i = 0; i < tagBoxes.size(); i++) {
                    tagBoxes.get(i).setChecked(false);
                }
            }
        });

        // Both the sort button and the current-sort text open the same popup.
        findViewById(R.id.tv_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupsortWindow();
            }
        });

        findViewById(R.id.tv_sortselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupsortWindow();
            }
        });

        // Loads the label groups once; the checkboxes built from the reply are what onRefresh
        // later reads.
        OkHttpUtils.get()
                .tag(this)
                .url("https://www.courses.example/api/TrainCourse/GetCourseLabes")
                .build()
                .execute(new Callback<List<CourseTag>>() {
                    @Override
                    public List<CourseTag> parseNetworkResponse(Response response) throws Exception {
                        return (List<CourseTag>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<CourseTag>>() {
                        }.getType(), true);
                    }

                    @Override
                    public void onFailure(int stateCode, Call call, Exception e) {
                        showToast(e.getMessage() + "");
                    }

                    @Override
                    public void onSuccess(List<CourseTag> response) {
                        tags = response;
                        //以下是查找bar样式
                        tagContainer.removeAllViews();

                        // First rendering of the labels, with the item_tagcheckbox layout, into
                        // tagContainer.
                        for (CourseTag tag : tags) {
                            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(CourseSearchActivity.this).inflate(R.layout.item_tag_layout, null);
                            ((TextView) itemLayout.findViewById(R.id.tv_tag_title)).setText(tag.getName());
                            FlowLayout flowLayout = (FlowLayout) itemLayout.findViewById(R.id.fl_maintab);

                            // Each child label becomes one checkbox whose tag holds the label id,
                            // used both for the query and for matching its partner box.
                            for (CourseLabel subtag : tag.getChildrens()) {
                                CheckBox box = (CheckBox) LayoutInflater.from(CourseSearchActivity.this).inflate(R.layout.item_tagcheckbox, null);
                                box.setText(subtag.getName());
                                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                // Margins of 3 dp on every side, converted to pixels for this
                                // screen.
                                lp.setMargins(DisplayUtil.dip2px(getBaseContext(), 3), DisplayUtil.dip2px(getBaseContext(), 3), DisplayUtil.dip2px(getBaseContext(), 3), DisplayUtil.dip2px(getBaseContext(), 3));
                                box.setLayoutParams(lp);
                                box.setTag(subtag.getId());
                                flowLayout.addView(box);
                                box.setOnCheckedChangeListener(CourseSearchActivity.this);
                                tagBoxes.add(box);
                            }
                            tagContainer.addView(itemLayout);
                        }

                        //以下是筛选labestyle样式
                        for (CourseTag tag : tags) {
                            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(CourseSearchActivity.this).inflate(R.layout.item_tag_layout, null);
                            ((TextView) itemLayout.findViewById(R.id.tv_tag_title)).setText(tag.getName());
                            FlowLayout flowLayout = (FlowLayout) itemLayout.findViewById(R.id.fl_maintab);

                            for (CourseLabel subtag : tag.getChildrens()) {
                                CheckBox box = (CheckBox) LayoutInflater.from(CourseSearchActivity.this).inflate(R.layout.item_tagsmallcheckbox, null);
                                box.setText(subtag.getName());
                                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                lp.setMargins(DisplayUtil.dip2px(getBaseContext(), 3), DisplayUtil.dip2px(getBaseContext(), 3), DisplayUtil.dip2px(getBaseContext(), 3), DisplayUtil.dip2px(getBaseContext(), 3));
                                box.setLayoutParams(lp);
                                box.setTag(subtag.getId());
                                flowLayout.addView(box);
                                box.setOnCheckedChangeListener(CourseSearchActivity.this);
                                tagBoxes.add(box);
                            }
                            tagContainer2.addView(itemLayout);
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        findViewById(R.id.ll_search_result).setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Starts over from the first page; bumping requestSeq makes every reply to an earlier
        // request stale.
        page = 0;
        requestSeq++;
        hasMore = true;
        keyword = searchInput.getText().toString();
        labelIds = "";
        // 两组标签一一对应，只读取第一组
        for (int i = 0; i < tagBoxes.size() / 2; i++) {
            CheckBox checkBoxTemp = tagBoxes.get(i);
            if (checkBoxTemp.isChecked()) {
                labelIds += checkBoxTemp.getTag().toString() + ",";
            }
        }
        if (!labelIds.equals("")) {
            labelIds = labelIds.substring(0, labelIds.length() - 1);
        }
        loadCourses();
    }

    private void loadCourses() {
        loading = true;
        // The sequence number at send time, compared in both callbacks against the current
        // requestSeq.
        final int seq = requestSeq;
        // The pull-to-refresh spinner is turned off as soon as a load starts, so it does not stay
        // shown while the request runs.
        swipeRefresh.setRefreshing(false);
        OkHttpUtils.get()
                .tag(this)
                .addParams("page", page + "")
                .addParams("soring", sortSelect.getTag().toString())
                .addParams("pageSize", "10")
                .addParams("name", keyword)
                .addParams("labels", labelIds)
                .url("https://www.courses.example/api/TrainCourse/GetNewCourseList")
                .build()
                .execute(new Callback<List<TrainCourse>>() {
                    @Override
                    public List<TrainCourse> parseNetworkResponse(Response response) throws Exception {
                        return (List<TrainCourse>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<TrainCourse>>() {
                        }.getType(), true);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        // A reply to a superseded search is ignored entirely, leaving loading to
                        // the newer request.
                        if (seq != requestSeq) return;
                        showToast(e.getMessage());
                        swipeRefresh.setRefreshing(false);
                        // Clearing loading lets the next scroll to the bottom retry the same page,
                        // since page was not advanced.
                        loading = false;
                        swipeRefresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<TrainCourse> response) {
                        if (seq != requestSeq) return;
                        loading = false;
                        swipeRefresh.setRefreshing(false);
                        // The list is emptied only when the first page of the current search
                        // arrives, so old results stay on screen until then.
                        if (page == 0) {
                            courses.clear();
                        }
                        if (response == null) {
                            hasMore = false;
                        } else {
                            // A short page marks the end; a full page of exactly 10 leaves hasMore
                            // set, so one more request may come back empty.
                            if (response.size() < 10) {
                                hasMore = false;
                            }
                            courses.addAll(response);
                            page++;
                        }

                        // Example: 20 courses with more to load gives "共20+", endIndex 4, and the
                        // span from 1 to 4 colours "20+" red before the fixed suffix is added.
                        String str = "共" + courses.size();
                        if (hasMore) {
                            str += "+";
                        }
                        int endIndex = str.length();
                        str += "门课程";
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                        builder.setSpan(redSpan, 1, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        courseCountView.setText(builder);
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps both copies of a label in step. Boxes are matched by their label id, not their
        // shown text. setChecked with the box's current state fires no further callback, so this does not
        // recurse.
        for (CheckBox checkBox : tagBoxes) {
            if (checkBox.getTag().equals(buttonView.getTag())) {
                checkBox.setChecked(isChecked);
            }
        }
    }


    /**
     * Each sort option closes the popup, stores its display text and sort key on sortSelect, and
     * starts a fresh search; v_cover only closes the popup.
     */
    @Override
    public void onClick(View v) {
        {
            switch (v.getId()) {
                case R.id.v_cover:
                    sortPopup.dismiss();
                    break;
                case R.id.tv_new:
                    sortPopup.dismiss();
                    sortSelect.setText("最新");
                    sortSelect.setTag("new");
                    onRefresh();
                    break;
                case R.id.tv_hot:
                    sortPopup.dismiss();
                    sortSelect.setText("最热");
                    sortSelect.setTag("hot");
                    onRefresh();
                    break;
                case R.id.tv_maxprice:
                    sortPopup.dismiss();
                    sortSelect.setText("从高到低");
                    sortSelect.setTag("maxprice");
                    onRefresh();
                    break;
                case R.id.tv_minprice:
                    sortPopup.dismiss();
                    sortSelect.setText("从低到高");
                    sortSelect.setTag("minprice");
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * 初始化信息选择pop
     */
    protected void initPopupsortWindow() {
        View popView;
        // The popup and its click wiring are built on first use and reused on every later call.
        if (sortPopup == null) {
            popView = getLayoutInflater().inflate(R.layout.pop_search_soring, null, false);
            popView.findViewById(R.id.tv_new).setOnClickListener(this);
            popView.findViewById(R.id.tv_hot).setOnClickListener(this);
            popView.findViewById(R.id.tv_maxprice).setOnClickListener(this);
            popView.findViewById(R.id.tv_minprice).setOnClickListener(this);
            popView.findViewById(R.id.v_cover).setOnClickListener(this);
            // Full-screen and focusable, with the v_cover view acting as the tap-outside area that
            // closes it.
            sortPopup = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            sortPopup.setAnimationStyle(0);
            sortPopup.setOutsideTouchable(true);
            // A fully transparent background drawable, together with outside touch, lets touches
            // outside the popup close it.
            sortPopup.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Shown again below the sort button on every call.
        sortPopup.showAsDropDown(findViewById(R.id.tv_sort), 0, 0);
    }

    /**
     * Displays the courses list one card per course; its contents change only through loadCourses
     * followed by notifyDataSetChanged.
     */
    public class SearchCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CourseSearchActivity.this).inflate(R.layout.item_comcouseview, parent, false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CourseViewHolder) holder).courseCard.setinfo(courses.get(position));
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        /**
         * Holds the course card and time view found in each inflated item layout.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardCouseView courseCard;
            TextView timeView;

            public CourseViewHolder(View itemView) {
                super(itemView);
                courseCard = (CardCouseView) itemView.findViewById(R.id.ccv_couse);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fl_qr_code:
                        break;
                }
            }
        }


    }

}
