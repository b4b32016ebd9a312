/*
 * Turns an HTTP response into one ChatUserSig. After OkHttpModel.dealResult, a failure is logged
 * and returned as a new ChatUserSig holding only the parsed OkHttpError. A success parses a
 * non-empty result as a JSON object, and an empty result gives null.
 */
package chat.callBack;

import android.text.TextUtils;

import chat.entity.ChatUserSig;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class ChatUserSigCB extends Callback<Object> {

    @Override
    public ChatUserSig parseNetworkResponse(Response response) throws Exception {
        ChatUserSig chatUserSig = null;
        OkHttpModel model = new OkHttpModel();
        model.dealResult(false, response, 1);
        if (!model.getSuccess()) {
            AppLog.e("error", model.getError());
            chatUserSig = new ChatUserSig();
            chatUserSig.setError(GsonUtils.getFromGSon(model.getError(), OkHttpError.class));
        } else {
            if (!TextUtils.isEmpty(model.getResult()))
                chatUserSig = GsonUtils.getFromGSon(model.getResult(), ChatUserSig.class);
        }
        return chatUserSig;
    }
}
