/*
 * Shows one resource-centre item (a micro-course or a material) in three tabs: introduction,
 * catalogue and comments. It also handles collecting, sharing, paying or starting playback, and
 * posting a rating. refresh() loads the detail, copies its values into fields and installs a fresh
 * CourseAdapter. Building the catalogue page starts generateData(), which loads the sections and
 * picks the first period to play. learnNow(), the collect button and the comments tab all read the
 * shared detail, payMoney, currentPeriod and rateList, so these stay unset until the detail
 * request has come back.
 */
package zendeDex.activity;

import belreTra.callback.GoldRequestCallBack;

import zendeDex.model.ResourceDetail;
import zendeDex.model.ResourcePeriod;
import zendeDex.model.ResourceSection;

import draveDor.model.SinginResult;

import welleNex.callBack.CourseDetailCB;
import welleNex.expodeAdapter.ExpandableMicroAdapter;
import welleNex.model.RateModel;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;
import customView.RatingBar;

import fj.edittextcount.lib.FJEditTextCount;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import other.LoadingDialog;
import other.LoginRemind;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

import utils.AppLog;
import utils.ImageUtils;

/**
 * Every request uses the centreId extra from the launching intent; a missing extra falls back to
 * 0.
 */
public class MicroCourseDetailActivity extends BaseActivity {
    /**
     * Number of evaluations, copied from the detail in refresh() and shown as the count on the
     * comments page.
     */
    int evaNum;
    /**
     * Percentage shown beside the rating on the comments page, set from the detail in refresh().
     */
    double ratingPer;
    /**
     * Set while a collect or uncollect request is in flight, so repeated taps on the collect icon
     * are ignored until it succeeds or fails.
     */
    boolean collecting = false;
    TabLayout tl_index;
    ViewPager viewPager;
    RecyclerView mRecyclerView;
    ImageView courseImage;
    TextView learnNowView;
    ImageView collectView,shareView;
    /**
     * Last loaded detail; it stays null until the first refresh() succeeds, and the pager adapter
     * is only installed after it is set.
     */
    private ResourceDetail detail;
    ExpandableMicroAdapter expandableAdapter;
    /**
     * Period played by learnNow(); generateData() sets it to the first period of the first
     * section.
     */
    ResourcePeriod currentPeriod;
    /**
     * True when the detail reports the user has already evaluated; it hides the rating entry on
     * the comments page.
     */
    boolean isEvaluation;
    /**
     * Star value picked in the rating dialog; it is a field, so a dialog where no star is tapped
     * sends the last value set, 0 at first.
     */
    int ratingScore;
    /**
     * Backing list for RateAdapter; the comments list callback appends each loaded page and clears
     * it on reset.
     */
    List<RateModel> rateList = new ArrayList<>();
    /**
     * Detail title used in the share text; it stays empty until the first detail has loaded.
     */
    String title = "";
    /**
     * Gold price from the detail; 0 makes learnNow() take the free path.
     */
    int payMoney = 0;
    /**
     * Period id sent by learnCourse(), taken from the first period in the catalogue.
     */
    int periodId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_td_course_detail);
        // activityName is inherited from BaseActivity; here it is the fixed label plus the
        // Coursetitle extra.
        activityName = "微课详情:" + getIntent().getStringExtra("Coursetitle");
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("微课详情");
        // A colour value of 0 is fully transparent, so the toolbar's own title is invisible both
        // expanded and collapsed, and the tv_title text set below carries the heading.
        collapsingToolbarLayout.setExpandedTitleColor(0);
        collapsingToolbarLayout.setCollapsedTitleTextColor(0);

        // CourseType 5 gets the micro-course heading; any other value, including a missing extra,
        // gets the material heading.
        if(getIntent().getIntExtra("CourseType",0) == 5)
            ((TextView)findViewById(R.id.tv_title)).setText("微课详情");
        else
            ((TextView)findViewById(R.id.tv_title)).setText("素材详情");

        viewPager = (ViewPager) findViewById(R.id.vp_course);
        tl_index = (TabLayout) findViewById(R.id.tl_index);
        learnNowView = (TextView) findViewById(R.id.tv_learn_now);
        learnNowView.setVisibility(View.VISIBLE);

        courseImage = (ImageView) findViewById(R.id.iv_course_detail);
        collectView = (ImageView) findViewById(R.id.iv_collect);
        shareView = (ImageView) findViewById(R.id.iv_share);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in gets the login prompt (code 1) instead of the share
                // dialog.
                if(GetUserInfo.getUserIdIsNull())
                    LoginRemind.loginRemind(MicroCourseDetailActivity.this, 1);
                else {
                    SharePlatModel model = new SharePlatModel();
                    // The share link carries only the centreId, while the title comes from the
                    // last loaded detail and is empty if sharing happens before refresh() returns.
                    model.setUrl("https://www.microcourse.example/ResourcesCentre/ShareSmallCourseDetails?id=" + getIntent().getIntExtra("centreId",0));
                    model.setTitle("学习港 | " + title);
                    model.setContent("上学习港，找职教资源");
                    ShareDialogFragment.show(getSupportFragmentManager(), model, 5);
                }
            }
        });

        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GetUserInfo.getUserIdIsNull())
                    LoginRemind.loginRemind(MicroCourseDetailActivity.this, 1);
                else if(!collecting && detail != null){
                    collecting = true;
                    // The icon is flipped before the request is sent; detail itself is left
                    // unchanged until the server answers.
                    if(detail.isCollect())
                        collectView.setBackgroundResource(R.drawable.course_collect);
                    else
                        collectView.setBackgroundResource(R.drawable.course_collect_selected);
                    // Inside the click listener, this is the listener, so the request is tagged
                    // with it rather than with the activity.
                    OkHttpUtils.postBody()
                            .tag(this)
                            .requestBodyJson(
                                    OkHttpModel.getPostMap(
                                            "CentreId", "" + getIntent().getIntExtra("centreId",0),
                                            "CourseType","" + getIntent().getIntExtra("CourseType",0),
                                            "Type",detail.isCollect() ? "0" : "1"))
                            .url("https://www.microcourse.example/api/ResourcesCentre/AddOrCancelCollects")
                            .build()
                            .execute(new CourseDetailCB() {
                                @Override
                                public void onSuccess(Object o) {
                                    updateCollect((CourseDetail)o);
                                }

                                @Override
                                public void onFailure(int id, Call call, Exception e) {
                                    // detail was not flipped, so this puts the icon back to match
                                    // its unchanged collect state.
                                    collecting = false;
                                    if(detail.isCollect())
                                        collectView.setBackgroundResource(R.drawable.course_collect_selected);
                                    else
                                        collectView.setBackgroundResource(R.drawable.course_collect);
                                }

                                public void updateCollect(CourseDetail courseDetail) {
                                    collecting = false;
                                    // Only here is the local collect state flipped; the server's
                                    // CourseDetail is not read.
                                    detail.setCollect(!detail.isCollect());
                                    if(detail.isCollect()){
                                        collectView.setBackgroundResource(R.drawable.course_collect_selected);
                                        showToast("收藏成功！");
                                    }else{
                                        collectView.setBackgroundResource(R.drawable.course_collect);
                                        showToast("取消收藏成功！");
                                    }
                                }
                            });
                }
            }
        });

        // Fetches the detail; the tab styling set below does not depend on the result.
        refresh();
        tl_index.setTabMode(TabLayout.MODE_FIXED);
        tl_index.setTabTextColors(Color.parseColor("#808080"), Color.RED);
        tl_index.setSelectedTabIndicatorColor(Color.RED);
    }

    public void refresh() {
        // Also called after recording a click in learnCourse() and after a rating is posted, so
        // each call rebuilds all three pages from fresh data.
        OkHttpUtils.get().tag(this).addParams("centreId", "" + getIntent().getIntExtra("centreId",0)).url("https://www.microcourse.example/api/ResourcesCentre/GetDetail").build()
                .execute(new Callback<ResourceDetail>() {
                    @Override
                    public ResourceDetail parseNetworkResponse(Response response) throws Exception {
                        return parseDetail(response);
                    }

                    public ResourceDetail parseDetail(Response response) throws Exception{
                        ResourceDetail courseDetail = (ResourceDetail) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<ResourceDetail>() {
                        }.getType(), false);
                        return courseDetail;
                    }

                    @Override
                    public void onSuccess(ResourceDetail data) {
                        showDetail(data);
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        // A failed load only closes the loading dialog, so the pager stays without
                        // an adapter and the tabs stay empty.
                        LoadingDialog.cancel();
                    }

                    public void showDetail(ResourceDetail data){
                        LoadingDialog.cancel();
                        if(data != null){
                            title = data.getTitle();
                            payMoney = data.getPrice();
                            isEvaluation = data.isEvaluation();
                            evaNum = data.getEvaNum();
                            ratingPer = data.getRatingPer();
                            detail = data;
                            // Read before setAdapter, because installing a new adapter moves the
                            // pager back to its first page.
                            int shownItem = viewPager.getAdapter() == null ? 1 : viewPager.getCurrentItem();
                            // A new adapter rebuilds every page, so the intro, catalogue and
                            // comments all show the values just copied into the fields above.
                            viewPager.setAdapter(new CourseAdapter());
                            tl_index.setupWithViewPager(viewPager); //此方法会将TabLayout和ViewPager关联起来
                            Glide.with(MicroCourseDetailActivity.this).load(detail.getThumb()).into(courseImage);

                            tl_index.post(new Runnable() { // 在TabLayout布局后再设置指示器边距
                                @Override
                                public void run() {
                                    setIndicator(tl_index, 30, 30);
                                }
                            });
                            // The pay label appears only when the user has not joined (IsJoinClass
                            // not 1) and the price is non-zero. For example, price 20 shows
                            // "支付20金币观看"; otherwise the button keeps its existing text.
                            if(detail.getIsJoinClass() != 1 && detail.getPrice() != 0)
                                learnNowView.setText("支付" + detail.getPrice() + "金币观看");
                            if (detail.isCollect())
                                collectView.setBackgroundResource(R.drawable.course_collect_selected);
                            else
                                collectView.setBackgroundResource(R.drawable.course_collect);
                            // Opens on the catalogue tab the first time, later keeps the shown tab.
                            // Building that page starts generateData(), which fills periodId and
                            // currentPeriod.
                            viewPager.setCurrentItem(shownItem);
                        }
                    }
                });
    }

    private void generateData() {
        // Runs each time the catalogue page is built, so a refresh() reloads the catalogue as
        // well.
        OkHttpUtils.get().tag(this).addParams("centreId", "" + getIntent().getIntExtra("centreId",0)).url("https://www.microcourse.example/api/ResourcesCentre/GetDetailSection").build()
                .execute(new Callback<List<ResourceSection>>() {
                    @Override
                    public List<ResourceSection> parseNetworkResponse(Response response) throws Exception {
                        List<ResourceSection> fileList = (List) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<ResourceSection>>() {
                        }.getType(), true);
                        return fileList;
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        // On failure the catalogue stays empty, and periodId and currentPeriod
                        // keep their earlier values.
                        AppLog.eError(id, e.getMessage());
                    }

                    @Override
                    public void onSuccess(List<ResourceSection> datas){
                        // An empty or null section list leaves the RecyclerView without an
                        // adapter.
                        if (datas != null && datas.size() != 0) {
                            List<MultiItemEntity> list = new ArrayList<>();
                            // If the first section has no periods, periodId and currentPeriod are
                            // not replaced, even when later sections have some.
                            if(datas.get(0).getCentrePeriods().size() != 0){
                                periodId = datas.get(0).getCentrePeriods().get(0).getPeriodId();
                                currentPeriod = datas.get(0).getCentrePeriods().get(0);
                            }
                            // Each section gets its periods as sub-items, so the expandable
                            // adapter can show them as children under the section row.
                            for (int i = 0; i < datas.size(); i++) {
                                ResourceSection section = datas.get(i);
                                // 添加子item
                                for (int j = 0; j < datas.get(i).getCentrePeriods().size(); j++) {
                                    section.addSubItem(datas.get(i).getCentrePeriods().get(j));
                                }
                                list.add(section);
                            }
                            // mRecyclerView was assigned when page 1 was built, before this
                            // request was started, so it is ready when this callback runs.
                            expandableAdapter = new ExpandableMicroAdapter(list, MicroCourseDetailActivity.this, detail);
                            mRecyclerView.setAdapter(expandableAdapter);
                            //默认展开第一项
                            expandableAdapter.expand(0);
                        }
                    }
                });
    }

    /**
     * 反射的方式设置每个tab的margin
     *
     * @param tabLayout
     * @param leftDip
     * @param rightDip
     */
    @Override
    public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reaches the private tab strip through reflection, so this depends on TabLayout keeping
        // that strip in a field named slidingTabIndicator.
        Class<?> tabLayoutClass = tabLayout.getClass();
        // If the field is missing, the exception is only printed and tabStrip stays null for the
        // steps below.
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            // The strip is a LinearLayout holding one child view per tab, in tab order.
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics. For example, 30 dip at density
        // 3.0 gives 90 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip; the margins then
            // shrink each tab, which also narrows its indicator.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Pages are built from the activity fields, so the adapter must only be installed once detail
     * is non-null.
     */
    public class CourseAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at three pages: 0 introduction, 1 catalogue, 2 comments.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets the comments title.
            return (position == 0) ? "简介" : ((position == 1) ? "目录" : "评论");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                view = LayoutInflater.from(MicroCourseDetailActivity.this).inflate(R.layout.pager_course_detail, null);
                TextView courseNameView = (TextView) view.findViewById(R.id.tv_course_name);
                courseNameView.setText(detail.getTitle());

                TextView introView = (TextView) view.findViewById(R.id.tv_course_introduction);
                introView.setText(detail.getSummary());

                View qrImage = view.findViewById(R.id.iv_qrcode);
                qrImage.setVisibility(View.GONE);

                TextView priceView = (TextView) view.findViewById(R.id.tv_course_price);
                // PayType 2 shows a cash selling price and 3 a gold price, and a zero amount in
                // either shows free. For example, type 3 with price 20 shows "20 金币"; any other
                // type shows free.
                switch (detail.getPayType()) {
                    default:
                        priceView.setText("免费");
                        break;
                    case 2:
                        priceView.setText("¥ " + detail.getSellingPrice());
                        if (Float.valueOf(detail.getSellingPrice()) == 0)
                            priceView.setText("免费");
                        break;

                    case 3:
                        priceView.setText((detail.getPrice()) + " 金币");
                        if (Integer.valueOf(detail.getPrice()) == 0)
                            priceView.setText("免费");
                        break;
                }

                // Looks up the same tv_course_introduction view as introView above and sets the
                // same summary again.
                TextView introduceView = (TextView) view.findViewById(R.id.tv_course_introduction);
                introduceView.setText(detail.getSummary());

                TextView courseNumView = (TextView) view.findViewById(R.id.tv_course_num);
                courseNumView.setText("" + detail.getBrowseNum());

                TextView peoplePriseView = (TextView) view.findViewById(R.id.tv_people_praise);
                peoplePriseView.setText("" + detail.getStudentNum());

                learnNowView.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                view = LayoutInflater.from(MicroCourseDetailActivity.this).inflate(R.layout.pager_course_detail_2, null);
                mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_courselist);
                //设置布局管理器
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                // Starts the async catalogue load; the list is filled later by generateData's
                // callback.
                generateData();

                learnNowView.setVisibility(View.VISIBLE);
            } else {
                view = LayoutInflater.from(MicroCourseDetailActivity.this).inflate(R.layout.pager_course_detail_3, null);
                LinearLayout rateLayout = (LinearLayout) view.findViewById(R.id.ll_rate_model);
                View line = view.findViewById(R.id.line);

                TextView rateNum = (TextView) view.findViewById(R.id.tv_rate_num);
                // evaNum and ratingPer come from the latest refresh(), so the counts update only
                // after a new detail load.
                rateNum.setText("（共" + evaNum + "个评价）");
                TextView percent = (TextView) view.findViewById(R.id.tv_percent);
                percent.setText(ratingPer + "%");
                CommonListView clv = (CommonListView) view.findViewById(R.id.cl_main);
                clv.setAdapter(new RateAdapter());


                Map map = new HashMap<>();
                map.put("centreId", "" + getIntent().getIntExtra("centreId",0));
                // Asks for the first page, page 0, with 10 evaluations per page.
                map.put("page", "0");
                map.put("pageSize", "10");
                // The list view does its own paging; this callback turns each response into
                // RateModel items and reports how many arrived.
                clv.setDatePushAble(true,  "https://www.microcourse.example/api/ResourcesCentre/GetSmallCourseEvaluations", map, true, new Callback<List<RateModel>>() {
                    @Override
                    public List<RateModel> parseNetworkResponse(Response response) throws Exception {
                        List<RateModel> list = (List) OkHttpModel.getInstance().getModelfromResponse(true
                                , response, new TypeToken<List<RateModel>>() {
                        }.getType(), true);
                        return list;
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(List<RateModel> data) {
                        // A null page is reported as size 0, and nothing is appended.
                        if(data == null){
                            onDateSize(0);
                        }else {
                            rateList.addAll(data);
                            onDateSize(data.size());
                        }
                    }

                    @Override
                    public void clearDate() {
                        rateList.clear();
                    }
                });
                RatingBar rb = (RatingBar) view.findViewById(R.id.rb_big);
                // The rating entry is hidden once the user has evaluated, or while they have not
                // joined (IsJoinClass 0).
                if (isEvaluation || detail.getIsJoinClass() == 0) {
                    rateLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    rateLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    rb.setClickable(true);
                    rb.setOnRatingListener(new RatingBar.OnRatingListener() {
                        @Override
                        public void onRating(Object o, int i) {
                            // Tapping a star only opens the full rating dialog, and the star
                            // resets to 0 so the page keeps no partial score.
                            showRateDialog();
                            rb.setStar(0, false);
                        }
                    });
                }


            }
            // The inflated view is both added to the container and returned as the page key, which
            // is what isViewFromObject and destroyItem compare.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    public void learnCourse() {
        // Records a click on periodId, the period chosen by generateData(); on success refresh()
        // reloads the detail.
        OkHttpUtils.postBody()
                .tag(this)
                .requestBodyJson(
                        OkHttpModel.getPostMap( "periodId", "" + periodId))
                .url("https://www.microcourse.example/api/TrainCourse/ClickPeriodRecords")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onRecorded((String) o);
                    }

                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        showToast(e.getMessage());
                    }

                    public void onRecorded(String str) {
                        refresh();
                    }
                });
    }


    public void learnNow(View v) {
        // Switches to the catalogue tab first, so the period list is visible whichever branch
        // runs.
        if(tl_index.getTabAt(1) != null)
            tl_index.getTabAt(1).select();

        // A user who is not logged in gets the login prompt with code 411, and no request is sent.
        if (GetUserInfo.getUserIdIsNull())
            LoginRemind.loginRemind(this, 411);
        else if (payMoney == 0) {
            // With a price of 0, the pay request is sent and playback starts at once; the reply is
            // not awaited, and onPaid does nothing with it.
            OkHttpUtils.get().tag(this).addParams("id", "" + getIntent().getIntExtra("centreId",0)).url("https://www.microcourse.example/api/ResourcesCentre/PaySmallCourse").build()
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onPaid((String) o);
                        }

                        @Override
                        public void onFailure(int id, Call call, Exception e) {
                            showToast("网络连接失败！");
                        }

                        public void onPaid(String str) {
                        }
                    });

            // Plays currentPeriod, which generateData() sets from the first period of the
            // catalogue.
            ExpandableMicroAdapter.playChapter(currentPeriod);
        }else if(detail.getIsJoinClass() == 0)
                    showPaySmallCourseDialog(payMoney, getIntent().getIntExtra("centreId", 0), new GoldRequestCallBack(){
                        @Override
                        public void onComplete() {
                            // After payment the local detail is marked joined, so the next tap
                            // skips the dialog and plays straight away.
                            detail.setIsJoinClass(1);
                            learnNowView.setText("立即学习");
                        }
                    });
        else
            ExpandableMicroAdapter.playChapter(currentPeriod);

    }

    /**
     * Displays rateList, which the comments list callback fills, so positions always index into
     * that shared list.
     */
    public class RateAdapter extends BaseReAdapter {
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_rate);
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            RateModel rate = rateList.get(position);
            ImageUtils.loadHeadImage(holder.getImageView(R.id.iv_head), rate.getHeadImage());
            holder.getTextView(R.id.tv_name).setText(rate.getUserName());
            holder.getTextView(R.id.tv_date).setText(rate.getCreationTime());
            holder.getTextView(R.id.tv_rate_detail).setText(rate.getContent());
            RatingBar rb = (RatingBar) holder.getView(R.id.rb_small);
            rb.setClickable(false);
            // Small read-only stars show each reviewer's score; setClickable(false) keeps them
            // from changing.
            rb.setStar(rate.getScore(),false);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return rateList != null ? rateList.size() : 0;
        }
    }


    public void showRateDialog() {
        // A new dialog is built on each call; only its own stars and text box feed the submit
        // request.
        final Dialog cameraMenuDialog = new Dialog(this, R.style.BottomDialog);
        View addView = LayoutInflater.from(this).inflate(R.layout.dialog_create_rate, null);
        RatingBar rb = (RatingBar) addView.findViewById(R.id.rb);
        rb.setClickable(true);
        rb.setOnRatingListener(new RatingBar.OnRatingListener() {
            @Override
            public void onRating(Object o, int i) {
                // Stores the picked score in the activity field that submit reads.
                ratingScore = i;
            }
        });
        final FJEditTextCount contentEdit = (FJEditTextCount) addView.findViewById(R.id.et_rate);
        Button submit = (Button) addView.findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the current ratingScore and text box content for this centreId.
                OkHttpUtils.postBody()
                        .tag(this)
                        .requestBodyJson(
                                OkHttpModel.getPostMap(
                                        "CentreId", "" + getIntent().getIntExtra("centreId",0),
                                        "Score", "" + ratingScore,
                                        "Content", contentEdit.getText().toString()))
                        .url("https://www.microcourse.example/api/ResourcesCentre/PostSmallCourseEvaluation")
                        .build()
                        .execute(new Callback<SinginResult>() {
                            @Override
                            public SinginResult parseNetworkResponse(Response response) throws Exception {
                                return parseResult(response);
                            }

                            public SinginResult parseResult(Response response) throws Exception{
                                // Parsed with different getModelfromResponse flags from the list
                                // requests, straight into a SinginResult.
                                SinginResult result = (SinginResult) OkHttpModel.getInstance().getModelfromResponse(false, response, SinginResult.class,false);
                                return result;

                            }

                            @Override
                            public void onFailure(int id, Call call, Exception e) {
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onSuccess(SinginResult result) {
                                onRateSuccess(result);
                            }

                            public void onRateSuccess(SinginResult result){
                                // A null result leaves the dialog open and nothing changes; a
                                // failure only shows the exception message.
                                if(result != null) {
                                    ContentValues values = new ContentValues();
                                    // Copies newMoney from the reply into moneyCount of every
                                    // stored UsersInfo row, so the locally cached gold balance
                                    // follows the server.
                                    values.put("moneyCount", result.newMoney);
                                    DataSupport.updateAll(UsersInfo.class, values);
                                    showToast("评论成功");
                                    cameraMenuDialog.dismiss();
                                    // refresh() is asynchronous, and it keeps whatever page is
                                    // current when its reply arrives.
                                    refresh();
                                    // Moving to the comments page now means the rebuilt pager,
                                    // which reuses the current page, lands back on the comments.
                                    viewPager.setCurrentItem(2);
                                }
                            }
                        });
            }
        });
        cameraMenuDialog.setContentView(addView);
        Window dialogWindow = cameraMenuDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.SignDialog_Animation);
        cameraMenuDialog.show();
        // The dialog closes on a tap outside it; set after show(), it still applies to later
        // touches.
        cameraMenuDialog.setCanceledOnTouchOutside(true);
    }

}
