/*
 * Parses a response into a list of ClassCourse for a class's course request. After
 * OkHttpModel.dealResult processes the response, a failure yields a one-element list holding the
 * parsed OkHttpError, empty result text yields null, and otherwise Gson reads the text as a JSON
 * array.
 */
package welleNex.callBack;

import welleNex.model.ClassCourse;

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
 * 获取 班级的课程
 */
public abstract class ClassCourseCB extends Callback<List<ClassCourse>> {

    @Override
    public List<ClassCourse> parseNetworkResponse(Response response) throws Exception {
        List<ClassCourse> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 2);
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            ClassCourse parameter = new ClassCourse();
            OkHttpError error = GsonUtils.getFromGSon(data.getError(), OkHttpError.class);
            parameter.setError(error);
            // The error travels inside the list, so a caller must check the first entry's error
            // before treating the entries as courses.
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
            Type type = new TypeToken<List<ClassCourse>>() {
            }.getType();
            result = GsonUtils.getListFromGSon(data.getResult(), type);
            return result;
        }
    }
}
