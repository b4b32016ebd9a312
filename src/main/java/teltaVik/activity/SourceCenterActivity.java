/*
 * Builds the resource-center home screen: an auto-scrolling banner, a two-page ViewPager
 * (recommended resources and reward tasks) under a MagicIndicator tab strip, and shortcut tabs
 * that open other screens, some of them only for logged-in users. onCreate wires the views, and
 * the pager adapter builds each page and stores that page's views in activity fields. onRefresh,
 * or pull-to-refresh on page 0, fetches one home-info object over HTTP and stores it in homeInfo.
 * The recommendation adapters, card views and banner all read homeInfo, so every binding and click
 * uses the last response that arrived. The reward page keeps its own rewards list, which
 * CommonListView fills through a callback.
 */
package teltaVik.activity;

import zendeDex.activity.ResourceCenterActivity;

import talroNix.activity.MainSearchActvity;

import draveDor.activity.MyCollectionActivity;
import draveDor.activity.MyResourceActivity;
import draveDor.activity.MyRewardActivity;

import teltaVik.adapter.SourceAdListPagerAdapter;
import teltaVik.model.ResourceHomeInfo;
import teltaVik.model.ResourceReward;
import teltaVik.model.SourceDocs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.AutoScrollViewPager;
import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CardCouseView;
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoginRemind;

import utils.ImageUtils;

/**
 * 描述：资源中心
 */
