/*
 * Drives one screen for two flows chosen by the intent's type: 1 registers an account and 2 resets
 * a forgotten password. The user enters a phone number and asks for an SMS code. sendVerifyCode
 * posts the request and, on an empty reply, starts a 60-second countdown that keeps the send
 * button disabled. Submitting validates the phone, the password length and the code, hides the
 * keyboard, shows a loading dialog and posts either registerAccount or resetPassword. The shared
 * handler carries results and countdown ticks back to the UI by message code, while type and time
 * are the state the callbacks read.
 */
package login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.igexin.sdk.PushManager;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import login.callBack.UserInfoCB;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.KeyboardHelper;
import utils.NumberUtils;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText, codeEditText, passwordEditText, invitationEditText;
    private TextView sendCodeView, registerButton;

    private Context context;

    /**
     * Message codes: 0 and 3 show a success toast and close the screen, and 1 shows a network
     * error toast. 10 is one countdown tick, which calls startCountdown again while time is above
     * zero and restores the send button once it reaches zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showRes(context, R.string.register_success);
                    onBackPressed();
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:  // 修改密码成功
                    ToastUtils.showRes(context, R.string.modify_psw_success);
                    onBackPressed();
                    break;
                case 10:  // 按钮失效倒数中
                    // Trace from time = 60: startCountdown shows 60s, and one second later time
                    // becomes 59 and this case redraws 59s. This repeats until the tick that takes
                    // time from 1 to 0 re-enables the button, 60 seconds after the first call.
                    if (time > 0) startCountdown();
                    else {
                        sendCodeView.setEnabled(true);
                        sendCodeView.setSelected(false);
                        sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_code2));
                        handler.removeMessages(10);
                        time = 0;
                    }
                    break;
            }
        }
    };
    /**
     * Seconds left before the code can be resent. It is reset to 60 on each successful send.
     */
    private int time = 60;
    /**
     * The flow taken from the intent extra: 1 for register, 2 for forgot password. It stays -1
     * until onCreate reads it.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActivityCollector.addActivity(RegisterActivity.this);  // 加入集合

        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);

        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        context = this;

        type = ActivityUtils.getExtraIntentMsg(this).type;  // 获取标题栏内容
        switch (type) {
            case 1:  // 注册
                ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.register));
                break;
            case 2:  // 忘记密码
                ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.forget_psw).substring(0, 4));  // 取前4位字符串
                break;
            default:
                // Any other type closes the screen, but onCreate still goes on into initView.
                onBackPressed();
                break;
        }

        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_register_send_code:
                String s_phone = phoneEditText.getText().toString().trim();  // 手机号
                // The button is disabled and marked selected before the request so it cannot be
                // pressed again while waiting. The failure callback, an error reply or the end of
                // the countdown re-enables it.
                if (!TextUtils.isEmpty(s_phone) && NumberUtils.isValidPhoneNumber(s_phone)) {
                    sendCodeView.setEnabled(false);
                    sendCodeView.setSelected(true);

                    // For a type other than 1 or 2, no request is sent and the button stays
                    // disabled.
                    switch (type) {
                        case 1:
                            sendVerifyCode(s_phone, "1");  // 发送验证码
                            break;

                        case 2:
                            sendVerifyCode(s_phone, "2");
                            break;
                    }
                    return;
                } else {
                    ToastUtils.showRes(context, R.string.register_real_phone);
                }
                break;

            case R.id.activity_register_txt:
                String s_password = passwordEditText.getText().toString().trim();  // 密码
                String s_phone2 = phoneEditText.getText().toString().trim();  // 手机号
                String code = codeEditText.getText().toString().trim();  // 验证码

                // Checks run in the order phone, password length, code, so only the first failure
                // shows a toast. The password is trimmed before its minimum length of 6 is
                // checked.
                if (!TextUtils.isEmpty(s_phone2) && NumberUtils.isValidPhoneNumber(s_phone2)) {
                    if (s_password.length() < 6) {
                        ToastUtils.showRes(context, R.string.psw_size_small);
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showRes(context, R.string.register_write_code);
                        return;
                    }

                    switch (type) {
                        case 1:  // 注册
                            hide();  // 隐藏虚拟键盘
                            LoadingDialog.show(this, "", false);  // 显示加载框
                            // The user name argument is passed as an empty string.
                            registerAccount("", s_password, s_phone2, code);  // 注册
                            break;

                        case 2:  // 忘记密码
                            hide();  // 隐藏虚拟键盘
                            LoadingDialog.show(this, "", false);  // 显示加载框
                            resetPassword(s_phone2, code, s_password);  // 重置密码
                            break;
                    }

                    return;
                } else {
                    ToastUtils.showRes(context, R.string.register_real_phone);
                }
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     * @param item  短信类型
     */
    private void sendVerifyCode(String phone, String item) {
        // smsType is "1" for registration and "2" for a password reset, matching type. The request
        // is tagged with this activity so onDestroy can cancel it.
        OkHttpUtils
                .postBody().tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("phoneNumber", phone, "smsType", item))
                .url("https://www.learning.example/api/account/SendMessage")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onFailure(int errType, Call call, Exception e) {
                        // A failed request restores the send button at once, so the user can retry
                        // without waiting for a countdown.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setSelected(false);
                        sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_code2));

                        // The generic network toast (message 1) is shown only when
                        // AppLog.eIsDealErr returns false.
                        if (!AppLog.eIsDealErr(context, errType, e.getMessage())) {
                            handler.sendEmptyMessage(1);  // 网络不好
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSendCodeResult((String) response);
                    }

                    public void handleSendCodeResult(String response) {
                        // Any reply text is shown as-is and the button is restored; only an empty
                        // reply starts the countdown.
                        if (!TextUtils.isEmpty(response)) {  // 验证码发送失败
                            ToastUtils.showString(context, response);
                            sendCodeView.setEnabled(true);
                            sendCodeView.setSelected(false);
                            sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_code2));
                        } else {
                            // Resetting time here restarts the countdown at 60 even if an earlier
                            // one had stopped at 0.
                            time = 60;
                            startCountdown();  // 开启倒计时
                        }
                    }
                });
    }

    /**
     * 注册
     *
     * @param name     用户名
     * @param password 密码
     * @param phone    手机号
     * @param code     验证码
     */
    private void registerAccount(String name, String password, String phone, String code) {
        // Also sends this device's push client id and the invitation code, read straight from its
        // field without trimming.
        OkHttpUtils
                .postBody().tag(this)
                .requestBodyJson(OkHttpModel.getPostMap(
                        "userName", name, "password", password
                        , "phoneNumber", phone, "appClientId", PushManager.getInstance().getClientid(this), "phoneNumberConfirmationCode", code
                        , "code", invitationEditText.getText().toString()))  // 邀请码
                .url("https://www.learning.example/api/account/Register2")
                .build()
                .execute(new UserInfoCB() {

                    @Override
                    public void onFailure(int errType, Call call, Exception e) {
                        LoadingDialog.cancel();
                        if (!AppLog.eIsDealErr(context, errType, e.getMessage())) {
                            handler.sendEmptyMessage(1);  // 网络不好
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleRegisterResult((UsersInfo) response);
                    }

                    public void handleRegisterResult(UsersInfo response) {
                        LoadingDialog.cancel();
                        // GetUserInfo.isSave decides success. On true, the caller receives
                        // RESULT_OK and this screen closes; otherwise only the dialog is
                        // dismissed.
                        if (GetUserInfo.isSave(response)) {
                            setResult(RESULT_OK);
                            finish();

                        }
                    }
                });
    }

    /**
     * 重置密码
     *
     * @param phone    手机号
     * @param code     验证码
     * @param password 新密码
     */
    private void resetPassword(String phone, String code, String password) {
        // Sends the phone, SMS code and new password exactly as they were entered and checked in
        // onClick.
        OkHttpUtils
                .postBody().tag(this)
                .requestBodyJson(OkHttpModel.getPostMap(
                        "phoneNumber", phone, "code", code
                        , "password", password))
                .url("https://www.learning.example/api/account/ForgetPassword2")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onFailure(int errType, Call call, Exception e) {
                        LoadingDialog.cancel();
                        if (!AppLog.eIsDealErr(context, errType, e.getMessage())) {
                            handler.sendEmptyMessage(1);  // 网络不好
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResetPasswordResult((String) response);
                    }

                    public void handleResetPasswordResult(String response) {
                        LoadingDialog.cancel();
                        // An empty reply goes through message 3 (success toast, then back); any
                        // other reply is shown as the error text.
                        if (TextUtils.isEmpty(response)) {
                            handler.sendEmptyMessage(3);
                        } else ToastUtils.showString(context, response);
                    }
                });
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        // Shows the current value of time, then one second later decrements it and posts message
        // 10. The handler then decides whether to call this again, so each call schedules exactly
        // one tick.
        sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_coding) + time + "s");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time--;
                handler.sendEmptyMessage(10);
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // The handler and the type check close the screen through this method, so the keyboard is
        // hidden on those paths.
        hide();  // 隐藏虚拟键盘
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(this);
        // Removes pending countdown ticks and queued messages so none run against the destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);  // 移除所有
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hide() {
        // Hides the keyboard for the phone, password and code fields; the invitation field is not
        // included.
        KeyboardHelper keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.hiddenKeyboard(phoneEditText);
        keyboardHelper.hiddenKeyboard(passwordEditText);
        keyboardHelper.hiddenKeyboard(codeEditText);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.activity_register_phone);
        codeEditText = (EditText) findViewById(R.id.activity_register_code);
        sendCodeView = (TextView) findViewById(R.id.activity_register_send_code);
        invitationEditText = (EditText) findViewById(R.id.et_invitation);

        passwordEditText = (EditText) findViewById(R.id.activity_register_psw);
        registerButton = (TextView) findViewById(R.id.activity_register_txt);

        sendCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        MRUtils.setBtnMaterialRipple(registerButton, 7);

        switch (type) {
            case 1:  // 现在是注册
                registerButton.setText(ActivityUtils.getResString(context, R.string.register));
                break;
            case 2:  // 现在是忘记密码
                // Takes the characters at index 1 and 2 of the string as the button label.
                registerButton.setText(ActivityUtils.getResString(context, R.string.complete).substring(1, 3));
                break;
        }
    }
}
