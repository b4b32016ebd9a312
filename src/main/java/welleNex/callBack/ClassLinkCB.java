/*
 * Parses a response into a list of ClassLink objects. Once OkHttpModel.dealResult has processed
 * the response, a failure returns a single-entry list carrying the parsed OkHttpError, empty
 * result text returns null, and any other text is parsed by Gson as a JSON array.
 */
package welleNex.callBack;

import welleNex.model.ClassLink;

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

public abstract class ClassLinkCB extends Callback<List<ClassLink>> {

    @Override
    public List<ClassLink> parseNetworkResponse(Response response) throws Exception {
        List<ClassLink> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(false, response, 2);
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            ClassLink parameter = new ClassLink();
            OkHttpError error = GsonUtils.getFromGSon(data.getError(), OkHttpError.class);
            parameter.setError(error);
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
            // list can be parsed into ClassLink entries.
            Type type = new TypeToken<List<ClassLink>>() {
            }.getType();
            result = GsonUtils.getListFromGSon(data.getResult(), type);
            return result;
        }
    }
}
