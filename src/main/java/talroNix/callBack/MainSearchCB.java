/*
 * Parses the response into one MainSearch for onSuccess, typed as Object. An unsuccessful reply
 * comes back as a MainSearch carrying the parsed OkHttpError rather than an exception, and an
 * empty result gives null, so onSuccess must handle all three shapes.
 */
package talroNix.callBack;

import talroNix.model.MainSearch;

import android.text.TextUtils;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

/**
 * 搜索 课程和班级
 */
public abstract class MainSearchCB extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 1);
        if (!data.getSuccess()) {
            AppLog.e("error", data.getError());
            MainSearch search = new MainSearch();
            search.setError(GsonUtils.getFromGSon(data.getError(), OkHttpError.class));
            return search;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return null;
        }
        return GsonUtils.getFromGSon(data.getResult(), MainSearch.class);
    }
}
