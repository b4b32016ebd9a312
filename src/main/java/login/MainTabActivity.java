/*
 * Hosts the app's four main screens as fragments in one container and switches among them from a
 * row of tab layouts. onCreate wires the tabs, builds all four fragments into a map keyed by tag
 * strings, and adds only the main one. It then starts the version check, chat SDK setup and push
 * registration. A tab click deselects the old tab and maps the new tab's integer tag to a map key
 * through selectTabByTag. switchFragment then hides the current fragment and adds or shows the
 * target. currentFragment and selectedTab are the shared state these steps keep in step, and
 * fragments can drive switching back through the selected callback.
 */
package login;

import zendeDex.fragement.CircleFragment;

import talroNix.fragement.MainFragment;

import draveDor.fragement.PersonalFragment;

import welleNex.fragement.TrainFragment_old;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okHttp.OkHttpUtils;

import other.singleton.UserLoginChatStatus;

import bravaRo.StatisticalBaseFragmentActivity;

import utils.ActivityCollector;
import utils.SelectorInter;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import version.VUtils;

/**
 * 主界面
 */
public class MainTabActivity extends StatisticalBaseFragmentActivity implements View.OnClickListener, TIMUserStatusListener, SelectorInter {

    /**
     * Each layout carries an integer tag set in initTabs: main 0, train 1, personal 2, circle 3.
     * selectTabByTag depends on these exact values.
     */
    private LinearLayout mainTabLayout, trainTabLayout, personalTabLayout, circleTabLayout;

    /**
     * Starts as mainTabLayout. onClick calls setSelected(false) on it, so it must be set before
     * any click arrives.
     */
    private View selectedTab;  // 当前选中的Tab
    private Context context;  // 当前上下文
    /**
     * The fragment now shown. switchFragment hides it on the next switch, and onActivityResult
     * forwards results to it.
     */
    private Fragment currentFragment;  // 当前的Fragmnet

    private LoginToChat loginToChat;

    /**
     * Keys are the strings returned by selectTabByTag. selected("3") overwrites the train entry
     * with a new instance.
     */
    private HashMap<String, Fragment> fragmentMap;  // Fragment映射集合

    private MainFragment mainFragment;  // 主页面
    private TrainFragment_old trainFragment;
    private PersonalFragment personalFragment;
    private CircleFragment circleFragment;

    private FragmentManager mFragmentManager;

    /**
     * Static, so it is shared by every instance. The first back press sets it and a timer clears
     * it two seconds later.
     */
    private static Boolean isExit = false;  // 退出确认标记   true：确认   false：取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        SystemBarTintManager.setTitleActivity((ViewGroup) findViewById(R.id.fl_statusbar), this, R.color.title_bg);
        ActivityCollector.addActivity(MainTabActivity.this);  // 加入集合

        context = this;
        mFragmentManager = getSupportFragmentManager();

        initTabs();  // 初始化Tabs
        initFragments();  // 初始化Fragments

        // 检测版本号
        VUtils.checkVersionHttp(false, this);

        // Reads the saved log level and starts the chat and TLS layers before the status listener
        // is set on the next line.
        init();
        TIMManager.getInstance().setUserStatusListener(this); // 设置消息监听
        loginToChat = new LoginToChat();

