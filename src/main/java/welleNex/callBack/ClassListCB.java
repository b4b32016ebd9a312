/*
 * Parses a response into a list of ClassList entries for a class list request. The response passes
 * through OkHttpModel.dealResult. A failure gives a one-entry list whose element holds the parsed
 * OkHttpError, empty result text gives null, and other text is parsed by Gson as a JSON array.
 */
package welleNex.callBack;

import welleNex.model.ClassList;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

/**
 * 获取 班级列表
 */
public abstract class ClassListCB extends Callback<List<ClassList>> {

    @Override
    public List<ClassList> parseNetworkResponse(Response response) throws Exception {
        List<ClassList> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(false, response, 2);
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            // This ClassList serves only as a carrier for the error, so callers must not read it
            // as a real class.
            ClassList parameter = new ClassList();
            OkHttpError error = GsonUtils.getFromGSon(data.getError(), OkHttpError.class);
            parameter.setError(error);
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
            Type type = new TypeToken<List<ClassList>>() {
            }.getType();
            result = GsonUtils.getListFromGSon(data.getResult(), type);
            return result;
        }
    }
}
