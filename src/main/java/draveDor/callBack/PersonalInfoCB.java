/*
 * Turns an HTTP response into one PersonalInfo bean. It passes false as the first argument to
 * dealResult, where the other callbacks in this package pass true. Failure gives a bean holding
 * only the parsed OkHttpError, and an empty result body gives null.
 */
package draveDor.callBack;

import draveDor.model.PersonalInfo;

import android.text.TextUtils;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class PersonalInfoCB extends Callback<Object> {
    @Override
    public PersonalInfo parseNetworkResponse(Response response) throws Exception {
        OkHttpModel model = new OkHttpModel();
        model.dealResult(false, response, 1);
        PersonalInfo bean;
        if (!model.getSuccess()) {
            AppLog.e("error", model.getError());
            bean = new PersonalInfo();
            OkHttpError err = GsonUtils.getFromGSon(model.getError(), OkHttpError.class);
            bean.setError(err);
            return bean;
        }
        if (TextUtils.isEmpty(model.getResult())) {
            return null;
        }
        bean = GsonUtils.getFromGSon(model.getResult(), PersonalInfo.class);
        return bean;
    }
}
