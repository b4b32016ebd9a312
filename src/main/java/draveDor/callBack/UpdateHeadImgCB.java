/*
 * Turns an HTTP response into one UpdateHeadImg bean. On failure the bean holds only the parsed
 * OkHttpError, so callers check getError before reading it. An empty result body returns null, and
 * otherwise the result JSON is mapped onto UpdateHeadImg.
 */
package draveDor.callBack;

import draveDor.model.UpdateHeadImg;

import android.text.TextUtils;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class UpdateHeadImgCB extends Callback<UpdateHeadImg> {

    @Override
    public UpdateHeadImg parseNetworkResponse(Response response) throws Exception {
        OkHttpModel model = new OkHttpModel();
        model.dealResult(true, response, 1);
        UpdateHeadImg bean;
        if (!model.getSuccess()) {
            AppLog.e("error", model.getError());
            bean = new UpdateHeadImg();
            OkHttpError err = GsonUtils.getFromGSon(model.getError(), OkHttpError.class);
            bean.setError(err);
            return bean;
        }
        if (TextUtils.isEmpty(model.getResult())) {
            return null;
        }
        bean = GsonUtils.getFromGSon(model.getResult(), UpdateHeadImg.class);
        return bean;
    }
}
