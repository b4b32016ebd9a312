/*
 * Hosts three QR-code fragments (teacher, class and app) in a ViewPager under a fixed TabLayout of
 * white tabs. The fragment list and the title list are built in the same order, so each title
 * matches its page by index inside FragmentAdapter.
 */
package zendeDex.activity;

import zendeDex.adapter.FragmentAdapter;
import zendeDex.fragement.AppQrFragement;
import zendeDex.fragement.ClassQrFragement;
import zendeDex.fragement.TeacherQrFragement;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import base.BaseActivity;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

public class QrCodeActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        activityName="二维码";
        setSwipeBackEnable(false);
        tabLayout = (TabLayout) findViewById(R.id.tl_qrcode);
        mViewPager = (ViewPager) findViewById(R.id.vp_qrcode_list);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Unselected tab text is translucent white (alpha 0x88) and the selected text is solid
        // white.
        tabLayout.setTabTextColors(Color.parseColor("#88ffffff"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // These tabs are added by hand, but setupWithViewPager below repopulates the tabs from the
        // adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.teacher_qr_code)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.class_qr_code)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.app_qr_code)));
        // Order matters: index 0 is teacher, 1 is class and 2 is app, matching the titles list.
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(new TeacherQrFragement());
        mFragmentList.add(new ClassQrFragement());

        mFragmentList.add(new AppQrFragement());
        List<String> mTitleList = new ArrayList<>();
        mTitleList.add(getResources().getString(R.string.teacher_qr_code));
        mTitleList.add(getResources().getString(R.string.class_qr_code));

        mTitleList.add(getResources().getString(R.string.app_qr_code));
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentList,mTitleList);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        // Fills the tabs once more from the same adapter, so the labels still come from
        // mTitleList.
        tabLayout.setTabsFromPagerAdapter(mAdapter);
    }
}
