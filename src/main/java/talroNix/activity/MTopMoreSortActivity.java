/*
 * Shows course categories as swipeable pages under a tab strip, with an extra first page for all
 * categories. onCreate shows a loading dialog and fetches the top-level category list. A
 * successful, non-empty and error-free reply is stored and signalled to the main-thread handler,
 * which builds the pages and tabs. A failed request shows a network toast, while an empty or error
 * reply only closes the dialog. The intent's type value picks the page opened first.
 */
package talroNix.activity;

import talroNix.callBack.MainTopGridCB;
import talroNix.fragement.MMoreSortAllFragment;
import talroNix.fragement.MMoreSortOtherFragment;
import talroNix.model.MainTopGrid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpUtils;

import okhttp3.Call;

import other.LoadingDialog;
import other.ViewPagerAdapter;

import bravaRo.StatisticalBaseFragmentActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.IntentMsg;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.indicatorViewPager.SlidingTabLayout;
import views.rippleViews.MRUtils;

public class MTopMoreSortActivity extends StatisticalBaseFragmentActivity {

    private Context context;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Holds the server's categories after loading, with a first entry for all categories prepended
     * by the handler. It stays null until a successful reply arrives.
     */
    private List<MainTopGrid> categories;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    //增加全部
                    MainTopGrid all = new MainTopGrid();
                    // The added entry carries only a name, so it has no category id. It takes
                    // index 0 so that page indexes match the fragment list built next.
                    all.setName(ActivityUtils.getResString(context,R.string.all));
                    categories.add(0,all);

                    // Fragments are built in the same order and count as categories. Index 0 is
                    // the all-categories page with no argument, and each index i from 1 upward is
                    // built from the id of categories[i]. For example, four server categories give
                    // five pages.
                    List<Fragment> fragments = new ArrayList<>();
                    //全部分类
                    fragments.add(MMoreSortAllFragment.newInstance(null));

                    //其他分类
                    IntentMsg msg1 =new IntentMsg();
                    for (int i = 1;i< categories.size();i++){
                        msg1.Id =categories.get(i).getCategoryId();
                        fragments.add(MMoreSortOtherFragment.newInstance(msg1));
                    }
                    pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragments,categories);
                    viewPager.setAdapter(pagerAdapter);

                    // Only types 1 to 3 select a page directly; any other value, including the
                    // field's default of -1, falls back to the all-categories page. For example,
                    // type 2 opens categories[2], which is the second server category.
                    if (type >=1 && type <=3){
                        viewPager.setCurrentItem(type);
                    }else {
                        viewPager.setCurrentItem(0);
                    }
                    // Keeps up to three pages on each side of the current one alive, so nearby
                    // pages keep their state during swipes.
                    viewPager.setOffscreenPageLimit(3);
                    //添加tab
                    tabLayout.setViewPager(viewPager);
                    tabLayout.setCustomTabColor(new SlidingTabLayout.TabColor() {
                        @Override
                        public int getIndicatorColor(int position) {
                            return android.graphics.Color.WHITE;
                        }
                    });
                    break;
                case 1:
                    ToastUtils.showRes(context,R.string.net_not_good);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_more_sort);

        ActivityCollector.addActivity(this);
        CardView cardView = (CardView) findViewById(R.id.all_default_title_card_layout);
        cardView.setCardElevation(0f);
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        View btn_back =findViewById(R.id.all_default_back_img);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(btn_back,0);
        TextView title =(TextView) findViewById(R.id.all_default_title_txt);
        title.setText(ActivityUtils.getResString(this,R.string.mt_more_sort));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        context = this;
        type = ActivityUtils.getExtraIntentMsg(this).type;
        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_mt_more_sort_tabs);
        viewPager = (ViewPager) findViewById(R.id.activity_mt_more_sort_view_pager);

        LoadingDialog.show(this,"",true);
        loadCategories();
    }

    /**
     * Starts at -1 and is overwritten in onCreate from the launching intent before the request is
     * sent, so the handler reads the intent's value.
     */
    private int type=-1;

    private void loadCategories(){
        OkHttpUtils.get()
                .tag(this)
                .url("https://www.learnhub.example/api/TrainCourse/GetMaxCategoryTitle")
                .build()
                .execute(new MainTopGridCB() {
                    @Override
                    public void onFailure(int id, Call call, Exception e) {
                        LoadingDialog.cancel();
                        AppLog.eError(id, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }
                    @Override
                    public void onSuccess(List<MainTopGrid> rs) {
                        LoadingDialog.cancel();
                        // The first element's error field marks a failed reply. In that case, or
                        // for a null or empty list, only the dialog closes and no page is built.
                        if (rs != null && rs.size() != 0 && rs.get(0).getError() == null) {
                            categories = rs;
                            handler.sendEmptyMessage(0);
                        }
                    }

                });

    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged request and any queued messages so that a late reply builds no pages
        // on a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
