/*
 * Builds the personal page: a pull-to-zoom scroll view with an avatar-and-name header above a list
 * of menu rows, with every row tap routed through one onClick switch. Rows that need an account
 * check GetUserInfo.getUserIdIsNull and show a login reminder when no user id is stored, while the
 * rest open their screens directly. refreshHeader switches the header text and the exit button
 * between logged-in and logged-out states. It runs on every onResume and after logout. Logging out
 * resets chat state, signs out of Tencent IM, deletes tagged local rows and refreshes the header.
 */
package draveDor.fragement;

import draveDor.activity.AboutUsActivity;
import draveDor.activity.ChangePswActivity;
import draveDor.activity.FeedBackActivity;
import draveDor.activity.MyCertificationActivity;
import draveDor.activity.MyClassActivity;
import draveDor.activity.MyCollectionActivity;
import draveDor.activity.MyCourseActivity;
import draveDor.activity.MyDownloadActivity;
import draveDor.activity.PersonalInfoActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;
import com.jg.ted.sqlModel.ChatClassDataVideo;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import login.LoginActivity;

import okHttp.OkHttpUtils;

import org.litepal.crud.DataSupport;

import other.LoginRemind;
import other.singleton.AppIsLoginSingleton;
import other.singleton.IsFirstEnterChat;
import other.singleton.UserLoginChatStatus;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.AppLog;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import version.VUtils;

import views.pullZoomView.PullToZoomBase;
import views.pullZoomView.PullToZoomScrollViewEx;

/*
 * 我的
 * */
public class PersonalFragment extends StatisticalBaseFragment implements View.OnClickListener {
    /**
     * Hosting activity, captured in onCreate; setLeftDrawable does nothing while it is null.
     */
    private Context context;

    private PullToZoomScrollViewEx zoomScrollView;

    private RelativeLayout headLayout;
    private SimpleDraweeView headImg;
    private TextView headRemindTxt;
    private TextView headNameTxt;

    private RelativeLayout myCollectionLayout;
    private RelativeLayout myDownloadLayout;
    private RelativeLayout myCourseLayout;
    private RelativeLayout myClassLayout;
    private RelativeLayout myCertificationLayout;
    private RelativeLayout myMsgLayout;

