/*
 * Turns the version-check HTTP response into a VersionModel, leaving onSuccess and onFailure to
 * the subclasses in VUtils.
 */
package version;

import android.text.TextUtils;

import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

import version.model.VersionModel;

public abstract class VersionModelCB extends Callback<Object> {
    @Override
    public VersionModel parseNetworkResponse(Response response) throws Exception {
        VersionModel model = null;
        OkHttpModel httpModel = new OkHttpModel();
        // dealResult fills the success flag, error and result text; on failure or an empty result
        // the method returns null.
        httpModel.dealResult(false, response, 1);
        if (!httpModel.getSuccess()) {
            AppLog.e("error", httpModel.getError());
        } else {
            String result = httpModel.getResult();
            if (!TextUtils.isEmpty(result)) {
                model = GsonUtils.getFromGSon(result, VersionModel.class);
            }
        }
        return model;
    }
}
