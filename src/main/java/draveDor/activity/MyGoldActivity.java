/*
 * Shows the user's gold balance, daily sign-in streak and three collapsible groups of gold-earning
 * tasks, and sends each task button to the screen where that task can be done. On creation the
 * activity binds every view, makes itself the click listener, builds the slide animations and
 * requests the task-finish summary. onResume repeats that request, so the markers refresh whenever
 * the user comes back from a task screen. Signing in updates the screen first and then sends the
 * request; a failure or an output of 0 puts the previous state back. The continusDay and
 * goldBeforeShare fields carry state between the request callbacks, the click handler and
 * sharecomplate.
 */
package draveDor.activity;

import belreTra.activity.AskQuestionToBigV;

import zendeDex.activity.ResourceCenterActivity;
import zendeDex.activity.TeacherJoinActivity;

import ralneLix.activity.CompetitiveCourseActivity;

import draveDor.model.MoneyTaskFinishInfo;
import draveDor.model.SinginResult;

import teltaVik.activity.SourceCenterActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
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

/**
 * Implements the click listener itself, so every clickable view registered in initView is handled
 * by the one onClick switch on the view id.
 */
public class MyGoldActivity extends BaseActivity implements View.OnClickListener{
    // 每日+1任务
    RelativeLayout sourceTaskLayout;
    RelativeLayout aaaTaskLayout;
    TextView shareSourceText;

    // 升级任务
    RelativeLayout onlookTaskLayout;
    RelativeLayout rewardTaskLayout;
    RelativeLayout courseTaskLayout;
    RelativeLayout sourceRateTaskLayout;
    TextView onlookText;
    TextView doRewardText;
    TextView courseRateText;
    TextView sourceRateText;

    // 新手任务
    RelativeLayout mailTaskLayout;
    RelativeLayout bindTaskLayout;
    TextView mailText;
    TextView accountText;

    // 签到
    Signin signinView;
    TextView signNumText;
    TextView signButton;
    ImageView helpImage;
    /**
     * Last streak reported by the server; only showMoneyTaskInfo assigns it, so the sign-in click
     * can show one more and fall back to this value when it reverts.
     */
    private int continusDay;

    /**
     * Each of these finished images takes the place of the matching action text once the server
     * reports that task done; the pair is always switched together.
     */
    ImageView applyFinishImage;
    ImageView completeFinishImage;
    ImageView mailFinishImage;
    ImageView accountFinishImage;

    TextView extendDailyText;
    TextView withdrawDailyText;
    TextView extendUpText;
    TextView withdrawUpText;
    TextView extendFreshText;
    TextView withdrawFreshText;
    TextView applyText;
    TextView completeText;
    public TextView tv_trad_record;
    public TextView tv_gold_mall;

    TextView showMoneyText;
    TextView shareCourseText;
    public TextView tv_share_aaa;
    public TextView tv_invite;

    // 动画
    Animation pushUpOutAnim;
    Animation pushUpInAnim;

