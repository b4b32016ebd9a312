/*
 * Lazily creates one shared OkHttp client with a 10-second connect timeout and 30-second read and
 * write timeouts. get and postBody each return a new request builder, differing only in the flag
 * they pass to it. An interceptor reads the ted.server property on every request. cancelTag
 * cancels the queued and then the running calls whose request tag equals the given object.
 */
package okHttp;

import java.util.concurrent.TimeUnit;

import okHttp.builder.OkHttpRequestBuilder;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    /**
     * System property naming the server (scheme://host:port) that every request goes to instead of
     * the host in its URL. Unset: requests go where the code says.
     */
    public static final String SERVER_PROPERTY = "ted.server";

    private static OkHttpUtils instance;
    private final OkHttpClient okHttpClient;

    private OkHttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY);
                if (server == null) {
                    return chain.proceed(request);
                }
                // Only scheme, host and port are replaced, and path and query are kept: with an
                // http value on port 8080, an https request goes out as http to that host on 8080.
                // A malformed value makes HttpUrl.get throw.
                HttpUrl target = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
        okHttpClient = builder.build();
    }

    /**
     * synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    public static OkHttpRequestBuilder postBody() {
        return new OkHttpRequestBuilder(true);
    }

    public void cancelTag(Object tag) {
        // Matching uses equals on the given tag, so an equal object cancels a call, not only the
        // same instance.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
