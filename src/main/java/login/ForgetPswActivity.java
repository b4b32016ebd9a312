/*
 * Serves two flows on the register layout, chosen by the type extra: 1 registers a new account and
 * 2 resets a forgotten password, while any other value calls onBackPressed. The send-code button
 * validates the phone and requests an SMS of the matching type, starting a 60-second countdown
 * driven by the handler and the time field. The submit button validates the phone, password length
 * and code, hides the keyboard, shows a loading dialog and posts either the registration or the
 * reset request. Network callbacks report back through handler message codes, and onDestroy
 * cancels tagged requests and pending handler work.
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
 * 忘记密码
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener{
    private TextView sendCodeView,submitView;
    private EditText phoneEdit,codeEdit,pswEdit,invitationEdit;
    /**
     * Set to this in onCreate and used by the handler and callbacks for toasts and resource
     * strings.
     */
    private Context context;
    /**
     * 处理请求结果及验证码倒计时
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10:
                    // Same trace as a one-second loop: the runnable decrements before posting 10,
                    // so when time reaches 0 the control is restored with the resend label.
                    if (time > 0){
                        startCountdown();
                    }else{
                        sendCodeView.setEnabled(true);
                        sendCodeView.setSelected(false);
                        sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_code2));
                        handler.removeMessages(10);
                        time = 0;
                    }
                    break;
                case 0:
                    ToastUtils.showRes(context, R.string.register_success);
                    onBackPressed();
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    ToastUtils.showRes(context, R.string.modify_psw_success);
                    onBackPressed();
                    break;
            }
        }
    };
    /**
     * Reset to 60 on every successful send, so a second countdown starts full again.
     */
    private int time = 60;
    /**
     * Stays -1 until read from the intent; only 1 and 2 select a flow in onCreate, onClick and
     * initView.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registered here and removed in onDestroy.
        ActivityCollector.addActivity(this);
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        context = this;
        // The shared register layout has views this screen does not use, so they are hidden.
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.tv_get_money).setVisibility(View.GONE);
        type = ActivityUtils.getExtraIntentMsg(this).type;
        switch (type){
            case 1:
                ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.register));
                break;
            case 2:
                ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.forget_psw).substring(0, 4));
                break;
            default:
                // Execution still continues to initView after this call, so the views are set up
                // even while the screen is leaving.
                onBackPressed();
                break;
        }
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_register_send_code:
                String phone = phoneEdit.getText().toString().trim();
                // An empty or invalid number shows a toast and leaves the control enabled.
                if (!TextUtils.isEmpty(phone) && NumberUtils.isValidPhoneNumber(phone)){
                    sendCodeView.setEnabled(false);
                    sendCodeView.setSelected(true);
                    switch (type){
                        case 1:
                            ///发送注册验证码
                            sendSmsCode(phone, "1");
                            break;
                        case 2:
                            ///发送重置密码验证码
                            sendSmsCode(phone, "2");
                            break;
                    }
                }else{
                    ToastUtils.showRes(context, R.string.register_real_phone);
                }
                break;
            case R.id.activity_register_txt:
                String psw = pswEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                    // Checks run in order: phone, a trimmed password of at least 6 characters,
                    // then a non-empty code. Example: a valid phone with password "12345" shows
                    // psw_size_small even when the code is also empty.
                    if(!TextUtils.isEmpty(phone) && NumberUtils.isValidPhoneNumber(phone)){
                        if (!(psw.length() >= 6)){
                            ToastUtils.showRes(context, R.string.psw_size_small);
                        } else if (TextUtils.isEmpty(code)){
                            ToastUtils.showRes(context, R.string.register_write_code);
                        } else{
                            switch (type){
                                case 1:
                                    ///注册
                                    hide();
                                    LoadingDialog.show(this, "", false);
                                    // Registration always sends an empty user name.
                                    registerUser("", psw, phone, code);
                                    break;
                                case 2:
                                    ///修改密码
                                    hide();
                                    LoadingDialog.show(this, "", false);
                                    resetPassword(phone, code, psw);
                                    break;
                            }
                        }
                    }else{
                        ToastUtils.showRes(context, R.string.register_real_phone);
                    }
                break;
        }
    }

    /**
     * 发送验证码
     * @param phoneNum 手机号
     * @param sendCodeType 验证码类型
     */
    private void sendSmsCode(String phoneNum,String sendCodeType){
        final String phoneNumber  = phoneNum;
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("phoneNumber", phoneNumber,"smsType", sendCodeType))
                .url("https://www.learnhub.example/api/account/SendMessage")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSmsResponse((String) o);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        sendCodeView.setEnabled(true);
                        sendCodeView.setSelected(false);
                        sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_code2));
                        // The generic network toast (message 1) is posted only when
                        // AppLog.eIsDealErr returns false for this code and message.
                        if (!AppLog.eIsDealErr(context, i, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    /**
                     * 发送验证码返回 两种发送方式，注册和非注册
                     */
                    public void handleSmsResponse(String response){
                        // An empty body means the SMS was sent and starts the countdown; a
                        // non-empty body is shown as the error and the control is restored.
                        if (TextUtils.isEmpty(response)){
                            time = 60;
                            startCountdown();
                        }else{
                            ToastUtils.showString(context, response);
                            sendCodeView.setEnabled(true);
                            sendCodeView.setSelected(false);
                            sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_code2));
                        }
                    }
                });
    }

    /**
     * 注册用户
     * @param userName 用户名
     * @param password 密码
     * @param phone 电话
     * @param smsCode 验证码
     */
    private void registerUser(String userName,String password,String phone,String smsCode){
        final String mUserName = userName;
        final String mPassword = password;
        final String mPhone = phone;
        final String mSmsCode = smsCode;
        // The invitation text is sent as "code", even though initView hides that field.
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("userName", mUserName, "password", mPassword, "phoneNumber", mPhone, "appClientId", PushManager.getInstance().getClientid(this), "phoneNumberConfirmationCode", mSmsCode,"code",invitationEdit.getText().toString()))
                .url("https://www.learnhub.example/api/account/Register2")
                .build()
                .execute(new UserInfoCB() {
                    @Override
                    public void onSuccess(Object o) {
                        handleRegisterResponse((UsersInfo) o);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        LoadingDialog.cancel();
                        if (!AppLog.eIsDealErr(context, i, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    // On success only the loading dialog closes; the user object is not inspected
                    // and the screen stays open.
                    public void handleRegisterResponse(UsersInfo usersInfo){
                        LoadingDialog.cancel();
                    }
                });
    }

    /**
     * 重置密码
     * @param phone 电话
     * @param code 验证码
     * @param newPsw 新密码
     */
    private void resetPassword(String phone,String code,String newPsw){
        final String  mPhone,mCode,mNewPsw;
        mPhone = phone;
        mCode = code;
        mNewPsw =newPsw;
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("phoneNumber", mPhone,"code", mCode, "password", mNewPsw, "passwordRepeat", mNewPsw))
                .url("https://www.learnhub.example/api/account/ForgetPassword2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResetResponse((String) o);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        LoadingDialog.cancel();
                        if (!AppLog.eIsDealErr(context, i, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    public void handleResetResponse(String retStr){
                        LoadingDialog.cancel();
                        //retStr为空表示成功
                        if (TextUtils.isEmpty(retStr)){
                            // Message 3 shows modify_psw_success and then calls onBackPressed.
                            handler.sendEmptyMessage(3);
                        }else {
                            // Any non-empty reply, including one that mentions "code", is shown
                            // as the error and the screen stays open.
                            ToastUtils.showString(context, retStr);
                        }
                    }
                });
    }

    /**
     * 倒计时效果
     */
    private void startCountdown() {
        // The label is the sending-prefix resource followed by the count and "s".
        sendCodeView.setText(ActivityUtils.getResString(context, R.string.register_send_coding) + time + "s");
        //等待时间
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time --;
                handler.sendEmptyMessage(10);
            }
        }, 1000L);
    }

    @Override
    public void onBackPressed() {
        // Hiding the keyboard first covers every exit, including the handler's onBackPressed after
        // a successful reset.
        hide();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity, then drops pending countdown runnables and
        // messages before the activity is removed from the collector.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
    /**
     * 隐藏手机键盘
     */
    private void hide(){
        // Only the phone, password and code fields are covered; the invitation field is not.
        KeyboardHelper helper = new KeyboardHelper(this);
        helper.hiddenKeyboard(phoneEdit);
        helper.hiddenKeyboard(pswEdit);
        helper.hiddenKeyboard(codeEdit);
    }
    /**初始化布局*/
    private void initView() {
        phoneEdit = ((EditText) findViewById(R.id.activity_register_phone));
        codeEdit = ((EditText) findViewById(R.id.activity_register_code));
        sendCodeView = ((TextView) findViewById(R.id.activity_register_send_code));
        invitationEdit = ((EditText) findViewById(R.id.et_invitation));
        pswEdit = ((EditText) findViewById(R.id.activity_register_psw));
        // The invitation field stays hidden in both flows.
        invitationEdit.setVisibility(View.GONE);
        submitView = ((TextView) findViewById(R.id.activity_register_txt));
        sendCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        MRUtils.setBtnMaterialRipple(submitView, 7);
        switch (type){
            case 1:
                submitView.setText(ActivityUtils.getResString(context, R.string.register));
                break;
            case 2:
                // Takes the characters at indexes 1 and 2 of the complete resource, so the string
                // must have at least three characters.
                submitView.setText(ActivityUtils.getResString(context, R.string.complete).substring(1, 3));
                break;
        }
    }
}