    private RelativeLayout changePswLayout;
    private RelativeLayout feedBackLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout newVersionCheckLayout;
    private TextView exitLoginTxt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        LayoutId = R.layout.fragment_personal;
    }

    @Override
    protected void initView() {
        View headView = LayoutInflater.from(context).inflate(R.layout.fragment_personal_head, null, false);
        View zoomView = LayoutInflater.from(context).inflate(R.layout.fragment_personal_head_zoom, null, false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_personal_content, null, false);
        // The fragment's root view must be a PullToZoomScrollViewEx, because the three inflated
        // views are installed into it here rather than coming from the layout.
        zoomScrollView = (PullToZoomScrollViewEx) view;

        zoomScrollView.setHeaderView(headView);
        zoomScrollView.setZoomView(zoomView);
        zoomScrollView.setScrollContentView(contentView);
        zoomScrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int newScrollValue) {
            }

            @Override
            public void onPullZoomEnd() {
                // The zoom listener only logs when a pull ends; zoom progress is ignored.
                AppLog.e("onPullZoomEnd", "onPullZoomEnd");
            }
        });

        // The header spans the full screen width and one third of its height, e.g. 360 by 213 on a
        // 360 by 640 screen.
        zoomScrollView.setHeaderViewSize(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context) / 3);

        // Header widgets are looked up in headView, and menu rows and labels in contentView; an id
        // looked up in the wrong view would give null.
        headLayout = (RelativeLayout) headView.findViewById(R.id.fragment_personal_head_layout);
        headImg = (SimpleDraweeView) headView.findViewById(R.id.fragment_personal_head_img);
        headRemindTxt = (TextView) headView.findViewById(R.id.fragment_personal_head_remind_txt);
        headNameTxt = (TextView) headView.findViewById(R.id.fragment_personal_head_name_txt);

        myCollectionLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_my_collection_layout);
        myDownloadLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_my_download_layout);
        myCourseLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_my_course_layout);
        myClassLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_my_class_layout);
        myCertificationLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_my_certification_layout);
        myMsgLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_my_msg_layout);

        changePswLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_change_psw_layout);
        feedBackLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_feed_back_layout);
        aboutUsLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_about_us_layout);
        newVersionCheckLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_personal_new_version_check_layout);

        exitLoginTxt = (TextView) contentView.findViewById(R.id.fragment_personal_exit_login_txt);

        // These labels are local because they are used only to attach icons.
        TextView collectionTxt = (TextView) contentView.findViewById(R.id.fragment_personal_my_collection_txt);
        TextView downloadTxt = (TextView) contentView.findViewById(R.id.fragment_personal_my_download_txt);
        TextView courseTxt = (TextView) contentView.findViewById(R.id.fragment_personal_my_course_txt);
        TextView classTxt = (TextView) contentView.findViewById(R.id.fragment_personal_my_class_txt);
        TextView certificationTxt = (TextView) contentView.findViewById(R.id.fragment_personal_my_certification_txt);
        TextView infoTxt = (TextView) contentView.findViewById(R.id.fragment_personal_my_info_txt);
        TextView changePswTxt = (TextView) contentView.findViewById(R.id.fragment_personal_change_psw_txt);
        TextView feedBackTxt = (TextView) contentView.findViewById(R.id.fragment_personal_feed_back_txt);
        TextView aboutUsTxt = (TextView) contentView.findViewById(R.id.fragment_personal_about_us_txt);
        TextView newVersionCheckTxt = (TextView) contentView.findViewById(R.id.fragment_personal_new_version_check_txt);

        // Each menu label gets a 20 dp square icon on its left.
        setLeftDrawable(collectionTxt, R.drawable.me_my_collection);
        setLeftDrawable(downloadTxt, R.drawable.me_my_download);
        setLeftDrawable(courseTxt, R.drawable.me_my_course);
        setLeftDrawable(classTxt, R.drawable.me_my_class);
        setLeftDrawable(certificationTxt, R.drawable.me_my_certification);
        setLeftDrawable(infoTxt, R.drawable.me_my_info);
        setLeftDrawable(changePswTxt, R.drawable.me_change_psw);
        setLeftDrawable(feedBackTxt, R.drawable.me_feed_back);
        setLeftDrawable(aboutUsTxt, R.drawable.me_about_us);
        setLeftDrawable(newVersionCheckTxt, R.drawable.me_new_version_check);

        // The header and its reminder text share one branch in onClick.
        headLayout.setOnClickListener(this);
        headRemindTxt.setOnClickListener(this);
        myCollectionLayout.setOnClickListener(this);
        myDownloadLayout.setOnClickListener(this);
        myCourseLayout.setOnClickListener(this);
        myClassLayout.setOnClickListener(this);
        myCertificationLayout.setOnClickListener(this);
        myMsgLayout.setOnClickListener(this);
        changePswLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        newVersionCheckLayout.setOnClickListener(this);
        exitLoginTxt.setOnClickListener(this);
    }

    /**
     * Runs on each resume so the header reflects a login or logout done on another screen.
     */
    @Override
    public void onResume() {
        /**
         * 用户登录状态发生变化
         * */
        if(AppIsLoginSingleton.getInstance().isLogin()){
            // When the login singleton reports a login, the base-class selector is told "3" and
            // the singleton is reset, so this happens once per reported login rather than on every
            // resume.
            selectorInter.selected("3");
            AppIsLoginSingleton.getInstance().resetInstance();
        }
        refreshHeader();
        super.onResume();
    }

    /**
     * Chooses the header from whether a user id is stored. Without one, the header invites a login
     * and the exit button is hidden; with one, it shows the user name and the personal info label.
     */
    private void refreshHeader() {
        // The avatar is loaded through Fresco whether or not a user is logged in.
        DisplayImgUtils.displayFresco(headImg, GetUserInfo.getHeadImage(), 6);

        if (GetUserInfo.getUserIdIsNull()) {
            headRemindTxt.setText(ActivityUtils.getResString(context, R.string.click_login));
            headNameTxt.setText(ActivityUtils.getResString(context, R.string.welcome_app));
            exitLoginTxt.setVisibility(View.GONE);
        } else {
            headNameTxt.setText(GetUserInfo.getUserName());
            headRemindTxt.setText(getResources().getString(R.string.personal_info));
            exitLoginTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows guarded by getUserIdIsNull open their screen only when a user id is stored and
        // otherwise call LoginRemind with 411; download, feedback, about and version check open
        // without a login.
        switch (v.getId()) {
            case R.id.fragment_personal_head_layout:
            case R.id.fragment_personal_head_remind_txt:
                // Tapping the header opens profile details when logged in, and the login screen
                // otherwise.
                if (!GetUserInfo.getUserIdIsNull()) {
                    ActivityUtils.launchActivity(context, PersonalInfoActivity.class, null);
                } else {
                    ActivityUtils.launchActivity(context, LoginActivity.class, null);
                }
                break;
            case R.id.fragment_personal_my_collection_layout:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    ActivityUtils.launchActivity(context, MyCollectionActivity.class, null);
                }
                break;
            case R.id.fragment_personal_my_download_layout:
                ActivityUtils.launchActivity(context, MyDownloadActivity.class, null);
                break;
            case R.id.fragment_personal_my_course_layout:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    ActivityUtils.launchActivity(context, MyCourseActivity.class, null);
                }
                break;
            case R.id.fragment_personal_my_class_layout:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    ActivityUtils.launchActivity(context, MyClassActivity.class, null);
                }
                break;
            case R.id.fragment_personal_my_certification_layout:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    ActivityUtils.launchActivity(context, MyCertificationActivity.class, null);
                }
                break;
            case R.id.fragment_personal_change_psw_layout:
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(context, 411);
                } else {
                    ActivityUtils.launchActivity(context, ChangePswActivity.class, null);
                }
                break;
            case R.id.fragment_personal_feed_back_layout:
                ActivityUtils.launchActivity(context, FeedBackActivity.class, null);
                break;
            case R.id.fragment_personal_about_us_layout:
                ActivityUtils.launchActivity(context, AboutUsActivity.class, null);
                break;
            case R.id.fragment_personal_new_version_check_layout:
                VUtils.checkVersionHttp(true, context);
                break;
            case R.id.fragment_personal_exit_login_txt: {
                /**
                 * 将存储用户信息的单例  清空
                 * */
                UserLoginChatStatus.getInstance().resetInstance();
                // Sets the first-enter flag back to true for the next chat session.
                IsFirstEnterChat.getInstance().setFirstEnter(true);
                // IM logout is asynchronous; the local cleanup below runs without waiting for its
                // result.
                logoutIm();
                // Deletes only rows whose deleteTag column holds the value "deleteTag", in both
                // the user info and chat video tables.
                DataSupport.deleteAll(UsersInfo.class, "deleteTag = ?", "deleteTag");
                DataSupport.deleteAll(ChatClassDataVideo.class, "deleteTag = ?", "deleteTag");
                // Sends the same selector notification that onResume sends after a login.
                selectorInter.selected("3");
                // Runs after the rows are deleted, so the header and exit button reflect what
                // GetUserInfo reports after logout.
                refreshHeader();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 退出腾讯聊天登录
     */
    private void logoutIm() {
        // Both outcomes are only logged; a failed IM logout does not stop or undo the local
        // logout.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                AppLog.e("loginOut", "logout failed. code: " + i + " err msg: " + s);
            }

            @Override
            public void onSuccess() {
                AppLog.e("loginOut", " onSuccess ");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any OkHttp request tagged with this fragment when it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so the bounds are first set to
     * a 20 dp square converted to pixels.
     */
    public void setLeftDrawable(TextView textView, @DrawableRes int resId) {
        // Called from initView; returns without change if onCreate has not yet set context.
        if(context == null){
            return;
        }
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 20), DisplayUtils.dp2px(context, 20));
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
