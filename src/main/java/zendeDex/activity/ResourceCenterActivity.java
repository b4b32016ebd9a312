/*
 * Shows the resource centre as five swipeable fragment pages with a MagicIndicator tab strip above
 * them. The tabTitles list is filled in the same order as the fragment list, and both the
 * FragmentAdapter and the navigator adapter read from it, so index i always names page i. The
 * pager and the indicator are kept in step in both directions: a tab click moves the pager, and
 * the pager's scroll callbacks are forwarded to the indicator. An optional "page" intent extra
 * picks the page shown first, and the search box opens MainSearchActvity with fixed extras.
 */
package zendeDex.activity;

import zendeDex.adapter.FragmentAdapter;
import zendeDex.fragement.MicroCourseFragement;
import zendeDex.fragement.PptResouceFragement;
import zendeDex.fragement.SoftwareResouceFragement;
import zendeDex.fragement.docsResouceFragement;
import zendeDex.fragement.materResouceFragement;

import talroNix.activity.MainSearchActvity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import base.BaseActivity;

import com.jg.ted.R;

import customView.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Builds all pages and the tab strip in onCreate; it holds no other state after setup.
 */
public class ResourceCenterActivity extends BaseActivity {

    MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    /**
     * Read by the FragmentAdapter and by getCount and getTitleView in initIndicator, so its size
     * sets the number of tabs and must match the fragment count.
     */
    List<String> tabTitles = new ArrayList<>();
    /**
     * Index of the page to open, taken from the "page" extra; 0 when the extra is absent.
     */
    int startPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resoucecenter);
        mViewPager = (ViewPager) findViewById(R.id.vp_qrcode_list);
        startPage = getIntent().getIntExtra("page",0);

        // List order sets page indices 0 to 4, which the "page" extra and tabTitles both rely on.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MicroCourseFragement());
        fragments.add(new PptResouceFragement());
        fragments.add(new docsResouceFragement());
        fragments.add(new materResouceFragement());
        fragments.add(new SoftwareResouceFragement());
        // Opening the general search screen with "mType" 1, "fromMain" true and a hint string for
        // its input box.
        findViewById(R.id.fl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResourceCenterActivity.this,MainSearchActvity.class);
                intent.putExtra("fromMain",true);
                intent.putExtra("hintString","请输入搜索的内容");
                intent.putExtra("mType",1);
                startActivity(intent);
            }
        });
        // Added in the same order as the fragments, so title i labels fragment i.
        tabTitles.add("专业微课");
        tabTitles.add("教学PPT");
        tabTitles.add("文献资料");
        tabTitles.add("教学素材");
        tabTitles.add("教学软件");
        FragmentAdapter fragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(),fragments,tabTitles);
        mViewPager.setAdapter(fragmentAdapter);
        // The indicator must exist before the pager moves, and initIndicator ends by selecting
        // page 0.
        initIndicator();
        // Runs after initIndicator so its reset to page 0 does not override the requested page;
        // page 0 needs no call.
        if(startPage!=0)mViewPager.setCurrentItem(startPage);
    }

    /**
     * Builds a CommonNavigator whose adapter draws one scaling title per entry in tabTitles plus a
     * sliding underline, then attaches it to magicIndicator.
     */
    private void initIndicator(){

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Keeps the selected title at 65% of the strip width when the strip scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles.get(position));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#4D555D"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#14191e"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 40dp-wide, 3dp-high red line with rounded ends; the two interpolators
                // make its leading and trailing edges move at different rates during a swipe.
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
        // Forwards every pager callback so the tab strip follows swipes as well as clicks.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Opens ResourceSearchActivity; it takes a View so it can be bound as a click handler.
     */
    public void searchClick(View view){
        gotoActivity(ResourceSearchActivity.class);
    }
}
