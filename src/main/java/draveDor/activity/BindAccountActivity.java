/*
 * Shows the user's phone number and whether QQ and WeChat accounts are linked, and lets the user
 * link or unlink each one. getBindState asks the server for both states and writes a label into
 * each state TextView; onClick then reads that label to choose between the unbind dialog and a
 * login flow. QQ login yields an openid directly, while getOpenId turns a WeChat authorization
 * code into one; both store it in a shared field and finish in ThreeBind. Type 0 means QQ and type
 * 1 means WeChat throughout.
 */
package draveDor.activity;

import draveDor.model.bindResultModel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import login.MyApplication;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {


    TextView tvWechatState;
    TextView tvQqState;
    TextView tvPhoneNum;
    LinearLayout llQq, llWechat;
    IWXAPI wxApi;
    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is non-null only between those
     * calls; onClick also passes it to the WeChat factory.
     */
    public static BindAccountActivity context;
    /**
     * Kept as a field so onActivityResult can forward QQ login results to the same listener that
     * login registered.
     */
    IUiListener qqListener;
    /**
     * Shared by both paths: set by the QQ onComplete or by getOpenId's callback, then read by
     * ThreeBind as the openid parameter. It stays null until one of those runs.
     */
    String openId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        llQq = (LinearLayout) findViewById(R.id.ll_qq);
        llQq.setOnClickListener(this);
        llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        llWechat.setOnClickListener(this);
        tvQqState = (TextView) findViewById(R.id.tv_qq_state);
        tvWechatState = (TextView) findViewById(R.id.tv_wechat_state);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        // Concatenating with an empty string turns a null phone number into the text "null"
        // instead of passing null to setText.
        String string = GetUserInfo.getPhoneNumber();
        tvPhoneNum.setText(string+"");
        getBindState();
        context=this;
    }

    /**
     * Sends a GET for both link states; parseNetworkResponse turns the body into a bindResultModel
     * through OkHttpModel, and onSuccess hands it to updateBindState. Also called again after a
     * successful unbind to refresh both labels.
     */
    public void getBindState() {

        OkHttpUtils.get().url("https://www.edu-app.example/api/account/GetThreeBindedState")
                .build()
                .execute(new okHttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseBindResult(response);
                    }

                    public bindResultModel parseBindResult(Response response) throws Exception {
                        bindResultModel bindResultModel = OkHttpModel.getInstance().getModelfromResponse(false, response,
                                new TypeToken<bindResultModel>() {
                                }.getType(), false);
                        return bindResultModel;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        updateBindState((bindResultModel) o);
                    }

                    @Override
                    public void onFailure(int errCode, Call call, Exception e) {
                        showToast("网络连接失败！");
                    }

                    // Zero means not linked: the label becomes the bind prompt in the highlight
                    // color. Any other value sets the unbind label and leaves the color unchanged.
                    // A null model changes nothing, so the labels keep their previous text.
                    public void updateBindState(draveDor.model.bindResultModel bindResultModel) {
                        if (bindResultModel != null) {
                            if (bindResultModel.getBindQQ() == 0) {
                                tvQqState.setText("去绑定");
                                tvQqState.setTextColor(Color.parseColor("#e51c23"));
                            } else {
                                tvQqState.setText("解除绑定");

                            }
                            if (bindResultModel.getBindWX() == 0) {
                                tvWechatState.setText("去绑定");
                                tvWechatState.setTextColor(Color.parseColor("#e51c23"));
                            } else {
                                tvWechatState.setText("解除绑定");

                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Each row's decision rests on its label text, so the strings compared here must match
        // exactly the ones written by updateBindState and handleBindResult.
        switch (view.getId()) {
            case R.id.ll_qq://qq解绑和绑定
                if (tvQqState.getText().toString().equals("解除绑定")) {
                    unBindDialog(0);
                } else {
                    Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getContext()).
                            login(BindAccountActivity.this, "all", qqListener = new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    JSONObject data = (JSONObject) o;
                                    try {
                                        // A reply without an openid key throws JSONException,
                                        // which is only logged; openId is then unchanged and
                                        // ThreeBind is not called.
                                        openId = data.getString("openid");
                                        ThreeBind(0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(UiError e) {
                                    showToast(e.errorMessage);
                                }

                                @Override
                                public void onCancel() {
                                    showToast("取消");
                                }
                            });
                }

                break;
            case R.id.ll_wechat://微信解绑和绑定
                if (tvWechatState.getText().toString().equals("解除绑定")) {
                    unBindDialog(1);
                } else {
                    // The app is registered before the install check; without an installed WeChat
                    // client only a toast is shown. This class does not read the reply to sendReq
                    // directly; getOpenId accepts an authorization code and continues the WeChat
                    // flow.
                    wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                    wxApi.registerApp("YOUR_WX_APP_ID");
                    if (!wxApi.isWXAppInstalled()) {
                        showToast("您还未安装微信客户端;");
                    } else {
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        wxApi.sendReq(req);
                    }
                }
                break;
        }
    }


    /**
     * Shows a centered confirmation dialog; the cancel button or a tap outside only closes it.
     * Confirming sends type (0 for QQ, 1 for WeChat, as onClick passes it) to the unbind endpoint.
     * On any non-null reply the dialog closes and getBindState reloads both labels; on a network
     * failure a toast appears and the dialog stays open.
     */
    public void unBindDialog(final int type) {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_unbind, null);
        TextView tv_false = (TextView) contentView.findViewById(R.id.tv_false);
        tv_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tv_true = (TextView) contentView.findViewById(R.id.tv_true);
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside this anonymous listener, this is the listener object, not the activity,
                // so the listener becomes the request tag.
                OkHttpUtils.get().tag(this).addParams("type", type + "").url("https://www.edu-app.example/api/account/UnLockBinding").build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUnbindResult((String) o);
                    }

                    @Override
                    public void onFailure(int errCode, Call call, Exception e) {
                        showToast("网络连接失败！");
                    }

                    public void handleUnbindResult(String result) {
                        if (result != null) {

                            dialog.dismiss();
                            getBindState();
                        }
                    }
                });
            }
        });
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.SignDialog_Animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Exchanges a WeChat authorization code for an openid and then starts ThreeBind(1). The
     * request is asynchronous: openId is set later in the callback, and the return statement reads
     * the field as it stands when the request is queued.
     */
    public String getOpenId(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
        OkHttpUtils.get().tag(this).url(url).build().execute(new okHttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                return response.body().string();
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject((String) o);
                    // The token value is not kept; the call only requires the key. A reply without
                    // it throws JSONException, which skips the openid and ThreeBind.
                    jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");
                    ThreeBind(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, Call call, Exception e) {
                showToast("网络连接失败！");
            }
        });
        return openId;
    }

    /**
     * Sends the stored openid, the type and the push client id to the login endpoint. Any non-null
     * reply counts as success: the matching row gets the unbind label in grey without another
     * getBindState, so the next click on that row opens the unbind dialog.
     */
    public void ThreeBind(final int type) {
        OkHttpUtils.get().tag(this).addParams("openid", openId).addParams("type", type + "")
                .addParams("appClientId", PushManager.getInstance().getClientid(this))
                .url("https://www.edu-app.example/api/Account/ThreeLogin").build().execute(new StringCallback() {
            @Override
            public void onSuccess(Object o) {
                handleBindResult((String) o);
            }

            @Override
            public void onFailure(int errCode, Call call, Exception e) {
                showToast("网络连接失败！");
            }

            public void handleBindResult(String result) {
                if (result != null) {
                    if (type == 1) {
                        showToast("微信绑定成功");
                        tvWechatState.setTextColor(Color.parseColor("#888888"));
                        tvWechatState.setText("解除绑定");
                    } else {
                        showToast("QQ绑定成功");
                        tvQqState.setTextColor(Color.parseColor("#888888"));
                        tvQqState.setText("解除绑定");
                    }

                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 11101 reach the Tencent SDK together with qqListener; all
        // other results go only to the superclass.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static field stops referring to this finished
        // screen.
        context=null;
        super.onDestroy();
    }
}
