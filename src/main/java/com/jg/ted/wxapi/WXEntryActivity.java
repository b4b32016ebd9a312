/*
 * Receives WeChat SDK callbacks after an authorization or share request, passes the result back to
 * the screen that asked for it, then closes itself. onCreate and onNewIntent hand the incoming
 * intent to IWXAPI.handleIntent, which dispatches to onReq or onResp on this activity. onResp
 * branches on the error code and, on success, on the response type. An auth code goes to whichever
 * of LoginActivity or BindAccountActivity holds a static context. Other outcomes go through
 * ShareDialogFragment's static listener or a toast.
 */
package com.jg.ted.wxapi;

import draveDor.activity.BindAccountActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import login.LoginActivity;

import share.fragment.ShareDialogFragment;

import utils.AppLog;
import utils.ToastUtils;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate. onNewIntent uses it without a null check, so it relies on onCreate
     * having run first.
     */
    private IWXAPI wxApi;
    private Intent intent = null;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the toasts shown inside the SDK callbacks.
        context = this;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.e("wx login","-- onNewIntent --");
        // setIntent makes later getIntent calls return the new intent rather than the one the
        // activity was started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled. The user sees a generic error toast and the
        // activity closes.
        ToastUtils.showString(context, "未知异常");
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLog.e("wx login","-- wx resp --");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancellation goes to the share dialog's static listener whether the request was
                // a login or a share.
                ShareDialogFragment.qqLoginListener.onCancel();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showString(context, "授权失败!请稍后重试");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Following the WeChat SDK command types, 1 is the SendAuth login response and 2
                // is a send-message response.
                switch (baseResp.getType()) {
                    case 1:
                        // 授权登录：把code交给登录或绑定页面
                        String wxByBod = ((SendAuth.Resp) baseResp).code;
                        // The two screens are checked independently, so if both hold a live static
                        // context, each receives the same code.
                        if (LoginActivity.context!=null){
                            LoginActivity.context.chatLogin(wxByBod);
                        }
                        if (BindAccountActivity.context!=null){
                            BindAccountActivity.context.getOpenId(wxByBod);
                        }
                        finish();
                        break;
                    case 2:
                        // The share result passes null to onComplete, and onBackPressed closes the
                        // activity here instead of finish.
                        ShareDialogFragment.qqLoginListener.onComplete(null);
                        onBackPressed();
                        break;
                }
                break;
            // Any other error code, such as a send failure, shows the generic error toast and
            // closes the activity.
            default:
                ToastUtils.showString(context, "未知异常");
                finish();
                break;
        }
    }
}
