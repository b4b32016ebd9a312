package login;

import belreTra.fragement.AAAFragment;

import talroNix.activity.MSearchActivity;
import talroNix.activity.MessageFragment;
import talroNix.fragement.MainFragment;

import draveDor.activity.AboutUsActivity;
import draveDor.activity.ChangePswActivity;
import draveDor.activity.FeedBackActivity;
import draveDor.activity.MyCertificationActivity;
import draveDor.activity.MyCollectionActivity;
import draveDor.activity.MyCourseActivity;
import draveDor.activity.MyDownloadActivity;
import draveDor.activity.PersonalInfoActivity;
import draveDor.fragement.PersonalInfo_newFragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.igexin.sdk.PushManager;
import com.jg.ted.R;
import com.jg.ted.sqlModel.ChatClassDataVideo;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;

import customView.DragBubbleView;
import customView.XRadioGroup;

import java.util.Timer;
import java.util.TimerTask;

import okHttp.OkHttpUtils;
import okHttp.builder.OkHttpRequestBuilder;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import other.singleton.IsFirstEnterChat;
import other.singleton.UserLoginChatStatus;

import utils.ActivityUtils;
import utils.AppLog;

import version.VUtils;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMUserStatusListener {
    public static MainActivity mainActivity;
    public RadioButton rb_course,rb_competitive_course,rb_live_course,rb_helpteach;
    public int tagPosition=0;
    Class<?>[] tabFragments={MainFragment.class,AAAFragment.class,MessageFragment.class,PersonalInfo_newFragment.class};
    TextView usernameText;
    static DragBubbleView messageBubble;
    private LoginToChat loginToChat;
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        activityName = "首页";
        mainActivity = MainActivity.this;
        setContentView(R.layout.activity_main);
        init();
        TIMManager.getInstance().setUserStatusListener(this);
        loginToChat = new LoginToChat();
        messageBubble = (DragBubbleView) findViewById(R.id.db_message);
        messageBubble.setOnBubbleStateListener(new onDragBubbleListener());
        XRadioGroup mRadioGroup = (XRadioGroup) findViewById(R.id.rg_mainbottom);
        rb_course=(RadioButton) findViewById(R.id.rb_course);
        rb_helpteach=(RadioButton) findViewById(R.id.rb_helpteach);
        usernameText= (TextView) findViewById(R.id.tv_username);
        mRadioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId, String text) {
                switch (checkedId) {
                    case R.id.rb_main:
                        tagPosition = 0;
                        checkFragment(MainFragment.class);
                        break;
                    case R.id.rb_helpteach:
                        tagPosition = 2;
                        checkFragment(AAAFragment.class);
                        break;
                    case R.id.rb_course:
                        tagPosition = 1;
                        ((MessageFragment)checkFragment(MessageFragment.class)).checkLogin();
                        break;
                    case R.id.rb_train:
                        tagPosition = 3;
                        if(GetUserInfo.getUserIdIsNull()){
                            ActivityUtils.launchActivityForResult(MainActivity.this,LoginActivity.class,null,411);
                        }else{
                            checkFragment(PersonalInfo_newFragment.class);
                        }
                        break;

                }
            }
        });
        mRadioGroup.findViewById(R.id.rb_main).performClick();
        //检查更新
        VUtils.checkVersionHttp(false,this);
        //动态检测是否有读写手机SD卡权限
        PackageManager pm = getPackageManager();
        boolean permission_storage = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean permission_phone = (pm.checkPermission(Manifest.permission.READ_PHONE_STATE,
                getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission_storage)
                || !permission_phone) {
            requestPermissions(4, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            }, new Runnable() {
                @Override
                public void run() {
                    // 运行时权限动态获取成功
                }
            }, new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.agree_authorize);
                    finish();
                }
            });
        }
        //获取未读消息数量
        initFirstClass();
    }
    private class onDragBubbleListener implements DragBubbleView.OnBubbleStateListener{
        @Override
        public void onDrag() {
        }
        @Override
        public void onMove() {

        }
        @Override
        public void onRestore() {

        }
        @Override
        public void onDismiss() {
            //清除消息小红点
            OkHttpUtils.get()
                    .tag(this)
                    .url("https://www.eduapp.example/api/Notice/ReadAll")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }
                        @Override
                        public void onFailure(int errorCode, Call call, Exception e) {
                        }
                        public void handleResponse(String response) {
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
                            if (fragment != null) {
                                ((MessageFragment)fragment).readAllNoti();
                            }
                        }
                    });
        }
    }
    public static void setMessgeNum(int noticeNum){
        String msgNum = "";
        if(messageBubble!= null){
            if(noticeNum==0){
                messageBubble.setVisibility(View.INVISIBLE);
            }else if(noticeNum<100){
                messageBubble.setVisibility(View.VISIBLE);
                msgNum = noticeNum+"";
            }else{
                msgNum = "99+";
                messageBubble.setVisibility(View.VISIBLE);
            }

            messageBubble.setText(msgNum);
            messageBubble.reCreate();
        }
    }
    public Fragment checkFragment(Class<?> fTag){
        String tagString = fTag.getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagString);
        if(fragment==null){
            fragment = Fragment.instantiate(this, tagString);
            transaction.add(R.id.fl_maintab,fragment,tagString);
        }else{
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public void hideFragments(FragmentTransaction transactions){
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment temp : getSupportFragmentManager().getFragments()) {
                if (temp != null) {
                    transactions.hide(temp);
                }
            }
        }
    }
    private static Boolean exitPending = false;
    private void mp() {
        if (!exitPending) {
            exitPending = true;
            showToast(R.string.exit_app);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
    public static boolean firstInitNet = true;
    public static void initFirstClass(){
        if(firstInitNet){
            OkHttpUtils.get()
                    .url("https://www.eduapp.example/api/Notice/GetNoReadCount")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }
                        @Override
                        public void onFailure(int errorCode, Call call, Exception e) {

                        }
                        public void handleResponse(String response) {
                            if(firstInitNet){
                                firstInitNet = false;
                                OkHttpRequestBuilder.isIntranet = false;
                            }
                            if(response != null){
                                JSONObject output = null;
                                try {
                                    output = new JSONObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if(output != null){
                                    setMessgeNum(output.optInt("output"));
                                }
                            }
                        }
                    });
        }else{
            OkHttpUtils.get()
                    .url("https://www.eduapp.example/api/Notice/GetNoReadCount")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }
                        @Override
                        public void onFailure(int errorCode, Call call, Exception e) {

                        }
                        public void handleResponse(String response) {
                        }
                    });
        }

    }
    @Override
    protected void onResume() {
        if(!TextUtils.isEmpty(GetUserInfo.getUserName())
                && !UserLoginChatStatus.getInstance().isLoginLoading()
                && !UserLoginChatStatus.getInstance().isChatIsLogin()){
            loginToChat.getUserIsRegister();
        }
        super.onResume();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.iv_head:
                break;
            case R.id.iv_search:
                gotoActivity(MSearchActivity.class);
                break;
            case R.id.bt_logout:
                UserLoginChatStatus.getInstance().resetInstance();
                IsFirstEnterChat.getInstance().setFirstEnter(true);
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        AppLog.e("loginOut","logout failed. code: " + i + " err msg: " + s);
                    }
                    @Override
                    public void onSuccess() {
                        AppLog.e("loginOut", " onSuccess ");
                    }
                });
                DataSupport.deleteAll(UsersInfo.class,"deleteTag = ?","deleteTag");
                DataSupport.deleteAll(ChatClassDataVideo.class,"deleteTag = ?","deleteTag");
                break;
            default:
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (view.getId()) {
                            case R.id.tv_feed_back:
                                gotoActivity(FeedBackActivity.class);
                                break;
                            case R.id.tv_about_us:
                                gotoActivity(AboutUsActivity.class);
                                break;
                            default:
                                if (GetUserInfo.getUserIdIsNull()) {
                                    ActivityUtils.launchActivityForResult(MainActivity.this, LoginActivity.class, null, 411);
                                    return;
                                }
                                switch (view.getId()) {
                                    case R.id.tv_my_collection:
                                        gotoActivity(MyCollectionActivity.class);
                                        break;
                                    case R.id.ll_userinfo:
                                        gotoActivity(PersonalInfoActivity.class);
                                        break;
                                    case R.id.tv_my_certification:
                                        gotoActivity(MyCertificationActivity.class);
                                        break;
                                    case R.id.tv_my_download:
                                        gotoActivity(MyDownloadActivity.class);
                                        break;
                                    case R.id.tv_change_psw:
                                        gotoActivity(ChangePswActivity.class);
                                        break;
                                    case R.id.tv_my_course:
                                        gotoActivity(MyCourseActivity.class);
                                        break;
                                }
                                break;
                        }
                    }
                },300);
                break;
        }

    }
    private void init() {
        //默认开启Sdk日志
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        int loglvl   =  pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        boolean firstOpenVersion = pref.getBoolean("firstopenversion"+ VUtils.getVersionCode(this), true);
        if(firstOpenVersion){
            pref.edit().putBoolean("firstopenversion"+ VUtils.getVersionCode(this), false).commit();
            if(GetUserInfo.getUserInfo()!=null){
                String clientid = PushManager.getInstance().getClientid(this);
                OkHttpUtils.get()
                        .tag(this)
                        .addParams("appClientId",clientid)
                        .url("https://www.eduapp.example/api/Account/SyncAppClientId")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String)o);
                    }
                    @Override
                    public void onFailure(int errorCode, Call call, Exception e){
                        pref.edit().putBoolean("firstopenversion"+ VUtils.getVersionCode(MainActivity.this), true).commit();
                    }
                    public void handleResponse(String response) {
                    }
                });
            }
        }
        //初始化即时通信
        //初始化imSDK,禁止多处初始化，有可能会出现不可预期的问题
        InitBusiness.start(getApplicationContext(), loglvl);
        //初始化登陆模块
        TlsBusiness.init(getApplicationContext());
        //初始化刷新事件
        RefreshEvent.getInstance();
    }
    public void showrl(final RelativeLayout rlview){
        rlview.setVisibility(View.VISIBLE);
        rlview.clearAnimation();
        if(!showAnimation.hasEnded()){
            showAnimation=new FlipAnimation();
        }
        showAnimation.setDuration(200);
        showAnimation.setPivot(rlview.getWidth() / 2, rlview.getHeight() / 2);
        showAnimation.setFillAfter(true);
        showAnimation.setRotationRange(90, 0);
        rlview.startAnimation(showAnimation);
    }
    public void dissrl(final RelativeLayout rlview){
        rlview.setVisibility(View.VISIBLE);
        rlview.clearAnimation();
        if(!hideAnimation.hasEnded()){
            hideAnimation=new FlipAnimation();
        }
        hideAnimation.setDuration(200);
        hideAnimation.setPivot(rlview.getWidth() / 2, rlview.getHeight() / 2);
        hideAnimation.setRotationRange(0, -90);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                rlview.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlview.startAnimation(hideAnimation);
    }
    FlipAnimation showAnimation=new FlipAnimation(),hideAnimation=new FlipAnimation();
    @Override
    public void onForceOffline() {
        UserLoginChatStatus.getInstance().resetInstance();
    }
    @Override
    public void onUserSigExpired() {
        UserLoginChatStatus.getInstance().resetInstance();
        //重新登录获取sig 重新登录im
        loginToChat.getUserSig();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mp();
        }
        return false;
    }
    class FlipAnimation extends Animation{
        private float pivotX = 0;//x轴绕转点坐标
        private float pivotY = 0;//y轴绕转点坐标
        private float fromDegrees = 0;//开始度数
        private float toDegrees = 0;//翻转角度
        /** 设置旋转中点 */
        public void setPivot(float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        /** 设置旋转的角度范围 */
        public void setRotationRange(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix(); //获取变换的中间状态值填充到matrix矩阵
            Camera camera = new Camera();
            camera.save();//保存camara状态
            camera.translate(0.0f, 0.0f, pivotY * 3 / 4);//z轴动画
            // 核心动画代码，通过camera操作中间状态矩阵matrix
            camera.rotateX(toDegrees * interpolatedTime + fromDegrees * (1 - interpolatedTime));
            camera.translate(0.0f, 0.0f, -pivotY * 3 / 4);
            camera.getMatrix(matrix);
            camera.restore();
            //特别特别注意顺序，因为坐标有偏移
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 411 && resultCode == RESULT_OK){
            checkFragment(PersonalInfo_newFragment.class);
        }
        if(requestCode == 411 && resultCode == RESULT_CANCELED){
            checkFragment(tabFragments[tagPosition]);
        }
    }
}
