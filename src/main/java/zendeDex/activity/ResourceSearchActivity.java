/*
 * Searches resources by keyword under three tabs and shows the results in a two-column grid,
 * fetched ten at a time. onCreate wires the views and separately fetches a label list for each
 * tab; onRefresh checks the keyword, resets paging and calls loadCourses, which sends the keyword,
 * tab, sort value and label value and merges the answer into the shared courses list. The chosen
 * sort and label are kept as view tags on sortText and tagText, and every change to them goes back
 * through onRefresh. Scrolling to the bottom calls loadCourses again while more pages are expected
 * and no request is in flight.
 */
package zendeDex.activity;

import zendeDex.model.CourseLabel;

import ralneLix.model.TrainCourse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.CardCouseView;
import customView.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.ToastUtils;

/**
 * Acts as the refresh listener for the swipe layout and as the click listener for the sort popup
 * items and both popup cover views.
 */
public class ResourceSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    EditText searchInput;
    SwipeRefreshLayout refreshLayout;
    private TabLayout tabLayout;
    RecyclerView resultList;
    /**
     * sortText and tagText hold filter state: their text is what the user sees and their tag is
     * the value sent to the server.
     */
    TextView sortText,courseCountText,tagText;
    PopupWindow sortPopup,tagsPopup;
    String keyword;

    /**
     * Index of the next page to request; while it is 0 the next successful response replaces the
     * list instead of appending.
     */
    int pageNumber = 0;
    /**
     * Set in onRefresh to the selected tab position plus 5 (tab 1 gives 6) and passed to every
     * card when it is bound.
     */
    int courseType = 0;

    /**
     * hasMore turns false once a page has fewer than ten items or the response is null; loading
     * blocks scroll-triggered requests while one is pending.
     */
    boolean hasMore = true;
    boolean loading = false;
    /**
     * Advanced on every refresh so that responses to requests from an earlier query are ignored.
     */
    int requestGeneration = 0;
    /**
     * Shared with SearchResourceAdapter, which reads it for item count and binding.
     */
    List<TrainCourse> courses = new ArrayList<>();
    LinearLayout resultLayout;
    SearchResourceAdapter searchAdapter;
    /**
     * Null until the matching label request succeeds; the tag popup will not open for a tab whose
     * list is still null.
     */
    List<CourseLabel> microLabels,materialLabels,softwareLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource_search);
        activityName = "资源搜索";
        setSwipeBackEnable(false);
        tabLayout = (TabLayout) findViewById(R.id.tl_qrcode);
        resultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tagText = (TextView) findViewById(R.id.tv_tagselect);
        tabLayout.setTabTextColors(Color.parseColor("#323232"),Color.RED);
        tabLayout.setSelectedTabIndicatorColor(Color.RED);
        tabLayout.addTab(tabLayout.newTab().setText("微课"));
        tabLayout.addTab(tabLayout.newTab().setText("素材"));
        tabLayout.addTab(tabLayout.newTab().setText("软件"));
        // Label ids belong to one tab's list, so switching tabs resets the label filter to the
        // empty "all" value before searching again.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tagText.setText("全部");
                tagText.setTag("");
                refreshLayout.setRefreshing(true);
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        resultList = (RecyclerView) findViewById(R.id.rv_search_result);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when the visible extent plus offset reaches the total range,
                // e.g. extent 800 plus offset 1200 against range 2000.
                if (hasMore && !loading) {
                    if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange()) {
                        loadCourses();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        sortText = (TextView) findViewById(R.id.tv_sortselect);
        // Starts empty, so the first search sends an empty "soring" value until a sort option is
        // picked.
        sortText.setTag("");
        courseCountText = (TextView) findViewById(R.id.tv_coursecount);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setOnRefreshListener(this);
        // Two columns per row; the adapter returns one view type for every item.
        resultList.setLayoutManager(new GridLayoutManager(this, 2));
        resultList.setAdapter(searchAdapter = new SearchResourceAdapter());
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Checks the trimmed text, so input of only spaces shows a toast instead of
                    // searching; the action is consumed either way.
                    if(TextUtils.isEmpty(searchInput.getText().toString().trim())){
                        ToastUtils.showRes(ResourceSearchActivity.this,R.string.search_not_null);
                    }else {
                        onRefresh();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // The caption and the current-value text both open the same sort popup; the two label
        // views below do the same for the tag popup.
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
        findViewById(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptagsWindow();
            }
        });
        findViewById(R.id.tv_tagselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptagsWindow();
            }
        });
        // Label lists are fetched once per screen with type 1, 2 and 3, stored in the fields
        // matched to tabs 0, 1 and 2 in initPopuptagsWindow.
        OkHttpUtils.get()
                .tag(this)
                .addParams("type","1")
                .url("https://edu.example/api/ResourcesCentre/GetCentreLabels")
                .build()
                .execute(new Callback<List<CourseLabel>>() {
                    @Override
                    public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
                        // Parses the response body into a CourseLabel list through the shared
                        // OkHttpModel helper.
                        return (List<CourseLabel>) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<CourseLabel>>(){}.getType(),true);
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        // Appending an empty string turns a null exception message into the text
                        // "null" for the toast.
                        showToast(e.getMessage()+"");
                    }

                    @Override
                    public void onSuccess(List<CourseLabel> response) {
                        microLabels = response;
                    }
                });
        OkHttpUtils.get()
                .tag(this)
                .addParams("type","2")
                .url("https://edu.example/api/ResourcesCentre/GetCentreLabels")
                .build()
                .execute(new Callback<List<CourseLabel>>() {
                    @Override
                    public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
                        return (List<CourseLabel>) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<CourseLabel>>(){}.getType(),true);
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        showToast(e.getMessage()+"");
                    }

                    @Override
                    public void onSuccess(List<CourseLabel> response) {
                        materialLabels = response;
                    }
                });
        OkHttpUtils.get()
                .tag(this)
                .addParams("type","3")
                .url("https://edu.example/api/ResourcesCentre/GetCentreLabels")
                .build()
                .execute(new Callback<List<CourseLabel>>() {
                    @Override
                    public List<CourseLabel> parseNetworkResponse(Response response) throws Exception {
                        return (List<CourseLabel>) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<CourseLabel>>(){}.getType(),true);
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        showToast(e.getMessage()+"");
                    }

                    @Override
                    public void onSuccess(List<CourseLabel> response) {
                        softwareLabels = response;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Stored untrimmed and sent as-is by every later page load until the next refresh.
        keyword = searchInput.getText().toString();
        // The result area is made visible even when the keyword turns out empty.
        findViewById(R.id.ll_search_result).setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(keyword)) {
            showToast("关键词不能为空！");
            refreshLayout.setRefreshing(false);
        }
        else {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when some view has focus, since the window token comes from
            // that view.
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            //刷新数据
            courseType = tabLayout.getSelectedTabPosition() + 5;
            // Resetting the page makes the next response replace the list; bumping
            // requestGeneration discards answers still pending from the previous query.
            pageNumber = 0;
            requestGeneration++;
            hasMore = true;
            loadCourses();
        }
    }
    /**
     * Sends one page request with the current filters, then on success merges the result and
     * updates the count text and grid.
     */
    private void loadCourses(){
        loading = true;
        // Captured per request so the callbacks can tell whether a newer refresh has started
        // since.
        final int generation = requestGeneration;
        // The spinner is hidden as soon as the request is sent, not when it returns.
        refreshLayout.setRefreshing(false);
        // "centreType" carries the raw tab position 0 to 2, not courseType, and "labels" carries
        // tagText's tag, empty for all labels.
        OkHttpUtils.get()
                .tag(this)
                .addParams("centreType",tabLayout.getSelectedTabPosition()+"")
                .addParams("page",pageNumber+"")
                .addParams("soring",sortText.getTag().toString())
                .addParams("pageSize","10")
                .addParams("name",keyword)
                .addParams("labels",tagText.getTag().toString())
                .url("https://edu.example/api/ResourcesCentre/GetCentreList")
                .build()
                .execute(new Callback<List<TrainCourse>>() {
                    @Override
                    public List<TrainCourse> parseNetworkResponse(Response response) throws Exception {
                        return (List<TrainCourse>) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<TrainCourse>>(){}.getType(),true);
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        // A stale failure leaves loading untouched; the next refresh sets it again
                        // in loadCourses.
                        if (generation != requestGeneration) return;
                        showToast(e.getMessage());
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        // Hides the spinner a second time 500ms later.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onSuccess(List<TrainCourse> response) {
                        if (generation != requestGeneration) return;
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // Only the first page of a query clears the old results, so later pages
                        // append.
                        if (pageNumber == 0) {
                            courses.clear();
                        }
                        // A null result ends paging without advancing pageNumber; a short page,
                        // e.g. 7 items, ends it after appending; a full page of 10 keeps hasMore
                        // true and moves to the next page.
                        if (response == null) {
                            hasMore = false;
                        } else {
                            if (response.size() < 10) {
                                hasMore = false;
                            }
                            courses.addAll(response);
                            pageNumber++;
                        }

                        // With 20 courses and more expected this yields "共20+", length 4, before
                        // the suffix is appended.
                        String countString = "共"+courses.size()+(hasMore?"+":"");
                        int lenth = countString.length();
                        countString = countString+"门课程";
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(countString);
                        // Colours indices 1 up to that length red, i.e. the number and any "+",
                        // leaving the leading character and suffix in the default colour.
                        spannableBuilder.setSpan(new ForegroundColorSpan(Color.RED), 1, lenth, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        courseCountText.setText(spannableBuilder);
                        // The whole grid is redrawn, since a first page replaces rather than
                        // extends the list.
                        searchAdapter.notifyDataSetChanged();
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // Each sort item closes the popup, shows its caption, stores its server value as the tag
        // and restarts the search; the cover views only close their popup.
        switch (v.getId()){
            case R.id.tv_new:
                sortPopup.dismiss();
                sortText.setText("最新");
                sortText.setTag("new");
                onRefresh();
                break;
            case R.id.tv_hot:
                sortPopup.dismiss();
                sortText.setText("最热");
                sortText.setTag("hot");
                onRefresh();
                break;
            case R.id.tv_maxprice:
                sortPopup.dismiss();
                sortText.setText("从高到低");
                sortText.setTag("maxprice");
                onRefresh();
                break;
            case R.id.tv_minprice:
                sortPopup.dismiss();
                sortText.setText("从低到高");
                sortText.setTag("minprice");
                onRefresh();
                break;
            case R.id.v_cover:
                sortPopup.dismiss();
                break;
            case R.id.v_cover2:
                tagsPopup.dismiss();
                break;
        }
    }
    /**
     * Rebuilds the label choices for the current tab each time it opens and shows the popup under
     * the label caption.
     */
    protected void initPopuptagsWindow() {
        // The popup and its content view are created once and reused; only the label buttons
        // inside are rebuilt.
        if (tagsPopup == null) {
            View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_search_tags, null, false);
            popupWindow_view.findViewById(R.id.v_cover2).setOnClickListener(this);
            // 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
            tagsPopup = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // 不使用动画效果
            tagsPopup.setAnimationStyle(0);
            tagsPopup.setOutsideTouchable(true);
            // 设置背景颜色
            tagsPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        FlowLayout tagGroup = (FlowLayout) tagsPopup.getContentView().findViewById(R.id.fl_search_tags);

        // Cleared first so buttons from an earlier opening or another tab do not pile up.
        tagGroup.removeAllViews();
        //“全部”标签
        RadioButton allTag = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tagbutton,null);
        allTag.setText("全部");
        allTag.setTag("");
        tagGroup.addView(allTag);
        // The "all" button is checked when the shown text is the all caption, and its empty tag is
        // written back to tagText.
        if(tagText.getText().toString().equals("全部")) {
            allTag.setChecked(true);
            tagText.setTag("");
        }
        allTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagText.setText("全部");
                tagText.setTag("");
                tagsPopup.dismiss();
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        // Tab positions 0, 1 and 2 map to the label lists fetched with type 1, 2 and 3.
        List<CourseLabel> Labels = null;
            switch (tabLayout.getSelectedTabPosition()){
                case 0:Labels = microLabels;break;
                case 1:Labels = materialLabels;break;
                case 2:Labels = softwareLabels;break;
            }
        // When the current tab's labels are still null the popup is not shown at all.
        if(Labels !=null) {
            for (CourseLabel tag : Labels) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tagbutton,null);
                radioButton.setText(tag.getName());
                radioButton.setTag(tag.getId() + "");
                // The current choice is found by comparing names with tagText's text, so two
                // labels with the same name would both appear checked.
                if (tag.getName().equals(tagText.getText().toString())) radioButton.setChecked(true);
                tagGroup.addView(radioButton);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tagText.setText(((RadioButton) v).getText());
                        // The tag is the label id as a string, which loadCourses sends as
                        // "labels".
                        tagText.setTag(v.getTag());
                        refreshLayout.setRefreshing(true);
                        tagsPopup.dismiss();
                        onRefresh();
                    }
                });
            }
            tagsPopup.showAsDropDown(findViewById(R.id.tv_tag), 0, 0);
        }
    }
    /**
     * Creates the sort popup on first use with the activity as click listener for every item, then
     * shows it under the sort caption.
     */
    protected void initPopupsortWindow() {
        if (sortPopup == null) {
            View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_search_soring, null, false);
            popupWindow_view.findViewById(R.id.tv_new).setOnClickListener(this);
            popupWindow_view.findViewById(R.id.tv_hot).setOnClickListener(this);
            popupWindow_view.findViewById(R.id.tv_maxprice).setOnClickListener(this);
            popupWindow_view.findViewById(R.id.tv_minprice).setOnClickListener(this);
            popupWindow_view.findViewById(R.id.v_cover).setOnClickListener(this);
            // 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
            sortPopup = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // 不使用动画效果
            sortPopup.setAnimationStyle(0);
            sortPopup.setOutsideTouchable(true);

            sortPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        sortPopup.showAsDropDown(findViewById(R.id.tv_sort), 0, 0);
    }

    /**
     * Binds each entry of courses to a CardCouseView; item count always follows the current size
     * of courses.
     */
    public class SearchResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ResourceSearchActivity.this).inflate(R.layout.item_comcouseview,parent,false);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CourseViewHolder cHolder = (CourseViewHolder) holder;
            // Passes courseType as set by the last refresh, so every card uses the same value for
            // the current query.
            cHolder.cardView.setinfo(courses.get(position),courseType);
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        /**
         * Holds the card view and a time text view found in the item layout.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView timeText;
            CardCouseView cardView;

            public CourseViewHolder(View itemView) {
                super(itemView);
                cardView = (CardCouseView) itemView.findViewById(R.id.ccv_couse);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.fl_qr_code:
                        break;
                }
            }
        }
    }
}
