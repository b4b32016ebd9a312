/*
 * Turns an HTTP response into a list of MyClass items. A failed response becomes a one-element
 * list whose only item carries the parsed OkHttpError, so callers check the first item's error
 * before trusting the list. An empty result body yields null.
 */
package draveDor.callBack;

import draveDor.model.MyClass;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class MyClassCB extends Callback<List<MyClass>> {

    @Override
    public List<MyClass> parseNetworkResponse(Response response) throws Exception {
        OkHttpModel model = new OkHttpModel();
        model.dealResult(true, response, 2);
        List<MyClass> tmp;
        if (!model.getSuccess()) {
            AppLog.e("error", model.getError());
            MyClass bean = new MyClass();
            OkHttpError err = GsonUtils.getFromGSon(model.getError(), OkHttpError.class);
            bean.setError(err);
            tmp = new ArrayList<>();
            tmp.add(bean);
            return tmp;
        }
        if (TextUtils.isEmpty(model.getResult())) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // MyClass objects rather than generic maps.
        tmp = GsonUtils.getListFromGSon(model.getResult(), new TypeToken<List<MyClass>>() {
        }.getType());
        return tmp;
    }
}
