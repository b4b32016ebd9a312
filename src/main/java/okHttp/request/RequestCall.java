/*
 * Wraps one built Request and runs it asynchronously on the client from OkHttpUtils, routing the
 * outcome to a Callback. execute creates the Call, lets the callback parse the response on
 * OkHttp's thread, then posts onSuccess or onFailure to the main looper. Every posted delivery
 * first checks whether the call was cancelled.
 */
package okHttp.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the request on OkHttp's worker threads: parseNetworkResponse there, then onSuccess or
 * onFailure on the main thread. A cancelled call (OkHttpUtils.cancelTag) reports nothing.
 */
public class RequestCall {
    private final Request request;
    /**
     * Set only by execute; calling cancel before execute does nothing.
     */
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(callback, call, 0, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // Parsing happens here, off the main thread, while the response is still open;
                    // the finally block closes it afterwards, so the body is only readable during
                    // this call.
                    final Object result = callback.parseNetworkResponse(response);
                    post(call, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Parse errors report the HTTP status, for example 500; transport failures in
                    // onFailure above report 0.
                    sendFailure(callback, call, response.code(), e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void sendFailure(final Callback callback, final Call call, final int code, final Exception e) {
        post(call, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, call, e);
            }
        });
    }

    private static void post(final Call call, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