        // 个推注册
        int storage = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName());
        int phone = getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", getPackageName());
        // The push service starts only when phone-state permission is granted and, on API 23 and
        // later, external-storage write permission as well. Below 23 the storage result is
        // ignored. The intent service below is registered in every case.
        if ((Build.VERSION.SDK_INT < 23 || storage == PackageManager.PERMISSION_GRANTED)
                && phone == PackageManager.PERMISSION_GRANTED) {
            PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        }

        // 注册 DemoIntentService 接收推送数据
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    @Override
    protected void onResume() {
        //如果用户名不为空，并且没有正在登陆 检查一次登陆
        if (!TextUtils.isEmpty(GetUserInfo.getUserName()) &&
                !UserLoginChatStatus.getInstance().isLoginLoading() &&
                !UserLoginChatStatus.getInstance().isChatIsLogin()) {
            // A chat login is attempted only when a user name is stored, no chat login is in
            // progress and chat is not yet logged in.
            loginToChat.getUserIsRegister();
        }
        super.onResume();

    }

    @Override
    public void onClick(View view) {

        // The previous tab is deselected only when a different one was clicked. The new one is
        // marked selected inside selectTabByTag, so exactly one tab layout stays selected.
        if (selectedTab != view) {
            selectedTab.setSelected(false);
            selectedTab = view;
        }

        String tabTag = "";
        // This is the tag set in initTabs (0 to 3). The cast expects every clicked view to carry
        // an Integer tag.
        Integer tag = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.activity_main_tab_layout:
                tabTag = selectTabByTag(tabTag, tag);
                if (mainTabLayout.isSelected() && mainFragment != null && mainFragment.isVisible()) {
                    // 已经选择了当前Tab，且当前Fragment可见，切换时不会重新加载
                }
                break;
            case R.id.activity_main_tab_train_layout:
                tabTag = selectTabByTag(tabTag, tag);
                // selectTabByTag has just marked this layout selected, so the test hinges on
                // trainFragment.isVisible(). That is true only when the train tab was already
                // showing, because switchFragment hides the others. Tapping the active train tab
                // therefore refreshes it instead of switching.
                if (trainTabLayout.isSelected() && trainFragment != null && trainFragment.isVisible()) {
                    trainFragment.doubleClickRefresh();
                }
                break;

            case R.id.ll_circle:
                tabTag = selectTabByTag(tabTag, tag);
                break;

            case R.id.activity_main_tab_personal_layout:
                tabTag = selectTabByTag(tabTag, tag);
                break;
        }

        // When the tapped tab is already current, switchFragment does nothing, because its target
        // equals currentFragment.
        switchFragment(currentFragment, fragmentMap.get(tabTag));
    }

    /**
     * 根据不同标志生成不同的标签，并选中对应的Tab
     *
     * @param tabTag 默认标签
     * @param flag   Tab标志
     * @return 对应Fragment的标签
     */
    private String selectTabByTag(String tabTag, Integer flag) {
        // Any flag outside 0 to 3 leaves tabTag unchanged (the empty string passed in by onClick)
        // and selects no layout.
        switch (flag) {
            case 0:
                tabTag = "MainFragment";
                mainTabLayout.setSelected(true);
                break;
            case 1:
                tabTag = "TrainFragment";
                trainTabLayout.setSelected(true);
                break;
            case 2:
                tabTag = "PersonalFragment";
                personalTabLayout.setSelected(true);
                break;
            case 3:
                tabTag = "CircleFragment";
                circleTabLayout.setSelected(true);
                break;
        }
        return tabTag;
    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {
        mainTabLayout = (LinearLayout) findViewById(R.id.activity_main_tab_layout);
        trainTabLayout = (LinearLayout) findViewById(R.id.activity_main_tab_train_layout);
        personalTabLayout = (LinearLayout) findViewById(R.id.activity_main_tab_personal_layout);
        circleTabLayout = (LinearLayout) findViewById(R.id.ll_circle);

        mainTabLayout.setOnClickListener(this);
        trainTabLayout.setOnClickListener(this);
        personalTabLayout.setOnClickListener(this);
        circleTabLayout.setOnClickListener(this);

        // The main tab starts selected to match the fragment that initFragments adds first.
        mainTabLayout.setTag(0);
        mainTabLayout.setSelected(true);

        trainTabLayout.setTag(1);
        personalTabLayout.setTag(2);
        circleTabLayout.setTag(3);

        selectedTab = mainTabLayout;
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {
        fragmentMap = new HashMap<>();

        // Each fragment gets this activity as its SelectorInter so it can call selected() back.
        mainFragment = new MainFragment();
        mainFragment.setSelectorInter(this);
        trainFragment = new TrainFragment_old();
        trainFragment.setSelectorInter(this);
        personalFragment = new PersonalFragment();
        personalFragment.setSelectorInter(this);
        circleFragment = new CircleFragment();
        circleFragment.setSelectorInter(this);

        fragmentMap.put("MainFragment", mainFragment);
        fragmentMap.put("TrainFragment", trainFragment);
        fragmentMap.put("PersonalFragment", personalFragment);
        fragmentMap.put("CircleFragment", circleFragment);

        // 加载默认的
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Fragments restored by the fragment manager in the tab container are removed, so only the
        // fragments created here are shown and tracked.
        List<Fragment> restoredFragments = mFragmentManager.getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored != null && restored.getId() == R.id.activity_main_tab_fragment) {
                    transaction.remove(restored);
                }
            }
        }
        // Only the main fragment is added now. The other three are added on their first visit in
        // switchFragment and are then kept hidden for reuse.
        transaction.add(R.id.activity_main_tab_fragment, mainFragment);
        currentFragment = mainFragment;

        // 使用 commitAllowingStateLoss 避免 Can not perform this action after onSaveInstanceState 异常
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fragment切换
     *
     * @param from 当前的Fragment
     * @param to   要显示的Fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        // Comparing against currentFragment rather than from makes a second tap on the active tab
        // a no-op.
        if (currentFragment != to) {
            currentFragment = to;

            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            // A fragment is added once and later visits only show it, so its view and state
            // survive tab switches. to must not be null here.
            if (!to.isAdded()) {   // 先判断是否被add过
                transaction.hide(from).add(R.id.activity_main_tab_fragment, to).commitAllowingStateLoss(); // 隐藏当前的fragment，增加下一个到Activity中 使用 commitAllowingStateLoss 避免 Can not perform this action after onSaveInstanceState 异常
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个 使用 commitAllowingStateLoss 避免 Can not perform this action after onSaveInstanceState 异常
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the currently visible fragment first, then to the base implementation.
        currentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            handleBackPress();
        }
        // Returns false for every key, the back key included, after the back press has been
        // handled here.
        return false;
    }

    private void handleBackPress() {
        // Two presses within two seconds exit the app. The first press sets isExit and shows a
        // hint, and the Timer clears it after 2000 ms on its own thread. A second press before
        // then finishes the activity and ends the process with System.exit(0).
        if (!isExit) {
            isExit = true;
            ToastUtils.showRes(MainTabActivity.this, R.string.exit_app);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity before it is removed from the
        // collector.
        OkHttpUtils.getInstance().cancelTag(this);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void selected(String number) {
        // A non-empty number must be numeric, or Integer.parseInt throws NumberFormatException.
        // "1" switches to the train tab as if its layout were tapped. "3" swaps a fresh
        // TrainFragment_old into the field and the map, so the next visit to the train tab adds
        // the new instance. Other values do nothing.
        if (!TextUtils.isEmpty(number)) {
            switch (Integer.parseInt(number)) {
                case 1:
                    onClick(trainTabLayout);
                    break;
                case 3:
                    trainFragment = new TrainFragment_old();
                    trainFragment.setSelectorInter(this);
                    fragmentMap.put("TrainFragment", trainFragment);
                    break;
            }
        }
    }

    //初始化设置
    private void init() {
        // 加载存储上次选择的日志级别
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        // The level is stored in the "data" preferences under "loglvl", and defaults to the
        // ordinal of DEBUG when nothing is stored.
        int is_debug = sharedPreferences.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        InitBusiness.start(getApplicationContext(), is_debug);
        TlsBusiness.init(getApplicationContext());

        //初始化刷新事件
        RefreshEvent.getInstance();
    }

    @Override
    public void onForceOffline() {
        // Being forced offline only clears the stored chat login state; no new login is started
        // here.
        UserLoginChatStatus.getInstance().resetInstance();
    }

    @Override
    public void onUserSigExpired() {
        UserLoginChatStatus.getInstance().resetInstance();
        // An expired signature clears the chat state and immediately requests a new signature
        // through loginToChat.
        loginToChat.getUserSig();
    }
}
