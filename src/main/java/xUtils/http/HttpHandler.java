/*
 * Handles the OkHttp result of one download call, writes the response body to a file and reports
 * progress, success and failure to a RequestCallBack. onFailure and onResponse run on an OkHttp
 * background thread. Every report is posted to the main looper through post, which drops it if the
 * call has been cancelled by then. A 206 reply appends to the existing file and counts the bytes
 * already there as done. Any other 2xx reply writes the file again from the start.
 */
package xUtils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import xUtils.exception.HttpException;
import xUtils.http.callback.RequestCallBack;

/**
 * One running download. A reply 416 to a resume means the file is already whole and is reported
 * as a failure whose message says "has downloaded".
 */
public class HttpHandler implements Callback {
    private final Call call;
    private final File file;
    private final RequestCallBack<File> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpHandler(Call call, File file, RequestCallBack<File> callBack) {
        this.call = call;
        this.file = file;
        this.callBack = callBack;
    }

    public RequestCallBack<File> getRequestCallBack() {
        return callBack;
    }

    /**
     * onCancelled is reported at once on the calling thread. Reports posted later, and reports
     * queued before but not yet run, are dropped because call.isCanceled() is now true.
     */
    public void cancel() {
        call.cancel();
        callBack.onCancelled();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network errors are wrapped in HttpException, so the callback sees one exception type.
        fail(new HttpException(e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Checked before isSuccessful, so this status gets its own message instead of the
            // generic status text below.
            if (response.code() == 416) {
                throw new HttpException("maybe the file has downloaded completely");
            }
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + response.code() + " " + response.message());
            }
            // 206 means the server used the Range header, so new bytes go after the file's current
            // end. A 200 reply truncates the file instead.
            boolean append = response.code() == 206;
            // contentLength covers this reply only and is -1 when the server sends no length.
            // total adds the bytes already on disk: 4000 bytes on disk plus a 206 of 6000 bytes
            // gives total 10000, and current starts at 4000.
            final long length = response.body().contentLength();
            final long total = length + (append ? file.length() : 0);
            long current = append ? file.length() : 0;
            // Starting at 0 makes the first chunk report progress every time.
            long lastTime = 0;
            // Creates any missing parent folders before the output stream is opened.
            file.getParentFile().mkdirs();
            // try-with-resources closes both streams even when a read or write throws.
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    current += len;
                    // Progress is posted at most once per 300 ms, so the main thread does not get
                    // one post for every 8 KB chunk.
                    if (System.currentTimeMillis() - lastTime > 300) {
                        lastTime = System.currentTimeMillis();
                        progress(total, current);
                    }
                }
            }
            // A final report after the loop shows the last bytes, which a throttled update may
            // have skipped.
            progress(total, current);
            post(new Runnable() {
                @Override
                public void run() {
                    // The length passed on is this reply's length, not the resumed total.
                    callBack.onSuccess(new ResponseInfo<>(file, length));
                }
            });
        } catch (HttpException e) {
            fail(e);
        } catch (IOException e) {
            // Errors from opening, reading or writing the file reach the callback as HttpException
            // with the same message.
            fail(new HttpException(e.getMessage()));
        } finally {
            // The response is closed on every path, including the early throws above.
            response.close();
        }
    }

    private void progress(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null message into the text "null" instead of passing
                // null.
                callBack.onFailure(e, String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Runs on the main thread unless the download was cancelled by then.
     */
    private void post(final Runnable runnable) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, so cancel also stops reports
                // that are already queued.
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
