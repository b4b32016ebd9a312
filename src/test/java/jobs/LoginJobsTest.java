package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import draveDor.activity.AboutUsActivity;
import draveDor.activity.BindAccountActivity;
import draveDor.activity.ChangePswActivity;
import draveDor.activity.FeedBackActivity;
import draveDor.activity.MyCollectionActivity;
import draveDor.activity.MyCollectionActivity_old;
import draveDor.activity.MyCollectionActivity_oldd;
import draveDor.activity.PersonalInfoActivity;
import draveDor.activity.PersonalInfoEditActivity;
import draveDor.activity.PersonalInfo_oldActivity;
import draveDor.fragement.PersonalInfo_newFragment;
import fj.edittextcount.lib.FJEditTextCount;

import host.AppTest;
import login.BindPhoneNumActivity;
import login.ForgetPswActivity;
import login.LoginActivity;
import login.MainActivity;
import login.MainTabActivity;
import login.RegisterActivity;
import login.SplashActivity;
import login.WelcomeGuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import other.singleton.UserLoginChatStatus;
import server.TrainingServer;

public class LoginJobsTest extends AppTest {

    /** Job 1: the first start shows the guide; the guide's button leads to the splash countdown, then home. */
    @Test
    public void startShowsGuideThenSplashThenMain() {
        SplashActivity first = launch(SplashActivity.class);
        assertEquals(WelcomeGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());

        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup();
        assertTrue(((ViewGroup) ((ViewGroup) guide.get().findViewById(R.id.vp_guide)).getChildAt(0)).getChildCount() > 0);
        guide.pause();

        SplashActivity splash = launch(SplashActivity.class);
        TextView skip = splash.findViewById(R.id.tv_jump);
        waitFor(() -> skip.getText().toString().startsWith("跳过"));
        waitFor(() -> splash.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Job 1: leaving the splash during its countdown opens no home screen afterwards. */
    @Test
    public void splashLeftDuringCountdownOpensNothing() {
        utils.SpUtils.putBoolean(app, "first_open", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(null, nextStarted());
    }

    /** Job 2: a known phone and password log in and keep the user; a wrong password keeps nobody. */
    @Test
    public void loginWithPhoneAndPassword() {
        login.LoginActivity screen = launch(login.LoginActivity.class);
        // The name field lies in the layout that shows its error, not beside it.
        assertEquals(screen.findViewById(R.id.activity_login_name), ((android.support.design.widget.TextInputLayout) screen.findViewById(R.id.textInputLayoutName)).getEditText());
        ((TextView) screen.findViewById(R.id.activity_login_name)).setText("13800000001");
        ((TextView) screen.findViewById(R.id.activity_login_psw)).setText("654321");
        screen.findViewById(R.id.activity_login_txt).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(com.jg.ted.utils.GetUserInfo.getUserIdIsNull());

        loginAs("13800000001", "123456");
        assertEquals("13800000001", com.jg.ted.utils.GetUserInfo.getPhoneNumber());
    }

    /** Job 3: QQ log-in reaches the QQ SDK, which finds no QQ app: the user is told so and stays logged out. */
    @Test
    public void qqLoginWithoutQqApp() {
        LoginActivity screen = launch(LoginActivity.class);
        screen.findViewById(R.id.iv_qq_login).performClick();
        waitToast("您还未安装QQ客户端");
        assertTrue(GetUserInfo.getUserIdIsNull());
        assertFalse(screen.isFinishing());
    }

    /** Job 4: WeChat log-in asks the WeChat SDK, which finds no WeChat app: the user is told so. */
    @Test
    public void weChatLoginWithoutWeChatApp() {
        LoginActivity screen = launch(LoginActivity.class);
        screen.findViewById(R.id.iv_chat_login).performClick();
        waitToast("您还未安装微信客户端");
        assertTrue(GetUserInfo.getUserIdIsNull());
    }

    /** Job 5: after a first QQ log-in a new phone gets an SMS code and a password, becoming a new user bound to that QQ. */
    @Test
    public void bindNewPhoneAfterFirstQqLogin() {
        BindPhoneNumActivity screen = bindPhoneScreen("qq-open-1", "0");
        text(screen, R.id.et_register_phone, "13900000005");
        waitFor(() -> screen.findViewById(R.id.ll_register_code).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> server.smsCode("13900000005") != null);
        text(screen, R.id.et_register_code, server.smsCode("13900000005"));
        text(screen, R.id.et_psw, "qqpass1");
        screen.findViewById(R.id.bt_bind).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13900000005", GetUserInfo.getPhoneNumber());
        assertEquals("QQ用户", GetUserInfo.getUserNickname());
    }

    /** Job 5 rules: a known phone needs only its password (no SMS), and a tap on its unfocused field's right end keeps it; a phone already bound to QQ is refused for another QQ. */
    @Test
    public void bindPhoneKnownNumberAndAlreadyBound() {
        BindPhoneNumActivity screen = bindPhoneScreen("qq-open-2", "0");
        text(screen, R.id.et_register_phone, "13800000001");
        waitFor(() -> screen.findViewById(R.id.et_psw).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_register_code).getVisibility());
        text(screen, R.id.et_psw, "654321");
        screen.findViewById(R.id.bt_bind).performClick();
        waitToast("密码错误");
        text(screen, R.id.et_psw, "123456");
        TextView phone = screen.findViewById(R.id.et_register_phone);
        phone.requestFocus();
        screen.findViewById(R.id.et_psw).requestFocus();
        long down = android.os.SystemClock.uptimeMillis(); // a tap on the right end of the unfocused phone field, which shows no clear icon
        phone.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, phone.getWidth() - 2, phone.getHeight() / 2f, 0));
        phone.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, phone.getWidth() - 2, phone.getHeight() / 2f, 0));
        assertEquals("13800000001", phone.getText().toString());
        screen.findViewById(R.id.bt_bind).performClick();
        waitFor(screen::isFinishing);
        assertEquals("13800000001", GetUserInfo.getPhoneNumber());

        BindPhoneNumActivity again = bindPhoneScreen("qq-open-3", "0");
        text(again, R.id.et_register_phone, "13800000001");
        waitToast("该账号已经绑定，不能重复绑定！");
        assertFalse(again.findViewById(R.id.bt_bind).isEnabled());
    }

    /** Job 5: when the phone check cannot reach the server, the user is told so. */
    @Test
    public void bindPhoneCheckFailureIsShown() {
        BindPhoneNumActivity screen = bindPhoneScreen("qq-open-4", "0");
        server.stop();
        text(screen, R.id.et_register_phone, "13900000006");
        waitToast("网络异常，请稍后重试！");
    }

    /** Job 6: register from the log-in screen with the SMS code the server sent, then log in as the new user. */
    @Test
    public void registerWithSmsCodeThenLogin() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_register_txt).performClick();
        Intent intent = nextStarted();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        text(register, R.id.activity_register_phone, "13900000001");
        register.findViewById(R.id.activity_register_send_code).performClick();
        waitFor(() -> server.smsCode("13900000001") != null);
        text(register, R.id.activity_register_code, server.smsCode("13900000001"));
        text(register, R.id.activity_register_psw, "newpass1");
        register.findViewById(R.id.activity_register_txt).performClick();
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(login::isFinishing);
        assertEquals("13900000001", GetUserInfo.getPhoneNumber());

        DataSupport.deleteAll(UsersInfo.class);
        loginAs("13900000001", "newpass1");
        assertFalse(GetUserInfo.getUserIdIsNull());
    }

    /** Jobs 6, 7 rules: no code for a phone already registered (register) or unknown (reset); a wrong code registers nobody. */
    @Test
    public void smsScreensRefuseWrongPhoneOrCode() {
        RegisterActivity register = launch(RegisterActivity.class, smsIntent(RegisterActivity.class, 1));
        text(register, R.id.activity_register_phone, "13800000001");
        register.findViewById(R.id.activity_register_send_code).performClick();
        waitToast("该手机号已注册");
        text(register, R.id.activity_register_phone, "13900000002");
        register.findViewById(R.id.activity_register_send_code).performClick();
        waitFor(() -> server.smsCode("13900000002") != null);
        text(register, R.id.activity_register_code, "000000");
        text(register, R.id.activity_register_psw, "newpass1");
        register.findViewById(R.id.activity_register_txt).performClick();
        waitToast("验证码错误");
        assertTrue(GetUserInfo.getUserIdIsNull());

        ForgetPswActivity reset = launch(ForgetPswActivity.class, smsIntent(ForgetPswActivity.class, 2));
        text(reset, R.id.activity_register_phone, "13900000003");
        reset.findViewById(R.id.activity_register_send_code).performClick();
        waitToast("该手机号未注册");
    }

    /** Job 7: "forgot password" on the log-in screen resets it with an SMS code; the new password logs in. */
    @Test
    public void resetForgottenPassword() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.activity_login_forget_psw).performClick();
        ForgetPswActivity reset = Robolectric.buildActivity(ForgetPswActivity.class, nextStarted()).setup().get();
        text(reset, R.id.activity_register_phone, "13800000003");
        reset.findViewById(R.id.activity_register_send_code).performClick();
        waitFor(() -> server.smsCode("13800000003") != null);
        text(reset, R.id.activity_register_code, server.smsCode("13800000003"));
        text(reset, R.id.activity_register_psw, "reset99");
        reset.findViewById(R.id.activity_register_txt).performClick();
        waitToast("密码修改成功");
        assertTrue(reset.isFinishing());
        loginAs("13800000003", "reset99");
    }

    /** Job 8: change the password from the Me tab; the new one logs in. */
    @Test
    public void changePassword() {
        View me = meTab("13800000001");
        me.findViewById(R.id.ll_change_psw).performClick();
        ChangePswActivity screen = Robolectric.buildActivity(ChangePswActivity.class, nextStarted()).setup().get();
        text(screen, R.id.activity_change_psw_old, "123456");
        text(screen, R.id.activity_change_psw_new, "abc123");
        text(screen, R.id.activity_change_psw_ok, "abc123");
        screen.findViewById(R.id.activity_change_psw_save).performClick();
        waitToast("密码修改成功");
        assertTrue(screen.isFinishing());
        DataSupport.deleteAll(UsersInfo.class);
        loginAs("13800000001", "abc123");
    }

    /** Job 8 rules: a mismatched confirmation is refused on the screen, a wrong old password by the server. */
    @Test
    public void changePasswordRefusals() {
        loginAs("13800000001", "123456");
        ChangePswActivity screen = launch(ChangePswActivity.class);
        text(screen, R.id.activity_change_psw_old, "123456");
        text(screen, R.id.activity_change_psw_new, "abc123");
        text(screen, R.id.activity_change_psw_ok, "abc124");
        screen.findViewById(R.id.activity_change_psw_save).performClick();
        waitToast("两次输入的密码不一致");
        text(screen, R.id.activity_change_psw_old, "000000");
        text(screen, R.id.activity_change_psw_ok, "abc123");
        screen.findViewById(R.id.activity_change_psw_save).performClick();
        waitToast("原密码错误");
        assertFalse(screen.isFinishing());
    }

    /** Job 9: a QQ bound at first log-in shows as bound and can be unbound; binding again needs the absent QQ/WeChat apps. */
    @Test
    public void bindAndUnbindQqWeChat() {
        BindPhoneNumActivity bind = bindPhoneScreen("qq-open-9", "0");
        text(bind, R.id.et_register_phone, "13800000001");
        waitFor(() -> bind.findViewById(R.id.et_psw).getVisibility() == View.VISIBLE);
        text(bind, R.id.et_psw, "123456");
        bind.findViewById(R.id.bt_bind).performClick();
        waitFor(bind::isFinishing);

        View me = meTab(null);
        me.findViewById(R.id.ll_bind_account).performClick();
        BindAccountActivity screen = Robolectric.buildActivity(BindAccountActivity.class, nextStarted()).setup().get();
        TextView qq = screen.findViewById(R.id.tv_qq_state);
        TextView weChat = screen.findViewById(R.id.tv_wechat_state);
        waitFor(() -> qq.getText().toString().equals("解除绑定"));
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.tv_phone_num)).getText().toString());
        assertEquals("去绑定", weChat.getText().toString());

        tap(qq);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
        waitFor(() -> qq.getText().toString().equals("去绑定"));
        tap(qq);
        waitToast("您还未安装QQ客户端");
        tap(weChat);
        waitToast("您还未安装微信客户端;");
    }

    /** Job 10: log out on the Me tab wipes the local user and the IM log-in; the tab asks to log in again. */
    @Test
    public void logoutWipesLocalUser() {
        UserLoginChatStatus.getInstance().resetInstance();
        View me = meTab("13800000001");
        waitFor(() -> UserLoginChatStatus.getInstance().isChatIsLogin());
        me.findViewById(R.id.bt_logout).performClick();
        waitToast("成功退出！");
        assertTrue(DataSupport.findAll(UsersInfo.class).isEmpty());
        assertFalse(UserLoginChatStatus.getInstance().isChatIsLogin());
        assertEquals("点击登录", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.bt_logout).getVisibility());
        me.findViewById(R.id.ll_my_collect).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Job 10, legacy Me tab (MainTabActivity): its log-out wipes the local user and the header turns to the guest texts. */
    @Test
    public void legacyMeTabLogout() {
        loginAs("13800000001", "123456");
        MainTabActivity main = launch(MainTabActivity.class);
        main.findViewById(R.id.activity_main_tab_personal_layout).performClick();
        waitFor(() -> main.findViewById(R.id.fragment_personal_exit_login_txt) != null);
        TextView name = main.findViewById(R.id.fragment_personal_head_name_txt);
        assertEquals("student", name.getText().toString());
        main.findViewById(R.id.fragment_personal_exit_login_txt).performClick();
        assertTrue(GetUserInfo.getUserIdIsNull());
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.fragment_personal_head_remind_txt)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_personal_exit_login_txt).getVisibility());
    }

    /** Job 11: home logs the user into IM with a signature from the server; an expired signature is fetched again. */
    @Test
    public void silentImLoginAndSigRefresh() {
        UserLoginChatStatus.getInstance().resetInstance();
        loginAs("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> UserLoginChatStatus.getInstance().isChatIsLogin());
        assertFalse(UserLoginChatStatus.getInstance().isLoginLoading());

        main.onUserSigExpired();
        assertFalse(UserLoginChatStatus.getInstance().isChatIsLogin());
        waitFor(() -> UserLoginChatStatus.getInstance().isChatIsLogin());
    }

    /** Job 12: the first home start of this version hands the push client id to the server for the logged-in user. */
    @Test
    public void syncPushClientId() throws Exception {
        loginAs("13800000003", "123456");
        assertEquals("", serverUser("13800000003").get("appClientId").getAsString());
        com.igexin.sdk.PushManager.getInstance().initialize(app, com.getui.demo.DemoPushService.class);
        String clientId = com.igexin.sdk.PushManager.getInstance().getClientid(app);
        launch(MainActivity.class);
        waitFor(() -> clientId.equals(serverField("13800000003", "appClientId")));
    }

    /** Job 87: the Me tab asks a guest to log in, then shows the user's name, introduction and gold, and opens each entry. */
    @Test
    public void meTabAfterLogin() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.rb_train).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("13800000001", "123456");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        View me = meView(main);
        String shown = texts(me);
        assertTrue(shown, shown.contains("小明\n") && shown.contains("200\n") && shown.contains("热爱学习的老师\n"));
        int[] entries = {R.id.iv_bigv_head, R.id.ll_my_collect, R.id.ll_change_psw, R.id.ll_feed_back, R.id.ll_about_us,
                R.id.ll_bind_account};
        Class<?>[] screens = {PersonalInfoActivity.class, MyCollectionActivity.class, ChangePswActivity.class,
                FeedBackActivity.class, AboutUsActivity.class, BindAccountActivity.class};
        for (int k = 0; k < entries.length; k++) {
            me.findViewById(entries[k]).performClick();
            assertEquals(screens[k].getName(), nextStarted().getComponent().getClassName());
        }
    }

    /** Job 88: the profile shows what the server holds, with the teacher block for a teacher. */
    @Test
    public void viewProfile() {
        loginAs("13800000002", "123456");
        PersonalInfoActivity screen = launch(PersonalInfoActivity.class);
        waitFor(() -> texts(screen).contains("李老师\n"));
        String shown = texts(screen);
        for (String s : new String[]{"teacher\n", "13800000002\n", "teacher@example.com\n", "高级教师\n", "教研员\n",
                "从教十五年\n", "信息技术教研员\n", "李华\n"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_teacher_info).getVisibility());
    }

    /** Job 89: a picture picked from the gallery and cropped is uploaded as the new head image. */
    @Test
    public void uploadHeadImage() throws Exception {
        loginAs("13800000001", "123456");
        String before = GetUserInfo.getHeadImage();
        PersonalInfoActivity screen = launch(PersonalInfoActivity.class);
        waitFor(() -> texts(screen).contains("小明\n"));
        screen.findViewById(R.id.ll_headimage).performClick();
        ListView sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        sheet.performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(app.getCacheDir(), "mine.jpg");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> !before.equals(GetUserInfo.getHeadImage()));
        String head = GetUserInfo.getHeadImage();
        assertEquals(head, serverField("13800000001", "headImage"));
        try (InputStream in = new URL(head).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** Job 90: edits from the profile: an invalid e-mail is refused, a valid one and a new nickname are saved and shown. */
    @Test
    public void editProfileFields() {
        loginAs("13800000001", "123456");
        PersonalInfoActivity profile = launch(PersonalInfoActivity.class);
        waitFor(() -> texts(profile).contains("小明\n"));
        profile.findViewById(R.id.ll_email).performClick();
        Intent emailIntent = nextStarted();
        PersonalInfoEditActivity email = Robolectric.buildActivity(PersonalInfoEditActivity.class, emailIntent).setup().get();
        assertEquals("student@example.com", ((TextView) email.findViewById(R.id.et_record)).getText().toString());
        text(email, R.id.et_record, "not-an-email");
        withText(email, "保存").performClick();
        waitToast("请输入正确的邮箱格式！");
        assertFalse(email.isFinishing());
        text(email, R.id.et_record, "ming@example.com");
        withText(email, "保存").performClick();
        waitFor(email::isFinishing);
        shadowOf(profile).receiveResult(emailIntent, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());

        profile.findViewById(R.id.ll_nickname).performClick();
        Intent nickIntent = nextStarted();
        PersonalInfoEditActivity nick = Robolectric.buildActivity(PersonalInfoEditActivity.class, nickIntent).setup().get();
        text(nick, R.id.et_record, "明明");
        withText(nick, "保存").performClick();
        waitFor(nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(profile).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("明明", GetUserInfo.getUserNickname());

        PersonalInfoActivity again = launch(PersonalInfoActivity.class);
        waitFor(() -> texts(again).contains("明明\n") && texts(again).contains("ming@example.com\n"));
    }

    /** Job 90: an e-mail with a dot before the @ is a valid address and is saved. */
    @Test
    public void editProfileEmailWithDot() {
        loginAs("13800000001", "123456");
        PersonalInfoActivity profile = launch(PersonalInfoActivity.class);
        waitFor(() -> texts(profile).contains("小明\n"));
        profile.findViewById(R.id.ll_email).performClick();
        PersonalInfoEditActivity email = Robolectric.buildActivity(PersonalInfoEditActivity.class, nextStarted()).setup().get();
        text(email, R.id.et_record, "li.ming@example.com");
        withText(email, "保存").performClick();
        waitFor(email::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** Job 91: the old profile screen edits e-mail and introduction in place; a bad e-mail is refused. */
    @Test
    public void oldProfileEditor() {
        loginAs("13800000001", "123456");
        PersonalInfo_oldActivity screen = launch(PersonalInfo_oldActivity.class);
        TextView email = screen.findViewById(R.id.activity_personal_info_email_edit);
        waitFor(() -> email.getText().toString().equals("student@example.com"));
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.activity_personal_info_phone_txt)).getText().toString());
        screen.findViewById(R.id.all_default_right_edit_txt).performClick();
        assertTrue(email.isEnabled());
        email.setText("bad@");
        screen.findViewById(R.id.all_default_right_save_txt).performClick();
        waitToast("邮箱格式不正确");
        email.setText("ming@example.com");
        text(screen, R.id.activity_personal_info_intro_edit, "新的简介");
        screen.findViewById(R.id.all_default_right_save_txt).performClick();
        waitToast("修改成功");
        assertFalse(email.isEnabled());

        PersonalInfo_oldActivity again = launch(PersonalInfo_oldActivity.class);
        TextView intro = again.findViewById(R.id.activity_personal_info_intro_edit);
        waitFor(() -> intro.getText().toString().equals("新的简介"));
    }

    /** Job 91: after a shorter e-mail is saved on the old profile screen, editing again works. */
    @Test
    public void oldProfileEditAgainAfterShorterEmail() {
        loginAs("13800000001", "123456");
        PersonalInfo_oldActivity screen = launch(PersonalInfo_oldActivity.class);
        TextView email = screen.findViewById(R.id.activity_personal_info_email_edit);
        waitFor(() -> email.getText().toString().equals("student@example.com"));
        screen.findViewById(R.id.all_default_right_edit_txt).performClick();
        email.setText("m@example.com");
        screen.findViewById(R.id.all_default_right_save_txt).performClick();
        waitToast("修改成功");
        screen.findViewById(R.id.all_default_right_edit_txt).performClick();
        assertTrue(email.isEnabled());
    }

    /** Job 92: my collection lists the collected course, resource and question on its three tabs. */
    @Test
    public void myCollectionTabs() {
        View me = meTab("13800000001");
        me.findViewById(R.id.ll_my_collect).performClick();
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class, nextStarted()).setup().get();
        waitFor(() -> texts(screen).contains("课堂教学设计\n") && texts(screen).contains("班主任工作艺术\n"));
        assertTrue(texts(screen).contains("50金币\n"));
        tap(withText(screen, "课堂教学设计"));
        assertEquals(12, nextStarted().getIntExtra("courseId", 0));
        withText(screen, "资源").performClick();
        waitFor(() -> texts(screen).contains("五分钟讲透分数\n"));
        withText(screen, "问答").performClick();
        waitFor(() -> texts(screen).contains("家长不配合怎么办？\n"));
    }

    /** Job 92's unreached copies: the old screens list the collections, the older one grouped by kind. */
    @Test
    public void oldCollectionScreens() {
        loginAs("13800000001", "123456");
        MyCollectionActivity_old old = launch(MyCollectionActivity_old.class);
        waitFor(() -> texts(old).contains("课堂教学设计\n"));
        MyCollectionActivity_oldd oldd = launch(MyCollectionActivity_oldd.class);
        waitFor(() -> texts(oldd).contains("收藏的资源\n") && texts(oldd).contains("五分钟讲透分数\n"));
    }

    /** Job 93: feedback: an empty text is refused, a real one is sent and the box is cleared. */
    @Test
    public void sendFeedback() throws Exception {
        loginAs("13800000001", "123456");
        FeedBackActivity screen = launch(FeedBackActivity.class);
        withText(screen, "提交").performClick();
        waitToast("请输入反馈内容");
        FJEditTextCount box = screen.findViewById(R.id.activity_feed_back_edit);
        box.setText("视频加载有点慢");
        withText(screen, "提交").performClick();
        waitToast("感谢您的反馈");
        assertEquals("", box.getText());
        List<?> sent = (List<?>) storeCall("all", "feedback");
        assertEquals("视频加载有点慢", ((JsonObject) sent.get(0)).get("content").getAsString());
    }

    /** Job 94: about us shows the version and opens the web site and the phone call. */
    @Test
    public void aboutUs() {
        AboutUsActivity screen = launch(AboutUsActivity.class);
        assertTrue(texts(screen).contains("关于我们\n"));
        assertTrue(((TextView) screen.findViewById(R.id.activity_about_us_version)).getText().toString().startsWith("V "));
        withText(screen, "访问官网").performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.training.example", web.getDataString());
        withText(screen, "联系电话").performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().startsWith("tel:"));
    }

    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void text(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** The screen a first QQ/WeChat log-in opens, with the extras LoginActivity gives it. */
    private BindPhoneNumActivity bindPhoneScreen(String openId, String type) {
        return launch(BindPhoneNumActivity.class, new Intent(app, BindPhoneNumActivity.class).putExtra("openid", openId)
                .putExtra("Nickname", "QQ用户").putExtra("Img", server.url() + "/files/qq.png").putExtra("type", type));
    }

    private Intent smsIntent(Class<?> screen, int type) {
        utils.IntentMsg msg = new utils.IntentMsg();
        msg.type = type;
        return new Intent(app, screen).putExtra("IntentMsg", msg);
    }

    /** Logs in (when a phone is given), opens home and its Me tab, and returns the tab's view. */
    private View meTab(String phone) {
        if (phone != null) {
            loginAs(phone, "123456");
        }
        MainActivity main = launch(MainActivity.class);
        settle();
        main.findViewById(R.id.rb_train).performClick();
        return meView(main);
    }

    private View meView(MainActivity main) {
        waitFor(() -> {
            PersonalInfo_newFragment f = (PersonalInfo_newFragment) main.getSupportFragmentManager()
                    .findFragmentByTag(PersonalInfo_newFragment.class.getName());
            return f != null && f.isResumed() && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(PersonalInfo_newFragment.class.getName()).getView();
    }

    private static View withText(Activity screen, String text) {
        View found = find(screen.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, found != null);
        return found;
    }

    /** Calls a method of the server replacement's state (its Store), as the server holds it now. */
    private Object storeCall(String method, String arg) throws Exception {
        Field field = TrainingServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        Method m = store.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        return m.invoke(store, arg);
    }

    private JsonObject serverUser(String phone) throws Exception {
        return (JsonObject) storeCall("user", phone);
    }

    private String serverField(String phone, String field) {
        try {
            JsonObject u = serverUser(phone);
            return u.has(field) ? u.get(field).getAsString() : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
