/*
 * Parses the server's JSON envelope, with fields success, error, unAuthorizedRequest and result,
 * into this object's state, and builds ordered parameter maps for requests. dealResult stores the
 * result as a string for the caller to read through getResult, while getModelfromResponse
 * deserializes it directly into a typed object or list with Gson. Both read the body through
 * Base64.printResponseString, and on a JSONException both replace the state with a 404 error
 * encoded as JSON, so callers see success as false. One instance carries one response's state, and
 * fields from an earlier call stay until overwritten.
 */
package okHttp;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppLog;
import utils.Base64;
import utils.GsonUtils;

public class OkHttpModel {
    private boolean success;
    private String result;
    private String error;
    private boolean unAuthorizedRequest;

    /**
     * resultType values for dealResult; any value other than JsonType or ArrayType, Str included,
     * takes the plain-string branch.
     */
    public final static int Str=0;
    public final static int JsonType=1;
    public final static int ArrayType=2;

    public static OkHttpModel okHttpModel;
    /**
     * Returns the static okHttpModel when it has been set, otherwise a new instance that is not
     * stored.
     */
    public static OkHttpModel getInstance(){
        return (okHttpModel==null)?new OkHttpModel():okHttpModel;
    }
    /**
     * Pairs arguments as key then value, converting keys with toString. For example ("page", 1,
     * "size", 10) yields {page=1, size=10}; an odd or zero count logs an error and returns an
     * empty map. A repeated key keeps its first position but takes the later value.
     */
    public static LinkedHashMap<String,Object> getUnlimitPostMap(Object... params){
        LinkedHashMap<String, Object> postMap=new LinkedHashMap<>();
        if (params.length > 0 && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i += 2) {
                postMap.put(params[i].toString(), params[i + 1]);
            }
        } else {
            AppLog.e("params", "params is null or params length error");
        }
        AppLog.i("map", "" + postMap.toString());
        return postMap;
    }
    /**
     * String-only form of getUnlimitPostMap with the same pairing, length check and duplicate
     * handling.
     */
    public static LinkedHashMap<String,String> getPostMap(String... params){
        LinkedHashMap<String,String> postMap=new LinkedHashMap<>();
        if (params.length > 0 && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i += 2) {
                postMap.put(params[i], params[i + 1]);
            }
        } else {
            AppLog.e("params", "params is null or params length error");
        }
        AppLog.i("map", "" + postMap.toString());
        return postMap;
    }
    public void dealResult(boolean isBase64,Response response,int resultType){
        try {
            String responseString= Base64.printResponseString(response);
            JSONObject jsonObject=new JSONObject(responseString);
            // The opt reads turn missing fields into false or an empty string instead of throwing.
            this.success=jsonObject.optBoolean("success");
            this.error=jsonObject.optString("error");
            this.unAuthorizedRequest=jsonObject.optBoolean("unAuthorizedRequest");
            switch (resultType){
                case JsonType:
                    // With isBase64 the result is read as a string, an empty string when absent,
                    // and passed through Base64.decodeString.
                    if (isBase64){
                        this.result= Base64.decodeString(jsonObject.optString("result",""));
                    }else {
                        // Without isBase64 the result must be a JSON object; if it is absent or of
                        // another type, result keeps whatever value this instance held before.
                        JSONObject data=jsonObject.optJSONObject("result");
                        if (data!=null){
                            this.result= Base64.printString(data.toString());
                        }
                    }
                    break;
                case ArrayType:
                    if (isBase64){
                        this.result= Base64.decodeString(jsonObject.optString("result",""));
                    }else {
                        // Same as the object branch, but requires the result to be a JSON array.
                        JSONArray data=jsonObject.optJSONArray("result");
                        if (data!=null){
                            this.result= Base64.printString(data.toString());
                        }
                    }
                    break;
                // Str and any unknown type read result as a plain string in both modes.
                default:
                    if (isBase64){
                        this.result= Base64.decodeString(jsonObject.optString("result",""));
                    }else {
                        this.result= Base64.printString(jsonObject.optString("result",""));
                    }
                    break;
            }
        } catch (JSONException e) {
            // Only JSONException is caught, for example when the body is not JSON; error then
            // holds a serialized OkHttpError with code 404 and a network-error message, so callers
            // that parse error as JSON still find a message field.
            AppLog.e("dealResult json error", "" + e.getMessage());
            OkHttpError okHttpError=new OkHttpError();
            okHttpError.setDetails("网络错误,请检查网络设置!");
            okHttpError.setMessage("网络错误,请检查网络设置!");
            okHttpError.setCode(404);
            this.success=false;
            this.error=new Gson().toJson(okHttpError);
            this.unAuthorizedRequest=false;
            this.result="";
        }
    }
    /**
     * Reads the same envelope fields as dealResult but returns the result deserialized to type,
     * through GsonUtils.getListFromGSon when isList is set; it never writes the result field on
     * success.
     */
    public <T> T getModelfromResponse(boolean isBase64,Response response,Type type,boolean isList){
        try {
            String responseString= Base64.printResponseString(response);
            JSONObject jsonObject=new JSONObject(responseString);
            this.success=jsonObject.optBoolean("success");
            this.error=jsonObject.optString("error");
            this.unAuthorizedRequest=jsonObject.optBoolean("unAuthorizedRequest");
            if (isList){
                if (isBase64){
                    return (T) GsonUtils.getListFromGSon(Base64.decodeString(jsonObject.optString("result","")),type);
                }else {
                    JSONArray data=jsonObject.optJSONArray("result");
                    if (data!=null){
                        return (T) GsonUtils.getListFromGSon(Base64.printString(data.toString()),type);
                    }
                }
            }else {
                if (isBase64){
                    return new Gson().fromJson(Base64.decodeString(jsonObject.optString("result","")),type);
                }else {
                    JSONObject data=jsonObject.optJSONObject("result");
                    if (data!=null){
                        return new Gson().fromJson(Base64.printString(data.toString()),type);
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.e("dealResult json error", "" + e.getMessage());
            OkHttpError okHttpError=new OkHttpError();
            okHttpError.setDetails("网络错误,请检查网络设置!");
            okHttpError.setMessage("网络错误,请检查网络设置!");
            okHttpError.setCode(404);
            this.success=false;
            this.error=new Gson().toJson(okHttpError);
            this.unAuthorizedRequest=false;
            this.result="";
        }
        // Reached on a JSONException, or when, without isBase64, result is missing or has the
        // wrong JSON shape, so callers must handle null.
        return null;
    }


    /**
     * Stays false until a parse succeeds, since the field starts at the boolean default.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean getUnAuthorizedRequest() {
        return unAuthorizedRequest;
    }

    public void setUnAuthorizedRequest(boolean unAuthorizedRequest) {
        this.unAuthorizedRequest = unAuthorizedRequest;
    }

}
