/*
 * Turns an HTTP response into one GetScore bean. On failure the bean holds only the parsed
 * OkHttpError, an empty result body yields null, and otherwise the result JSON is mapped onto
 * GetScore.
 */
package draveDor.callBack;

import draveDor.model.GetScore;

import android.text.TextUtils;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class GetScoreCB extends Callback<Object> {
    /**
     * The type argument is Object, so only code that uses this class directly sees the narrowed
     * GetScore return type.
     */
    @Override
    public GetScore parseNetworkResponse(Response response) throws Exception {
        OkHttpModel model = new OkHttpModel();
        model.dealResult(true, response, 1);
        GetScore bean;
        if (!model.getSuccess()) {
            AppLog.e("error", model.getError());
            bean = new GetScore();
            OkHttpError err = GsonUtils.getFromGSon(model.getError(), OkHttpError.class);
            bean.setError(err);
            return bean;
        }
        if (TextUtils.isEmpty(model.getResult())) {
            return null;
        }
        bean = GsonUtils.getFromGSon(model.getResult(), GetScore.class);
        return bean;
    }
}