public class SourceCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Tab strip above viewPager. The listener added in initIndicator feeds it the pager's scroll
     * events.
     */
    MagicIndicator magicIndicator;
    /**
     * Gets a new adapter on each successful load in refreshCarousel.
     */
    AutoScrollViewPager homeAdPager;//轮播广告条
    /**
     * Holds one dot per carousel figure. refreshCarousel rebuilds it from scratch.
     */
    LinearLayout indicatorContainer;//轮播提示点容器

    /**
     * Assigned in instantiateItem for page 0, so these stay null until the pager has built that
     * page. bindHomeInfo writes into them.
     */
    CardCouseView microCourse1, microCourse2, microCourse3; //微课
    /**
     * Latest home response, null until the first successful load. Each recommendation adapter
     * reads its item count and rows from here when it binds.
     */
    ResourceHomeInfo homeInfo;

    RecyclerView pptList, materialList, documentList;//教学课件，课程素材，文档资料
    CardCouseView software1Card, software2Card;//推荐软件
    /**
     * Created once in onCreate with a fixed type. bindHomeInfo reattaches these same instances on
     * every load.
     */
    RecommendResourceAdapter pptAdapter;//教学课件Adapter，
    RecommendResourceAdapter materialAdapter;//课程素材Adapter

    /**
     * Two-page pager driven by ScourceCenterAdapter. Page 0 is the recommendations layout and page
     * 1 the reward task list.
     */
    ViewPager viewPager;
    TextView allTab, myRewardTab, myResourceTab, myCollectionTab;
    FrameLayout askFab;

    /**
     * Part of page 0's layout and assigned in instantiateItem. Its refresh listener is the pager
     * adapter, not the activity.
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * The five rows below each open ResourceCenterActivity with a different page extra, set up in
     * instantiateItem.
     */
    TableRow teachPptRow;//更多
    TableRow materialRow;//更多
    TableRow documentRow;//更多
    TableRow microCourseRow;//微课更多
    TableRow softwareRow;//软件更多

    /**
     * Backing list for TaskAdapter. The page-1 list callback clears it and appends each loaded
     * page of results.
     */
    List<ResourceReward> rewards = new ArrayList<>();
    /**
     * Titles for the indicator. Their count drives the tab count and must stay in step with
     * ScourceCenterAdapter.getCount and getPageTitle.
     */
    private String[] tabTitles = {"推荐资源", "悬赏任务"};
    /**
     * Collects each page view as instantiateItem creates it.
     */
    ArrayList<View> pageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_center);
        homeAdPager = (AutoScrollViewPager) findViewById(R.id.vp_home_ad);
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new ScourceCenterAdapter());
        homeAdPager.setSlideBorderMode(2);
        indicatorContainer = (LinearLayout) findViewById(R.id.ll_viewpager_indicator);

        // Type 0 binds recommended PPT entries and type 1 recommended material. Both report zero
        // items until homeInfo is set.
        pptAdapter = new RecommendResourceAdapter(0);
        materialAdapter = new RecommendResourceAdapter(1);
        // Must run after viewPager is assigned, because initIndicator adds a page-change listener
        // to it and sets its current item.
        initIndicator();

        // Opens the search screen. The extras passed are fromMain true, a hint text and mType 1.
        findViewById(R.id.fl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SourceCenterActivity.this, MainSearchActvity.class);
                intent.putExtra("fromMain", true);
                intent.putExtra("hintString", "请输入搜索的内容");
                intent.putExtra("mType", 1);
                SourceCenterActivity.this.startActivity(intent);
            }
        });

        askFab = (FrameLayout) findViewById(R.id.fab_ask);
        askFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting a reward needs a logged-in user. Without one, only a toast is shown and
                // no screen opens.
                if (GetUserInfo.getUserIdIsNull())
                    showToast("请登录后再悬赏资源！");
                else {
                    Intent intent = new Intent(SourceCenterActivity.this, PostRewardActivity.class);
                    startActivity(intent);
                }
            }
        });


        // The four shortcut tabs share this activity's onClick, which switches on the clicked
        // view's id.
        allTab = (TextView) findViewById(R.id.tv_all);
        allTab.setOnClickListener(this);
        myRewardTab = (TextView) findViewById(R.id.tv_my_reward);
        myRewardTab.setOnClickListener(this);
        myResourceTab = (TextView) findViewById(R.id.tv_my_resource);
        myResourceTab.setOnClickListener(this);
        myCollectionTab = (TextView) findViewById(R.id.tv_my_collection);
        myCollectionTab.setOnClickListener(this);

        // Starts the first load. Binding happens later in the callback and writes into the views
        // that the pager's instantiateItem assigns.
        onRefresh();
    }

    /**
     * Builds the tab strip. A CommonNavigator adapter makes one colour-transition title per entry
     * of tabTitles plus a red underline. Every scroll event of viewPager is then forwarded into
     * the indicator so the two move together.
     */
    private void initIndicator() {
        //初始化指示器和适配器
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#4D555D"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#14191e"));
                // Tapping a title only switches the pager. The pager's listener then moves the
                // indicator, so taps and swipes reach the indicator the same way.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the underline use the fixed 40dp width set below instead of
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 40D));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#e51c23"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // The divider is shown only between titles. It is a ColorDrawable with no colour, so it is
        // transparent, and it reports a 100dp width, which spaces the two tabs 100dp apart without
        // drawing anything.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(SourceCenterActivity.this, 100);
            }
        });

        // The indicator is not bound to the ViewPager directly, so all three callbacks must be
        // forwarded. Without them the underline and title colours would not follow swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Sends a GET request for the home data, tagged with the activity. parseNetworkResponse
     * converts the body through OkHttpModel, and onSuccess hands the parsed object to
     * bindHomeInfo. A failure here only shows a toast; the pager adapter's own onRefresh also
     * stops the spinner.
     */
    @Override
    public void onRefresh() {
        OkHttpUtils.get().tag(this).url("https://api.example/api/ResourcesCentre/GetResouceHome").build().execute(new Callback<ResourceHomeInfo>() {
            @Override
            public ResourceHomeInfo parseNetworkResponse(Response response) throws Exception {
                // The anonymous TypeToken subclass captures ResourceHomeInfo as the target type
                // for the JSON mapping. The trailing false differs from the reward list request,
                // which passes true.
                ResourceHomeInfo homeInfo = (ResourceHomeInfo) OkHttpModel.getInstance().getModelfromResponse(true, response, new com.google.gson.reflect.TypeToken<ResourceHomeInfo>() {
                }.getType(), false);
                return homeInfo;
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                showToast("加载失败，请下拉刷新重试");
            }

            @Override
            public void onSuccess(ResourceHomeInfo response) {
                bindHomeInfo(response);
            }

            // Stores the response first, because the adapters attached below read homeInfo for
            // their counts and rows. A null response leaves the cards and lists untouched but
            // still calls refreshCarousel, which then returns at once.
            void bindHomeInfo(ResourceHomeInfo homeInfo) {
                SourceCenterActivity.this.homeInfo = homeInfo;
                if (SourceCenterActivity.this.homeInfo != null) {
                    // Needs at least three recommended small courses and two recommended software.
                    // get() on a shorter list throws IndexOutOfBoundsException.
                    microCourse1.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSmallCourse().get(0), 3);
                    microCourse2.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSmallCourse().get(1), 3);
                    microCourse3.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSmallCourse().get(2), 3);
                    software1Card.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSoftware().get(0), 5);
                    software2Card.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSoftware().get(1), 5);

                    // The adapters are reattached on every load so the RecyclerViews rebind
                    // against the new homeInfo. The ppt and material adapters are the same
                    // instances each time; the docs adapter is a new one.
                    pptList.setLayoutManager(new LinearLayoutManager(SourceCenterActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    pptList.setAdapter(pptAdapter);

                    materialList.setLayoutManager(new LinearLayoutManager(SourceCenterActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    materialList.setAdapter(materialAdapter);

                    documentList.setLayoutManager(new LinearLayoutManager(SourceCenterActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    documentList.setAdapter(new RecommendDocsAdapter());

                    // The spinner is stopped only on this non-null path.
                    refreshLayout.setRefreshing(false);
                }

                refreshCarousel();
            }
        });
    }

    /**
     * Rebuilds the banner from homeInfo's carousel figures. It sets a new pager adapter, adds one
     * dot per figure with the first marked blue, adds a listener that recolours the dots as the
     * banner scrolls, and then starts auto-scroll.
     */
    void refreshCarousel() {
        //广告条
        if (homeInfo == null)
            return;

        SourceAdListPagerAdapter banneradapter = new SourceAdListPagerAdapter(this, homeInfo.getCarouselFigures());
        homeAdPager.setAdapter(banneradapter);
        // Starts at the index equal to the figure count. With 4 figures the banner opens at item
        // 4, which the listener below maps to 4 % 4 = 0, the first dot.
        homeAdPager.setCurrentItem(homeInfo.getCarouselFigures().size());

        // Cleared first so that a repeated refresh does not leave a second row of dots.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < homeInfo.getCarouselFigures().size(); i++) {
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 10 left margin is in raw pixels, not dp.
            layoutparams.setMargins(10, 0, 0, 0);
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.mipmap.point_white);
            if (i == 0)
                imageView.setBackgroundResource(R.mipmap.point_blue);
            indicatorContainer.addView(imageView, layoutparams);
        }

        homeAdPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Folds the raw pager position back into dot range. With 3 figures, position 7
                // gives 7 % 3 = 1, so the second dot turns blue and the others white.
                position %= homeInfo.getCarouselFigures().size();
                for (int i = 0; i < homeInfo.getCarouselFigures().size(); i++) {
                    ImageView imageView = (ImageView) indicatorContainer.getChildAt(i);
                    if (i == position)
                        imageView.setImageResource(R.mipmap.point_blue);
                    else
                        imageView.setImageResource(R.mipmap.point_white);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        homeAdPager.startAutoScroll();
    }

    /**
     * Handles the four shortcut tabs. The all-resources tab opens ResourceCenterActivity for
     * anyone. The other three check GetUserInfo.getUserIdIsNull and, when no user id is stored,
     * show the login reminder instead of navigating.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all:
                gotoActivity(ResourceCenterActivity.class);
                break;
            case R.id.tv_my_resource:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(this, 1);
                } else {
                    gotoActivity(MyResourceActivity.class);
                }
                break;
            case R.id.tv_my_reward:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(this, 1);
                } else {
                    gotoActivity(MyRewardActivity.class);
                }
                break;
            case R.id.tv_my_collection:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(this, 1);
                } else {
                    startActivity(new Intent(this, MyCollectionActivity.class).putExtra("jumpPage", 1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the two pages of viewPager and also serves as the refresh listener of page 0's
     * SwipeRefreshLayout. instantiateItem assigns most of the activity's view fields, so
     * bindHomeInfo can only reach those views after page 0 exists.
     */
    public class ScourceCenterAdapter extends PagerAdapter implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public int getCount() {
            // Fixed at two pages, matching tabTitles and getPageTitle.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 fall back to the first title.
            String s = "推荐资源";
            switch (position) {
                case 0:
                    s = "推荐资源";
                    break;
                case 1:
                    s = "悬赏任务";
                    break;
            }
            return s;
        }

        /**
         * Builds page 0 from the recommend-resource layout, stores its views in activity fields
         * and wires each row to ResourceCenterActivity. Builds page 1 as a CommonListView of
         * reward tasks. Each page is added to the container and returned as its own key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position){
                case 0:
                    // Inflated with no parent; the view is attached to the container at the end of
                    // this method.
                    view = LayoutInflater.from(SourceCenterActivity.this).inflate(R.layout.item_recommend_resource, null);
                    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_recommend_resource);
                    refreshLayout.setColorSchemeColors(Color.RED);
                    refreshLayout.setOnRefreshListener(this);
                    pptList = (RecyclerView) view.findViewById(R.id.rv_ppt);
                    materialList = (RecyclerView) view.findViewById(R.id.rv_material);
                    documentList = (RecyclerView) view.findViewById(R.id.rv_document);
                    software1Card = (CardCouseView) view.findViewById(R.id.cv_software1);
                    software2Card = (CardCouseView) view.findViewById(R.id.cv_software2);
                    microCourse1 = (CardCouseView) view.findViewById(R.id.cv_miccourse1);
                    microCourse2 = (CardCouseView) view.findViewById(R.id.cv_miccourse2);
                    microCourse3 = (CardCouseView) view.findViewById(R.id.cv_miccourse3);
                    // Each row picks the ResourceCenterActivity page extra: micro-courses 0, PPT
                    // 1, documents 2, material 3, software 4.
                    teachPptRow =  (TableRow) view.findViewById(R.id.tr_teach_ppt);
                    teachPptRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SourceCenterActivity.this, ResourceCenterActivity.class).putExtra("page", 1);
                            startActivity(intent);
                        }
                    });
                    materialRow =  (TableRow) view.findViewById(R.id.tr_material);
                    materialRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SourceCenterActivity.this, ResourceCenterActivity.class).putExtra("page", 3);
                            startActivity(intent);
                        }
                    });
                    documentRow =  (TableRow) view.findViewById(R.id.tr_document);
                    documentRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SourceCenterActivity.this, ResourceCenterActivity.class).putExtra("page", 2);
                            startActivity(intent);
                        }
                    });
                    microCourseRow =  (TableRow) view.findViewById(R.id.tr_miccourse);
                    microCourseRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SourceCenterActivity.this, ResourceCenterActivity.class).putExtra("page", 0);
                            startActivity(intent);
                        }
                    });
                    softwareRow =  (TableRow) view.findViewById(R.id.tr_software);
                    softwareRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SourceCenterActivity.this, ResourceCenterActivity.class).putExtra("page", 4);
                            startActivity(intent);
                        }
                    });
                    pageViews.add(view);
                    break;
                case 1:
                    // Page 1 is a CommonListView given the reward URL and parameters. The callback
                    // below only converts responses and moves them into rewards.
                    final CommonListView mService = new CommonListView(SourceCenterActivity.this);
                    // Initial query values are an empty title, page 0 and 10 items per page.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", "");
                    params.put("page", "0");
                    params.put("pageSize", "10");
                    mService.setAdapter(new TaskAdapter());
                    mService.setDatePushAble(true, "https://api.example/api/ResourcesCentre/GetResouceReward", params, true, new Callback<List<ResourceReward>>() {
                        @Override
                        public List<ResourceReward> parseNetworkResponse(Response response) throws Exception {
                            // The trailing true here differs from the home request, which passes
                            // false for a single object.
                            List<ResourceReward> dates = (List<ResourceReward>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<ResourceReward>>() {
                            }.getType(), true);
                            return dates;
                        }

                        @Override
                        public void onFailure(int code, Call call, Exception e) {
                        }

                        @Override
                        public void onSuccess(List<ResourceReward> response) {
                            // A null page reports size 0 through onDateSize. Otherwise the page is
                            // appended to rewards and its size is reported.
                            if (response == null)
                                onDateSize(0);
                            else {
                                rewards.addAll(response);
                                onDateSize(response.size());
                            }
                        }

                        @Override
                        public void clearDate() {
                            rewards.clear();
                        }
                    });
                    pageViews.add(mService);
                    view = mService;
                    break;
                default:
                    break;
            }
            // With two pages and ViewPager's default offscreen limit of one, both stay attached
            // and instantiateItem runs once per page.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page views themselves as keys, so an identity comparison
            // is enough.
            return view == object;
        }

        /**
         * Pull-to-refresh on page 0 sends the same home request as the activity's onRefresh and
         * binds the result the same way. This request is tagged with the adapter, and on failure
         * it also stops the spinner before the toast.
         */
        @Override
        public void onRefresh() {
            OkHttpUtils.get().tag(this).url("https://api.example/api/ResourcesCentre/GetResouceHome").build().execute(new Callback<ResourceHomeInfo>() {
                @Override
                public ResourceHomeInfo parseNetworkResponse(Response response) throws Exception {
                    ResourceHomeInfo homeInfo = (ResourceHomeInfo) OkHttpModel.getInstance().getModelfromResponse(true, response, new com.google.gson.reflect.TypeToken<ResourceHomeInfo>() {
                    }.getType(), false);
                    return homeInfo;
                }

                @Override
                public void onFailure(int code, Call call, Exception e) {
                    refreshLayout.setRefreshing(false);
                    showToast("加载失败，请下拉刷新重试");
                }

                @Override
                public void onSuccess(ResourceHomeInfo response) {
                    bindHomeInfo(response);
                }

                void bindHomeInfo(ResourceHomeInfo homeInfo) {
                    SourceCenterActivity.this.homeInfo = homeInfo;
                    if (SourceCenterActivity.this.homeInfo != null) {
                        microCourse1.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSmallCourse().get(0), 3);
                        microCourse2.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSmallCourse().get(1), 3);
                        microCourse3.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSmallCourse().get(2), 3);
                        software1Card.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSoftware().get(0), 5);
                        software2Card.setinfo(SourceCenterActivity.this.homeInfo.getRecommendSoftware().get(1), 5);

                        pptList.setLayoutManager(new LinearLayoutManager(SourceCenterActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        pptList.setAdapter(pptAdapter);

                        materialList.setLayoutManager(new LinearLayoutManager(SourceCenterActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        materialList.setAdapter(materialAdapter);

                        documentList.setLayoutManager(new LinearLayoutManager(SourceCenterActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        documentList.setAdapter(new RecommendDocsAdapter());

                        refreshLayout.setRefreshing(false);
                    }

                    refreshCarousel();
                }
            });
        }
    }

    /**
     * One horizontal list adapter for two data sets, chosen by type. Type 0 reads homeInfo's
     * recommended PPT list and type 1 its recommended material list. Counts, bindings and clicks
     * all look up homeInfo when called, so they follow the latest response.
     */
    public class RecommendResourceAdapter extends BaseReAdapter {
        int type = 0;//0为ppt，1为素材

        public RecommendResourceAdapter(int type) {
            this.type = type;
        }

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The click listener sits on the row's ll_main view. The holder supplies the position,
            // and the entry at that position gives fileType and centerId to the preview screen.
            return new BaseReViewHolder(parent, R.layout.item_main_resource).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, int position) {
                    if (type == 0) {
                        Intent intent = new Intent(SourceCenterActivity.this, SourcePreviewActivity.class)
                                .putExtra("fileType", SourceCenterActivity.this.homeInfo.getRecommendPpt().get(position).getFileType())
                                .putExtra("id", SourceCenterActivity.this.homeInfo.getRecommendPpt().get(position).getCenterId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SourceCenterActivity.this, SourcePreviewActivity.class)
                                .putExtra("fileType", SourceCenterActivity.this.homeInfo.getRecommendMaterial().get(position).getFileType())
                                .putExtra("id", SourceCenterActivity.this.homeInfo.getRecommendMaterial().get(position).getCenterId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            switch (type) {
                case 0:
                    // Each row shows the title, the download count with a suffix, the price with a
                    // coin suffix, and a cover loaded by Glide.
                    SourceDocs ppt = SourceCenterActivity.this.homeInfo.getRecommendPpt().get(position);
                    holder.setText(R.id.tv_title, ppt.getTitle());
                    holder.setText(R.id.tv_downnum, ppt.getStudentNum() + "人下载");
                    holder.setText(R.id.tv_gold, ppt.getPrice() + "金币");
                    ImageView coverImagePpt = holder.getImageView(R.id.iv_cover);
                    Glide.with(SourceCenterActivity.this).load(ppt.getCover()).into(coverImagePpt);
                    break;
                case 1:
                    SourceDocs material = SourceCenterActivity.this.homeInfo.getRecommendMaterial().get(position);
                    holder.setText(R.id.tv_title, material.getTitle());
                    holder.setText(R.id.tv_downnum, material.getStudentNum() + "人下载");
                    holder.setText(R.id.tv_gold, material.getPrice() + "金币");
                    ImageView coverImageMaterial = holder.getImageView(R.id.iv_cover);
                    Glide.with(SourceCenterActivity.this).load(material.getCover()).into(coverImageMaterial);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Stays 0 until homeInfo is loaded, and for any type other than 0 or 1.
            int size = 0;
            if (homeInfo != null) {
                switch (type) {
                    case 0:
                        size = homeInfo.getRecommendPpt().size();
                        break;
                    case 1:
                        size = homeInfo.getRecommendMaterial().size();
                        break;
                }
            }
            return size;
        }
    }

    /**
     * Applies the same row pattern to homeInfo's recommended documents, using the item_main_docs
     * layout. bindHomeInfo attaches a new instance on each load.
     */
    public class RecommendDocsAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A row tap opens SourcePreviewActivity with the fileType and centerId of the document
            // at that position.
            return new BaseReViewHolder(parent, R.layout.item_main_docs).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, int position) {
                    Intent intent = new Intent(SourceCenterActivity.this, SourcePreviewActivity.class)
                            .putExtra("fileType", SourceCenterActivity.this.homeInfo.getRecommendDoc().get(position).getFileType())
                            .putExtra("id", SourceCenterActivity.this.homeInfo.getRecommendDoc().get(position).getCenterId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            SourceDocs doc = SourceCenterActivity.this.homeInfo.getRecommendDoc().get(position);
            holder.setText(R.id.tv_title, doc.getTitle());
            holder.setText(R.id.tv_downnum, doc.getStudentNum() + "人下载");

            holder.setText(R.id.tv_gold, doc.getPrice() + "金币");
            ImageView coverImage = holder.getImageView(R.id.iv_cover);
            Glide.with(SourceCenterActivity.this).load(doc.getCover()).into(coverImage);
        }

        @Override
        public int getItemCount() {
            // Reports no rows until the first successful load has set homeInfo.
            return homeInfo == null ? 0 : homeInfo.getRecommendDoc().size();
        }
    }

    /**
     * Lists the reward tasks held in rewards. Tapping a row opens RewardDetailActivity with that
     * task's id.
     */
    public class TaskAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_reward_task).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, int position) {
                    Intent intent = new Intent(SourceCenterActivity.this, RewardDetailActivity.class)
                            .putExtra("rewardId", rewards.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            ResourceReward reward = rewards.get(position);
            ImageUtils.loadHeadImage(holder.getImageView(R.id.iv_bigv), reward.getUserPhoto());
            holder.setText(R.id.tv_bigv_name, reward.getUserName());
            // The creation time string is shown with a published suffix.
            holder.setText(R.id.tv_answer_time, reward.getCreationTimeStr() + "发布");

            holder.setText(R.id.tv_question_title, reward.getTitle());
            // The participant label ends with a remaining-time prefix. The end-day value goes into
            // its own tv_rest view beside it.
            holder.setText(R.id.tv_browse, "参与人数:" + reward.getUploadNum() + "人.剩余时间:");
            holder.setText(R.id.tv_rest, reward.getEndDay() + "");
            holder.setText(R.id.tv_onlookerMoney, reward.getPayMoney() + "");
        }

        @Override
        public int getItemCount() {
            // Reads the same rewards list that the page-1 callback fills, so the count grows as
            // pages are appended.
            return rewards == null ? 0 : rewards.size();
        }
    }
}
