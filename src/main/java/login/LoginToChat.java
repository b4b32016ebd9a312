/*
 * Logs the current user into the chat SDK in two steps: fetch a user signature from the backend
 * for the stored user name, then pass it to TIMManager.login. getUserIsRegister and getUserSig
 * differ in endpoint and in how they check the response. Each stores the signature in its own
 * field and posts message 4 or 0, so the handler reads the matching field. UserLoginChatStatus
 * holds a loading flag set to true at the start and cleared on failures and SDK callbacks, plus
 * the chat login state.
 */
package login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import chat.callBack.ChatUserSigCB;
import chat.entity.ChatUserSig;
import chat.model.UserInfoChat;

import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import okHttp.OkHttpUtils;

import okhttp3.Call;

import other.singleton.UserLoginChatStatus;

import utils.AppLog;

/**
 * 登录聊天
 **/
public class LoginToChat {

    /**
     * Each field is written by its callback before the matching message is posted. The handler
     * reads it without a null check, so that order must hold.
     */
    private ChatUserSig loginSig, registerSig;

    /**
     * Message 0 logs in with loginSig and 4 with registerSig, storing the signature in
     * UserLoginChatStatus first. An empty signature only clears the loading flag. Message 1 marks
     * a failed fetch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if(!TextUtils.isEmpty(loginSig.getUsersig())){
                        UserLoginChatStatus.getInstance().setUserSig(loginSig.getUsersig());
                        chatLogin(loginSig.getUsersig(), loginSig.getSpzxUserName());
                    }else{
                        UserLoginChatStatus.getInstance().setLoginLoading(false);
                    }
                    break;
                case 4:
                    if(!TextUtils.isEmpty(registerSig.getUsersig())){
                        UserLoginChatStatus.getInstance().setUserSig(registerSig.getUsersig());
                        chatLogin(registerSig.getUsersig(), registerSig.getSpzxUserName());
                    }else{
                        UserLoginChatStatus.getInstance().setLoginLoading(false);
                    }
                    break;
                case 1:
                    UserLoginChatStatus.getInstance().setLoginLoading(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用http接口是否注册，并且登录
     */
    public void getUserIsRegister() {
        // The loading flag is raised before the request; every failure path clears it through
        // message 1.
        UserLoginChatStatus.getInstance().setLoginLoading(true);
        OkHttpUtils.get()
                .addParams("identifier", GetUserInfo.getUserName())
                .url("https://www.learning-platform.example/api/TencentCloud/CheckRegister")
                .build()
                .execute(new ChatUserSigCB() {
                    @Override
                    public void onSuccess(Object result) {
                        handleRegisterSig((ChatUserSig)result);
                    }
                    @Override
                    public void onFailure(int errorNum, Call call, Exception e) {
                        AppLog.eError(errorNum, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    // Any non-null response is accepted here without checking getError, unlike
                    // getUserSig. An empty signature is still caught by the handler.
                    public void handleRegisterSig(ChatUserSig sig){
                        if(sig != null){
                            registerSig = sig;
                            handler.sendEmptyMessage(4);
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }

                });

    }
    /**
     * 调用http接口，获取数字签名并且登录聊天
     */
    public void getUserSig() {
        // Same loading-flag handling as getUserIsRegister.
        UserLoginChatStatus.getInstance().setLoginLoading(true);
        OkHttpUtils.get()
                .addParams("identifier", GetUserInfo.getUserName())
                .url("https://www.learning-platform.example/api/TencentCloud/GetUsersig")
                .build()
                .execute(new ChatUserSigCB() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLoginSig((ChatUserSig)result);
                    }
                    @Override
                    public void onFailure(int errorNum, Call call, Exception e) {
                        AppLog.eError(errorNum, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    // The signature is used only if the response is non-null and getError is null;
                    // anything else posts failure message 1.
                    public void handleLoginSig(ChatUserSig sig){
                        if(sig != null){
                            if(sig.getError() == null) {
                                loginSig = sig;
                                handler.sendEmptyMessage(0);
                            }else {
                                handler.sendEmptyMessage(1);
                            }
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    // 登录聊天前准备
    public void chatLogin(String userSig, String userId) {
        // Id and signature are stored in UserInfoChat before the login call, so they stay set even
        // if the SDK login fails.
        UserInfoChat.getInstance().setId(userId);
        UserInfoChat.getInstance().setUserSig(userSig);

        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(6383));
        user.setAppIdAt3rd(String.valueOf(1400012090));
        user.setIdentifier(userId);
        //发起登录请求
        TIMManager.getInstance().login(1400012090, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc){
                UserLoginChatStatus.getInstance().setLoginLoading(false);
                UserLoginChatStatus.getInstance().setChatIsLogin(false);
                AppLog.e("login onError", "login failed. code: " + code + " err msg: " + desc);
            }

            @Override
            public void onSuccess() {//登录成功
                UserLoginChatStatus.getInstance().setLoginLoading(false);
                UserLoginChatStatus.getInstance().setChatIsLogin(true);
                AppLog.e("login onSuccess", "login suc");
            }
        });
    }

}
