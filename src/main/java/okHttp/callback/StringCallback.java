package okHttp.callback;

import okHttp.OkHttpError;
import okHttp.OkHttpModel;
import okhttp3.Response;
import utils.GsonUtils;

/**
 * Hands onSuccess the envelope's result as text; a reply whose success is false reaches onFailure
 * with the error's message.
 */
public abstract class StringCallback extends Callback<Object> {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        OkHttpModel model = new OkHttpModel();
        model.dealResult(false, response, OkHttpModel.Str);
        if (!model.getSuccess()) {
            OkHttpError error = GsonUtils.getFromGSon(model.getError(), OkHttpError.class);
            throw new Exception(error == null ? model.getError() : error.getMessage());
        }
        return model.getResult();
    }

    @Override
    public void onSuccess(Object response) {
        onSuccess((String) response);
    }

    public void onSuccess(String response) {
    }
}
