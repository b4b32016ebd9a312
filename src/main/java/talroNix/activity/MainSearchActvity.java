/*
 * Hosts a search dialog and, after the first search, a tabbed pager of result pages. The dialog
 * opens by itself shortly after creation and again whenever the search field is tapped. Each
 * submitted keyword is saved to history for the current search type and shown in the field. The
 * first submission creates the pager adapter and reveals the result container, and later
 * submissions push the new keyword into each page fragment already created. The "fromMain" extra
 * decides whether all five result kinds are shown or only the last two.
 */
package talroNix.activity;

import talroNix.dialog.SearchFragment;
import talroNix.dialog.custom.IOnSearchClickListener;
import talroNix.fragement.BaseAllSearchFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetSqlInfo;

public class MainSearchActvity extends BaseActivity {
    LinearLayout container;
    TextView searchView;
    String hintText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search);
        fromMain=getIntent().getBooleanExtra("fromMain",false);
        hintText=getIntent().getStringExtra("hintString");
        if (fromMain){
           // pageOffset maps pager positions to result kinds. With 0 there are five pages,
           // covering kinds 0 to 4. With -3 there are two pages: position 0 maps to kind 3 and
           // position 1 to kind 4.
           pageOffset=0;
        }else {
            pageOffset=-3;
        }
        searchType=getIntent().getIntExtra("mType",0);
       container= (LinearLayout) findViewById(R.id.ll_main);
        findViewById(R.id.et_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clearing the first-visit flag before showing the dialog stops the delayed
               // auto-open below from showing it a second time when the field is tapped within 200
               // ms.
               searchDialog.setFirstvisit(false);
                searchDialog.show(getSupportFragmentManager(),"SearchFragment");
            }
        });


        searchView= (TextView) findViewById(R.id.et_search);
        searchView.setHint(hintText);
        searchDialog =SearchFragment.newInstance(searchView.getText().toString(),hintText,searchType);

        searchDialog.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keywords) {
                MainSearchActvity.this.setSwipeBackEnable(false);
                GetSqlInfo.saveHistory(searchType,keywords);
                searchView.setText(keywords);
                keyword=keywords;
                // Fragments not yet created receive the keyword later from getItem, which reads
                // this field. Null entries in the array are pages the pager has not yet asked for.
                if (fragmentAdapter==null){
                    container.setVisibility(View.VISIBLE);
                    fragmentAdapter=new SearchFragmentAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(fragmentAdapter);
                    tl_index.setupWithViewPager(viewPager);
                }else {
                    for (BaseAllSearchFragment f:fragmentAdapter.fragments){
                        if (f!=null){
                            f.setmKeyWord(keywords);
                        }
                    }
                }

                if (!fromMain){
                    MainSearchActvity.this.setIndicator(tl_index,50,50);
                }
            }
        });
         viewPager= (ViewPager) findViewById(R.id.vp_main);
        tl_index= (TabLayout) findViewById(R.id.tl_index);
        tl_index.setTabMode(TabLayout.MODE_FIXED);
        tl_index.setTabTextColors(Color.parseColor("#808080"),Color.RED);
        tl_index.setSelectedTabIndicatorColor(Color.RED);
        searchDialog.setFirstvisit(true);
        tl_index.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchDialog.isFirstvisit()){
                    searchDialog.show(getSupportFragmentManager(),"SearchFragment");
                }
            }
        },200);
    }

    int pageOffset;
    String keyword;
    SearchFragment searchDialog;
    int searchType;
    ViewPager viewPager;
    TabLayout tl_index;



    SearchFragmentAdapter fragmentAdapter;
    boolean fromMain;


    public class SearchFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Caches each page fragment by pager position so the activity can update their keywords;
         * five slots cover the largest page count.
         */
        BaseAllSearchFragment[] fragments=new BaseAllSearchFragment[5];
        public SearchFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            position -= pageOffset;
            String title = "";
            switch (position) {
                case 0:
                    title = "课程";
                    break;

                case 1:
                    title = "资源";
                    break;

                case 2:
                    title = "微课";
                    break;

                case 3:
                    title = "大V";
                    break;

                default:
                    title = "问题";
                    break;
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the cached fragment for a position or creates one for kind position minus
            // pageOffset, and sets the current keyword on it in either case. A page created after
            // several searches therefore shows the latest keyword.
            BaseAllSearchFragment fragment = fragments[position];
            if (fragment == null) {
                fragment = new BaseAllSearchFragment(position-pageOffset);

            }
            fragments[position]=fragment;
            fragments[position].setmKeyWord(keyword);
            return fragments[position];
        }

        @Override
        public int getCount() {
            return 5 + pageOffset;
        }
    }

}
