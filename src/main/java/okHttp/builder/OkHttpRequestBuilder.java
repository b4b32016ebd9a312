/*
 * Collects a URL, query parameters, headers, a tag and an optional JSON body, and build() turns
 * them into an OkHttp Request wrapped in a RequestCall. Every setter returns the builder so calls
 * chain, and nothing is checked until build(). The post flag, fixed at construction, decides
 * whether a JSON body is attached; parameters always go into the query string, for GET and POST
 * alike.
 */
package okHttp.builder;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okHttp.request.RequestCall;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequestBuilder {
    public static boolean isIntranet = true;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final boolean post;
    private final Request.Builder request = new Request.Builder();
    /**
     * Insertion-ordered, so query parameters appear in the order added; a repeated key keeps only
     * its last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    /**
     * Body sent when posting if requestBodyJson is never called.
     */
    private String json = "{}";

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public OkHttpRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public OkHttpRequestBuilder requestBodyJson(Map<String, ?> body) {
        json = new Gson().toJson(body);
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            httpUrl.addQueryParameter(param.getKey(), param.getValue());
        }
        request.url(httpUrl.build());
        if (post) {
            request.post(RequestBody.create(JSON, json));
        }
        return new RequestCall(request.build());
    }
}
