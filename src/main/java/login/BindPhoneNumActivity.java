/*
 * Lets a user attach a phone number to the account described by the launching intent's extras
 * (openid, type, nickname, image). Typing an 11-character number sends a server check, and its
 * output code decides which rows show. For an unregistered number (0) the SMS-code row and
 * password field appear, for a registered one (1) only the password field, and for -1 the bind
 * button is disabled. The send-code control requests an SMS and runs a 60-second countdown through
 * the shared handler and the time field. The bind button posts the number, password, code,
 * bindStatus and intent extras, and finishes with RESULT_OK when the returned user is saved.
 */
package login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import customView.ClearEditText;
import customView.PassWordEditText;

import login.callBack.UserInfoCB;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ActivityUtils;
import utils.NumberUtils;

/**
 * Describe:绑定手机号
 */

public class BindPhoneNumActivity extends BaseActivity {
    /**
     * Views below are assigned by ButterKnife.bind in onCreate, so none may be used before that
     * call.
     */
    @BindView(R.id.et_register_phone)
    ClearEditText etRegisterPhone;
    @BindView(R.id.et_register_code)
    ClearEditText etRegisterCode;
    @BindView(R.id.tv_send_code)
    TextView tv_send_code;
    @BindView(R.id.ll_register_code)
    LinearLayout llRegisterCode;
    @BindView(R.id.v_line_code)

    View vLineCode;
    @BindView(R.id.et_psw)
    PassWordEditText etPsw;
    @BindView(R.id.v_line_psw)
    View vLinePsw;
    @BindView(R.id.bt_bind)
    Button btBind;
    /**
     * Seconds left on the send-code countdown; set to 60 on a successful send and decremented once
     * per second by startCountdown's runnable.
     */
    int time;
    /**
     * Starts at 0 before any check answers, so the code-length rule in onViewClicked applies until
     * a check reports 1; a -1 answer or a failed request leaves it unchanged.
     */
    int bindStatus;//0表示手机号未注册，1表示手机号已注册
    /**
     * 验证码倒计时
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time > 0) {
                startCountdown();
            } else {
                tv_send_code.setEnabled(true);
                tv_send_code.setSelected(false);
                tv_send_code.setText("重新发送");
                // Drops any queued tick and pins time at 0, so a stray message cannot restart the
                // countdown.
                handler.removeMessages(0);
                time = 0;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phonenum);
        ButterKnife.bind(this);
        // Hides the code row from the start, so it only appears after a check reports an
        // unregistered number.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llRegisterCode.setVisibility(View.GONE);
            }
        });
        //初始化输入监听
        etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only exactly 11 characters triggers validation and the server check. Any other
                // length hides the code and password rows and clears both fields, so editing the
                // number forces a fresh check. bindStatus and the bind button's enabled state are
                // not reset here.
                if (editable.toString().length() == 11) {
                    if (!NumberUtils.isValidPhoneNumber(editable.toString())) {
                        //手机号错误
                        showToast(R.string.register_real_phone);
                    } else {
                        // The request is tagged with this activity, and its type parameter is the
                        // intent's "type" extra.
                        OkHttpUtils.get()
                                .tag(BindPhoneNumActivity.this)
                                .url("https://www.learnhub.example/api/account/ValidPhoneNumberThreeBind")
                                .addParams("phoneNumber", editable.toString())
                                .addParams("type", getIntent().getStringExtra("type"))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleBindCheckResponse((String) o);
                                    }

                                    // On failure a message is shown; the rows keep their visibility
                                    // and bindStatus keeps its last value.
                                    @Override
                                    public void onFailure(int i, Call call, Exception e) {
                                        showToast("网络异常，请稍后重试！");
                                    }

                                    /**
                                     * 查询绑定手机号回调
                                     * @param response  -1表示绑定，不能再用该号码，0表示手机号未注册，1表示手机号已注册
                                     */
                                    public void handleBindCheckResponse(String response) {
                                        // Every answer first hides all four views, so only the
                                        // matching case re-shows rows. An output outside -1, 0 and
                                        // 1, or a body that fails to parse, leaves them all hidden
                                        // with bindStatus and the button unchanged.
                                        llRegisterCode.setVisibility(View.GONE);
                                        vLineCode.setVisibility(View.GONE);
                                        vLinePsw.setVisibility(View.GONE);
                                        etPsw.setVisibility(View.GONE);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            switch (jsonObject.getInt("output")) {
                                                case -1:
                                                    showToast("该账号已经绑定，不能重复绑定！");
                                                    // bindStatus is not touched here, so it keeps the
                                                    // value from any earlier check.
                                                    btBind.setEnabled(false);
                                                    break;
                                                case 0:
                                                    bindStatus = 0;
                                                    btBind.setEnabled(true);
                                                    llRegisterCode.setVisibility(View.VISIBLE);
                                                    vLineCode.setVisibility(View.VISIBLE);
                                                    vLinePsw.setVisibility(View.VISIBLE);
                                                    etPsw.setVisibility(View.VISIBLE);
                                                    break;
                                                case 1:
                                                    bindStatus = 1;
                                                    btBind.setEnabled(true);
                                                    vLinePsw.setVisibility(View.VISIBLE);
                                                    etPsw.setVisibility(View.VISIBLE);
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })

