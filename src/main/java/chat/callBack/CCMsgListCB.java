/*
 * Turns an HTTP response into a list of CCMsgList for the OkHttp callback. After
 * OkHttpModel.dealResult, a failure is logged and its error text parsed into an OkHttpError, then
 * wrapped in a one-element list so the caller receives the error in the data's own type. A success
 * parses a non-empty result as a JSON array.
 */
package chat.callBack;

import android.text.TextUtils;

import chat.entity.CCMsgList;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class CCMsgListCB extends Callback<List<CCMsgList>> {

    @Override
    public List<CCMsgList> parseNetworkResponse(Response response) throws Exception {
        List<CCMsgList> CCMsgListList = null;
        OkHttpModel model = new OkHttpModel();
        model.dealResult(true, response, 2);
        if (!model.getSuccess()) {
            AppLog.e("error", model.getError());
            CCMsgList cCMsgList = new CCMsgList();
            cCMsgList.setError(GsonUtils.getFromGSon(model.getError(), OkHttpError.class));
            CCMsgListList = new ArrayList<>();
            CCMsgListList.add(cCMsgList);
        } else {
            // An empty or null result leaves the list null rather than empty, so callers must
            // handle null as well as an error element.
            if (!TextUtils.isEmpty(model.getResult()))
                CCMsgListList = GsonUtils.getListFromGSon(model.getResult(), new TypeToken<List<CCMsgList>>() {
                }.getType());
        }
        return CCMsgListList;
    }
}
