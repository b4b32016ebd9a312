/*
 * Lists the user's rewards in two swipeable tabs: position 0 holds the rewards the user published
 * and position 1 the ones the user joined. A MagicIndicator tab strip and the ViewPager are linked
 * both ways. Tapping a title sets the page, and page events move the indicator line. Each page is
 * a CommonListView that is built the first time it is shown, cached in listViews, and loads its
 * own endpoint page by page into uploadedRewards or joinedRewards. A RewardItemAdapter of the
 * matching type draws rows from that same list and opens RewardDetailActivity with the tapped
 * reward's id, so row positions are indices into the shared lists.
 */
package draveDor.activity;

import draveDor.model.MyReward;

import teltaVik.activity.RewardDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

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

public class MyRewardActivity extends BaseActivity {

    private ViewPager mViewPager;
    MagicIndicator magicIndicator;
    TextView tv_title;

    /**
     * Tab labels. The navigator adapter reads this list for both the title count and each title's
     * text. It is filled in onCreate before initIndicator runs, so the strip starts with two
     * titles.
     */
    List<String> titles = new ArrayList<>();

    /**
     * Rewards for the published tab. The page-0 load callback appends to this list and its
     * clearDate empties it. The type 0 adapter reads it by row position.
     */
    List<MyReward> uploadedRewards = new ArrayList<>();
    /**
     * Rewards for the joined tab. The page-1 load callback appends to this list and its clearDate
     * empties it. The type 1 adapter reads it by row position.
     */
    List<MyReward> joinedRewards = new ArrayList<>();
    /**
     * Cache of the list view built in instantiateItem, indexed by pager position 0 or 1.
     * destroyItem only detaches a view, so the cached view and its loaded rows come back when the
     * page is shown again.
     */
    View[] listViews = new View[2];
    /**
     * Adapter for each page, indexed the same way as listViews. It is created together with its
     * list view.
     */
    RewardItemAdapter[] itemAdapters = new RewardItemAdapter[2];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resouce);

        // Must be looked up before initIndicator runs, because that method registers a page-change
        // listener on the pager and the title click handlers call setCurrentItem on it.
        mViewPager = (ViewPager) findViewById(R.id.vp);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的悬赏");
        // The order here matches the pager positions: index 0 is the published list and index 1
        // the joined list.
        titles.add("我发布的");
        titles.add("我参与的");
        initIndicator();
        mViewPager.setAdapter(new MyResoureceAdapter());
    }

    /**
     * Builds the tab strip and links it to the pager in both directions. Title clicks change the
     * page, and the pager's scroll, selection and state events drive the indicator line.
     */
    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#4D555D"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#14191e"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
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

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE draws the divider only between titles, so the two titles get a 100dp
        // gap and no gap is added at the ends. The anonymous ColorDrawable has no color set and
        // only supplies that width.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(MyRewardActivity.this, 100);
            }
        });

        // Forwards every pager event to the indicator. Without this the indicator line would not
        // follow swipes or page changes made by code.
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
     * Serves exactly two pages from the listViews cache. Each list view, and the loader attached
     * to it, is therefore created once per activity instance.
     */
    public class MyResoureceAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The labels for positions 0 and 1 match the titles list. The tab strip itself reads
         * titles, not this method.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "我兑换的";
            switch (position) {
                case 0:
                    title = "我发布的";
                    break;
                case 1:
                    title = "我参与的";
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            CommonListView listView = (CommonListView) listViews[position];
            if (listView == null) {
                listView = new CommonListView(MyRewardActivity.this);
                itemAdapters[position] = new RewardItemAdapter(position);
                listView.setAdapter(itemAdapters[position]);
                listView.setSwipeAble(true);
                listView.setIv_nodata(R.drawable.no_resourse);
                switch (position) {
                    case 0:
                        // Query parameters for the first request: page 0 with 10 rows per page.
                        Map<String, String> map = new HashMap<>();
                        map.put("page", "0");
                        map.put("pageSize", "10");
                        listView.setIv_nodata(R.drawable.no_resourse);
                        // The callback appends each loaded batch to uploadedRewards and reports
                        // the batch size through onDateSize, reporting 0 rows when the body is
                        // null. clearDate empties the same list that the type 0 adapter reads,
                        // which keeps the adapter's count in step with the list.
                        listView.setDatePushAble(true, "https://www.learning.example/api/ResourcesCentre/GetMyReward", map, true, new Callback<List<MyReward>>() {
                            @Override
                            public List<MyReward> parseNetworkResponse(Response response) throws Exception {
                                return (List<MyReward>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<MyReward>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onFailure(int errorId, Call call, Exception e) {
                            }

                            @Override
                            public void onSuccess(List<MyReward> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    uploadedRewards.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                uploadedRewards.clear();
                            }
                        });
                        break;
                    case 1:
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("page", "0");
                        map1.put("pageSize", "10");
                        listView.setIv_nodata(R.drawable.no_resourse);
                        // Same setup as page 0, but it uses the joined endpoint and fills
                        // joinedRewards, which the type 1 adapter reads.
                        listView.setDatePushAble(true, "https://www.learning.example/api/ResourcesCentre/GetMyJoinReward", map1, true, new Callback<List<MyReward>>() {
                            @Override
                            public List<MyReward> parseNetworkResponse(Response response) throws Exception {
                                return (List<MyReward>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<MyReward>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onFailure(int errorId, Call call, Exception e) {
                            }

                            @Override
                            public void onSuccess(List<MyReward> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    joinedRewards.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                joinedRewards.clear();
                            }
                        });
                        break;
                }
            }
            // A View can have only one parent, and addView throws if the child already has one. A
            // cached view that is still attached is therefore removed before it is added again.
            if (listView.getParent() != null) {
                container.removeView(listView);
            }
            listViews[position] = listView;
            container.addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. listViews keeps it, so instantiateItem can reattach it later
            // with its data still loaded.
            container.removeView((View) object);
        }
    }


    /**
     * Row adapter for one tab. Type 0 reads uploadedRewards and type 1 reads joinedRewards, so a
     * position is an index into the list for its type.
     */
    public class RewardItemAdapter extends BaseReAdapter {

        int type = 0;

        public RewardItemAdapter(int type) {
            this.type = type;
        }

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A click on the row's ll_main opens RewardDetailActivity, passing under rewardId the
            // id of the reward at the clicked position in this adapter's list.
            return new BaseReViewHolder(parent, R.layout.item_my_reward).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int position) {
                    if(type==0){
                        Intent intent = new Intent(MyRewardActivity.this, RewardDetailActivity.class).putExtra("rewardId", uploadedRewards.get(position).getId());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(MyRewardActivity.this, RewardDetailActivity.class).putExtra("rewardId", joinedRewards.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            TextView tv_title = holder.getTextView(R.id.tv_title);
            TextView tv_state = holder.getTextView(R.id.tv_state);
            TextView tv_time = holder.getTextView(R.id.tv_time);
            TextView tv_onlooker_num = holder.getTextView(R.id.tv_onlooker_num);
            TextView tv_day = holder.getTextView(R.id.tv_day);
            TextView tv_accept = holder.getTextView(R.id.tv_accept);
            FrameLayout fl_accept = (FrameLayout) holder.getView(R.id.fl_accept);
            ImageView iv_accept = holder.getImageView(R.id.iv_accept);
            TextView tv_day_font = holder.getTextView(R.id.tv_day_font);

            switch (type) {
                case 0:
                    MyReward información = uploadedRewards.get(position);
                    // Only state 0 counts as in progress; any other value is shown as ended.
                    if (información.getState() == 0) {
                        tv_state.setTextColor(Color.parseColor("#3cd771"));
                        tv_state.setText("进行中");
                        tv_state.setBackgroundResource(R.drawable.green_border);
                        tv_accept.setVisibility(View.VISIBLE);
                        tv_onlooker_num.setText("参与人数：" + información.getUploadNum() + "人." + "剩余时间：");
                        tv_day.setVisibility(View.VISIBLE);
                        // The empty-string prefix turns the number into text. setText with a bare
                        // int would treat it as a string resource id.
                        tv_day.setText("" + información.getEndDay());
                        fl_accept.setVisibility(View.GONE);
                        tv_day_font.setVisibility(View.VISIBLE);
                    } else {
                        tv_accept.setVisibility(View.GONE);
                        tv_day.setVisibility(View.INVISIBLE);
                        tv_state.setTextColor(Color.parseColor("#93999f"));
                        tv_state.setText("已结束");
                        tv_onlooker_num.setText("参与人数：" + información.getUploadNum() + "人");
                        tv_day_font.setVisibility(View.INVISIBLE);
                        fl_accept.setVisibility(View.GONE);
                        tv_state.setBackgroundResource(R.drawable.grey_border_reward);

                    }
                    tv_title.setText(información.getTitle());
                    tv_time.setText("发布时间：" + información.getCreationTimeStr());
                    break;
                case 1:
                    // On the joined tab the fl_accept badge appears only for ended rewards. It
                    // shows the accept image when isIsAccept is true and the not_accepted image
                    // otherwise. After the branch, tv_accept is hidden on every joined row.
                    MyReward 情報2 = joinedRewards.get(position);
                    if (情報2.getState() == 0) {
                        tv_state.setTextColor(Color.parseColor("#3cd771"));
                        tv_state.setText("进行中");
                        tv_state.setBackgroundResource(R.drawable.green_border);
                        tv_onlooker_num.setText("参与人数：" + 情報2.getUploadNum() + "人." + "剩余时间：");
                        tv_day.setVisibility(View.VISIBLE);
                        tv_day.setText("" + 情報2.getEndDay());
                        tv_day_font.setVisibility(View.VISIBLE);
                        fl_accept.setVisibility(View.GONE);
                    } else {
                        tv_day.setVisibility(View.INVISIBLE);
                        tv_state.setTextColor(Color.parseColor("#93999f"));
                        tv_state.setText("已结束");
                        tv_state.setBackgroundResource(R.drawable.grey_border_reward);
                        tv_onlooker_num.setText("参与人数：" + 情報2.getUploadNum() + "人");
                        tv_day_font.setVisibility(View.INVISIBLE);
                        if (情報2.isIsAccept()) {
                            iv_accept.setImageResource(R.drawable.accept);
                            fl_accept.setVisibility(View.VISIBLE);
                        } else {
                            iv_accept.setImageResource(R.drawable.not_accepted);
                            fl_accept.setVisibility(View.VISIBLE);
                        }
                    }
                    tv_title.setText(情報2.getTitle());
                    tv_time.setText("发布时间：" + 情報2.getCreationTimeStr());
                    tv_accept.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            switch (type) {
                case 0:
                    return uploadedRewards.size();
                case 1:
                    return joinedRewards.size();
            }
            return uploadedRewards.size();
        }


    }


}