                        ;
                    }
                }else{
                    llRegisterCode.setVisibility(View.GONE);
                    vLineCode.setVisibility(View.GONE);
                    vLinePsw.setVisibility(View.GONE);
                    etPsw.setVisibility(View.GONE);
                    etPsw.setText("");
                    etRegisterCode.setText("");
                }
            }
        });
    }


    /**
     * 倒计时效果
     */
    private void startCountdown() {
        // The label is the resource prefix followed by the count and "s"; for example, time 60
        // gives the prefix plus "60s".
        tv_send_code.setText(ActivityUtils.getResString(this, R.string.register_send_coding) + time + "s");
        //等待时间
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time--;
                handler.sendEmptyMessage(0);
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending countdown runnable and any queued tick, so none reach the views
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.tv_send_code)
    /**
     * 获取验证码
     */
    public void onViewClickeSend() {
        // The trimmed number is validated again here, independent of the text watcher's check.
        String phone = etRegisterPhone.getText().toString().trim();
        if (!NumberUtils.isValidPhoneNumber(phone)) {
            ///手机号错误
            showToast(R.string.register_real_phone);
        } else {
            // Disabling the control blocks repeat sends until the server answers. A successful
            // send keeps it disabled through the countdown; a failure or a non-empty reply
            // re-enables it.
            tv_send_code.setEnabled(false);
            tv_send_code.setSelected(true);
            // This screen always requests SMS type "1".
            String type = "1";
            sendSmsCode(phone, type);
        }
    }

    /**
     * 获取验证码
     *
     * @param phoneNum 手机号
     * @param sendCodeType 验证码类型
     */
    private void sendSmsCode(String phoneNum, String sendCodeType) {
        final String phoneNumber = phoneNum;
        OkHttpUtils
                .postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("phoneNumber", phoneNumber, "smsType", sendCodeType))
                .url("https://www.learnhub.example/api/account/SendMessage")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSendCodeResponse((String) o);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        tv_send_code.setEnabled(true);
                        tv_send_code.setSelected(false);
                        tv_send_code.setText(R.string.register_send_code2);
                        // Restores the control to its resend state and clears any queued tick.
                        handler.removeMessages(0);
                    }

                    /**
                     * 发送验证码返回，为空表示发送成功
                     */
                    public void handleSendCodeResponse(String response) {
                        // An empty body means the SMS was sent, so a fresh 60-second countdown
                        // starts. Any other body only restores the control, without showing the
                        // message.
                        if (TextUtils.isEmpty(response)) {
                            time = 60;
                            startCountdown();
                        } else {
                            tv_send_code.setEnabled(true);
                            tv_send_code.setSelected(false);
                            tv_send_code.setText(R.string.register_send_code2);
                        }
                    }
                });
    }

    @OnClick(R.id.bt_bind)
    public void onViewClicked() {
        // Checks run in order: the untrimmed number, then a code of at least 4 trimmed characters
        // only when bindStatus is 0, then a password of at least 6 trimmed characters. Example:
        // with bindStatus 1, an empty code and password "abcdef", the request is sent.
        if (!NumberUtils.isValidPhoneNumber(etRegisterPhone.getText().toString())) {
            ///手机号错误
            showToast("请输入正确手机号！");
        } else if (bindStatus == 0 && etRegisterCode.getText().toString().trim().length() < 4) {
            //验证码错误
            showToast("请输入验证码！");
        } else if (etPsw.getText().toString().trim().length() < 6) {
            //密码错误
            showToast("密码长度6位以上！");
        } else {
            // Field values are sent untrimmed. IsLogin is bindStatus as the string "0" or "1", and
            // AppClientId is the push client id for this context.
            OkHttpUtils
                    .postBody()
                    .tag(this)
                    .url("https://www.learnhub.example/api/account/BindingUser")
                    .requestBodyJson(OkHttpModel.getPostMap("phoneNumber", etRegisterPhone.getText().toString(),
                                                            "Password", etPsw.getText().toString(),
                                                            "PhoneNumberConfirmationCode", etRegisterCode.getText().toString(),
                                                            "IsLogin", bindStatus + "",
                                                            "AppClientId", PushManager.getInstance().getClientid(this),
                                                            "Nickname", getIntent().getStringExtra("Nickname"),
                                                            "Img", getIntent().getStringExtra("Img"),
                                                            "Openid", getIntent().getStringExtra("openid"),
                                                            "Type", getIntent().getStringExtra("type")
                    ))
                    .build()
                    .execute(new UserInfoCB() {
                        @Override
                        public void onSuccess(Object o) {
                            handleBindResult((UsersInfo) o);
                        }

                        @Override
                        public void onFailure(int i, Call call, Exception e) {
                            showToast("绑定失败！");
                        }

                        public void handleBindResult(UsersInfo usersInfo) {
                            // A null user, or one GetUserInfo.isSave rejects, leaves the screen
                            // open with no message.
                            if (usersInfo != null) {
                                if (GetUserInfo.isSave(usersInfo)) {
                                    // RESULT_OK tells the launching activity that binding and
                                    // saving succeeded.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    });
        }
    }
}