    /**
     * Balance view, filled from the locally stored user money at start and overwritten with the
     * server balance after a sign-in reply.
     */
    public TextView tv_gold;
    public TextView tv_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout; it
     * ends by starting the first summary request.
     */
    public void initView() {
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        // Concatenating with an empty string hands setText a string, which matters wherever the
        // value is an int, since setText with an int argument reads it as a string resource id.
        tv_gold.setText(""+GetUserInfo.getUserMoney());
        helpImage = (ImageView) findViewById(R.id.iv_help);
        helpImage.setOnClickListener(this);
        tv_trad_record = (TextView) findViewById(R.id.tv_trad_record);
        tv_trad_record.setOnClickListener(this);
        tv_gold_mall = (TextView) findViewById(R.id.tv_gold_mall);
        tv_gold_mall.setOnClickListener(this);

        // 签到
        signNumText = (TextView) findViewById(R.id.tv_sign_num);
        signButton = (TextView) findViewById(R.id.tv_sign);
        signButton.setOnClickListener(this);

        // 每日+1任务
        extendDailyText = (TextView) findViewById(R.id.tv_extend_daily);
        extendDailyText.setOnClickListener(this);
        withdrawDailyText = (TextView) findViewById(R.id.tv_withdraw_daily);
        withdrawDailyText.setOnClickListener(this);
        sourceTaskLayout = (RelativeLayout) findViewById(R.id.rl_source_task);
        aaaTaskLayout = (RelativeLayout) findViewById(R.id.rl_aaa_task);


        // 升级任务
        extendUpText = (TextView) findViewById(R.id.tv_extend_up);
        extendUpText.setOnClickListener(this);
        withdrawUpText = (TextView) findViewById(R.id.tv_withdraw_up);
        withdrawUpText.setOnClickListener(this);
        onlookTaskLayout = (RelativeLayout) findViewById(R.id.rl_onlook_task);
        rewardTaskLayout = (RelativeLayout) findViewById(R.id.rl_reward_task);
        courseTaskLayout = (RelativeLayout) findViewById(R.id.rl_course_task);
        sourceRateTaskLayout = (RelativeLayout) findViewById(R.id.rl_source_rate_task);
        onlookText = (TextView) findViewById(R.id.tv_onlook);
        onlookText.setOnClickListener(this);
        doRewardText = (TextView) findViewById(R.id.tv_do_reward);
        doRewardText.setOnClickListener(this);
        courseRateText = (TextView) findViewById(R.id.tv_course_rate);
        courseRateText.setOnClickListener(this);
        sourceRateText = (TextView) findViewById(R.id.tv_source_rate);
        sourceRateText.setOnClickListener(this);

        // 新手任务
        extendFreshText = (TextView) findViewById(R.id.tv_extend_fresh);
        extendFreshText.setOnClickListener(this);
        withdrawFreshText = (TextView) findViewById(R.id.tv_withdraw_fresh);
        withdrawFreshText.setOnClickListener(this);
        mailTaskLayout = (RelativeLayout) findViewById(R.id.rl_mail_task);
        bindTaskLayout = (RelativeLayout) findViewById(R.id.rl_bind_task);
        signinView = (Signin) findViewById(R.id.sv_signin);

        applyFinishImage = (ImageView) findViewById(R.id.iv_apply_finish);
        applyText = (TextView) findViewById(R.id.tv_apply);
        applyText.setOnClickListener(this);
        completeText = (TextView) findViewById(R.id.tv_complete);
        completeText.setOnClickListener(this);

        completeFinishImage = (ImageView) findViewById(R.id.iv_complete_finish);
        mailText = (TextView) findViewById(R.id.tv_mail);
        mailText.setOnClickListener(this);

        mailFinishImage = (ImageView) findViewById(R.id.iv_mail_finish);
        accountText = (TextView) findViewById(R.id.tv_account);
        accountText.setOnClickListener(this);
        accountFinishImage = (ImageView) findViewById(R.id.iv_account_finish);

        // 下方
        showMoneyText = (TextView) findViewById(R.id.tv_show_money);
        showMoneyText.setOnClickListener(this);
        shareCourseText = (TextView) findViewById(R.id.tv_share_course);
        shareCourseText.setOnClickListener(this);
        shareSourceText = (TextView) findViewById(R.id.tv_share_source);
        shareSourceText.setOnClickListener(this);
        tv_share_aaa = (TextView) findViewById(R.id.tv_share_aaa);
        tv_share_aaa.setOnClickListener(this);
        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_invite.setOnClickListener(this);


        // 动画
        loadAnimations();
        // Runs after loadAnimations and assigns the same two fields, so the translate animations
        // built there are the ones the expand and collapse clicks use.
        createTranslateAnimations();

        // 网络请求
        getDate();
    }

