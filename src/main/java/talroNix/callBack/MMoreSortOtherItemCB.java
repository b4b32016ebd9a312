/*
 * Parses the response into a List of MMoreSortOtherItem for onSuccess. An unsuccessful reply is
 * logged and comes back as a single-item list holding the parsed OkHttpError instead of an
 * exception, so onSuccess must look for that error; an empty result gives null.
 */
package talroNix.callBack;

import talroNix.model.MMoreSortOtherItem;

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
 * 获取 子分类及课程
 */
public abstract class MMoreSortOtherItemCB extends Callback<List<MMoreSortOtherItem>> {

    @Override
    public List<MMoreSortOtherItem> parseNetworkResponse(Response response) throws Exception {
        List<MMoreSortOtherItem> result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 2);
        if (!data.getSuccess()) {
            AppLog.e("error", data.getError());
            MMoreSortOtherItem parameter = new MMoreSortOtherItem();
            parameter.setError(GsonUtils.getFromGSon(data.getError(), OkHttpError.class));
            result = new ArrayList<>();
            result.add(parameter);
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        }
        // An anonymous TypeToken subclass is needed to carry the full List<MMoreSortOtherItem>
        // type past erasure for Gson.
        Type type = new TypeToken<List<MMoreSortOtherItem>>() {
        }.getType();
        return GsonUtils.getListFromGSon(data.getResult(), type);
    }
}
