/*
 * Converts a response into a list of ClassCourseList entries for a class course list request.
 * OkHttpModel.dealResult processes the response first. On failure the list holds one placeholder
 * carrying the parsed OkHttpError, on empty result text the method returns null, and otherwise
 * Gson parses the text as a JSON array.
 */
package welleNex.callBack;

import welleNex.model.ClassCourseList;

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
 * 获取 班级课程列表
 */
public abstract class ClassCourseListCB extends Callback<List<ClassCourseList>> {

    @Override
    public List<ClassCourseList> parseNetworkResponse(Response response) throws Exception {
        List<ClassCourseList> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 2);
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            ClassCourseList parameter = new ClassCourseList();
            OkHttpError error = GsonUtils.getFromGSon(data.getError(), OkHttpError.class);
            parameter.setError(error);
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        // An empty result returns null rather than an empty list, so callers need a null check as
        // well as an error check.
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
            Type type = new TypeToken<List<ClassCourseList>>() {
            }.getType();
            result = GsonUtils.getListFromGSon(data.getResult(), type);
            return result;
        }
    }
}
