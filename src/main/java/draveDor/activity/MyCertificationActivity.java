/*
 * Hosts two fragments in a ViewPager under a pair of text tabs and a sliding underline. Page
 * swipes move the underline through setOffset and update the tab states when a page is selected.
 * Tab clicks set the pager item and the tab states directly, so both paths end in selectTab. The
 * activity registers with ActivityCollector on create and removes itself on destroy.
 */
package draveDor.activity;

import draveDor.fragement.PClassGraduationFragment;
import draveDor.fragement.PGetScoreFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import other.ViewPagerAdapter;

import bravaRo.StatisticalBaseFragmentActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.SystemBarTintManager;

import views.indicatorViewPager.ScrollTabView;
import views.rippleViews.MRUtils;

/*
 * 我的资质
 * */
public class MyCertificationActivity extends StatisticalBaseFragmentActivity {
    private Context context;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    private TextView tab1Text;//查看班级界面
    private TextView tab2Text;//查看积分

    private ScrollTabView tabLine;//底下的线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certification);//我的资质

        ActivityCollector.addActivity(this);

        //头部title
        CardView titleBar = (CardView) findViewById(R.id.all_default_title_card_layout);
        titleBar.setCardElevation(0);//消除阴影
        SystemBarTintManager.setTitleActivity(titleBar, this, R.color.title_bg);

        //返回键
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);

        //标题
        TextView titleTxt = (TextView) findViewById(R.id.all_default_title_txt);
        titleTxt.setText(ActivityUtils.getResString(this, R.string.my_certification));//我的资质

        //右键
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        context = this;

        tabLine = (ScrollTabView) findViewById(R.id.activity_my_certification_tab_line);
        // Set to 2 to match the two fragments added to fragmentList below.
        tabLine.setTabNum(2);
        // Both selected colours are white.
        tabLine.setSelectedColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        tabLine.setCurrentNum(0);

        tab1Text = (TextView) findViewById(R.id.activity_my_certification_tab1);//查看班级界面
        tab2Text = (TextView) findViewById(R.id.activity_my_certification_tab2);//查看积分

        viewPager = (ViewPager) findViewById(R.id.activity_my_certification_view_pager);

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(PClassGraduationFragment.newInstance(null));
        // The order fixes the page indexes: 0 is the class graduation page and 1 the score page,
        // matching tab1Text, tab2Text and the cases in selectTab.
        fragmentList.add(PGetScoreFragment.newInstance(null));

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // arg0 is the leftmost visible page and arg1 the fraction scrolled toward the next
                // one, so 0 and 0.5 means halfway between the two pages; the underline follows
                // that position.
                tabLine.setOffset(arg0,arg1);
            }

            @Override
            public void onPageSelected(int position) {
                tabLine.setCurrentNum(position);
                selectTab(position);
            }

        });

        tab1Text.setOnClickListener(new MyOnClickListener(0));
        tab2Text.setOnClickListener(new MyOnClickListener(1));
        // The page listener is added only after setCurrentItem(0), so the first tab's state is set
        // here directly.
        selectTab(0);//首先默认选择第一项
    }

    /**
     * Holds the page index for one tab. A click moves the pager and marks the tab; when the page
     * actually changes, onPageSelected runs too and calls selectTab again with the same index.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            selectTab(index);
        }

    }


    /**
     * Marks exactly one tab as selected; indexes other than 0 and 1 leave both tabs as they were.
     */
    private void selectTab(int i){
        switch(i){
            case 0://查看班级界面
                tab1Text.setSelected(true);
                tab2Text.setSelected(false);
                break;
            case 1://查看积分
                tab1Text.setSelected(false);
                tab2Text.setSelected(true);
                break;
        }
    }


    @Override
    protected void onDestroy() {

        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
