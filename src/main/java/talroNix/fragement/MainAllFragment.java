/*
 * Builds the home screen: a tinted status bar, a search button, and a scrollable TabLayout tied to
 * a ViewPager of four child fragments. initView wires these together, and the search icon opens
 * MainSearchActvity with three extras. After setupWithViewPager creates the tabs, reflex posts a
 * pass that resizes each tab from its label width and sets side margins. The pager adapter builds
 * its four fragments once in its constructor and gives fixed titles by position.
 */
package talroNix.fragement;

import zendeDex.fragement.CircleFragment;

import ralneLix.fragement.CompetitiveCourseFragment;

import talroNix.activity.MainSearchActvity;

import welleNex.fragement.TrainFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import bravaRo.StatisticalBaseFragment;

import utils.DensityUtil;
import utils.SystemBarTintManager;

/**
 * 首页
 */
public class MainAllFragment extends StatisticalBaseFragment {

    public TabLayout tl_index;
    ImageView searchIcon;
    ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutId = R.layout.fragment_main_all;

    }

    @Override
    protected void initView() {

        //改变沉浸式状态栏颜色
        SystemBarTintManager.setTitleActivity((ViewGroup) view.findViewById(R.id.fl_statusbar), getActivity(), R.color.title_bg);

        tl_index = (TabLayout) view.findViewById(R.id.tl_index);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        viewPager = (ViewPager) view.findViewById(R.id.vp_main);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MainfragmentAdapter(getChildFragmentManager()));

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MainSearchActvity.class);
                // These extras go to MainSearchActvity, which reads them; this screen always sends
                // fromMain true, the given hint text and mType 0.
                intent.putExtra("fromMain", true);
                intent.putExtra("hintString", "搜索问答/课程/资源/大V/班级");
                intent.putExtra("mType", 0);
                startActivity(intent);
            }
        });

        tl_index.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Unselected tab text is white at alpha 0x99, about 60% opacity; the selected tab is fully
        // white.
        tl_index.setTabTextColors(Color.parseColor("#99ffffff"), Color.WHITE);
        tl_index.setSelectedTabIndicatorColor(Color.WHITE);
        // Must follow setAdapter: setupWithViewPager creates one tab per page using getPageTitle,
        // and reflex needs those tabs to exist.
        tl_index.setupWithViewPager(viewPager);
        reflex(tl_index);

    }

    public class MainfragmentAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor; getItem returns these same instances by position.
         * FragmentPagerAdapter calls getItem only for pages the fragment manager does not already
         * hold.
         */
        List<Fragment> fragments = new ArrayList<>();

        public MainfragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new MainFragment());
            fragments.add(new CompetitiveCourseFragment());
            fragments.add(new TrainFragment());
            fragments.add(new CircleFragment());
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String title = "";
            // Positions 0 to 3 match the order fragments were added; any other position falls back
            // to the same title as position 3.
            switch (position) {
                case 0:
                    title = "推荐";
                    break;
                case 1:
                    title = "课程";
                    break;
                case 2:
                    title = "培训";
                    break;
                case 3:
                    title = "助教";
                    break;
                default:
                    title = "助教";
                    break;
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 4, equal to the number of fragments added in the constructor, so getItem is
            // only asked for positions 0 to 3.
            return 4;
        }
    }

    /**
     * The indicator width follows the tab view width. The private textView is read by reflection,
     * and each tab is resized from its text width. post() delays this until the tabs have been
     * laid out.
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // Converts 5dp to pixels; each tab gets this as both left and right margin, so
                    // neighbouring labels sit 10dp apart.
                    int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 5.0F);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的textView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setSingleLine();
                        mTextView.invalidate();


                        // The top padding of 10 is in raw pixels, not dp, and the other sides are
                        // set to 0.
                        tabView.setPadding(0, 10, 0, 0);

                        // Example: a label 40px wide gives a 60px tab. If the label has not been
                        // laid out yet its width is 0, so it is measured with MeasureSpec 0
                        // (UNSPECIFIED) to get its natural width.
                        int width = (int) (mTextView.getWidth() * 1.5);
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = (int) (mTextView.getMeasuredWidth() * 1.5);
                        }

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