    /**
     * 网络请求
     */
    public void getDate(){

       // Fetches the task-finish summary; parseNetworkResponse builds the model and onSuccess
       // passes it to showMoneyTaskInfo, while a failure only shows a toast and leaves the views
       // unchanged.
       OkHttpUtils.get()
                .tag(this)
                .url("https://www.training-app.example/api/Account/MoneyTaskFinishInfo")
                .build().execute(new Callback<MoneyTaskFinishInfo>() {
                @Override
                public void onSuccess(MoneyTaskFinishInfo info) {
                    showMoneyTaskInfo(info);
                }

                @Override
                public MoneyTaskFinishInfo parseNetworkResponse(Response response) throws Exception {
                    return parseMoneyTaskInfo(response);
                }

                MoneyTaskFinishInfo parseMoneyTaskInfo(Response response) throws Exception{
                    // The TypeToken supplies the full generic type for deserialising, and the
                    // result is cast back to the summary model.
                    MoneyTaskFinishInfo info = (MoneyTaskFinishInfo)OkHttpModel.getInstance().getModelfromResponse(false,response,new TypeToken<MoneyTaskFinishInfo>(){
                    }.getType(),false);
                    return info;
                }

                @Override
                public void onFailure(int code, Call call, Exception e) {
                    showToast("网络连接失败");
                }

                void showMoneyTaskInfo(MoneyTaskFinishInfo info){
                           // A null summary changes nothing, so the views keep whatever an earlier
                           // response or the layout defaults put there.
                           if (info!=null){
                               continusDay=info.getContinusDay();
                               // continusDay is an int, so the empty-string concatenation keeps
                               // setText from treating it as a resource id.
                               signNumText.setText(""+continusDay);
                               // The sign button is shown only while today's sign-in is still
                               // open; the click handler hides it again when the user signs.
                               if (info.isIsCurrSignIn())
                                   signButton.setVisibility(View.GONE);
                               else
                                   signButton.setVisibility(View.VISIBLE);

                               // Passes the streak minus one, so a streak of 3 gives 2 and a
                               // streak of 0 gives -1.
                               signinView.setCurretn(info.getContinusDay()-1);
                               // Called whether or not today is already signed, right after the
                               // index is set.
                               signinView.setSignInEvent();
                               // Each of the four blocks below follows one pattern: a true flag
                               // hides the action text and shows the finished image, and a false
                               // flag does the opposite, so a later response can undo an earlier
                               // one.
                               if (info.isDv()){
                                   applyText.setVisibility(View.GONE);
                                   applyFinishImage.setVisibility(View.VISIBLE);
                               }
                               else {
                                   applyText.setVisibility(View.VISIBLE);
                                   applyFinishImage.setVisibility(View.GONE);
                               }


                               if (info.isBindHeadImage()){
                                    completeText.setVisibility(View.GONE);
                                   completeFinishImage.setVisibility(View.VISIBLE);
                               }
                               else {
                                   completeText.setVisibility(View.VISIBLE);
                                   completeFinishImage.setVisibility(View.GONE);
                               }

                               if (info.isBindEmail()){
                                   mailText.setVisibility(View.GONE);
                                   mailFinishImage.setVisibility(View.VISIBLE);
                               }
                               else {
                                   mailText.setVisibility(View.VISIBLE);
                                   mailFinishImage.setVisibility(View.GONE);
                               }

                               if (info.isBindThree()){
                                   accountText.setVisibility(View.GONE);
                                   accountFinishImage.setVisibility(View.VISIBLE);
                               }
                               else {
                                   accountText.setVisibility(View.VISIBLE);
                                   accountFinishImage.setVisibility(View.GONE);
                               }

                               if (info.isIsCurrSignIn()){
                               }
                           }
                }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trad_record:
                startActivity(new Intent(this,TransactionRecordActivity.class));
                break;
            case R.id.tv_gold_mall:
                startActivity(new Intent(this,GoldMallActivity.class));
                break;
            case R.id.iv_help:
                startActivity(new Intent(this,GoldRuleActivity.class));
                break;
            // Signs in optimistically: the button is hidden, the calendar is marked and the count
            // shows continusDay plus one (a streak of 4 shows 5) before the server answers, while
            // continusDay itself is left unchanged.
            case R.id.tv_sign:
                signButton.setVisibility(View.GONE);
                signinView.setSignInEvent();
                signNumText.setText(""+(continusDay+1));
                //签到请求
                OkHttpUtils.get()
                        .tag(this)
                        .url("https://www.training-app.example/api/Account/ActivitySingIn")
                        .build().execute(new Callback<SinginResult>() {
                    @Override
                    public void onSuccess(SinginResult singinResult) {
                        showSigninResult(singinResult);
                    }

                    @Override
                    public SinginResult parseNetworkResponse(Response response) throws Exception {
                        return parseSigninResult(response);
                    }

                    SinginResult parseSigninResult(Response response) throws Exception{
                        // Deserialises with the plain class, since the sign-in result is not a
                        // generic type.
                        SinginResult singinResult = (SinginResult)OkHttpModel.getInstance().getModelfromResponse(false,response,SinginResult.class,false);
                        return  singinResult;
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        showToast("网络连接失败");
                        // Undoes all three optimistic changes, writing back the stored continusDay
                        // and pairing setSignInBackEvent with the setSignInEvent call made on
                        // click.
                        signNumText.setText(""+continusDay);
                        signButton.setVisibility(View.VISIBLE);
                        signinView.setSignInBackEvent();
                    }

                    // A result with output 0 shows the button again, restores the count and
                    // reverses the calendar mark. Any other output keeps the optimistic state. In
                    // both cases the returned balance is shown and saved.
                    void showSigninResult(SinginResult singinResult){
                            if (singinResult.output==0){
                                signButton.setVisibility(View.VISIBLE);
                                signinView.setSignInBackEvent();
                                signNumText.setText(""+continusDay);
                            }
                        tv_gold.setText(""+singinResult.newMoney);
                        ContentValues values = new ContentValues();
                        values.put("moneyCount",singinResult.newMoney);
                        // Called without conditions, LitePal's updateAll writes the new balance
                        // into every UsersInfo row, which is the store the balance at the top is
                        // read from when the screen starts.
                        DataSupport.updateAll(UsersInfo.class,values);
                    }

                });
                break;
            case R.id.tv_show_money: {
                // Saves the balance before the share dialog opens, so sharecomplate can work out
                // how much gold the share earned.
                goldBeforeShare=GetUserInfo.getUserMoney();
                SharePlatModel mode=new SharePlatModel();
                // The shared page link and the title carry the current user id and balance, read
                // when the button is pressed.
                mode.setUrl("https://www.training-app.example/Mobiles/share/money.html?userId="+GetUserInfo.getUserId());
                mode.setTitle("我在云学堂已经赚了"+GetUserInfo.getUserMoney()+"金币");
                mode.setContent("课程、论文、模板、微课，优秀职教问答，海量资源下载，尽在云学堂");
                ShareDialogFragment.show(getSupportFragmentManager(),mode,4);
                break;
            }
            case R.id.tv_share_course:
                startActivity(new Intent(this, CompetitiveCourseActivity.class));
                break;
            case R.id.tv_share_source:
                startActivity(new Intent(this, ResourceCenterActivity.class));
                break;
            case R.id.tv_share_aaa:
                // Closes this screen and then clicks a tab button on the main activity through its
                // static reference, which must already be set or this line throws.
                finish();
                MainActivity.mainActivity.rb_helpteach.performClick();
                break;
            // Each task group has an expand and a withdraw text, and only one of the two is
            // visible at a time; expanding shows the rows and slides them in.
            case R.id.tv_extend_daily: // 扩起
                extendDailyText.setVisibility(View.GONE);
                withdrawDailyText.setVisibility(View.VISIBLE);

                sourceTaskLayout.setVisibility(View.VISIBLE);
                sourceTaskLayout.startAnimation(pushUpInAnim);
                aaaTaskLayout.setVisibility(View.VISIBLE);
                aaaTaskLayout.startAnimation(pushUpInAnim);
                break;
            // Collapsing sets the rows to GONE before starting the slide-out animation on them.
            case R.id.tv_withdraw_daily: // 收起
                extendDailyText.setVisibility(View.VISIBLE);
                withdrawDailyText.setVisibility(View.GONE);
                sourceTaskLayout.setVisibility(View.GONE);
                sourceTaskLayout.startAnimation(pushUpOutAnim);
                aaaTaskLayout.setVisibility(View.GONE);
                aaaTaskLayout.startAnimation(pushUpOutAnim);
                break;
            case R.id.tv_invite:
                startActivity(new Intent(this,InviteFriendsActivity.class));
                break;
            case R.id.tv_onlook:
                startActivity(new Intent(this,AskQuestionToBigV.class));
                break;
            case R.id.tv_do_reward:
                startActivity(new Intent(this,SourceCenterActivity.class));
                break;
            case R.id.tv_course_rate:
                startActivity(new Intent(this,MyCourseActivity.class));
                break;
            case R.id.tv_source_rate:
                startActivity(new Intent(this,MyResourceActivity.class));
                break;
            // Same expand pattern as the daily group, applied to the four upgrade-task rows.
            case R.id.tv_extend_up:
                extendUpText.setVisibility(View.GONE);
                withdrawUpText.setVisibility(View.VISIBLE);
                onlookTaskLayout.setVisibility(View.VISIBLE);
                onlookTaskLayout.startAnimation(pushUpInAnim);
                rewardTaskLayout.setVisibility(View.VISIBLE);
                rewardTaskLayout.startAnimation(pushUpInAnim);
                courseTaskLayout.setVisibility(View.VISIBLE);
                courseTaskLayout.startAnimation(pushUpInAnim);
                sourceRateTaskLayout.setVisibility(View.VISIBLE);
                sourceRateTaskLayout.startAnimation(pushUpInAnim);
                break;
            case R.id.tv_withdraw_up:
                extendUpText.setVisibility(View.VISIBLE);
                withdrawUpText.setVisibility(View.GONE);
                onlookTaskLayout.setVisibility(View.GONE);
                onlookTaskLayout.startAnimation(pushUpOutAnim);
                rewardTaskLayout.setVisibility(View.GONE);
                rewardTaskLayout.startAnimation(pushUpOutAnim);
                courseTaskLayout.setVisibility(View.GONE);
                courseTaskLayout.startAnimation(pushUpOutAnim);
                sourceRateTaskLayout.setVisibility(View.GONE);
                sourceRateTaskLayout.startAnimation(pushUpOutAnim);
                break;
            case R.id.tv_complete:
                startActivity(new Intent(this,PersonalInfoActivity.class));
                // 完善个人资料
                break;
            case R.id.tv_mail: // 绑定邮箱
                // Opens the profile edit screen with the title extra set to the email label under
                // the key Activitytitle.
                startActivity(new Intent(this,PersonalInfoEditActivity.class).putExtra("Activitytitle","邮箱"));
                break;
            case R.id.tv_account:
                startActivity(new Intent(this,BindAccountActivity.class));
                break;
            // Same expand and withdraw pairing, applied to the two newcomer-task rows.
            case R.id.tv_extend_fresh: //扩
                extendFreshText.setVisibility(View.GONE);
                withdrawFreshText.setVisibility(View.VISIBLE);
                mailTaskLayout.setVisibility(View.VISIBLE);
                mailTaskLayout.startAnimation(pushUpInAnim);
                bindTaskLayout.setVisibility(View.VISIBLE);
                bindTaskLayout.startAnimation(pushUpInAnim);
                break;
            case R.id.tv_withdraw_fresh:// 回
                withdrawFreshText.setVisibility(View.GONE);
                extendFreshText.setVisibility(View.VISIBLE);
                mailTaskLayout.setVisibility(View.GONE);
                mailTaskLayout.startAnimation(pushUpOutAnim);
                bindTaskLayout.setVisibility(View.GONE);
                bindTaskLayout.startAnimation(pushUpOutAnim);
                break;
            // After starting the screen, control falls through into default, which only breaks.
            case R.id.tv_apply: // 申请大V
                startActivity(new Intent(this, TeacherJoinActivity.class));
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the summary on each resume, so a task finished in a screen started from here
        // shows as done on return.
        getDate();
    }

    /**
     * 加载动画
     */
    private void loadAnimations() {
        // Loads the two slide animations from XML resources.
        pushUpInAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        pushUpOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
    }

    /**
     * 创建位移动画
     */
    private void createTranslateAnimations() {
        // Slides from one full own height above (Y factor -1.0) down to the resting place (0.0) in
        // 500 ms, so a row appears to drop into place.
        pushUpInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        pushUpInAnim.setDuration(500);
        // The reverse: from the resting place up by one full own height in 500 ms, with no
        // horizontal movement.
        pushUpOutAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        pushUpOutAnim.setDuration(500);
    }

    /**
     * Balance recorded when the share dialog opens; read only by sharecomplate.
     */
    int goldBeforeShare;
    /**
     * Takes the balance after sharing and reports the difference: before 120 and after 125 gives a
     * toast for 5 gold, while an equal or lower balance gives the plain success toast.
     */
    public void sharecomplate(int afterShare){

           int getGold = afterShare - goldBeforeShare;
            if (getGold>0)
                showToast("分享成功，获取"+getGold+"金币！");
            else
                showToast("分享成功！");
    }

}
