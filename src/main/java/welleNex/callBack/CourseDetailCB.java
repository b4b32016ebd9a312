/*
 * Parses a response into one CourseDetail for a course info request. Unlike the class callbacks, a
 * failed dealResult only logs the error text and returns null. That is the same value returned for
 * empty result text, so callers cannot tell a failure from missing data.
 */
package welleNex.callBack;

import android.text.TextUtils;

import com.jg.ted.sqlModel.CourseDetail;

import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Response;

import utils.AppLog;
import utils.GsonUtils;

public abstract class CourseDetailCB extends Callback<Object> {
                        //--------------------------------------------------
                        //课程信息
                        //--------------------------------------------------

    @Override
    public CourseDetail parseNetworkResponse(Response response) throws Exception {
        CourseDetail result = null;
        OkHttpModel data = new OkHttpModel();
        data.dealResult(true, response, 1);
        if (!data.getSuccess()){
            AppLog.e("error", data.getError());
            return result;
        }
        if (TextUtils.isEmpty(data.getResult())) {
            return result;
        } else {
               // Gson reads the result text as a single JSON object.
               CourseDetail indexinfo= GsonUtils.getFromGSon(data.getResult(), CourseDetail.class);
               result = indexinfo;
            return result;
        }
    }
}
