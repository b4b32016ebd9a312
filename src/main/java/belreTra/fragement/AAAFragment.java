/*
 * Builds a question-and-answer home screen with two parts: a horizontal row of recommended
 * answerer cards filled by one home-page request, and a four-tab pager whose pages each list
 * questions that CommonListView fetches page by page. Each tab has its own question list, and
 * AAAShowAdapter picks the list by its listType, which equals the tab position and the slot used
 * in pageViews and pageAdapters. Tapping a row's pay area stores questionId and opens a payment
 * dialog through the host BaseActivity. When that dialog completes, payCallback marks matching
 * rows as state 1 in all four lists, and an OK result from a question detail page does the same
 * for the returned id. Any tab's successful load retries the card-row request while homeData is
 * still null.
 */
package belreTra.fragement;

import belreTra.activity.AskQuestionToBigV;
import belreTra.activity.ChooseBigVActivity;
import belreTra.activity.ChooseLabelDvActivity;
import belreTra.activity.DvDetailActivity;
import belreTra.activity.MoreDvActivity;
import belreTra.activity.QuestionDetailActivity;
import belreTra.callback.GoldRequestCallBack;
import belreTra.model.QuestionHomeMain;
import belreTra.model.RecommendQuestion;

import zendeDex.activity.TeacherJoinActivity;

import talroNix.activity.MainSearchActvity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginActivity;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.ImageUtils;
import utils.SystemBarTintManager;

/**
 * Serves as the pull-to-refresh listener and as the shared click handler for the "more" link, the
 * ten label views and the apply image, which onClick tells apart by view id.
 */
