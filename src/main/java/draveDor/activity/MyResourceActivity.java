/*
 * Shows the user's resources on a two-tab screen: a MagicIndicator tab strip is kept in step with
 * a ViewPager, and each page is a CommonListView that loads one list from the server. Page 0 loads
 * redeemed items into exchangedResources, and page 1 loads uploaded items into uploadedResources.
 * The network callbacks write to these lists, and ResourceItemAdapter reads them back by position
 * to draw rows and to choose the screen opened on a click. onCreate must fill titles before it
 * builds the indicator, because the navigator adapter sizes itself from that list. Each page view
 * is built once, when the pager first asks for it, and is then cached for reuse.
 */
package draveDor.activity;

import zendeDex.activity.MicroCourseDetailActivity;

import draveDor.model.MyPayResource;

import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TDCourseDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import java.lang.reflect.Type;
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

/**
 * Hosts both lists and their adapters, so the network callbacks, the row adapters and the pager
 * all share the fields below.
 */
public class MyResourceActivity extends BaseActivity {
    MagicIndicator magicIndicator ;
    private ViewPager mViewPager ;
    TextView tv_title ;
    /**
     * Tab captions, read by the navigator adapter for both its count and its text, so the list
     * must be filled before setupMagicIndicator runs.
     */
    List<String> titles  = new ArrayList<>() ;
    /**
     * Items the user redeemed, shown on page 0, filled page by page from the network callback and
     * emptied through clearDate.
     */
    List<MyPayResource> exchangedResources = new ArrayList<>() ;
    /**
     * Items the user uploaded, shown on page 1, filled and cleared the same way as
     * exchangedResources.
     */
    List<MyPayResource> uploadedResources = new ArrayList<>() ;
    /**
     * Cache of the two page views, indexed by pager position, so that a page the pager destroys is
     * re-added with its loaded data rather than rebuilt.
     */
    View[] pageViews = new View[2] ;
    /**
     * Row adapters for the two pages, stored at the same index as their page in pageViews.
     */
    ResourceItemAdapter[] pageAdapters = new ResourceItemAdapter[2] ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resouce);
        mViewPager =  findViewById(R.id.vp);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的资源");

        titles.add("我兑换的");
        titles.add("我贡献的");
        // Must follow the titles.add calls, since attaching the navigator reads titles.size() and
        // titles.get(index).
        setupMagicIndicator();
        mViewPager.setAdapter(new MyResoureceAdapter());
    }
    /**
     * Builds the tab strip, gives it a red underline indicator and a fixed gap between titles, and
     * forwards every pager event to the indicator so the underline follows swipes.
     */
    private void setupMagicIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Pivot 0.65 sets where the selected title settles horizontally when the strip scrolls;
        // with only two titles it rarely scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#4D555D"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#14191e"));
                // Tapping a title jumps the pager to that index; the pager listener below then
                // moves the indicator, so the title view needs no selection logic of its own.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 40dp width set below, instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#e51c23"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // SHOW_DIVIDER_MIDDLE puts dividers only between children, so the two titles get exactly
        // one divider.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The no-argument ColorDrawable has a transparent colour, so the divider draws nothing; it
        // only adds its 100dp intrinsic width as a gap between the two titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(MyResourceActivity.this, 100);
            }
        });
        // The indicator does not watch the pager itself, so each of the three callbacks must be
        // passed on, or the underline would not track swipes or selection.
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
     * Row adapter for one page; listType picks the backing list, with 0 for exchangedResources and
     * 1 for uploadedResources, and the pager passes its position as that value.
     */
    public class ResourceItemAdapter extends BaseReAdapter{
        int  listType = 0 ;
        /**
         * Text colours of tv_from as first inflated, captured before any red is applied, so an
         * approved upload row can restore them after a recycled row was coloured red.
         */
        private ColorStateList defaultFromColors ;

        public ResourceItemAdapter(int listType) {
            this.listType = listType;
        }

        /**
         * The layout is the same for both lists; only the click routing differs. Each branch
         * returns, so case 0 never falls into default, and any listType other than 0 routes clicks
         * through uploadedResources.
         */
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (listType)
            {
                case 0:
                    // Clicks on ll_main look up the item at the clicked position when the click
                    // happens, so they use whatever the list holds at that moment.
                    return new BaseReViewHolder(parent, R.layout.item_choose_resource).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // modelType chooses the target screen: 3 opens
                            // MicroCourseDetailActivity with CourseType 5, 5 opens
                            // TDCourseDetailActivity with coursetype 0, 4 opens
                            // SourcePreviewActivity with a fixed fileType of 10, and any other
                            // value opens the preview with the item's own fileType.
                            if (exchangedResources.get(position).getModelType() == 3) {
                                Intent intent = new Intent(MyResourceActivity.this, MicroCourseDetailActivity.class)
                                        .putExtra("CourseType", 5)
                                        .putExtra("centreId", exchangedResources.get(position).getId());
                                startActivity(intent);
                            }else if(exchangedResources.get(position).getModelType() == 5){
                                Intent intent = new Intent(MyResourceActivity.this, TDCourseDetailActivity.class)
                                        .putExtra("coursetype", 0)
                                        .putExtra("courseId", exchangedResources.get(position).getId());
                                startActivity(intent);
                            }else if(exchangedResources.get(position).getModelType() == 4) {
                                // On the redeemed list only, the modelType 4 case also passes the
                                // thumbnail to the preview; the uploaded branch below sends only
                                // fileType and id.
                                Intent intent = new Intent(MyResourceActivity.this, SourcePreviewActivity.class)
                                        .putExtra("fileType", 10)
                                        .putExtra("id", exchangedResources.get(position).getId())
                                        .putExtra("thumb", exchangedResources.get(position).getThumbnail());
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(MyResourceActivity.this, SourcePreviewActivity.class)
                                        .putExtra("fileType", exchangedResources.get(position).getFileType())
                                        .putExtra("id", exchangedResources.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    });
                default:
                    // Same routing as case 0, but it indexes uploadedResources.
                    return new BaseReViewHolder(parent, R.layout.item_choose_resource).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            if (uploadedResources.get(position).getModelType() == 3) {
                                Intent intent = new Intent(MyResourceActivity.this, MicroCourseDetailActivity.class)
                                        .putExtra("CourseType", 5)
                                        .putExtra("centreId", uploadedResources.get(position).getId());
                                startActivity(intent);
                            }else if(uploadedResources.get(position).getModelType() == 5){
                                Intent intent = new Intent(MyResourceActivity.this, TDCourseDetailActivity.class)
                                        .putExtra("coursetype", 0)
                                        .putExtra("courseId", uploadedResources.get(position).getId());
                                startActivity(intent);
                            }else if(uploadedResources.get(position).getModelType() == 4) {
                                Intent intent = new Intent(MyResourceActivity.this, SourcePreviewActivity.class)
                                        .putExtra("fileType", 10)
                                        .putExtra("id", uploadedResources.get(position).getId());
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(MyResourceActivity.this, SourcePreviewActivity.class)
                                        .putExtra("fileType", uploadedResources.get(position).getFileType())
                                        .putExtra("id", uploadedResources.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    });

            }

        }

        /**
         * Fills a row from the item at position in the list chosen by listType, sets the time line
         * and the status or source label, and then loads either the thumbnail URL or a placeholder
         * icon chosen by fileType.
         */
        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            ImageView imageView = holder.getImageView(R.id.iv_cover);
            TextView resourceTitle = holder.getTextView(R.id.tv_resource_title);
            TextView resourceTime = holder.getTextView(R.id.tv_time);
            TextView resourceFrom = holder.getTextView(R.id.tv_from);
            // Runs once per adapter, on the first bind, before this method changes any colour, so
            // it records the layout's own colours.
            if (defaultFromColors == null) {
                defaultFromColors = resourceFrom.getTextColors();
            }
            MyPayResource myPayResource ;
            switch (listType)
            {
                case 0:
                    myPayResource = exchangedResources.get(position);
                    // Redeemed rows show the pay time, which reads "Redeemed at: ...".
                    resourceTime.setText("兑换时间："+myPayResource.getPayTime());
                    resourceFrom.setVisibility(View.VISIBLE);
                    // Maps modelType 0..5 to a source label, for example 3 gives "From:
                    // professional micro-course". A value outside 0..5 sets no text, so the view
                    // keeps whatever it showed before.
                    switch (myPayResource.getModelType())
                    {
                        case 0:
                            resourceFrom.setText("来自：教学PPT");
                            break;
                        case 1:
                            resourceFrom.setText("来自：教学素材");
                            break;
                        case 2:
                            resourceFrom.setText("来自：文献资料");
                            break;
                        case 3:
                            resourceFrom.setText("来自：专业微课");
                            break;
                        case 4:
                            resourceFrom.setText("来自：教学软件");
                            break;
                        case 5:
                            resourceFrom.setText("来自：课程");
                            break;
                    }
                    break;
                case 1:
                    myPayResource = uploadedResources.get(position);
                    // Uploaded rows show the creation time and, in place of a source, the review
                    // state.
                    resourceTime.setText("上传时间："+myPayResource.getCreateTime());
                    // State 0 shows red "Under review", state 1 shows the source label in the
                    // default colour, and state 2 shows red "Not approved". Any other state leaves
                    // the label's text and colour unchanged.
                    switch (myPayResource.getState()){
                        case 0:
                            resourceFrom.setVisibility(View.VISIBLE);
                            resourceFrom.setTextColor(Color.parseColor("#e51c23"));
                            resourceFrom.setText("审核中");
                            break;
                        case 1:
                            resourceFrom.setVisibility(View.VISIBLE);
                            // Restores the captured colours, because this view may have been red
                            // for an earlier state 0 or state 2 row.
                            resourceFrom.setTextColor(defaultFromColors);
                            // Same mapping as for redeemed rows, except that modelType 3 and 4 use
                            // the shorter labels "micro-course" and "software".
                            switch (myPayResource.getModelType())
                            {
                                case 0:
                                    resourceFrom.setText("来自：教学PPT");
                                    break;
                                case 1:
                                    resourceFrom.setText("来自：教学素材");
                                    break;
                                case 2:
                                    resourceFrom.setText("来自：文献资料");
                                    break;
                                case 3:
                                    resourceFrom.setText("来自：微课");
                                    break;
                                case 4:
                                    resourceFrom.setText("来自：软件");
                                    break;
                                case 5:
                                    resourceFrom.setText("来自：课程");
                                    break;
                            }
                                break;
                        case 2:
                            resourceFrom.setVisibility(View.VISIBLE);
                            resourceFrom.setTextColor(Color.parseColor("#e51c23"));
                            resourceFrom.setText("未通过");
                            break;
                    }

                    break;
                default:
                    // Any listType other than 0 or 1 falls back to the redeemed list, which
                    // matches getItemCount.
                    myPayResource = exchangedResources.get(position);
                    break;
            }
            resourceTitle.setText(myPayResource.getTitle());
            // A thumbnail counts as present only when it is non-null and non-empty; otherwise a
            // local icon is chosen from fileType.
            if (myPayResource.getThumbnail()!=null&&myPayResource.getThumbnail().length()!=0){
                Glide.with(MyResourceActivity.this).load(myPayResource.getThumbnail()).into(imageView);
            }else {
                // fileType 1 and 3 both use the video icon, and 5 and 9 both use the word icon.
                // Type 0 and any value above 9 load nothing, so the ImageView keeps its previous
                // image.
                switch (myPayResource.getFileType())
                {
                    case 0:
                        break;
                    case 1:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.video).into(imageView);
                        break;
                    case 2:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.picture).into(imageView);
                        break;
                    case 3:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.video).into(imageView);
                        break;
                    case 4:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.pdf).into(imageView);
                        break;
                    case 5:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.word).into(imageView);
                        break;
                    case 6:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.ppt).into(imageView);
                        break;
                    case 7:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.excel).into(imageView);
                        break;
                    case 8:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.zip_file).into(imageView);
                        break;
                    case 9:
                        Glide.with(MyResourceActivity.this).load(R.mipmap.word).into(imageView);
                        break;
                }
            }
        }

        /**
         * Reports the size of the same list that onBindViewHolder reads, so positions never go
         * past it.
         */
        @Override
        public int getItemCount() {
            switch (listType){
                case 0:
                    return exchangedResources.size();
                case 1:
                    return uploadedResources.size();
                default:
                    return exchangedResources.size();
            }
        }
    }
    /**
     * Pager with exactly two pages. Their views are cached in pageViews and never rebuilt, so each
     * list and its loaded data survive while the user switches tabs.
     */
    public class MyResoureceAdapter extends PagerAdapter
    {

        @Override
        public int getCount() {
            // Fixed at 2, which keeps position within the two-slot pageViews and pageAdapters
            // arrays.
            return 2;
        }
        /**
         * Returns the same captions as titles; any position other than 0 or 1 falls back to the
         * first caption.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String res="" ;
            switch (position)
            {
                case 0 :
                    res = "我兑换的";
                    break;
                case 1:
                    res = "我贡献的";
                    break;
                default:
                    res = "我兑换的";
                    break;
            }
            return res;
        }
        /**
         * Returns the cached view for position, or builds it and starts its data source the first
         * time. The page object handed to the pager is the view itself, which isViewFromObject
         * relies on.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // The slot holds only CommonListView instances, stored below, or null before the first
            // build, so the cast holds.
            CommonListView listView1 = (CommonListView) pageViews[position];
            if (listView1 == null) {
                listView1 = new CommonListView(MyResourceActivity.this);
                // The chained assignment stores the new adapter in pageAdapters and passes the
                // position as listType, which ties page 0 to exchangedResources and page 1 to
                // uploadedResources.
                ResourceItemAdapter itemAdapter =
                pageAdapters[position] = new ResourceItemAdapter(position) ;
                listView1.setAdapter(itemAdapter);
                listView1.setSwipeAble(true);
                listView1.setIv_nodata(R.drawable.no_resourse);
               switch (position)
               {
                   case 0 :
                       // Request parameters start at page "0" with 10 items per page;
                       // CommonListView gets the map together with the endpoint and the callback.
                       Map<String,String> bookMap = new HashMap<>();
                       bookMap.put("page","0");
                       bookMap.put("pageSize","10");
                       listView1.setIv_nodata(R.drawable.no_resourse);
                       listView1.setDatePushAble(true, "https://www.resource-center.example/api/ResourcesCentre/GetMyPayResource", bookMap, true, new Callback<List<MyPayResource>>() {
                           @Override
                           public List<MyPayResource> parseNetworkResponse(Response response) throws Exception {
                               // TypeToken keeps the generic List<MyPayResource> type so the
                               // response body is parsed as a list of MyPayResource.
                               Type listType = new TypeToken<List<MyPayResource>>() {}.getType();
                               return(List<MyPayResource>) OkHttpModel.getInstance().getModelfromResponse(true, response, listType, true);
                           }

                           @Override
                           public void onFailure(int i, Call call, Exception e) {

                           }

                           @Override
                           public void onSuccess(List<MyPayResource> volunteerAllBrief) {
                               // A null result is reported as zero items, so the list view can
                               // treat it as empty rather than fail.
                               if (null == volunteerAllBrief) {
                                   onDateSize(0);
                               } else {
                                   // Appends rather than replaces, so successive loads build up in
                                   // the shared list until clearDate empties it; the count of the
                                   // new batch is then reported through onDateSize.
                                   exchangedResources.addAll(volunteerAllBrief);
                                   onDateSize(volunteerAllBrief.size());


                               }
                           }

                           @Override
                           public void clearDate() {
                               exchangedResources.clear();
                           }
                       });
                       break;
                   case 1:
                       // The uploads request sends the same paging values plus an empty title and
                       // isPassed "0".
                       Map<String,String> bookMap1 = new HashMap<>();
                       bookMap1.put("title","");
                       bookMap1.put("page","0");
                       bookMap1.put("pageSize","10");
                       bookMap1.put("isPassed","0");
                       listView1.setIv_nodata(R.drawable.no_resourse);
                       listView1.setDatePushAble(true, "https://www.resource-center.example/api/ResourcesCentre/GetMyUploadResource", bookMap1, true, new Callback<List<MyPayResource>>() {
                           @Override
                           public List<MyPayResource> parseNetworkResponse(Response response) throws Exception {
                               Type listType = new TypeToken<List<MyPayResource>>() {}.getType();
                               return(List<MyPayResource>) OkHttpModel.getInstance().getModelfromResponse(true, response, listType, true);
                           }

                           @Override
                           public void onFailure(int i, Call call, Exception e) {

                           }

                           @Override
                           public void onSuccess(List<MyPayResource> volunteerAllBrief) {
                               if (null == volunteerAllBrief) {
                                   onDateSize(0);
                               } else {
                                   // Fills the list that ResourceItemAdapter reads for listType 1.
                                   uploadedResources.addAll(volunteerAllBrief);
                                   onDateSize(volunteerAllBrief.size());


                               }
                           }

                           @Override
                           public void clearDate() {
                               uploadedResources.clear();
                           }
                       });
                       break;
               }

                }
            // A cached view may still be attached to a parent, and adding a view that already has
            // a parent throws IllegalStateException, so it is detached first.
            if(listView1.getParent() !=null) {
                container.removeView(listView1);
            }
            // Caching here also covers the first build, so a later instantiateItem for this
            // position reuses the same view.
            pageViews[position] = listView1 ;
            container.addView(listView1);
            return listView1;
        }

        /**
         * Only detaches the view; the pageViews entry is kept, so the page and its data come back
         * intact.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Each page object is its own view, so identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
