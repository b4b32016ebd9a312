/*
 * Sends form fields plus one file as a multipart POST through the app's shared OkHttp client and
 * returns the response text, or null after logging on an HTTP error or I/O failure.
 */
package chat.service;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okHttp.OkHttpUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import utils.AppLog;

/**
 * 上传文件（multipart：各参数加名为 file 的文件），阻塞调用，须在子线程执行
 */
public class UploadFile {

    /**
     * @return 服务器返回的文本，失败时为 null
     */
    public static String uploadFile(Map<String, String> params, File file, String url) {
        // FORM type means multipart/form-data, which the server reads as ordinary form fields.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each map entry becomes one text part, in the map's iteration order.
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        // The file always goes under the part name file, sent as raw octet-stream whatever its
        // real type.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // execute blocks the calling thread; try-with-resources closes the response on every path,
        // including the early null return.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // Any status outside 200 to 299 counts as failure, and the body is not read.
            if (!response.isSuccessful()) {
                AppLog.e("uploadFile", "HTTP " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            AppLog.e("uploadFile", e.getMessage());
            return null;
        }
    }
}