public class AAAFragment extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    /**
     * Rows for tab 0. The tab's clearDate empties it, its onSuccess appends to it, and
     * AAAShowAdapter with listType 0 reads it by position.
     */
    List<RecommendQuestion> recommendList;
    /**
     * Rows for tab 1, filled and read in the same way as recommendList.
     */
    List<RecommendQuestion> hotList;
    /**
     * Rows for tab 2, filled and read in the same way as recommendList.
     */
    List<RecommendQuestion> newestList;

    /**
     * Rows for tab 3, the followed-questions tab, filled and read in the same way as
     * recommendList.
     */
    List<RecommendQuestion> focusList;
    /**
     * Paging and refresh flags. The constructor sets them and onRefresh resets pageIndex and
     * refreshPending.
     */
    int pageIndex;
    boolean refreshPending;
    boolean loading;

    boolean initialized;

    TabLayout tl_index;
    ViewPager answerPager;
    RecyclerView mainList;

    /**
     * Amount handed to the host's payment dialog in showBottomDialog for every question.
     */
    int payMoney = 10;
    /**
     * Caches one page view per tab, so instantiateItem builds each page once and reuses it
     * afterwards. The length 4 matches AskAnsAdapter.getCount.
     */
    View[] pageViews = new View[4];
    /**
     * Sent as the "pageSize" request parameter by every tab.
     */
    int pageSize = 10;
    /**
     * Indexed by tab position. A slot stays null until instantiateItem first builds that tab's
     * page. onActivityResult and payCallback notify the slot whose list they changed.
     */
    AAAShowAdapter[] pageAdapters = new AAAShowAdapter[4];

    FloatingActionButton fabAsk;

    /**
     * Starts every list empty, so the adapters report zero items before any response arrives.
     */
    public AAAFragment() {
        recommendList = new ArrayList<>();
        hotList = new ArrayList<>();
        newestList = new ArrayList<>();
        focusList = new ArrayList<>();
        pageIndex = 0;
        refreshPending = true;
        loading = false;
        initialized = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited LayoutId to this screen's layout. Fragment.onCreate runs before
        // onCreateView, so the value is in place before the fragment's view is created.
        LayoutId = R.layout.fragment_ask_answer;
    }

    @Override
    public void onRefresh() {
        // Only resets the paging fields. No request is started here.
        pageIndex = 0;
        refreshPending = true;
    }

    @Override
    protected void initView() {
        // Tints the status-bar area with the title colour so it matches the header.
        ViewGroup fl_statusbar = (ViewGroup) view.findViewById(R.id.fl_statusbar);
        SystemBarTintManager.setTitleActivity(fl_statusbar, getActivity(), R.color.title_bg);
        answerPager = (ViewPager) view.findViewById(R.id.vp_aaa);
        tl_index = (TabLayout) view.findViewById(R.id.tl_index);
        // Starts the card-row request before mainList and its adapter are assigned below.
        // onHomeLoaded calls mainList.getAdapter(), so its callback must run after initView has
        // finished.
        initRecommendDvLists();
        // Scrollable mode lets the four tab titles keep their natural widths instead of sharing
        // the bar equally.
        tl_index.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Unselected titles are grey and the selected title is red, matching the red indicator set
        // next.
        tl_index.setTabTextColors(Color.parseColor("#4d555d"), Color.RED);
        tl_index.setSelectedTabIndicatorColor(Color.parseColor("#e51c23"));

        mainList = (RecyclerView) view.findViewById(R.id.rv_main);
        // Horizontal, not reversed: the recommended answerer cards scroll sideways in one row.
        mainList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mainList.setAdapter(new DvCardAdapter());

        answerPager.setAdapter(new AskAnsAdapter());
        answerPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // Builds the tabs from AskAnsAdapter, so the tab count and titles come from getCount and
        // getPageTitle.
        tl_index.setupWithViewPager(answerPager);

        fabAsk = (FloatingActionButton) view.findViewById(R.id.fab_ask);
        applyImage = (ImageView) view.findViewById(R.id.iv_apply);
        applyImage.setOnClickListener(this);
        fabAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user only gets a toast asking them to log in before asking.
                // Otherwise the answerer picker opens with entrance 0.
                if(GetUserInfo.getUserIdIsNull()){
                    showToast("请登录后再提问！");
                }else{
                    Intent intent = new Intent(getContext(), ChooseBigVActivity.class).putExtra("entrance", 0);
                    startActivity(intent);
                }
            }
        });

        // The "more" link and each label view share onClick below, which tells them apart by view
        // id.
        moreView = (TextView) view.findViewById(R.id.tv_more);
        moreView.setOnClickListener(this);
        labelView1 = (TextView) view.findViewById(R.id.tv_jxgl);
        labelView1.setOnClickListener(this);
        labelView4 = (TextView) view.findViewById(R.id.tv_jxsj);
        labelView4.setOnClickListener(this);
        labelView3 = (TextView) view.findViewById(R.id.tv_xqhz);
        labelView3.setOnClickListener(this);
        labelView5 = (TextView) view.findViewById(R.id.tv_kc);
        labelView5.setOnClickListener(this);
        labelView6 = (TextView) view.findViewById(R.id.tv_xlx);
        labelView6.setOnClickListener(this);
        labelView7 = (TextView) view.findViewById(R.id.tv_jzg);
        labelView7.setOnClickListener(this);
        labelView2 = (TextView) view.findViewById(R.id.tv_xxh);
        labelView2.setOnClickListener(this);
        labelView9 = (TextView) view.findViewById(R.id.tv_ky);
        labelView9.setOnClickListener(this);
        labelView8 = (TextView) view.findViewById(R.id.tv_dy);
        labelView8.setOnClickListener(this);
        labelView10 = (TextView) view.findViewById(R.id.tv_other);
        labelView10.setOnClickListener(this);
        // Read once here. Every later click passes this same value, so a balance change after the
        // view is built is not seen by this screen.
        userMoney = GetUserInfo.getUserMoney();

        // Opens the search screen with fromMain false, mType 1 and a hint about searching
        // answerers or questions.
        view.findViewById(R.id.fl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), MainSearchActvity.class);
                intent. putExtra("fromMain", false);
                intent. putExtra("hintString", "搜索相关大V或问答");
                intent. putExtra("mType", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the card-row data with a GET tagged with this fragment. parseNetworkResponse turns the
     * body into a QuestionHomeMain, and onSuccess hands it to onHomeLoaded. initView calls this,
     * and so does each tab's onSuccess while homeData is still null, so a failed or empty first
     * load is retried on the next tab load.
     */
    public void initRecommendDvLists() {
        OkHttpUtils.get()
                .tag(AAAFragment.this)
                .url("https://www.edu-platform.example/api/UserQuestion/QuestionHomePage")
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        // The anonymous TypeToken subclass keeps the generic type at runtime so
                        // the response can be converted to QuestionHomeMain.
                        Type modelType = new TypeToken<QuestionHomeMain>() {
                        }.getType();
                        QuestionHomeMain model = (QuestionHomeMain) OkHttpModel.getInstance().getModelfromResponse(true, response, modelType, false);
                        return model;
                    }

                    @Override
                    public void onFailure(int OKHTTP_GETMAG_FAILURE, Call call, Exception e) {
                        // Dismisses any loading dialog and shows a network-failure toast. homeData
                        // keeps its earlier value.
                        LoadingDialog.cancel();
                        Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // Receives the object returned by parseNetworkResponse, hence the cast.
                        onHomeLoaded((QuestionHomeMain) response);
                    }
                });
    }

    /**
     * Null until the first non-null home response arrives. While it is null, DvCardAdapter reports
     * zero cards and each tab's success triggers another home request.
     */
    private QuestionHomeMain homeData;

    /**
     * A null response only dismisses the loading dialog and leaves the previous homeData and card
     * row as they were. A non-null one replaces homeData and redraws every card.
     */
    public void onHomeLoaded(QuestionHomeMain homeData) {
        LoadingDialog.cancel();
        if (homeData != null) {
            this.homeData = homeData;
            mainList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The "more" link and ten category labels. onClick maps each by its view id, not by the number
     * in the field name.
     */
    TextView moreView;
    TextView labelView1;
    TextView labelView4;
    TextView labelView3;
    TextView labelView5;
    TextView labelView6;
    TextView labelView7;
    TextView labelView2;
    TextView labelView9;
    TextView labelView8;
    TextView labelView10;

    /**
     * Balance snapshot taken in initView and forwarded to the answerer lists.
     */
    int userMoney;

    /**
     * Each label view opens ChooseLabelDvActivity with a fixed label code and the userMoney
     * snapshot. The code comes from the view id, so labelView4 (tv_jxsj) sends 4 and labelView2
     * (tv_xxh) sends 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // "More" opens the full answerer list with the balance snapshot and entrance 0.
                startActivity(new Intent(getContext(), MoreDvActivity.class).putExtra("userMoney", userMoney).putExtra("entrance", 0));
                break;
            case R.id.tv_jxgl:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 1).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_jxsj:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 4).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_xqhz:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 3).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_kc:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 5).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_xlx:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 6).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_xxh:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 2).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_jzg:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 7).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_dy:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 8).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_ky:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 9).putExtra("userMoney", userMoney));
                break;
            case R.id.tv_other:
                startActivity(new Intent(getContext(), ChooseLabelDvActivity.class).putExtra("label", 10).putExtra("userMoney", userMoney));
                break;
            // Logged-out users are sent to login. Logged-in users go to the teacher-join page.
            case R.id.iv_apply:
                if (GetUserInfo.getUserIdIsNull()) {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                } else {
                    startActivity(new Intent(getContext(), TeacherJoinActivity.class));
                }
                break;
            default:
                break;
        }
    }

    // Request code for opening a question's detail page
    public static int ON_LOOK = 212;

    /**
     * Handles the return from QuestionDetailActivity, which row taps start with ON_LOOK. If
     * isOnLook is true and the returned id is 57, the first row with id 57 in each list is set to
     * state 1 and that tab's adapter is notified. On rebinding, the row's pay overlay is hidden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, is only passed to the
        // superclass.
        if (requestCode == ON_LOOK && resultCode == Activity.RESULT_OK) {
            onLook = data.getBooleanExtra("isOnLook", false);
            lookQuestionId = data.getIntExtra("id", 0);
            // With isOnLook false or missing, no row changes even though the id is stored.
            if (onLook) {
                // Each loop stops at the first match, so a later duplicate of the same id in one
                // list keeps its old state.
                for (int i = 0; i < recommendList.size(); i++) {
                    if (lookQuestionId == recommendList.get(i).getQuestionId()) {
                        recommendList.get(i).setState(1);
                        pageAdapters[0].notifyDataSetChanged();
                        break;
                    }
                }
                for (int i = 0; i < hotList.size(); i++) {
                    if (lookQuestionId == hotList.get(i).getQuestionId()) {
                        hotList.get(i).setState(1);
                        pageAdapters[1].notifyDataSetChanged();
                        break;
                    }
                }
                for (int i = 0; i < newestList.size(); i++) {
                    if (lookQuestionId == newestList.get(i).getQuestionId()) {
                        newestList.get(i).setState(1);
                        pageAdapters[2].notifyDataSetChanged();
                        break;
                    }
                }
                for (int i = 0; i < focusList.size(); i++) {
                    if (lookQuestionId == focusList.get(i).getQuestionId()) {
                        focusList.get(i).setState(1);
                        pageAdapters[3].notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Hold the values from the most recent detail-page result.
     */
    boolean onLook = false;
    int lookQuestionId = 0;

    /**
     * Runs when the host's payment dialog completes. It marks rows carrying questionId with state
     * 1 the same way onActivityResult does. Row taps that open the detail page also overwrite
     * questionId, so the id marked is whatever the last tap stored.
     */
    GoldRequestCallBack payCallback = new GoldRequestCallBack() {
        @Override
        public void onComplete() {
            for (int i = 0; i < recommendList.size(); i++) {
                if (questionId == recommendList.get(i).getQuestionId()) {
                    recommendList.get(i).setState(1);
                    pageAdapters[0].notifyDataSetChanged();
                    break;
                }
            }
            for (int i = 0; i < hotList.size(); i++) {
                if (questionId == hotList.get(i).getQuestionId()) {
                    hotList.get(i).setState(1);
                    pageAdapters[1].notifyDataSetChanged();
                    break;
                }
            }
            for (int i = 0; i < newestList.size(); i++) {
                if (questionId == newestList.get(i).getQuestionId()) {
                    newestList.get(i).setState(1);
                    pageAdapters[2].notifyDataSetChanged();
                    break;
                }
            }
            for (int i = 0; i < focusList.size(); i++) {
                if (questionId == focusList.get(i).getQuestionId()) {
                    focusList.get(i).setState(1);
                    pageAdapters[3].notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Set by pay-area and row taps in AAAShowAdapter. Read by showBottomDialog and payCallback.
     */
    int questionId;

    /**
     * Casts the host activity to BaseActivity, so this fragment must sit in a BaseActivity or the
     * cast throws ClassCastException. Passes the fixed price, the stored questionId and
     * payCallback.
     */
    public void showBottomDialog() {
        ((BaseActivity) getActivity()).showBottomDialog(payMoney, questionId, payCallback);
    }

    /**
     * Renders homeData.getRecommendDvs() as horizontal cards, one per position.
     */
    public class DvCardAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Two tap areas per card. The main area opens the answerer's detail page by teacher
            // id. The price area opens the ask page with that answerer's id, photo, name, ask
            // price and user id, plus entrance 0.
            return new BaseReViewHolder(parent, R.layout.item_dv_card).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, final int position) {
                    Intent intent = new Intent(getContext(), DvDetailActivity.class);
                    intent.putExtra("teacherId", homeData.getRecommendDvs().get(position).getId());
                    startActivity(intent);
                }
            }).setViewClickListener(R.id.ll_money, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, final int position) {
                    Intent intent = new Intent(getContext(), AskQuestionToBigV.class).putExtra("AnswerTeacherId", homeData.getRecommendDvs().get(position).getId())
                            .putExtra("entrance", 0).putExtra("DvHead", homeData.getRecommendDvs().get(position).getIdentificationPhoto())
                            .putExtra("DvName", homeData.getRecommendDvs().get(position).getAllName())
                            .putExtra("PayMoney", homeData.getRecommendDvs().get(position).getAskMoney())
                            .putExtra("userId", homeData.getRecommendDvs().get(position).getUserId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            QuestionHomeMain.RecommendDvsBean model = homeData.getRecommendDvs().get(position);
            holder.setText(R.id.tv_name, model.getAllName());
            holder.setText(R.id.tv_detail, model.getFieldIntroduced());
            // Renders the ask price bold and monospaced, followed by plain text: an ask price of
            // 20 shows "20金币" bold, then "提问".
            holder.setText(R.id.tv_money, Html.fromHtml("<b><tt>" + model.getAskMoney() + "金币</tt></b>" + "提问"));
            ImageUtils.loadHeadImage(holder.getImageView(R.id.iv_head), model.getIdentificationPhoto());
        }

        @Override
        public int getItemCount() {
            // Zero while homeData is null, so the row is empty until onHomeLoaded stores data and
            // notifies.
            return homeData == null ? 0 : homeData.getRecommendDvs().size();
        }
    }

    /**
     * Supplies the four question tabs. Pages are CommonListView instances kept in pageViews, not
     * rebuilt on each swipe.
     */
    public class AskAnsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 have their own titles. Position 3, and anything higher, gets the
            // followed-questions title.
            String title = "";
            switch (position) {
                case 0:
                    title = "推荐";
                    break;
                case 1:
                    title = "热门";
                    break;
                case 2:
                    title = "最新";
                    break;
                default:
                    title = "我的关注";
                    break;
            }
            return title;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * On the first call for a position, builds a CommonListView bound to a new AAAShowAdapter
         * for that tab, gives it its endpoint, parameters and callback, and caches it. Later calls
         * skip the setup and re-add the cached view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            CommonListView pageView = (CommonListView) pageViews[position];
            if (pageView == null) {
                pageView = new CommonListView(getContext());
                // The adapter's listType equals the position, tying tab N to list N and to
                // pageAdapters[N].
                pageAdapters[position] = new AAAShowAdapter(position);
                pageView.setAdapter(pageAdapters[position]);
                pageView.setSwipeAble(true);
                pageView.setIv_nodata(R.mipmap.noaa);
                switch (position) {
                    case 0:
                        // Tab 0 starts at page "0" with pageSize entries per request.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("page", "0");
                        params.put("pageSize", pageSize + "");
                        // CommonListView performs the requests. clearDate is the hook that empties
                        // this tab's list, onSuccess appends each batch and reports its size
                        // through onDateSize, and a null batch reports 0.
                        pageView.setDatePushAble(true, "https://www.edu-platform.example/api/UserQuestion/GetRecommendQuestion", params, true, new Callback<List<RecommendQuestion>>() {
                            @Override
                            public List<RecommendQuestion> parseNetworkResponse(Response response) throws Exception {
                                Type type = new TypeToken<List<RecommendQuestion>>() {
                                }.getType();
                                List<RecommendQuestion> result = (List<RecommendQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, type, true);
                                return result;
                            }

                            @Override
                            public void clearDate() {
                                recommendList.clear();
                            }

                            @Override
                            public void onFailure(int OKHTTP_GETMAG_FAILURE, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<RecommendQuestion> list) {
                                if (list != null) {
                                    recommendList.addAll(list);
                                    onDateSize(list.size());
                                    // If the card row has not loaded yet, a successful tab load
                                    // retries the home request.
                                    if(homeData==null){
                                        initRecommendDvLists();
                                    }
                                } else {
                                    onDateSize(0);
                                }
                            }
                        });
                        break;
                    case 1:
                        // Tabs 1 and 2 call the same endpoint with the same parameters except
                        // "type": "0" here and "1" for tab 2.
                        Map<String, String> params1 = new HashMap<String, String>();
                        params1.put("keyWord", "");
                        params1.put("page", "0");
                        params1.put("pageSize", pageSize + "");
                        params1.put("teacherId", "0");
                        params1.put("type", "0");
                        pageView.setDatePushAble(true, "https://www.edu-platform.example/api/UserQuestion/GetUserQuestion", params1, true, new Callback<List<RecommendQuestion>>() {
                            @Override
                            public List<RecommendQuestion> parseNetworkResponse(Response response) throws Exception {
                                Type type = new TypeToken<List<RecommendQuestion>>() {
                                }.getType();
                                List<RecommendQuestion> result = (List<RecommendQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, type, true);
                                return result;
                            }

                            @Override
                            public void clearDate() {
                                hotList.clear();
                            }

                            @Override
                            public void onFailure(int OKHTTP_GETMAG_FAILURE, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<RecommendQuestion> list) {
                                if (list != null) {
                                    hotList.addAll(list);
                                    onDateSize(list.size());
                                    if(homeData==null){
                                        initRecommendDvLists();
                                    }
                                } else {
                                    onDateSize(0);
                                }
                            }
                        });
                        break;
                    case 2:
                        Map<String, String> params2 = new HashMap<String, String>();
                        params2.put("keyWord", "");
                        params2.put("page", "0");
                        params2.put("pageSize", pageSize + "");
                        params2.put("teacherId", "0");
                        // Only this value differs from tab 1's request.
                        params2.put("type", "1");
                        pageView.setDatePushAble(true, "https://www.edu-platform.example/api/UserQuestion/GetUserQuestion", params2, true, new Callback<List<RecommendQuestion>>() {
                            @Override
                            public List<RecommendQuestion> parseNetworkResponse(Response response) throws Exception {
                                Type type = new TypeToken<List<RecommendQuestion>>() {
                                }.getType();
                                List<RecommendQuestion> result = (List<RecommendQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, type, true);
                                return result;
                            }

                            @Override
                            public void clearDate() {
                                newestList.clear();
                            }

                            @Override
                            public void onFailure(int OKHTTP_GETMAG_FAILURE, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<RecommendQuestion> list) {
                                if (list != null) {
                                    newestList.addAll(list);
                                    onDateSize(list.size());
                                    if(homeData==null){
                                        initRecommendDvLists();
                                    }
                                } else {
                                    onDateSize(0);
                                }
                            }
                        });
                        break;
                    case 3:
                        // The followed-questions tab sends only paging parameters.
                        Map<String, String> params3 = new HashMap<String, String>();
                        params3.put("page", "0");
                        params3.put("pageSize", pageSize + "");

                        // Hides the list's own no-data image and inserts buildNoFocusView at the
                        // top of the fl_add container, so this tab shows its own empty state.
                        pageView.findViewById(R.id.iv_nodata).setVisibility(View.GONE);
                        ((LinearLayout) pageView.findViewById(R.id.fl_add)).addView(buildNoFocusView(), 0);

                        pageView.setDatePushAble(true,"https://www.edu-platform.example/api/UserQuestion/GetMyFocusQuestion", params3, true, new Callback<List<RecommendQuestion>>() {
                            @Override
                            public List<RecommendQuestion> parseNetworkResponse(Response response) throws Exception {
                                Type type = new TypeToken<List<RecommendQuestion>>() {
                                }.getType();
                                List<RecommendQuestion> result = (List<RecommendQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, type, true);
                                return result;
                            }

                            @Override
                            public void clearDate() {
                                focusList.clear();
                            }

                            @Override
                            public void onFailure(int OKHTTP_GETMAG_FAILURE, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<RecommendQuestion> list) {
                                if (list != null) {
                                    focusList.addAll(list);
                                    onDateSize(list.size());
                                    if(homeData==null){
                                        initRecommendDvLists();
                                    }
                                } else {
                                    onDateSize(0);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            // A cached page may still have a parent. It is removed from container first, because
            // addView throws IllegalStateException for a view that already has a parent.
            if (pageView.getParent() != null) {
                container.removeView(pageView);
            }
            pageViews[position] = pageView;
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page, but pageViews keeps the reference, so the page and its loaded
            // rows are reused when the tab comes back.
            container.removeView((View) object);
        }

    }

    /**
     * One instance per tab. listType selects which of the four fragment lists it reads, binds and
     * handles taps for.
     */
    public class AAAShowAdapter extends BaseReAdapter {

        /**
         * Expected range is 0 to 3. getItemCount falls back to recommendList for other values,
         * while binding and taps do nothing for them.
         */
        int listType = 0;

        public AAAShowAdapter(int listType) {
            this.listType = listType;
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {

            ImageView ivHead = holder.getImageView(R.id.iv_bigv);
            TextView textView = holder.getTextView(R.id.tv_onlookerMoney);
            // The watch price label uses a literal 10, separate from the payMoney field, and is
            // set for every listType before the switch.
            textView.setText(Html.fromHtml("<b><tt>" + 10 + "金币</tt></b>" + "围观"));
            RecommendQuestion model;
            // The four cases bind identically and differ only in the source list.
            switch (listType) {
                case 0:
                    model = recommendList.get(position);
                    // State 1 or 2 hides the pay overlay, and any other state shows it. Both
                    // branches set visibility because recycled holders keep the previous row's
                    // setting.
                    if(model.getState()==1||model.getState()==2){
                        holder.getView(R.id.fl_pay).setVisibility(View.GONE);
                    }else{
                        holder.getView(R.id.fl_pay).setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_question_title, model.getTitle());
                    // Joins the counts into one line: 120 views, 8 saves and 3 watchers give
                    // "120人浏览.8人收藏.3人围观".
                    holder.setText(R.id.tv_browse, model.getBrowseNum() + "人浏览." + model.getCollectNum() + "人收藏." + model.getOnlookersNum() + "人围观");
                    ImageUtils.loadHeadImage(ivHead, model.getIdentificationPhoto());
                    holder.setText(R.id.tv_bigv_name, model.getTeacherName());
                    holder.setText(R.id.tv_goodat, model.getFieldIntroduced());
                    holder.setText(R.id.tv_answer_time, model.getAnswerDateStr() + "回答");
                    break;
                case 1:
                    model = hotList.get(position);
                    if(model.getState()==1||model.getState()==2){
                        holder.getView(R.id.fl_pay).setVisibility(View.GONE);
                    }else{
                        holder.getView(R.id.fl_pay).setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_question_title, model.getTitle());
                    holder.setText(R.id.tv_browse, model.getBrowseNum() + "人浏览." + model.getCollectNum() + "人收藏." + model.getOnlookersNum() + "人围观");
                    ImageUtils.loadHeadImage(ivHead, model.getIdentificationPhoto());
                    holder.setText(R.id.tv_bigv_name, model.getTeacherName());
                    holder.setText(R.id.tv_goodat, model.getFieldIntroduced());
                    holder.setText(R.id.tv_answer_time, model.getAnswerDateStr() + "回答");
                    break;
                case 2:
                    model = newestList.get(position);
                    if(model.getState()==1||model.getState()==2){
                        holder.getView(R.id.fl_pay).setVisibility(View.GONE);
                    }else{
                        holder.getView(R.id.fl_pay).setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_question_title, model.getTitle());
                    holder.setText(R.id.tv_browse, model.getBrowseNum() + "人浏览." + model.getCollectNum() + "人收藏." + model.getOnlookersNum() + "人围观");
                    ImageUtils.loadHeadImage(ivHead, model.getIdentificationPhoto());
                    holder.setText(R.id.tv_bigv_name, model.getTeacherName());
                    holder.setText(R.id.tv_goodat, model.getFieldIntroduced());
                    holder.setText(R.id.tv_answer_time, model.getAnswerDateStr() + "回答");
                    break;
                case 3:
                    model = focusList.get(position);
                    if(model.getState()==1||model.getState()==2){
                        holder.getView(R.id.fl_pay).setVisibility(View.GONE);
                    }else{
                        holder.getView(R.id.fl_pay).setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_question_title, model.getTitle());
                    holder.setText(R.id.tv_browse, model.getBrowseNum() + "人浏览." + model.getCollectNum() + "人收藏." + model.getOnlookersNum() + "人围观");
                    ImageUtils.loadHeadImage(ivHead, model.getIdentificationPhoto());
                    holder.setText(R.id.tv_bigv_name, model.getTeacherName());
                    holder.setText(R.id.tv_goodat, model.getFieldIntroduced());
                    holder.setText(R.id.tv_answer_time, model.getAnswerDateStr() + "回答");
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Reports the size of the list matching listType, so an empty tab yields zero rows.
            int count = 0;
            switch (listType) {
                case 0:
                    count = recommendList.size();
                    break;
                case 1:
                    count = hotList.size();
                    break;
                case 2:
                    count = newestList.size();
                    break;
                case 3:
                    count = focusList.size();
                    break;
                default:
                    count = recommendList.size();
                    break;
            }
            return count;
        }

        /**
         * Inflates the question row and attaches two tap areas: fl_pay starts the payment flow and
         * ll_question opens the detail page.
         */
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int index) {
            FrameLayout view = (FrameLayout) parent.findViewById(R.id.fl_pay);
            return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.fl_pay, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, int position) {
                    // Stores the tapped row's id in the shared questionId before opening the
                    // dialog, so payCallback later marks that id.
                    switch (listType) {
                        case 0:
                            questionId = recommendList.get(position).getQuestionId();
                            showBottomDialog();
                            break;
                        case 1:
                            questionId = hotList.get(position).getQuestionId();
                            showBottomDialog();
                            break;
                        case 2:
                            questionId = newestList.get(position).getQuestionId();
                            showBottomDialog();
                            break;
                        case 3:
                            questionId = focusList.get(position).getQuestionId();
                            showBottomDialog();
                            break;
                        default:
                            break;
                    }
                }
            }).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, int position) {
                    // Also stores questionId, then opens the detail page with ON_LOOK so the
                    // result comes back to onActivityResult with the id to mark.
                    switch (listType) {
                        case 0:
                            questionId = recommendList.get(position).getQuestionId();
                            Intent intent = new Intent(getContext(), QuestionDetailActivity.class).putExtra("id", questionId);
                            startActivityForResult(intent, ON_LOOK);
                            break;
                        case 1:
                            questionId = hotList.get(position).getQuestionId();
                            Intent intent1 = new Intent(getContext(), QuestionDetailActivity.class).putExtra("id", questionId);
                            startActivityForResult(intent1, ON_LOOK);
                            break;
                        case 2:
                            questionId = newestList.get(position).getQuestionId();
                            intent = new Intent(getContext(), QuestionDetailActivity.class).putExtra("id", newestList.get(position).getQuestionId());
                            startActivityForResult(intent, ON_LOOK);
                            break;
                        case 3:
                            questionId = focusList.get(position).getQuestionId();
                            intent = new Intent(getContext(), QuestionDetailActivity.class).putExtra("id", focusList.get(position).getQuestionId());
                            startActivityForResult(intent, ON_LOOK);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The apply entry, whose taps go to onClick's iv_apply case.
     */
    ImageView applyImage;

    /**
     * Builds the followed-tab empty view. When logged in, it shows the no-data image, hides
     * tv_tores and the button opens MoreDvActivity without extras. When logged out, it shows the
     * no-login image and the button, relabelled "登陆", opens login. Login state is checked once,
     * because the page is built only once per fragment.
     */
    private View buildNoFocusView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inflates with a null root, so the layout's own root params are not applied. The width
        // and height params are set on the next line.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_nofocus, null);
        view.setLayoutParams(params);
        Button button = (Button) view.findViewById(R.id.bt_look);
        ImageView iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        TextView rest = (TextView) view.findViewById(R.id.tv_tores);

        if (!GetUserInfo.getUserIdIsNull()) {
            iv_nodate.setImageResource(R.mipmap.noaa);
            rest.setVisibility(View.INVISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MoreDvActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            rest.setVisibility(View.VISIBLE);
            rest.setVisibility(View.INVISIBLE);
            iv_nodate.setImageResource(R.mipmap.no_login);
            button.setText("登陆");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
        return view;
    }
}
