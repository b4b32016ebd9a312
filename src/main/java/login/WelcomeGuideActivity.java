/*
 * Shows a swipeable guide of four inflated pages in a ViewPager with a row of dot indicators, and
 * leaves for SplashActivity from a button on the last page. onCreate builds the page views, hands
 * them to GuideViewPagerAdapter and wires a page listener, then initIndicators binds the dots.
 * Page swipes and dot clicks both go through updateIndicator, which keeps currentIndex and the
 * single enabled dot in step with the shown page. The first_open flag is stored through SpUtils
 * both when the button is pressed and whenever the activity pauses.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.BaseActivity;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import login.adapter.GuideViewPagerAdapter;

import utils.SpUtils;

public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private GuideViewPagerAdapter pagerAdapter;
    private List<View> guideViews;
    private int currentIndex;
    private ImageView[] indicators;
    private ImageButton enterButton;
    /**
     * One layout per page; its length sets the page count and also how many indicator children
     * initIndicators reads.
     */
    private static final int[] guideLayouts = {
            R.layout.guid_view1,
            R.layout.guid_view2,
            R.layout.guid_view3,
            R.layout.guid_view4
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guideViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < guideLayouts.length; i++) {
            // Inflated with no parent; the adapter attaches each view to the ViewPager later, when
            // the page is instantiated.
            View view = inflater.inflate(guideLayouts[i], null);
            // Only the last page is searched for btn_login; the String tag "enter" is what onClick
            // uses to tell it apart from the Integer-tagged dots.
            if (i == (guideLayouts.length - 1)) {
                enterButton = (ImageButton) view.findViewById(R.id.btn_login);
                enterButton.setTag("enter");
                enterButton.setOnClickListener(this);
            }
            guideViews.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pagerAdapter = new GuideViewPagerAdapter(guideViews);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // Runs after setContentView so the dot container exists; dot 0 starts enabled to match the
        // pager's initial page 0.
        initIndicators();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so the flag is stored even if the user leaves partway through the
        // guide without pressing the enter button.
        SpUtils.putBoolean(WelcomeGuideActivity.this,"first_open",true);
    }
    /**
     * Does not call super, so the back key does nothing while the guide is showing.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 初始化底部指示器
     */
    private void initIndicators() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        indicators = new ImageView[guideLayouts.length];

        for (int i = 0; i < guideLayouts.length; i++) {
            // Assumes the container at R.id.ll holds at least guideLayouts.length ImageView
            // children in page order; the Integer tag i is the page a click on that dot jumps to.
            indicators[i] = (ImageView) ll.getChildAt(i);
            indicators[i].setEnabled(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }

        currentIndex = 0;
        indicators[currentIndex].setEnabled(true);
    }

    /**
     * 设置当前引导页
     */
    private void scrollToPage(int page) {
        if (page >= 0 && page < guideLayouts.length) {
            viewPager.setCurrentItem(page);
        }
    }
    /**
     * 设置底部指示器
     */
    private void updateIndicator(int position) {
        // The equal-index guard matters: without it the same dot would be enabled and then
        // disabled, leaving no dot lit.
        if (position < 0 || position > guideLayouts.length || currentIndex == position) {
            return;
        }
        indicators[position].setEnabled(true);
        indicators[currentIndex].setEnabled(false);
        currentIndex = position;
    }
    @Override
    public void onClick(View v) {
        if (v.getTag().equals("enter")) {
            enterApp();
        } else {
            // Dot tags are Integers, so equals("enter") is false for them and this unboxing cast
            // holds. Clicking dot 2 sets page 2; if the page listener has already moved
            // currentIndex to 2, the next call returns early because currentIndex equals pos.
            int pos = (int) v.getTag();
            scrollToPage(pos);
            updateIndicator(pos);
        }
    }


    /**
     * 进入app
     */
    private void enterApp() {
        startActivity(new Intent(WelcomeGuideActivity.this, SplashActivity.class));
        SpUtils.putBoolean(WelcomeGuideActivity.this,"first_open",true);
        // finish removes the guide from the back stack, so pressing back in SplashActivity does
        // not return here.
        finish();
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dots in step when the user swipes instead of tapping a dot.
            updateIndicator(position);
        }

    }
}
