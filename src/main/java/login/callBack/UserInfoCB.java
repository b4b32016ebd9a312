/*
 * Turns a user-info HTTP response into a UsersInfo object, or returns null when the call fails or
 * carries an empty result.
 */
package login.callBack;

import android.text.TextUtils;

import base.BaseActivity;

import com.jg.ted.sqlModel.UsersInfo;

import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

import utils.AppLog;
import utils.GsonUtils;

public abstract class UserInfoCB extends Callback<Object> {
    @Override
    public UsersInfo parseNetworkResponse(Response response) throws Exception {
        OkHttpModel okHttpModel = new OkHttpModel();
        // The arguments true and 1 (JsonType) make OkHttpModel pass the result through
        // Base64.decodeString before storing it.
        okHttpModel.dealResult(true,response,1);
        UsersInfo usersInfo=null;
        if (!okHttpModel.getSuccess()){
            AppLog.e("error",okHttpModel.getError());
            // The error text is parsed as JSON and its message field is shown as a toast; a
            // missing message field throws JSONException out of this method.
            if (okHttpModel.getError()!=null){
                JSONObject errorModel=new JSONObject(okHttpModel.getError());
                BaseActivity.staticShowToast(errorModel.getString("message"));
            }
        }else {
            if (!TextUtils.isEmpty(okHttpModel.getResult())){
                usersInfo= GsonUtils.getFromGSon(okHttpModel.getResult(),UsersInfo.class);
            }
        }
        return usersInfo;
    }
}
