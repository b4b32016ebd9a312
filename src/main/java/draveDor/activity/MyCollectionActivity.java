/*
 * Shows the user's collected courses, resources and questions as three swipeable pages under a tab
 * strip. onCreate builds the tab strip first, then attaches the pager adapter and jumps to the
 * page requested by the launching intent. The pager adapter builds one CommonListView per page the
 * first time that page is needed and caches it in pageViews. Each list gets a row adapter plus a
 * network callback, and both share one of the three item lists. Callbacks add to the list, the row
 * adapters read it by position, and tapping a row opens a detail screen for that item.
 */
package draveDor.activity;

import belreTra.activity.QuestionDetailActivity;

import zendeDex.activity.MicroCourseDetailActivity;

import draveDor.model.GetMyAnsweredQuestion;
import draveDor.model.MyCollectResource;
import draveDor.model.MyCollectTrainCourses;

import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TDCourseDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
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
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.ImageUtils;

/**
 * Tabs and pager are linked both ways: a tapped title moves the pager, and pager scroll events are
 * passed on to the indicator so the highlight follows swipes.
 */
public class MyCollectionActivity extends BaseActivity {
    private ViewPager mViewPager;
    MagicIndicator magicIndicator;
    List<String> tabTitles =new ArrayList<>();

    /**
     * Each of the three lists is filled by its page's network callback and read by position in the
     * matching row adapter, so a row index is an index into that list.
     */
    List<MyCollectTrainCourses> courses=new ArrayList<>();
    List<MyCollectResource> resources=new ArrayList<>();
    ArrayList<View> views=new ArrayList<>();
    List<GetMyAnsweredQuestion> questions=new ArrayList<>();


    /**
     * Page index taken from the launching intent; it stays 0 when the extra is absent.
     */
    int initialPage=0;
    /**
     * Caches one view per page, indexed 0 to 2, so a page that was destroyed and later re-created
     * reuses its list view, adapter and loaded data. Its length must match getCount and the three
     * tab titles.
     */
    View pageViews[]=new View[3];

    /**
     * The order matters: the tab strip is built before the adapter is attached, and the start page
     * is selected only after the adapter exists, so the pager has pages to select.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resouce);
        mViewPager = (ViewPager) findViewById(R.id.vp);

        // The three titles fix the tab count and order, and getCount and getPageTitle in the pager
        // adapter repeat the same order; position 0 is courses, 1 resources, 2 questions.
        tabTitles.add("课程");
        tabTitles.add("资源");
        tabTitles.add("问答");

        initMagicIndicator();
        mViewPager.setAdapter(new MyResoureceAdapter());
        initialPage=getIntent().getIntExtra("jumpPage",0);
        mViewPager.setCurrentItem(initialPage);
    }


    /**
     * Builds the tab strip with the MagicIndicator library: one colour-changing title per entry in
     * tabTitles, a short rounded underline, a fixed gap between titles, and a listener that keeps
     * the strip in step with the pager.
     */
    private void initMagicIndicator() {

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX((float) 0.65);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            // The count comes from tabTitles, so the titles must be added before the navigator is
            // attached.
            @Override
            public int getCount() {

                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                // The title fades between the normal and selected colours as the pager scrolls
                // between neighbouring pages.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);

                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#4D555D"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#14191e"));
                // The index captured here is the tab position, so a tap selects the pager page
                // with the same index.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // In MODE_EXACTLY the underline has a fixed width of 40dp instead of matching the
                // title width; it is 3dp tall with 3dp corners, and the accelerate and decelerate
                // interpolators make its start and end edges move at different speeds while
                // sliding.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#e51c23"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The title container is only available after setNavigator has built it, which is why the
        // divider is set up after that call.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set shows nothing, so the only effect of this divider is
        // its 50dp intrinsic width, which SHOW_DIVIDER_MIDDLE places between titles as spacing and
        // not before the first or after the last.
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {

                return UIUtil.dip2px(MyCollectionActivity.this, 50);
            }
        });
        // The indicator does not listen to the pager by itself, so each of the three callbacks
        // passes the pager event on; without this the underline would not follow swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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


