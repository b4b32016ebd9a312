/*
 * Shows the user's profile (name, head image, coin balance, introduction) and a set of entries
 * that open other screens. initView binds every widget and registers the fragment as the one click
 * listener. onClick dispatches on view id and sends the user to a login path whenever GetUserInfo
 * reports no user id. The logout button resets the chat singletons, logs out of the Tencent IM
 * manager, clears the message count and deletes local UsersInfo and ChatClassDataVideo rows.
 * checklogin then redraws the header; it also runs on every onResume, so values changed on other
 * screens show up on return.
 */
package draveDor.fragement;

import zendeDex.activity.TeacherJoinActivity;

import draveDor.activity.AboutUsActivity;
import draveDor.activity.BindAccountActivity;
import draveDor.activity.ChangePswActivity;
import draveDor.activity.FeedBackActivity;
import draveDor.activity.GoldMallActivity;
import draveDor.activity.MyAAAActivity;
import draveDor.activity.MyClassActivity;
import draveDor.activity.MyCollectionActivity;
import draveDor.activity.MyCourseActivity;
import draveDor.activity.MyDownloadActivity;
import draveDor.activity.MyGoldActivity;
import draveDor.activity.MyResourceActivity;
import draveDor.activity.PersonalInfoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.ChatClassDataVideo;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import login.LoginActivity;
import login.MainActivity;

import org.litepal.crud.DataSupport;

import other.LoginRemind;
import other.singleton.IsFirstEnterChat;
import other.singleton.UserLoginChatStatus;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.ImageUtils;

/**
 * Every tappable widget gets this fragment as its OnClickListener, so a new entry needs both a
 * setOnClickListener call in initView and a matching case in onClick's switch.
 */
public class PersonalInfo_newFragment extends StatisticalBaseFragment implements View.OnClickListener {

