package xUtils;

import org.apache.http.Header;

import java.io.File;
import java.util.List;

import okHttp.OkHttpUtils;
import okhttp3.Call;
import okhttp3.Request;
import xUtils.http.HttpHandler;
import xUtils.http.callback.RequestCallBack;
import xUtils.http.client.HttpRequest;

/**
 * File downloads through the app's OkHttpClient, so they take the same server setting as every
 * other request.
 */
public class HttpUtils {
    /**
     * With autoResume an existing file is continued with a Range request. params and autoRename are
     * not used: the file is always saved at target.
     */
    public HttpHandler download(List<Header> headers, HttpRequest.HttpMethod method, String url, String target,
                                Object params, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        File file = new File(target);
        Request.Builder request = new Request.Builder().url(url).method(method.name(), null);
        for (Header header : headers) {
            request.addHeader(header.getName(), header.getValue());
        }
        if (autoResume && file.length() > 0) {
            request.header("Range", "bytes=" + file.length() + "-");
        }
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request.build());
        HttpHandler handler = new HttpHandler(call, file, callBack);
        callBack.onStart();
        call.enqueue(handler);
        return handler;
    }
}
