/*
 * Shows the detail page of one resource-centre item, chosen by the "centreId" intent extra, and
 * lets the user collect it or record study. onCreate wires the views and the collect toggle, then
 * calls refresh(). refresh() loads a ResourceDetail and only then attaches CourseAdapter, because
 * both of its pages read resourceDetail. When the catalogue page is built it calls generateData(),
 * which fetches the sections and fills mRecyclerView with an expandable list. resourceDetail,
 * collectPending and mRecyclerView are shared between these callbacks.
 */
package zendeDex.activity;

import zendeDex.model.ResourceDetail;
import zendeDex.model.ResourceSection;

import welleNex.callBack.CourseDetailCB;
import welleNex.expodeAdapter.ExpandableMaterialAdapter;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.utils.GetUserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;
import other.LoginRemind;

import utils.AppLog;

/**
 * 课程详情页
 */
public class MaterialCourseDetailActivity extends BaseActivity {
    /**
     * Gets its two-page CourseAdapter only after a detail response arrives, so it stays empty
     * while loading or if the load fails.
     */
    ViewPager coursePager;
    /**
     * Null until refresh() succeeds. It is read by the collect toggle and by CourseAdapter, and
     * handed to ExpandableMaterialAdapter.
     */
    private ResourceDetail resourceDetail;
    ImageView courseImage;
    ImageView collectIcon;
    TextView learnNowButton;
    ExpandableMaterialAdapter expandableAdapter;
    /**
     * Assigned each time the catalogue page is inflated; generateData's success callback later
     * sets its adapter.
     */
    RecyclerView mRecyclerView;
    TabLayout tl_index;
    /**
     * True while a collect or uncollect request is in flight, so repeated taps are ignored; both
     * the success and the failure callbacks clear it.
     */
    boolean collectPending = false;
    /**
     * Sent as the periodId field by learnCourse; starts at 0.
     */
    int periodId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_td_course_detail);
        activityName="素材详情:"+getIntent().getStringExtra("Coursetitle");
        CollapsingToolbarLayout collapsing_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsing_toolbar.setTitle("素材详情");
        //设置收缩布局 展开后图片的颜色
        collapsing_toolbar.setExpandedTitleColor(Color.TRANSPARENT);
        //设置透明
        collapsing_toolbar.setCollapsedTitleTextColor(Color.TRANSPARENT);
        // CourseType 5 gets the other header title; the same extra, defaulting to 0, is also sent
        // to the collect endpoint.
        if(getIntent().getIntExtra("CourseType",0)==5){
            ((TextView)findViewById(R.id.tv_title)).setText("微课详情");
        }else {
            ((TextView)findViewById(R.id.tv_title)).setText("素材详情");
        }

        coursePager = (ViewPager) findViewById(R.id.vp_course);
        tl_index = (TabLayout) findViewById(R.id.tl_index);
        learnNowButton = (TextView) findViewById(R.id.tv_learn_now);
        courseImage = (ImageView) findViewById(R.id.iv_course_detail);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without an id get the login reminder instead of a request.
                if(GetUserInfo.getUserIdIsNull()){
                    LoginRemind.loginRemind(MaterialCourseDetailActivity.this,1);
                }else {
                    if(!collectPending && resourceDetail != null) {
                        collectPending=true;
                        // resourceDetail is null until refresh() succeeds, so taps before that do
                        // nothing. The icon is flipped to the target state before the request so the tap shows
                        // at once.
                        if (resourceDetail.isCollect()) {
                            collectIcon.setBackgroundResource(R.drawable.course_collect);
                        } else {
                            collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
                        }
                        // Type is "0" when the item is currently collected (a cancel) and "1"
                        // otherwise. For example, a collected item sends Type "0" while the icon
                        // already shows the plain drawable.
                        OkHttpUtils
                                .postBody()
                                .tag(this)
                                .requestBodyJson(OkHttpModel.getPostMap(
                                        "CentreId",""+getIntent().getIntExtra("centreId",0),
                                        "CourseType",""+getIntent().getIntExtra("CourseType",0),
                                        "Type",(resourceDetail.isCollect()?"0":"1")))
                                .url("https://www.training-portal.example/api/ResourcesCentre/AddOrCancelCollects")
                                .build()
                                .execute(new CourseDetailCB() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        handleCollectResult((CourseDetail) response);
                                    }

                                    @Override
                                    public void onFailure(int id, Call request, Exception e) {
                                        // resourceDetail was not changed on this path, so the icon
                                        // is restored to match its existing collect flag, undoing
                                        // the early flip.
                                        collectPending=false;
                                        if (resourceDetail.isCollect()) {
                                            collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
                                        } else {
                                            collectIcon.setBackgroundResource(R.drawable.course_collect);
                                        }
                                    }

                                    public void handleCollectResult(CourseDetail cd) {
                                        collectPending=false;
                                        // The response body is not inspected; the local flag is
                                        // inverted, so the icon settles on the state that was
                                        // shown when the user tapped.
                                        resourceDetail.setCollect(!resourceDetail.isCollect());
                                        if (resourceDetail.isCollect()) {
                                            collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
                                        } else {
                                            collectIcon.setBackgroundResource(R.drawable.course_collect);
                                        }
                                    }
                                });
                    }
                }
            }
        });
        refresh();
        tl_index.setTabMode(TabLayout.MODE_FIXED);
        // Unselected tabs are grey (#808080) and the selected tab is red, matching the red
        // indicator.
        tl_index.setTabTextColors(Color.parseColor("#808080"), Color.RED);
        tl_index.setSelectedTabIndicatorColor(Color.RED);
    }

    /**
     * Fetches the detail for the current centreId. It is called from onCreate and again after
     * learnCourse succeeds, and each success builds a new CourseAdapter, so both pages are
     * re-inflated.
     */
    public void refresh() {
        OkHttpUtils.get()
                .tag(this)
                .addParams("centreId", "" + getIntent().getIntExtra("centreId",0))
                .url("https://www.training-portal.example/api/ResourcesCentre/GetDetail")
                .build()
                .execute(new okHttp.callback.Callback() {


                    @Override
                    public void onSuccess(Object response) {
                        onDetailLoaded((ResourceDetail) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseDetail(response);
                    }

                    public ResourceDetail parseDetail(Response response) throws Exception {
                        Type type = new TypeToken<ResourceDetail>() {
                        }.getType();
                        // The parsed model is cast straight to ResourceDetail; if the helper
                        // returns null, onDetailLoaded leaves the screen as it was.
                        Object t = OkHttpModel.getInstance().getModelfromResponse(true, response, type, false);
                        return (ResourceDetail) t;
                    }

                    @Override
                    public void onFailure(int id, Call request, Exception e) {
                        // Only the loading dialog is dismissed. On a first load resourceDetail
                        // stays null, so the pager stays empty and collect taps do nothing.
                        LoadingDialog.cancel();
                    }

                    public void onDetailLoaded(ResourceDetail response) {
                        LoadingDialog.cancel();
                            if (response != null) {
                                // The field must be set before the adapter is attached, because
                                // instantiateItem reads it.
                                resourceDetail = response;
                                coursePager.setAdapter(new CourseAdapter());
                                tl_index.setupWithViewPager(coursePager);
                                Glide.with(MaterialCourseDetailActivity.this).load(resourceDetail.getThumb()).into(courseImage);
                                // Posted to the TabLayout's queue so the margins are applied after
                                // the tabs from setupWithViewPager are in place.
                                tl_index.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setIndicator(tl_index,50,50);//设置Tab之间的间距
                                    }
                                });

                                // A value of 1 hides the learn button; any other value shows it.
                                if (resourceDetail.getIsJoinClass()==1) {//是否已学习
                                    learnNowButton.setVisibility(View.GONE);
                                } else {
                                    learnNowButton.setVisibility(View.VISIBLE);
                                }
                                if (resourceDetail.isCollect()) {//是否已收藏
                                    collectIcon.setBackgroundResource(R.drawable.course_collect_selected);
                                } else {
                                    collectIcon.setBackgroundResource(R.drawable.course_collect);
                                }
                            }
                    }
                });
    }

    /**
     * Loads the sections for the current centreId, adds each section's centre periods as its sub
     * items, and shows them as an expandable list. It runs each time the catalogue page is
     * instantiated, so re-inflating that page sends a new request.
     */
    private void generateData() {
        OkHttpUtils.get()
                .tag(this)
                .addParams("centreId", "" + getIntent().getIntExtra("centreId",0))
                .url("https://www.training-portal.example/api/ResourcesCentre/GetDetailSection")
                .build()
                .execute(new okHttp.callback.Callback<List<ResourceSection>>() {

                    @Override
                    public List<ResourceSection> parseNetworkResponse(Response response) throws Exception {
                        Type type = new TypeToken<List<ResourceSection>>() {
                        }.getType();
                        Object t = OkHttpModel.getInstance().getModelfromResponse(true, response, type, true);
                        return (List<ResourceSection>) t;
                    }

                    @Override
                    public void onFailure(int id, Call request, Exception e) {
                        // A failure is only logged; the catalogue list stays without an adapter.
                        AppLog.eError(id, e.getMessage());
                    }

                    @Override
                    public void onSuccess(List<ResourceSection> response) {
                        // A null or empty list returns early, which also ensures expand(0) below
                        // always has a first group.
                        if (response == null || response.size() == 0)
                            return;
                        ArrayList<MultiItemEntity> res = new ArrayList<>();
                        for (int i = 0; i < response.size(); i++) {
                            ResourceSection item = response.get(i);
                            // Each ResourceSection gets all of its periods as children, so a
                            // section with 3 periods becomes one group with 3 child rows.
                            for (int j = 0; j < response.get(i).getCentrePeriods().size(); j++) {//把所有的学时加进去
                                item.addSubItem(response.get(i).getCentrePeriods().get(j));
                            }
                            res.add(item);
                        }

                        // resourceDetail is passed in as it stands when the sections arrive.
                        expandableAdapter = new ExpandableMaterialAdapter(res,
                                MaterialCourseDetailActivity.this,resourceDetail);
                        mRecyclerView.setAdapter(expandableAdapter);
                        expandableAdapter.expand(0);
                    }
                });
    }



    /**
     * 设置下划线
     * @param tabs 目标TabLayout
     * @param leftDip 左边距(dp)
     * @param rightDip 右边距(dp)
     */
    @Override
    public void setIndicator (TabLayout tabs, int leftDip, int rightDip){
        // Reads the TabLayout's private slidingTabIndicator through reflection, so it depends on that
        // internal field name in the support library.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics and truncates. For example, 50 dp
        // at density 2.0 gives 100 px.
        int left = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem()
                        .getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem()
                        .getDisplayMetrics()));

        // Each tab gets zero padding, width 0 and weight 1, so all tabs share the strip's width
        // equally after their left and right margins.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    /**
     * Two fixed pages: position 0 is the introduction built from resourceDetail, and position 1 is
     * the catalogue list.
     */
    public class CourseAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles become the tab labels through setupWithViewPager.
            return position == 0 ? "简介" : "目录";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                // Inflated without a parent and added to the container below, before it is
                // returned as the page key.
                view = LayoutInflater.from(MaterialCourseDetailActivity.this).inflate(R.layout.pager_course_detail, null);
                TextView tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
                tv_course_name.setText(resourceDetail.getTitle());
                TextView tv_course_introduction = (TextView) view.findViewById(R.id.tv_course_introduction);
                tv_course_introduction.setText(resourceDetail.getSummary());
                TextView tv_course_num = (TextView) view.findViewById(R.id.tv_course_num);
                // The QR code image in the shared layout is hidden on this page.
                view.findViewById(R.id.iv_qrcode).setVisibility(View.GONE);
                TextView courseNum = (TextView) view.findViewById(R.id.tv_course_price);

                // PayType 2 shows a yuan sign with the selling price, and 3 shows the price in
                // gold coins. Either one shows "免费" when it parses to zero, and any other type is
                // free. For example, PayType 2 with a selling price of "0.00" gives Float 0, so
                // the label reads "免费".
                switch (resourceDetail.getPayType()){
                    case 2:

                        courseNum.setText("\u00a5 "+resourceDetail.getSellingPrice());
                        if(Float.valueOf(resourceDetail.getSellingPrice())==0){
                            courseNum.setText("免费");
                        }
                        break;
                    case 3:
                        courseNum.setText(resourceDetail.getPrice()+" 金币");
                        if(Integer.valueOf(resourceDetail.getPrice())==0){
                            courseNum.setText("免费");
                        }
                        break;
                    default:
                        courseNum.setText("免费");
                }
                tv_course_introduction.setText(resourceDetail.getSummary());
                // The browse count goes into tv_course_num and the student count into the praise
                // text.
                tv_course_num.setText(""+resourceDetail.getBrowseNum());
                TextView tv_people_praise=(TextView)view.findViewById(R.id.tv_people_praise);
                tv_people_praise.setText(""+resourceDetail.getStudentNum());
            } else {
                view = LayoutInflater.from(MaterialCourseDetailActivity.this).inflate(R.layout.pager_course_detail_2, null);
                // Replaces the list reference on every inflation; generateData fills it
                // asynchronously.
                mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_courselist);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                generateData();
            }
            container.addView(view);
            return view;
        }



        /**
         * Page views are not removed here, so they stay in the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Posts the current periodId as a click record. On success it reloads the detail, which
     * updates the learn button, and shows a toast; a failure toasts the exception message.
     */
    public void learnCourse(){
        OkHttpUtils.postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("periodId",""+periodId))
                .url("https://www.training-portal.example/api/TrainCourse/ClickPeriodRecords")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Object response) {
                       handleLearnResult((String)response);
                    }

                    @Override
                    public void onFailure(int id, Call request, Exception e) {
                        showToast(e.getMessage());
                    }

                    public void handleLearnResult(String s){
                        refresh();
                        showToast("添加成功");
                    }
                });
    }
}