        mViewPager.setCurrentItem(0);
    }

    /**
     * Row adapter for the course page. It binds entries of courses, and a tap on a row's content
     * area opens the course detail screen.
     */
    public class CourseItemAdapter extends BaseReAdapter {


        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_course_result).setViewClickListener(R.id.ll_content, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int layoutPosition) {
                    // layoutPosition is used directly as an index into courses, so it relies on
                    // the list and the displayed rows being in the same order.
                    Intent intent = new Intent(MyCollectionActivity.this, TDCourseDetailActivity.class).putExtra("courseId", courses.get(layoutPosition).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            MyCollectTrainCourses course = courses.get(position);
            ImageView img = holder.getImageView(R.id.iv_cover);
            TextView tv_title = holder.getTextView(R.id.tv_title);
            TextView tv_tag_left = holder.getTextView(R.id.tv_tagl);
            TextView tv_tag_right = holder.getTextView(R.id.tv_tagr);

            // Glide loads the thumbnail in the background with this activity as its lifecycle
            // owner.
            Glide.with(MyCollectionActivity.this).load(course.getThumb()).into(img);
            tv_title.setText(course.getTitle());
            tv_tag_left.setText(course.getBrowseCount() + "人学过");

            // The price text is written in up to three steps, and the last matching rule wins.
            // Price 12.5 with payType 1 shows the currency text; price 0.0 with payType 1 shows
            // the free label; price 12.5 with payType 3 shows 12 followed by the coin label.
            tv_tag_right.setText("¥ " + course.getPrice());
            if (course.getPrice() == 0.0) {
                tv_tag_right.setText("免费");
            }
            // The payType 3 check comes last, so it overrides the free label: price 0.0 with
            // payType 3 shows 0 followed by the coin label. The int cast drops the fraction
            // instead of rounding it.
            if (course.getPayType() == 3) {
                tv_tag_right.setText((int) course.getPrice() + "金币");
            }
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }

    /**
     * Row adapter for the question page. It binds entries of questions, and a tap on the question
     * area opens the question detail screen with the question's id.
     */
    public class AAAShowAdapter extends BaseReAdapter {
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int layoutPosition) {
                    Intent intent = new Intent(MyCollectionActivity.this, QuestionDetailActivity.class).putExtra("id", questions.get(layoutPosition).getQuestionId());
                    startActivity(intent);
                }
            });
        }
        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            ImageView headImg = (ImageView) holder.getView(R.id.iv_bigv);
            // setCompoundDrawables draws a drawable only inside its bounds, so the badge is given
            // bounds equal to its minimum size before it is placed to the right of the name.
            Drawable drawable = getResources().getDrawable(R.drawable.v_logo);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            GetMyAnsweredQuestion item = questions.get(position);
            holder.setText(R.id.tv_question_title, item.getTitle());
            holder.setText(R.id.tv_browse, item.getBrowseNum() + "次浏览." + item.getCollectNum() + "人收藏." + item.getOnlookersNum() + "人围观");
            ImageUtils.loadHeadImage(headImg, item.getIdentificationPhoto());
            holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, drawable, null);
            holder.setText(R.id.tv_bigv_name, item.getTeacherName());
            holder.setText(R.id.tv_goodat, item.getFieldIntroduced());
            holder.setText(R.id.tv_answer_time, item.getAnswerDateStr() + "已回答");
            holder.setText(R.id.tv_onlookerMoney, "查看详情");
            // Every row shows the same fixed details label with its compound drawables cleared, so
            // nothing from the layout's default drawables is shown next to it.
            holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }

    /**
     * Row adapter for the resource page. It binds entries of resources and sends a tap to one of
     * three screens depending on the item's modelType.
     */
    public class SourceItemAdapter extends BaseReAdapter {
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_resource_ppt).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int layoutPosition) {
                    // modelType picks the target screen. 3 opens the micro-course screen with
                    // CourseType 5 and the id as centreId. 5 opens the course detail screen with
                    // coursetype 0. 4 opens the preview screen with fileType forced to 10 and
                    // passes the thumbnail. Any other value opens the preview screen with the
                    // item's own fileType.
                    if (resources.get(layoutPosition).getModelType() == 3) {
                        Intent intent = new Intent(MyCollectionActivity.this, MicroCourseDetailActivity.class).putExtra("CourseType", 5).putExtra("centreId", resources.get(layoutPosition).getId());
                        startActivity(intent);
                    } else if (resources.get(layoutPosition).getModelType() == 5) {
                        Intent intent = new Intent(MyCollectionActivity.this, TDCourseDetailActivity.class).putExtra("coursetype", 0).putExtra("courseId", resources.get(layoutPosition).getId());
                        startActivity(intent);
                    } else if (resources.get(layoutPosition).getModelType() == 4) {
                        Intent intent = new Intent(MyCollectionActivity.this, SourcePreviewActivity.class).putExtra("fileType", 10).putExtra("id", resources.get(layoutPosition).getId()).putExtra("thumb",resources.get(layoutPosition).getThumbnail());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyCollectionActivity.this, SourcePreviewActivity.class).putExtra("fileType", resources.get(layoutPosition).getFileType()).putExtra("id", resources.get(layoutPosition).getId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            MyCollectResource item = resources.get(position);
            ImageView img_cover = holder.getImageView(R.id.iv_cover);
            TextView tv_title = holder.getTextView(R.id.tv_title);
            TextView tv_time = holder.getTextView(R.id.tv_time);
            TextView tv_poster = holder.getTextView(R.id.tv_name);
            LinearLayout ll_poster = (LinearLayout) holder.getView(R.id.ll_poster);
            TextView tv_browse1 = holder.getTextView(R.id.tv_browse);
            TextView tv_money = holder.getTextView(R.id.tv_money);
            TextView tv_mody = holder.getTextView(R.id.tv_down);
            TextView tv_gold = holder.getTextView(R.id.tv_gold);
            // tv_down is hidden here and made visible again further down in the same bind, so it
            // always ends up visible with the source label.
            tv_mody.setVisibility(View.INVISIBLE);

            ll_poster.setVisibility(View.VISIBLE);
            // The remote thumbnail is used only when the item reports that it has one. Otherwise a
            // local icon is chosen below.
            if (item.isIsThum()) {
                Glide.with(MyCollectionActivity.this).load(item.getThumbnail()).into(img_cover);
            } else {
                // fall back to an icon chosen by file type
                switch (item.getFileType()) {
                    // File types 1 and 3 share the video icon. Any value outside 1 to 8, including
                    // 0 and negatives, gets the same icon as type 5.
                    case 1:
                        img_cover.setImageResource(R.mipmap.video);
                        break;
                    case 2:
                        img_cover.setImageResource(R.mipmap.picture);
                        break;
                    case 3:
                        img_cover.setImageResource(R.mipmap.video);
                        break;
                    case 4:
                        img_cover.setImageResource(R.mipmap.pdf);
                        break;
                    case 5:
                        img_cover.setImageResource(R.mipmap.word);
                        break;
                    case 6:
                        img_cover.setImageResource(R.mipmap.ppt);
                        break;
                    case 7:
                        img_cover.setImageResource(R.mipmap.excel);
                        break;
                    case 8:
                        img_cover.setImageResource(R.mipmap.zip_file);
                        break;
                    default:
                        img_cover.setImageResource(R.mipmap.word);
                        break;
                }
            }
            tv_title.setText(item.getTitle());
            tv_poster.setText("上传者：" + item.getCreatorUserName());
            tv_time.setText("上传时间：" + item.getCreationTime());

            // Both counts come straight from the item, so a missing or zero count shows as 0.
            tv_browse1.setText(item.getStudentNum() + "人下载." + item.getBrowseNum() + "人浏览");

            tv_mody.setVisibility(View.VISIBLE);
            tv_mody.setText("来自：");
            tv_gold.setVisibility(View.GONE);

            tv_money.setTextColor(Color.parseColor("#93999f"));

            // There is no default branch, so for a modelType outside 0 to 5 the label keeps
            // whatever text the view already had, which in a reused holder is the previous row's
            // label.
            switch (item.getModelType()) {
                case 0:
                    tv_money.setText("教学PPT");
                    break;
                case 1:
                    tv_money.setText("教学素材");
                    break;
                case 2:
                    tv_money.setText("文献资料");
                    break;
                case 3:
                    tv_money.setText("微课");
                    break;
                case 4:
                    tv_money.setText("软件");
                    break;
                case 5:
                    tv_money.setText("课程");
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return resources.size();
        }
    }


    /**
     * Pager adapter with exactly three pages. It creates each page's list view lazily, keeps it in
     * pageViews, and only detaches it from the pager on destroy.
     */
    public class MyResoureceAdapter extends PagerAdapter {



        @Override
        public int getCount() {
            // Fixed at 3, which must match pageViews' length and tabTitles; a larger count would
            // index past the cache array in instantiateItem.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 fall back to the first title; the tab strip itself takes
            // its text from tabTitles, not from this method.
            String title="课程";
            switch (position){
                case 0:
                    title="课程";
                    break;
                case 1:
                    title="资源";
                    break;
                case 2:
                    title="问答";
                    break;
            }
           return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast holds because only CommonListView instances are ever stored in pageViews.
            CommonListView pageView=(CommonListView) pageViews[position];
            // Setup runs only on the first instantiate for each position, so adapter, placeholder
            // image and callback are bound once per page for the activity's lifetime, and
            // re-instantiating a page keeps its loaded rows.
            if (pageView==null){
                pageView=new CommonListView(MyCollectionActivity.this);
                pageView.setSwipeAble(true);
                switch (position){
                    case 0:
                        final CommonListView commonListViewOne=pageView;
                        // Initial paging parameters, page 0 with 10 items, given to the list view
                        // together with the request address.
                        Map<String,String> map = new HashMap<>();
                        map.put("page", "0");
                        map.put("pageSize", "10");
                        commonListViewOne.setAdapter(new CourseItemAdapter());
                        commonListViewOne.setIv_nodata(R.drawable.no_course);
                        // The callback fills courses and reports each batch size through
                        // onDateSize. The list is emptied only through clearDate.
                        commonListViewOne.setDatePushAble(true, "https://www.edu-platform.example/api/TrainCourse/MyCollectTrainCourses", map, true, new Callback<List<MyCollectTrainCourses>>() {
                            @Override
                            public List<MyCollectTrainCourses> parseNetworkResponse(Response response) throws Exception {
                                // A TypeToken subclass is needed because the generic List element
                                // type is erased at runtime, and Gson needs the full List of
                                // MyCollectTrainCourses type to build typed elements.
                                return (List<MyCollectTrainCourses>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<MyCollectTrainCourses>>() {
                                }.getType(), true);
                            }

                            // On the course page a failed request shows no message; only the
                            // question page's callback shows a toast.
                            @Override
                            public void onFailure(int pushType, Call call, Exception e) {

                            }

                            @Override
                            public void onSuccess(List<MyCollectTrainCourses> response) {
                                // A null body is reported as a batch of 0 items, so the list view
                                // gets a size even when nothing was parsed.
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    // New items are appended, not swapped in, so without a
                                    // clearDate call a repeated first-page load would list the
                                    // same courses twice.
                                    courses.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                courses.clear();
                            }
                        });
                        break;
                    case 1:
                        final CommonListView commonListViewTwo=pageView;
                        Map<String,String>map1 = new HashMap<>();
                        map1.put("page", "0");
                        map1.put("pageSize", "10");
                        // Same wiring as the course page, but backed by resources and the resource
                        // row adapter, with its own empty-state image.
                        commonListViewTwo.setAdapter(new SourceItemAdapter());
                        commonListViewTwo.setIv_nodata(R.drawable.no_resourse);
                        commonListViewTwo.setDatePushAble(true, "https://www.edu-platform.example/api/ResourcesCentre/MyCollectResource", map1, true, new Callback<List<MyCollectResource>>() {
                            @Override
                            public List<MyCollectResource> parseNetworkResponse(Response response) throws Exception {
                                return (List<MyCollectResource>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<MyCollectResource>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onFailure(int pushType, Call call, Exception e) {

                            }

                            @Override
                            public void onSuccess(List<MyCollectResource> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    resources.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                resources.clear();
                            }
                        });
                        break;
                    case 2:
                        final CommonListView commonListViewThree=pageView;
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("page", "0");
                        map2.put("pageSize", "10");
                        commonListViewThree.setAdapter(new AAAShowAdapter());
                        // setSwipeAble was already called for every new page above, so this second
                        // call makes no difference.
                        commonListViewThree.setSwipeAble(true);
                        commonListViewThree.setIv_nodata(R.drawable.no_aa);
                        commonListViewThree.setDatePushAble(true, "https://www.edu-platform.example/api/UserQuestion/GetMyCollectQuestionPage", map2, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            // Only the question page tells the user about a failed request, using
                            // a toast.
                            @Override
                            public void onFailure(int pushType, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {

                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    // With a 10-item page size, a full batch reports 10 and a
                                    // final partial batch, for example 4, reports 4 through
                                    // onDateSize.
                                    questions.addAll(response);
                                    onDateSize(response.size());
                                }

                            }

                            @Override
                            public void clearDate() {
                                questions.clear();
                            }
                        });
                        break;
                }

            }
            // A view can have only one parent, and addView throws if the child is still attached,
            // so a cached page that is still attached is removed before it is added again.
            if (pageView.getParent()!=null){
                container.removeView(pageView);
            }
            // Storing the view here covers the first creation. On later calls it writes back the
            // same cached instance.
            pageViews[position]=pageView;
            container.addView(pageView);

            return pageView;
        }

        /**
         * Only detaches the view. The reference stays in pageViews, so the page's list and data
         * survive until the activity is gone.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * instantiateItem returns the page view itself as its key, so a page matches only its own
         * view instance.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }

}
