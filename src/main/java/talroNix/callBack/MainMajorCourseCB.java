/*
 * Parses the response into a List of MainMajorCourse for onSuccess. A reply marked unsuccessful is
 * returned, not thrown, as a one-element list whose item holds the parsed OkHttpError, so
 * onSuccess has to check it; an empty result yields null.
 */
package talroNix.callBack;

import talroNix.model.MainMajorCourse;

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
 * 获取 分类下的课程
 */
public abstract class MainMajorCourseCB extends Callback<List<MainMajorCourse>> {

    @Override
    public List<MainMajorCourse> parseNetworkResponse(Response response) throws Exception {
        List<MainMajorCourse> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 2);
        if (!data.getSuccess()) {
            AppLog.e("error", data.getError());
            MainMajorCourse parameter = new MainMajorCourse();
            parameter.setError(GsonUtils.getFromGSon(data.getError(), OkHttpError.class));
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        }
        // The TypeToken subclass captures List<MainMajorCourse> at runtime, which erasure would
        // otherwise lose, so Gson knows the element class.
        Type type = new TypeToken<List<MainMajorCourse>>() {
        }.getType();
        return GsonUtils.getListFromGSon(data.getResult(), type);
    }
}
