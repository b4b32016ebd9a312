/*
 * Parses a response into a single ClassDetail for a class detail request, reading it as one JSON
 * object instead of a list. A failed dealResult gives a fresh ClassDetail carrying the parsed
 * OkHttpError, and empty result text gives null.
 */
package welleNex.callBack;

import welleNex.model.ClassDetail;

import android.text.TextUtils;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

/**
 * 获取 班级详情信息
 */
public abstract class ClassDetailCB extends Callback<Object> {

    @Override
    public ClassDetail parseNetworkResponse(Response response) throws Exception {
        ClassDetail result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(false, response, 1);
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            result = new ClassDetail();
            OkHttpError error = GsonUtils.getFromGSon(data.getError(), OkHttpError.class);
            result.setError(error);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
            result = GsonUtils.getFromGSon(data.getResult(), ClassDetail.class);
            return result;
        }
    }
}
