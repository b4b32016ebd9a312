/*
 * Downloads the APK on the IntentService worker thread, writes it to a fixed file in the app's
 * external files directory, and then starts the package installer on it. A static flag tells other
 * code whether a download is running. Failures are logged and reported with a toast posted to the
 * main thread.
 */
package version;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jg.ted.R;

import java.io.File;
import java.io.IOException;

import okHttp.OkHttpUtils;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import utils.AppLog;
import utils.ToastUtils;

/**
 * Downloads the APK at the "url" extra into the app's external files and opens the installer.
 */
public class DownloadVersionService extends IntentService {
    /**
     * Volatile because the worker thread writes it and callers on other threads read it.
     */
    private static volatile boolean downLoading;

    public DownloadVersionService() {
        super("DownloadVersionService");
    }

    public static boolean isDownLoading() {
        return downLoading;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        downLoading = true;
        // The file name is the same each time, so a new download overwrites the previous file.
        File apk = new File(getExternalFilesDir(null), "update.apk");
        Request request = new Request.Builder().url(intent.getStringExtra("url")).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // A non-success reply becomes an exception, so it takes the same logging and toast
            // path as network errors.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                sink.writeAll(response.body().source());
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } catch (Exception e) {
            AppLog.e("DownloadVersionService", e.getMessage());
            // This method runs on the service's worker thread, so the toast is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showRes(getApplicationContext(), R.string.net_not_good);
                }
            });
        } finally {
            // Cleared in finally, so the flag drops on success and on failure alike.
            downLoading = false;
        }
    }
}
