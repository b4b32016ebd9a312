/*
 * Parses the response into a List of MMoreSortAllItem for onSuccess. A reply marked unsuccessful
 * is not thrown but returned as a one-element list whose item carries the parsed OkHttpError, so
 * onSuccess must check that error first; an empty result yields null.
 */
package talroNix.callBack;

import talroNix.model.MMoreSortAllItem;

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
 * 获取 全部分类
 */
public abstract class MMoreSortAllItemCB extends Callback<List<MMoreSortAllItem>> {

    @Override
    public List<MMoreSortAllItem> parseNetworkResponse(Response response) throws Exception {
        List<MMoreSortAllItem> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 2);
        if (!data.getSuccess()) {
            AppLog.e("error", data.getError());
            MMoreSortAllItem parameter = new MMoreSortAllItem();
            parameter.setError(GsonUtils.getFromGSon(data.getError(), OkHttpError.class));
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        }
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // can build MMoreSortAllItem objects.
        Type type = new TypeToken<List<MMoreSortAllItem>>() {
        }.getType();
        return GsonUtils.getListFromGSon(data.getResult(), type);
    }
}
