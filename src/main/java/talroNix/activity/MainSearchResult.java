/*
 * Sets up a tab strip bound to a view pager in the search result layout, with fixed tabs, grey
 * unselected text, red selected text and a red indicator.
 */
package talroNix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import base.BaseActivity;

import com.jg.ted.R;

public class MainSearchResult extends BaseActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_result_main);


    viewPager=(ViewPager) findViewById(R.id.vp_aaa);
    tl_index= (TabLayout) findViewById(R.id.tl_index);
    // Fixed mode spreads the tabs across the strip's width instead of letting them scroll.
    tl_index.setTabMode(TabLayout.MODE_FIXED);
    tl_index.setTabTextColors(Color.parseColor("#808080"),Color.RED);
    tl_index.setSelectedTabIndicatorColor(Color.RED);

      tl_index.setupWithViewPager(viewPager);

  }



    ViewPager viewPager;
    TabLayout tl_index;
}
