/*
 * Parses a response into a list of ClassStudent entries. OkHttpModel.dealResult handles the
 * response first. When it reports failure, the method returns a list with one ClassStudent
 * carrying the parsed OkHttpError; when the result text is empty it returns null; otherwise Gson
 * parses the text as a JSON array.
 */
package welleNex.callBack;

import welleNex.model.ClassStudent;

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

public abstract class ClassStudentCB extends Callback<List<ClassStudent>> {

    @Override
    public List<ClassStudent> parseNetworkResponse(Response response) throws Exception {
        List<ClassStudent> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(false, response, 2);
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            ClassStudent parameter = new ClassStudent();
            OkHttpError error = GsonUtils.getFromGSon(data.getError(), OkHttpError.class);
            parameter.setError(error);
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        // Three outcomes reach the caller: an error-carrying single entry, null, or the parsed
        // students.
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
            Type type = new TypeToken<List<ClassStudent>>() {
            }.getType();
            result = GsonUtils.getListFromGSon(data.getResult(), type);
            return result;
        }
    }
}
