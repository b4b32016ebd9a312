/*
 * Runs the gold screen. It shows the stored gold balance, asks the server for the user's sign-in
 * status on create and again on every resume, and lets the user sign in with an immediate
 * on-screen update that is rolled back if the server returns output 0 or the request fails. Other
 * clicks open related screens, switch the main screen's tab, or open a share dialog. The callbacks
 * share continusDay and userMoney with the click handler and sharecomplate, and they write to
 * views that initView must have looked up first.
 */
package draveDor.activity;

import zendeDex.activity.ResourceCenterActivity;

import ralneLix.activity.CompetitiveCourseActivity;

import draveDor.model.SinginInfo;
import draveDor.model.SinginResult;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import customView.Signin;

import login.MainActivity;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

public class MyGoldActivity_old extends BaseActivity implements View.OnClickListener{
    public TextView tv_show;
    LinearLayout mainLayout;
    public TextView tv_gold;
    public TextView tv_share_aaa;
    public TextView tv_invite;
    public TextView tv_trad_record;
    TextView shareCourseText;
    TextView shareResourceText;
    TextView signButton;
    Signin signinView;
    TextView signDaysText;
    ImageView helpIcon;
    TextView earnShowText;
    /**
     * Last consecutive-day count from the server, or 0 until a status reply arrives. The sign-in
     * click shows this plus one and restores it on rollback.
     */
    private int continusDay;
    /**
     * Balance that sharecomplate measures a reward against. It is set in initView, by a sign-in
     * result, and by sharecomplate itself.
     */
    int userMoney;
    boolean isInvited;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold_old);

        // The network callbacks below write to these view fields, so the lookups must finish
        // before any request is sent.
        initView();
    }
    public void initView(){
        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_invite.setOnClickListener(this);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_show.setOnClickListener(this);
        tv_share_aaa = (TextView) findViewById(R.id.tv_share_aaa);
        tv_share_aaa.setOnClickListener(this);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        shareCourseText = (TextView) findViewById(R.id.tv_share_course);
        shareCourseText.setOnClickListener(this);
        shareResourceText = (TextView) findViewById(R.id.tv_share_resource);
        shareResourceText.setOnClickListener(this);
        signButton = (TextView) findViewById(R.id.tv_sign);
        signinView = (Signin) findViewById(R.id.sv_signin);
        signDaysText = (TextView) findViewById(R.id.tv_sign_num);
        helpIcon = (ImageView) findViewById(R.id.iv_help);
        helpIcon.setOnClickListener(this);

        // This snapshot is the baseline for sharecomplate. onResume reads the balance into a
        // local; the field is updated after a sign-in result or a completed share.
        userMoney = GetUserInfo.getUserMoney();
        tv_gold.setText(userMoney+"");
        isInvited = GetUserInfo.isInvited();
        earnShowText = (TextView) findViewById(R.id.tv_earn_show);
        tv_trad_record = (TextView) findViewById(R.id.tv_trad_record);
        tv_trad_record.setOnClickListener(this);
        signButton.setOnClickListener(this);
        // Since Android calls onResume after onCreate, opening the screen sends this status
        // request and the one in onResume, and each reply applies the same view updates.
        OkHttpUtils.get().tag(this).url("https://www.training-site.example/api/Account/GetSinginInfo")
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                return parseSigninInfo(response);
            }

            public SinginInfo parseSigninInfo(Response response) throws Exception{
                OkHttpModel model = OkHttpModel.getInstance();
                return (SinginInfo) model.getModelfromResponse(false,response,SinginInfo.class,false);
            }

            @Override
            public void onSuccess(Object data) {
                showSigninInfo((SinginInfo)data);
            }

            public void showSigninInfo(SinginInfo info){
                // A null reply leaves every view and continusDay as they were.
                if(info!=null){
                    continusDay = info.getContinusDay();
                    signDaysText.setText(continusDay+"");
                    if(info.isIsCurrSignIn()){
                        signButton.setVisibility(View.GONE);
                    }else{
                        signButton.setVisibility(View.VISIBLE);
                    }
                    // Passes one less than the day count, so 3 consecutive days gives 2.
                    signinView.setCurretn(info.getContinusDay()-1);
                    signinView.setSignInEvent();
                    // The earn label is only overwritten when the flag is true; otherwise it keeps
                    // the text from the layout.
                    if(info.isIsCurShai()){
                        earnShowText.setText("+20金币(今日已获取)");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Call call, Exception e) {
                // On failure continusDay keeps its previous value, which is 0 if no status reply
                // has arrived yet.
                showToast("网络连接失败");
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A click on the record label does nothing.
            case R.id.tv_trad_record://交易记录
                break;
            case R.id.iv_help:
                Intent goldintent = new Intent(MyGoldActivity_old.this,GoldRuleActivity.class);
                startActivity(goldintent);
                break;
            case R.id.tv_sign:
                // Show the signed-in state right away; the failure callback reverts it
                signButton.setVisibility(View.GONE);
                signinView.setSignInEvent();
                // With continusDay 4 the label reads 5 before the server answers. If the tap comes
                // before any status reply, it reads 1.
                signDaysText.setText((continusDay+1)+"");
                OkHttpUtils.get().tag(this).url("https://www.training-site.example/api/Account/ActivitySingIn")
                        .build().execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseSigninResult(response);
                    }

                    public SinginResult parseSigninResult(Response response) throws Exception{
                        OkHttpModel model = OkHttpModel.getInstance();
                        return (SinginResult) model.getModelfromResponse(false,response,SinginResult.class,false);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        showSigninResult((SinginResult)data);
                    }

                    public void showSigninResult(SinginResult result){
                        // An output of 0 restores the button, the day label and steps the sign-in
                        // view back.
                        if(result.output==0){
                            signButton.setVisibility(View.VISIBLE);
                            signinView.setSignInBackEvent();
                            signDaysText.setText(continusDay+"");
                        }
                        // The balance is applied on both paths, including output 0, so the label,
                        // the field and the local store all take newMoney.
                        tv_gold.setText(result.newMoney+"");
                        userMoney = result.newMoney;
                        ContentValues values = new ContentValues();
                        values.put("moneyCount",result.newMoney);
                        // updateAll with no condition writes moneyCount to every UsersInfo row.
                        DataSupport.updateAll(UsersInfo.class,values);
                    }

                    @Override
                    public void onFailure(int errorCode, Call call, Exception e) {
                        showToast("网络连接失败");
                        // The sign-in view is stepped back here, as in the output 0 path.
                        signinView.setSignInBackEvent();
                        signDaysText.setText(continusDay+"");
                        signButton.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.tv_share_course:
                Intent courseintent = new Intent(MyGoldActivity_old.this, CompetitiveCourseActivity.class);
                startActivity(courseintent);
                break;
            case R.id.tv_share_aaa:
                // Closes this screen, then clicks a button on the static MainActivity instance to
                // switch its tab.
                finish();
                MainActivity.mainActivity.rb_helpteach.performClick();
                break;
            case R.id.tv_invite:
                Intent friendintent = new Intent(MyGoldActivity_old.this,InviteFriendsActivity.class);
                startActivity(friendintent);
                break;
            case R.id.tv_show:
                SharePlatModel shareModel = new SharePlatModel();
                // The share link carries the user id, and the title uses the balance from
                // GetUserInfo rather than the userMoney field.
                shareModel.setUrl("https://www.training-site.example/Mobiles/share/money.html?userId="+GetUserInfo.getUserId());
                shareModel.setTitle("我在云课堂已经赚了"+GetUserInfo.getUserMoney()+"金币");
                shareModel.setContent("课程、论文、模板、微课，优秀职教问答，海量资源下载，尽在云课堂");
                ShareDialogFragment.show(getSupportFragmentManager(),shareModel,4);

            break;
            case R.id.tv_share_resource:
                Intent intent = new Intent(MyGoldActivity_old.this, ResourceCenterActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The label shows this fresh value, which can differ from the userMoney baseline that
        // sharecomplate uses.
        int userMoney_now = GetUserInfo.getUserMoney();
        tv_gold.setText(userMoney_now+"");
        OkHttpUtils.get().tag(this).url("https://www.training-site.example/api/Account/GetSinginInfo")
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                return parseSigninInfo(response);
            }

            public SinginInfo parseSigninInfo(Response response) throws Exception{
                OkHttpModel model = OkHttpModel.getInstance();
                return (SinginInfo) model.getModelfromResponse(false,response,SinginInfo.class,false);
            }

            @Override
            public void onSuccess(Object data) {
                showSigninInfo((SinginInfo)data);
            }

            public void showSigninInfo(SinginInfo info){
                if(info!=null){
                    // Overwrites the count that the sign-in click uses as its base and as its
                    // rollback value.
                    continusDay = info.getContinusDay();
                    signDaysText.setText(continusDay+"");
                    if(info.isIsCurrSignIn()){
                        signButton.setVisibility(View.GONE);
                    }else{
                        signButton.setVisibility(View.VISIBLE);
                    }
                    // Same offset as in initView, so 3 consecutive days gives 2.
                    signinView.setCurretn(info.getContinusDay()-1);
                    signinView.setSignInEvent();
                    if(info.isIsCurShai()){
                        earnShowText.setText("+20金币(今日已获取)");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Call call, Exception e) {
                showToast("网络连接失败");
            }
        });
    }
    /**
     * The reward is the difference from the last known balance. With userMoney 100 and
     * totalMoney 120 it reports 20 gold, and a zero or negative difference shows the plain success
     * message.
     */
    public void sharecomplate(int totalMoney){
        int addMoney = totalMoney-userMoney;
        // Moving the baseline means a second call with the same total gives a difference of 0 and
        // shows the plain message.
        userMoney = totalMoney;
        if(addMoney>0){
            showToast("分享成功，获取"+addMoney+"金币！");
        }else{
            showToast("分享成功！");
        }
    }

}
