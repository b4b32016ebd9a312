/*
 * Turns an HTTP response into one ChatClassData. After OkHttpModel.dealResult, a failure is logged
 * and returned as a new ChatClassData carrying only the parsed OkHttpError. A success parses a
 * non-empty result as one JSON object, and an empty result returns null.
 */
package chat.callBack;

import android.text.TextUtils;

import chat.entity.ChatClassData;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class ChatClassDataCB extends Callback<Object> {

    @Override
    public ChatClassData parseNetworkResponse(Response response) throws Exception {
        ChatClassData chatClassData = null;
        OkHttpModel model = new OkHttpModel();
        model.dealResult(false, response, 1);
        if (!model.getSuccess()) {
            AppLog.e("error", model.getError());
            chatClassData = new ChatClassData();
            chatClassData.setError(GsonUtils.getFromGSon(model.getError(), OkHttpError.class));
        } else {
            if (!TextUtils.isEmpty(model.getResult()))
                chatClassData = GsonUtils.getFromGSon(model.getResult(), ChatClassData.class);
        }
        return chatClassData;
    }
}
