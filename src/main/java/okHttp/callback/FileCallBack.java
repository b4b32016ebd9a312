/*
 * Streams a successful response body into a file under destFileDir, posts progress to the main
 * thread after every chunk, and returns that File as the parse result. RequestCall later passes
 * the result to onSuccess(Object), which casts it and calls onSuccess(File) for subclasses to
 * override.
 */
package okHttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the body as destFileName in destFileDir and hands onSuccess the File.
 */
public abstract class FileCallBack extends Callback<Object> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void inProgress(float progress, long total) {
    }

    @Override
    public void onSuccess(Object response) {
        onSuccess((File) response);
    }

    public void onSuccess(File file) {
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        // Any status outside 200–299 throws, so nothing is written and the caller gets onFailure
        // with that status.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        // May be -1 when the length is unknown; progress then stays 0.
        final long total = response.body().contentLength();
        long sum = 0;
        Handler handler = new Handler(Looper.getMainLooper());
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // Example: with total 16384, progress is 0.5 after the first 8192-byte read and
                // 1.0 after the second.
                final float progress = total > 0 ? sum * 1f / total : 0f;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
        }
        return file;
    }
}
