/*
 * Shows a username/password login screen with QQ and WeChat sign-in, and finishes with RESULT_OK
 * or RESULT_CANCELED depending on whether a user id has been stored. Password login checks the
 * field lengths, saves the typed credentials locally, shows a loading dialog and posts to the
 * authenticate endpoint. Third-party login first obtains an openid, then asks the backend's
 * ThreeLogin endpoint about it, and either saves the returned user or opens BindPhoneNumActivity.
 * Network callbacks report back through the handler. Its message 0 sends every success into
 * onBackPressed, so the result code and login flag are set in one place.
 */
package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.igexin.sdk.PushManager;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UserNamePsw;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import login.callBack.UserInfoCB;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import other.LoadingDialog;
import other.singleton.AppIsLoginSingleton;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.IntentMsg;
import utils.KeyboardHelper;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;

/**
 * 输入用户名跟密码登录
 **/

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference set in onCreate and cleared in onDestroy; it is null before onCreate and
     * after destruction. Toasts and the WeChat API factory use it, so calls that run outside that
     * window get null.
     */
    public static LoginActivity context;
    EditText nameEdit, pswEdit;
    TextInputLayout nameLayout, pswLayout;
    private TextView loginBtn, forgetPswText, registerText;
    /**
     * Trimmed copies of the two fields, captured when the login button is clicked.
     */
    private String userName, userPsw;
    /**
     * Built without a Looper, so it binds to the thread creating the activity (the main thread),
     * and callback results are handled there. Message 0 closes the screen through onBackPressed, 1
     * shows the network toast and 3 shows the login-error toast; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LoginActivity.this.onBackPressed();
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    ToastUtils.showRes(context, R.string.login_error);
                    break;
            }
        }
    };

    // qq登录
    IUiListener qqListener;
    /**
     * Shared by the QQ and WeChat flows: set from the authorization response, then sent to
     * ThreeLogin and passed to BindPhoneNumActivity.
     */
    String openId = null;

    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        activityName = "登录";
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);

        View backView = findViewById(R.id.all_default_back_img);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(backView, 0);
        ((TextView) findViewById(R.id.all_default_title_txt)).setText("登  录");
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        // Set before initView so the toasts and listeners wired there can use it.
        context = this;
        initView();
    }

    private void initView() {
        nameEdit = (EditText) findViewById(R.id.activity_login_name);
        pswEdit = (EditText) findViewById(R.id.activity_login_psw);

        loginBtn = (TextView) findViewById(R.id.activity_login_txt);
        forgetPswText = (TextView) findViewById(R.id.activity_login_forget_psw);
        registerText = (TextView) findViewById(R.id.activity_login_register_txt);

        nameLayout = (TextInputLayout) findViewById(R.id.textInputLayoutName);
        pswLayout = (TextInputLayout) findViewById(R.id.textInputLayoutPsw);

        loginBtn.setOnClickListener(this);
        forgetPswText.setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_chat_login).setOnClickListener(this);
        registerText.setOnClickListener(this);

        MRUtils.setBtnMaterialRipple(loginBtn, 7);

        // Prefills both fields from the stored credential record when one exists, so a returning
        // user can log in directly.
        UserNamePsw userNamePsw = GetUserInfo.getUserNamePsw();
        if(userNamePsw != null){
            nameEdit.setText(CheckIsNull.checkString(userNamePsw.getName()));
            pswEdit.setText(CheckIsNull.checkString(userNamePsw.getPsw()));
        }

        // With focus false, validateName only clears an error once text is present; typing never
        // sets a new error.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateName(s.toString(), false);
            }
        });
        pswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validatePsw(s.toString(), false);
            }
        });
    }

    /**
     * Returns false only when the value is empty and focus is true, after setting the error text.
     * For example, ("", false) returns true and leaves any existing error, while ("", true) sets
     * the error and returns false. Any non-empty value clears the error and returns true.
     */
    private boolean validateName(CharSequence name, boolean focus) {
        if (TextUtils.isEmpty(name)) {
            if(focus){
                nameLayout.setError("请输入用户名！");
                return false;
            }
        } else {
            nameLayout.setError(null);
        }
        return true;
    }
    /**
     * Same rules as validateName, applied to the password layout: an error is set only for an
     * empty value with focus true, and any non-empty value clears it.
     */
    private boolean validatePsw(CharSequence psw, boolean focus) {
        if (TextUtils.isEmpty(psw)) {
            if (focus) {
                pswLayout.setError("请输入密码！");
                return false;
            }
        } else {
            pswLayout.setError(null);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: password login, forgot password, register, QQ and WeChat.
        switch (v.getId()) {
            case R.id.activity_login_txt:
                userName = nameEdit.getText().toString().trim();
                userPsw = pswEdit.getText().toString().trim();

                // Both checks run on trimmed text. For example, "  abc12  " trims to 5 characters
                // and is rejected before any request is sent.
                if (userName.length() < 6) {
                    ToastUtils.showRes(context, R.string.name_size_small);
                    break;
                }

                if (userPsw.length() < 6) {
                    showToast("密码长度6位以上");
                    break;
                }
                // The credentials are saved before the request is sent, so they are prefilled next
                // time even if login fails. The existing record is reused when present, otherwise
                // a new one is created.
                UserNamePsw u = GetUserInfo.getUserNamePsw();
                if(u == null){
                    u = new UserNamePsw();
                }
                u.setName(userName);u.setPsw(userPsw);
                u.save();
                // The keyboard is hidden and the dialog shown before the request; login's
                // callbacks are what dismiss the dialog.
                hide();
                LoadingDialog.show(this, "", false);
                login(userName, userPsw);
                break;
            case R.id.activity_login_forget_psw: {
                IntentMsg intentMsg = new IntentMsg();
                // The type field tells the launched screen which mode it was opened in: 2 here, 1
                // for register.
                intentMsg.type = 2;
                ActivityUtils.launchActivity(this, ForgetPswActivity.class, intentMsg);
                break;
            }
            case R.id.activity_login_register_txt: {
                IntentMsg intentMsg = new IntentMsg();
                intentMsg.type = 1;
                // Request code 344 is matched in onActivityResult, which closes this screen when
                // registration returns RESULT_OK.
                ActivityUtils.launchActivityForResult(this, RegisterActivity.class, intentMsg, 344);
                break;
            }
            // 点击qq登录
            case R.id.iv_qq_login:
                // A new instance and listener are made on each click. The listener is kept in
                // qqListener so onActivityResult can hand the QQ result back to it.
                final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getContext());
                qqListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // The response must contain openid, access_token and expires_in. A missing
                        // key throws JSONException, which is caught below and only logged, so the
                        // flow stops with no message.
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            openId = jsonObject.getString("openid");
                            String accToken = jsonObject.getString("access_token");
                            String expires = jsonObject.getString("expires_in");
                            tencent.setOpenId(openId);
                            tencent.setAccessToken(accToken, expires);
                            QQToken qqToken = tencent.getQQToken();
                            // The QQ profile is fetched with the token just set; its response is
                            // captured as the final response used below for nickname and avatar.
                            UserInfo userInfo = new UserInfo(getApplicationContext(), qqToken);
                            userInfo.getUserInfo(new IUiListener() {
                                @Override
                                public void onComplete(final Object response) {
                                    // Type "0" marks a QQ account for the backend. The push client
                                    // id is sent along with the openid.
                                    OkHttpUtils.get().tag(LoginActivity.this)
                                            .url("https://www.learning-platform.example/api/Account/ThreeLogin")
                                            .addParams("openid", openId)// openid
                                            .addParams("type", "0")// 0 qq类型
                                            .addParams("appClientId", PushManager.getInstance().getClientid(LoginActivity.this)) // appclientid
                                            .build()
                                            .execute(new UserInfoCB() {
                                                @Override
                                                public void onSuccess(Object result) {
                                                    handleUserInfo((UsersInfo)result);
                                                }
                                                @Override
                                                public void onFailure(int code, Call call, Exception e) {
                                                }
                                                // A non-null user means the backend knows this
                                                // openid; a null user sends the person to bind a
                                                // phone number, with the QQ nickname and avatar from
                                                // the profile response.
                                                public void handleUserInfo(UsersInfo user){
                                                    if(user != null){
                                                        // 登录到后台成功
                                                        if(GetUserInfo.isSave(user)){
                                                            handler.sendEmptyMessage(0);
                                                        }
                                                    }else{
                                                        // 验证手机号码
                                                        Intent i = null;
                                                        try {
                                                            JSONObject jo = new JSONObject(response.toString());
                                                            i = new Intent(LoginActivity.this, BindPhoneNumActivity.class)
                                                                .putExtra("openid", openId) // openId
                                                                .putExtra("Nickname", jo.getString("nickname")) // app昵称
                                                                .putExtra("Img", jo.getString("figureurl_qq_2"))// app头像
                                                                .putExtra("type", "0");// 0 qq类型
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Request code 345 is matched in onActivityResult,
                                                        // which closes this screen when binding returns
                                                        // RESULT_OK.
                                                        startActivityForResult(i, 345);
                                                    }
                                                }
                                            });
                                }
                                @Override
                                public void onError(UiError e) {
                                }
                                @Override
                                public void onCancel() {
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(final UiError uiError) {
                        // Shows the SDK's error text to the user.
                        showToast(uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        showToast("取消");
                    }
                };
                // Starts QQ authorization with scope "all"; the result comes back through
                // onActivityResult and this listener's onComplete.
                tencent.login(this, "all", qqListener);
                break;
            case R.id.iv_chat_login:
                // The app is registered with the WeChat API before checking whether the client is
                // installed. Only then is an authorization request sent.
                wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                if (!wxApi.isWXAppInstalled()) {
                    showToast("您还未安装微信客户端");
                } else {
                    // send oauth request
                    SendAuth.Req req = new SendAuth.Req();
                    // The snsapi_userinfo scope lets the user-info call in chatLogin read the
                    // profile after the code is exchanged.
                    req.scope = "snsapi_userinfo";
                    // The state string is sent with the request and returned unchanged by WeChat
                    // along with the code.
                    req.state = "wechat_sdk_demo_test";
                    wxApi.sendReq(req);
                }
                break;
        }
    }

    /**
     * Hides the keyboard for both fields, whichever one had focus.
     */
    private void hide() {
        KeyboardHelper helper = new KeyboardHelper(this);
        helper.hiddenKeyboard(nameEdit);
        helper.hiddenKeyboard(pswEdit);
    }

    /**
     * Reached both from the back button and from handler message 0. If no user id is stored, it
     * sets the login flag to false and RESULT_CANCELED; otherwise it sets the flag to true and
     * RESULT_OK. The result must be set before super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        hide();
        if (GetUserInfo.getUserIdIsNull()) {
            AppIsLoginSingleton.getInstance().setIsLogin(false);
            setResult(Activity.RESULT_CANCELED);
        }
        else {
            AppIsLoginSingleton.getInstance().setIsLogin(true);
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration (344) and phone binding (345) close the screen only on RESULT_OK, through
        // the same handler path as a successful login.
        super.onActivityResult(requestCode, resultCode, data);
        // 注册
        if(requestCode == 344 && resultCode == RESULT_OK){
            handler.sendEmptyMessage(0);
        }
        // 第三方登录第一次需要绑定手机号码
        if(requestCode == 345 && resultCode == RESULT_OK){
            handler.sendEmptyMessage(0);
        }
        // QQ登录回调
        if(requestCode == 11101) {
            // Results with request code 11101 are forwarded to the QQ SDK with the stored
            // listener, which then runs onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Posts a JSON body with a fixed tenancy name, the username or phone number, the password and
     * the push client id. UserInfoCB delivers a UsersInfo, or null, to onSuccess.
     */
    private void login(String name, String psw) {
        OkHttpUtils.postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap(
                        "tenancyName", "Default",
                        "usernameOrPhoneNumber", name,
                        "password", psw,
                        "appclientid", PushManager.getInstance().getClientid(this)))
                .url("https://www.learning-platform.example/api/account/Authenticate")
                .build()
                .execute(new UserInfoCB() {
                    @Override
                    public void onSuccess(Object result) {
                        handleUserInfo((UsersInfo)result);
                    }
                    @Override
                    public void onFailure(int errorNum, Call call, Exception e) {
                        // Dismisses the dialog, logs the error code and message, and posts message
                        // 1 so the toast is shown on the main thread.
                        LoadingDialog.cancel();
                        AppLog.eError(errorNum, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    // The dialog is dismissed first in every case. A null user, or one that isSave
                    // rejects, leaves the screen open with no message.
                    public void handleUserInfo(UsersInfo user) {
                        LoadingDialog.cancel();
                        if (user != null) {
                            if (GetUserInfo.isSave(user)) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference here keeps it from outliving the activity.
        context = null;
        // Cancels requests tagged with this activity. Removing pending messages stops a late
        // message 0 from calling onBackPressed on a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Takes a WeChat authorization code and chains three requests: exchange the code for
     * access_token and openid, read the WeChat profile, then call ThreeLogin with type "1". Every
     * failure path dismisses the loading dialog shown here.
     */
    public void chatLogin(final String code) {
        LoadingDialog.show(this, "", false);
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        OkHttpUtils.get().tag(this).url(url).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                // Returns the raw body string, which onSuccess parses as JSON.
                return response.body().string();
            }

            @Override
            public void onFailure(int errorNum, Call call, Exception e) {
                LoadingDialog.cancel();
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    // 登录成功后获取token
                    JSONObject tokenObject = new JSONObject((String) result);
                    String token = tokenObject.getString("access_token");
                    // Stored on the field, because the local openId declared in the next callback
                    // hides it; the ThreeLogin call below reads LoginActivity.this.openId
                    // explicitly.
                    openId = tokenObject.getString("openid");
                    final String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
                    OkHttpUtils.get().tag(this).url(userUrl).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response) throws Exception {
                            return response.body().string();
                        }

                        @Override
                        public void onFailure(int errorNum, Call call, Exception e) {
                            LoadingDialog.cancel();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            try {
                                JSONObject jo = new JSONObject((String)result);
                                String openId = jo.getString("openid");
                                final String nickname = jo.getString("nickname");
                                String sex = jo.getString("sex");
                                String city = jo.getString("city");
                                String province = jo.getString("province");
                                String country = jo.getString("country");
                                final String img = jo.getString("headimgurl");
                                // Every listed key is read with getString, so a profile missing
                                // any of them, unionid included, throws JSONException. That goes
                                // to the catch below, which dismisses the dialog.
                                String unionid = jo.getString("unionid");

                                // Same backend call as the QQ flow, with type "1" for a WeChat
                                // account. Nickname and avatar are kept final so the bind-phone
                                // branch can use them.
                                OkHttpUtils.get().tag(LoginActivity.this)
                                        .url("https://www.learning-platform.example/api/Account/ThreeLogin")
                                        .addParams("openid", LoginActivity.this.openId)// openid
                                        .addParams("type", "1")// 1 微信类型
                                        .addParams("appClientId", PushManager.getInstance().getClientid(LoginActivity.this)) // appclientid
                                        .build()
                                        .execute(new UserInfoCB() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                handleUserInfo((UsersInfo)result);
                                            }

                                            @Override
                                            public void onFailure(int errorNum, Call call, Exception e) {
                                                LoadingDialog.cancel();
                                            }

                                            // A known user is saved and the screen closes; a null
                                            // user opens phone binding with request code 345,
                                            // carrying the WeChat nickname and avatar.
                                            public void handleUserInfo(UsersInfo user){
                                                if(user != null){
                                                    // 登录到后台成功
                                                    if(GetUserInfo.isSave(user)){
                                                        handler.sendEmptyMessage(0);
                                                    }
                                                }else{
                                                    // 验证手机号码
                                                    Intent i = new Intent(LoginActivity.this, BindPhoneNumActivity.class)
                                                            .putExtra("openid", LoginActivity.this.openId) // openId
                                                            .putExtra("Nickname", nickname) // app昵称
                                                            .putExtra("Img", img)// app头像
                                                            .putExtra("type", "1");// 1 微信类型
                                                    startActivityForResult(i, 345);
                                                }
                                                // Runs after either branch, so the dialog is
                                                // dismissed whether the screen closes or binding
                                                // opens.
                                                LoadingDialog.cancel();
                                            }
                                        });
                            } catch (JSONException e) {
                                LoadingDialog.cancel();
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    LoadingDialog.cancel();
                    e.printStackTrace();
                }
            }
        });

    }
}
