/*
 * Parses a response into one ClassInfo object for a class info request. When dealResult reports
 * failure, the returned ClassInfo is empty except for the parsed OkHttpError. Empty result text
 * returns null, and otherwise Gson reads the text as a single JSON object.
 */
package welleNex.callBack;

import welleNex.model.ClassInfo;

import android.text.TextUtils;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

/**
 * 获取 班级信息
 */
public abstract class ClassInfoCB extends Callback<Object> {

    @Override
    public ClassInfo parseNetworkResponse(Response response) throws Exception {
        ClassInfo result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 1);
        // Callers tell a failure from real data by checking the returned object's error.
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            result = new ClassInfo();
            OkHttpError error = GsonUtils.getFromGSon(data.getError(), OkHttpError.class);
            result.setError(error);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
            ClassInfo indexinfo= GsonUtils.getFromGSon(data.getResult(), ClassInfo.class);
            result = indexinfo;
            return result;
        }
    }
}