    /**
     * These widgets are assigned in initView. checklogin, called from onResume, uses bigVHead,
     * logout, introduce, nameView and moneyNum, so they must be bound before the fragment resumes.
     */
    ImageView bigVHead;
    TextView nameView;
    TextView moneyNum;
    ImageView redPoint;
    FrameLayout myCourse, myClass, myAnswer, myResource;
    ImageView goExchange;
    LinearLayout coin, myDownload, changePsw, feedBack, aboutUs, myCertification, myCollect, bindAccount;
    Button logout;
    TextView introduce;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited LayoutId to this screen's layout. initView then finds each widget
        // through the inherited view field.
        LayoutId = R.layout.fragment_personal_info_new;
    }

    @Override
    protected void initView() {
        nameView = (TextView) view.findViewById(R.id.tv_name);
        // A null nickname falls back to the account user name, the same rule checklogin applies.
        if (GetUserInfo.getUserNickname() != null) {
            nameView.setText(GetUserInfo.getUserNickname());
        } else {
            nameView.setText(GetUserInfo.getUserName());
        }

        redPoint = (ImageView) view.findViewById(R.id.tv_red_point);


        moneyNum = (TextView) view.findViewById(R.id.tv_money_num);
        // The money value is concatenated with an empty string so that setText gets a
        // CharSequence. Passing a bare int would make TextView treat it as a string resource id.
        moneyNum.setText(GetUserInfo.getUserMoney() + "");
        goExchange = (ImageView) view.findViewById(R.id.iv_go_exchange);
        goExchange.setOnClickListener(this);

        introduce = (TextView) view.findViewById(R.id.tv_introduce);
        // A null introduction shows a prompt asking the user to introduce themselves.
        if (GetUserInfo.getIntroduction() != null) {
            introduce.setText(GetUserInfo.getIntroduction());
        } else {
            introduce.setText("简单介绍下自己吧！");
        }
        myCourse = (FrameLayout) view.findViewById(R.id.fl_my_course);
        myClass = (FrameLayout) view.findViewById(R.id.fl_my_class);
        myAnswer = (FrameLayout) view.findViewById(R.id.fl_my_answer);
        bigVHead = (ImageView) view.findViewById(R.id.iv_bigv_head);
        myResource = (FrameLayout) view.findViewById(R.id.fl_my_resource);
        bindAccount = (LinearLayout) view.findViewById(R.id.ll_bind_account);
        bindAccount.setOnClickListener(this);
        myResource.setOnClickListener(this);
        // The head image is loaded only when a URL exists. checklogin calls loadHeadImage without
        // this check.
        if (GetUserInfo.getHeadImage() != null) {
            ImageUtils.loadHeadImage(bigVHead, GetUserInfo.getHeadImage());
        }
        bigVHead.setOnClickListener(this);

        coin = (LinearLayout) view.findViewById(R.id.ll_coin);
        myDownload = (LinearLayout) view.findViewById(R.id.ll_my_download);
        changePsw = (LinearLayout) view.findViewById(R.id.ll_change_psw);
        feedBack = (LinearLayout) view.findViewById(R.id.ll_feed_back);
        aboutUs = (LinearLayout) view.findViewById(R.id.ll_about_us);
        myCertification = (LinearLayout) view.findViewById(R.id.ll_my_certification);
        myCollect = (LinearLayout) view.findViewById(R.id.ll_my_collect);
        myCollect.setOnClickListener(this);
        // The logout button's visibility and label are not set here. checklogin sets them, hiding
        // the button when no user id exists.
        logout = (Button) view.findViewById(R.id.bt_logout);

        nameView.setOnClickListener(this);
        introduce.setOnClickListener(this);

        myCourse.setOnClickListener(this);
        myClass.setOnClickListener(this);
        myAnswer.setOnClickListener(this);

        coin.setOnClickListener(this);
        myDownload.setOnClickListener(this);
        changePsw.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        logout.setOnClickListener(this);
        myCertification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nearly every case checks GetUserInfo.getUserIdIsNull(): with an id it opens the target
        // screen, and without one it opens LoginActivity. Targets are started either through
        // ActivityUtils.launchActivity with null extras or through a plain Intent.
        switch (v.getId()) {
            // The head image, name and introduction all lead to PersonalInfoActivity, so the whole
            // header area acts as one entry point.
            case R.id.iv_bigv_head:
                if (!GetUserInfo.getUserIdIsNull()) {
                    ActivityUtils.launchActivity(getContext(), PersonalInfoActivity.class, null);
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.tv_name:
                if (!GetUserInfo.getUserIdIsNull()) {
                    ActivityUtils.launchActivity(getContext(), PersonalInfoActivity.class, null);
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.tv_introduce:
                if (!GetUserInfo.getUserIdIsNull()) {
                    ActivityUtils.launchActivity(getContext(), PersonalInfoActivity.class, null);
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.fl_my_course:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), MyCourseActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;

            case R.id.fl_my_resource:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), MyResourceActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.fl_my_answer:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), MyAAAActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.fl_my_class:
                if (!GetUserInfo.getUserIdIsNull()) {
                    ActivityUtils.launchActivity(getContext(), MyClassActivity.class, null);
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.iv_go_exchange:
                // Unlike most entries, this path calls LoginRemind.loginRemind with code 411 and
                // returns, rather than opening LoginActivity directly. The password entry below
                // does the same.
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(getContext(), 411);
                    return;
                }
                startActivity(new Intent(getContext(), GoldMallActivity.class));
                break;
            case R.id.ll_coin:
                if (!GetUserInfo.getUserIdIsNull()) {
                    // The balance is passed as a String extra under "userMoney", converted the
                    // same way as in initView.
                    startActivity(new Intent(getContext(), MyGoldActivity.class)
                            .putExtra("userMoney", GetUserInfo.getUserMoney() + ""));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.ll_my_certification:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), TeacherJoinActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.ll_my_collect:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), MyCollectionActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.ll_my_download:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), MyDownloadActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.ll_bind_account:
                if (!GetUserInfo.getUserIdIsNull()) {
                    ActivityUtils.launchActivity(getContext(), BindAccountActivity.class, null);
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.ll_change_psw:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(getContext(), 411);
                    return;
                }
                ActivityUtils.launchActivity(getContext(), ChangePswActivity.class, null);

                break;
            case R.id.ll_feed_back:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), FeedBackActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.ll_about_us:
                // Feedback and about-us are gated on a user id as well, so a logged-out user is
                // sent to login even for these.
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.bt_logout:
                // The chat login state is reset and the first-enter flag is set to true, so chat
                // setup is treated as new on the next login.
                UserLoginChatStatus.getInstance().resetInstance();
                IsFirstEnterChat.getInstance().setFirstEnter(true);
                // The IM logout reports through a callback: success shows a "logged out" toast,
                // and the error branch does nothing. The code below runs without waiting for that
                // result.
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        showToast("成功退出！");
                    }
                });
                // Clears the message count held by MainActivity.
                MainActivity.setMessgeNum(0);

                // Through LitePal, each deleteAll removes the rows whose deleteTag column equals
                // the literal string "deleteTag" in that table.
                DataSupport.deleteAll(UsersInfo.class, "deleteTag = ?", "deleteTag");
                DataSupport.deleteAll(ChatClassDataVideo.class, "deleteTag = ?", "deleteTag");
                // Redraws the header right away, so the view switches to the logged-out layout
                // within the same click.
                checklogin();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the header from GetUserInfo, choosing the logged-out or logged-in layout from the
     * user id check. It sets visibility, text and the head image every time, so it can run
     * repeatedly, as onResume and logout both do.
     */
    public void checklogin() {
        ImageUtils.loadHeadImage(bigVHead, GetUserInfo.getHeadImage());
        if (GetUserInfo.getUserIdIsNull()) {//没有登录的情况
            logout.setVisibility(View.GONE);
            introduce.setVisibility(View.INVISIBLE);
            nameView.setText("点击登录");
            // Logged out: the logout button is removed from the layout, the introduction keeps its
            // space but is hidden, and the balance shows "0".
            moneyNum.setText("0");
        } else {//有登录的情况
            nameView.setText(GetUserInfo.getUserNickname() != null ? GetUserInfo.getUserNickname() : GetUserInfo.getUserName());
            introduce.setVisibility(View.VISIBLE);
            introduce.setText(GetUserInfo.getIntroduction() != null ? GetUserInfo.getIntroduction() : "简单介绍下自己吧！");
            logout.setVisibility(View.VISIBLE);
            // Both visibility and the label are reapplied on each call, because logout may have
            // hidden the button earlier.
            logout.setText("退出账号");
            moneyNum.setText(GetUserInfo.getUserMoney() + "");
        }
    }

    @Override
    public void onResume() {
        // checklogin runs before super.onResume, on every return to this fragment.
        checklogin();
        super.onResume();
    }
}
