/*
 * Handles cloud-disk transfers: downloads go through OkHttpUtils into Constant.DOWNLOAD_PATH, and
 * uploads post the raw file, then register the returned URL with a second request. Both keep
 * in-flight work in static collections, save each status change on a CloudFileProgress row and
 * notify listeners, one for downloads and any number for uploads. downloadFile(int, CloudFile)
 * fills or reuses the stored row and passes it to downloadFile(CloudFileProgress); the stop
 * methods cancel by the tag each request was built with. BosClient is a separate blocking PUT of a
 * file to a bucket path.
 */
package download;

import base.Constant;

import download.downloadModel.CloudFileProgress;
import download.downloadModel.NotifiCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import login.MyApplication;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.FileCallBack;
import okHttp.callback.StringCallback;
import okHttp.request.RequestCall;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import utils.AppLog;
import utils.ToastUtils;

import zendeDex.model.CloudFile;

/**
 * Cloud disk transfers. Status: 1 stopped or failed, 2 running, 3 done.
 */
public class TransmissionManager {
    /**
     * Generic binary type, so request bodies carry the raw file bytes.
     */
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    /**
     * Keyed by file id; each stored progress object is also the request tag used by cancelTag.
     */
    private static HashMap<Integer, CloudFileProgress> downloads = new HashMap<>();
    /**
     * Keys are path plus cloud disk id, e.g. "/sdcard/a.pdf" and 7 give "/sdcard/a.pdf7"; the same
     * string tags both upload requests.
     */
    private static HashSet<String> uploads = new HashSet<>();
    private static NotifiCall downCall;
    /**
     * Several listeners may register; setUpState iterates a copy so one can remove itself during a
     * callback.
     */
    private static List<NotifiCall> upCalls = new ArrayList<>();

    public static void setDownCall(NotifiCall call) {
        downCall = call;
    }

    public static void addUpCall(NotifiCall call) {
        upCalls.add(call);
    }

    public static void removeUpaCall(NotifiCall call) {
        upCalls.remove(call);
    }

    public static boolean isDownload(int fileId) {
        return downloads.containsKey(fileId);
    }

    public static boolean isUpload(String key) {
        return uploads.contains(key);
    }

    public static boolean downloadFile(int fileId, CloudFile cloudFile) {
        // Reuses the stored download row (downOrUp saved as 1) for this file id, so a retry
        // updates it instead of adding another.
        CloudFileProgress progress = DataSupport.where("fileId=? and downOrUp=?", String.valueOf(fileId), "1")
                .findFirst(CloudFileProgress.class);
        if (progress == null) {
            progress = new CloudFileProgress();
            progress.setFileId(fileId);
            progress.setDownOrUp(true);
        }
        // These fields are refreshed from the server entry every time, even on a reused row.
        progress.setFileName(cloudFile.getFileName());
        progress.setDocTitle(cloudFile.getFileName());
        progress.setFileUrl(cloudFile.getUrl());
        progress.setVideoImage(cloudFile.getVideoImage());
        progress.setFileTotalSize(cloudFile.getFileSize());
        CloudFile.DocReadSetBean doc = cloudFile.getDocReadSet();
        // Document fields are copied only when the entry has a DocReadSetBean; otherwise a reused
        // row keeps its earlier values.
        if (doc != null) {
            progress.setHost(doc.getHost());
            progress.setDocumentId(doc.getDocumentId());
            progress.setDocType(doc.getDocType());
            progress.setToken(doc.getToken());
            progress.setTotalPage(doc.getTotalPageNum());
        }
        return downloadFile(progress);
    }

    public static boolean downloadFile(final CloudFileProgress progress) {
        if (isDownload(progress.getFileId())) {
            return true;
        }
        String name = progress.getFileName();
        // The file id goes before the extension so same-named files don't collide: "report.pdf"
        // with id 42 becomes "report42.pdf", "notes" becomes "notes42".
        int i = name.lastIndexOf(".");
        String localName = i < 0 ? name + progress.getFileId()
                : name.substring(0, i) + progress.getFileId() + name.substring(i);
        progress.setLocalAbsolutePath(Constant.DOWNLOAD_PATH + localName);
        progress.setDownTime(System.currentTimeMillis());
        // Registered before setDownState so progress callbacks pass isDownload and a repeat call
        // returns early.
        downloads.put(progress.getFileId(), progress);
        setDownState(progress, 2);
        OkHttpUtils.get().tag(progress).url(progress.getFileUrl()).build().execute(new FileCallBack(Constant.DOWNLOAD_PATH, localName) {
            @Override
            public void inProgress(float fraction, long total) {
                // A write happens only when the whole percent changes; callbacks arriving after
                // stopDownload are dropped by isDownload.
                int percent = (int) (fraction * 100);
                if (total > 0 && percent != progress.getProgress() && isDownload(progress.getFileId())) {
                    progress.setProgress(percent);
                    progress.setFileTotalSize(total);
                    progress.setFileDownSize((long) (fraction * total));
                    progress.save();
                    if (downCall != null) {
                        downCall.notifiProgress(progress.getFileId(), total, progress.getFileDownSize());
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                // Final sizes come from the written file, and downTime is reset to the completion
                // time.
                progress.setProgress(100);
                progress.setFileTotalSize(file.length());
                progress.setFileDownSize(file.length());
                progress.setDownTime(System.currentTimeMillis());
                // Removed before state 3 is broadcast, so isDownload is already false for
                // listeners.
                downloads.remove(progress.getFileId());
                setDownState(progress, 3);
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                ToastUtils.showString(MyApplication.getContext(), progress.getFileName() + "  下载失败");
                downloads.remove(progress.getFileId());
                // Failure uses the same status as stop, so the row can be passed to downloadFile
                // again.
                setDownState(progress, 1);
            }
        });
        return true;
    }

    public static void stopDownload(CloudFileProgress progress) {
        CloudFileProgress running = downloads.remove(progress.getFileId());
        if (running != null) {
            OkHttpUtils.getInstance().cancelTag(running);
            setDownState(running, 1);
        }
    }

    public static void deleteDownload(CloudFileProgress progress) {
        // Only download rows have a local file to stop and remove; upload rows just lose their
        // database row.
        if (progress.isDownOrUp()) {
            stopDownload(progress);
            // String.valueOf turns a null path into "null", so delete targets a nonexistent file
            // instead of throwing.
            new File(String.valueOf(progress.getLocalAbsolutePath())).delete();
        }
        progress.delete();
    }

    private static void setDownState(CloudFileProgress progress, int state) {
        progress.setStatus(state);
        progress.save();
        if (downCall != null) {
            // The file URL is passed as the info argument of notifiState.
            downCall.notifiState(progress.getFileId(), progress.getFileUrl(), state);
        }
    }

    public static void uploadFile(final String path, final int cloudDiskId) {
        final String key = path + cloudDiskId;
        // A second call for the same path and disk while the first is running is ignored.
        if (isUpload(key)) {
            return;
        }
        // Looks up an upload row (downOrUp 0) by local path and disk; for uploads fileUrl holds
        // the local path.
        CloudFileProgress found = DataSupport.where("fileUrl=? and cloudDiskId=? and downOrUp=?", path, String.valueOf(cloudDiskId), "0")
                .findFirst(CloudFileProgress.class);
        // A new row keeps downOrUp false, which marks it as an upload.
        final CloudFileProgress progress = found != null ? found : new CloudFileProgress();
        final File file = new File(path);
        progress.setFileName(file.getName());
        progress.setFileUrl(path);
        progress.setCloudDiskId(cloudDiskId);
        // Size is read now; a missing file gives 0.
        progress.setFileTotalSize(file.length());
        progress.setDownTime(System.currentTimeMillis());
        // Added before the request so stopUpload can find and cancel it.
        uploads.add(key);
        setUpState(progress, 2);
        // Both the byte upload and the follow-up save request are tagged with key, so one
        // cancelTag stops whichever is running.
        Request request = new Request.Builder().tag(key)
                .url(HttpUrl.get(Constant.baseHead + Constant.UploadCloudDiskFile).newBuilder()
                        .addQueryParameter("cloudDiskId", String.valueOf(cloudDiskId))
                        .addQueryParameter("fileName", file.getName()).build())
                .post(RequestBody.create(STREAM, file)).build();
        // Step one posts the bytes; the response body is taken as the stored file URL.
        new RequestCall(request).execute(new StringCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                // Step two records the upload with disk id, name, returned URL and byte size; only
                // its success marks the row done.
                OkHttpUtils.postBody().tag(key).requestBodyJson(OkHttpModel.getPostMap("cloudDiskId", String.valueOf(cloudDiskId),
                        "fileName", file.getName(), "fileUrl", fileUrl, "fileSize", String.valueOf(file.length())))
                        .url(Constant.baseHead + Constant.SaveUploadCloudDiskFile).build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        uploads.remove(key);
                        setUpState(progress, 3);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        uploadFailed(key, progress);
                    }
                });
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                uploadFailed(key, progress);
            }
        });
    }

    public static void stopUpload(CloudFileProgress progress) {
        String key = progress.getFileUrl() + progress.getCloudDiskId();
        // remove returns false when no upload is running, so an idle row keeps its status.
        if (uploads.remove(key)) {
            OkHttpUtils.getInstance().cancelTag(key);
            setUpState(progress, 1);
        }
    }

    private static void uploadFailed(String key, CloudFileProgress progress) {
        ToastUtils.showString(MyApplication.getContext(), progress.getFileName() + "  上传失败");
        uploads.remove(key);
        // The key is freed before the status is broadcast, so a retry through uploadFile is not
        // short-circuited.
        setUpState(progress, 1);
    }

    private static void setUpState(CloudFileProgress progress, int state) {
        progress.setStatus(state);
        progress.save();
        // A copy is iterated so listeners can call addUpCall or removeUpaCall while being
        // notified.
        for (NotifiCall call : new ArrayList<>(upCalls)) {
            call.notifiUpload(progress.getFileUrl(), progress.getCloudDiskId(), state);
        }
    }

    /**
     * Each call returns a new client; it holds no state.
     */
    public static BosClient getBosClient() {
        return new BosClient();
    }

    public static class BosClient {
        public void putObject(String bucket, String key, File file) throws IOException {
            // The path joins bucket and key with slashes, e.g. bucket "docs" and key "a/b.pdf"
            // give "/v1/docs/a/b.pdf".
            Request request = new Request.Builder().url("http://bj.bcebos.com/v1/" + bucket + "/" + key)
                    .put(RequestBody.create(STREAM, file)).build();
            // Blocking call on the shared client, so it must not run on the main thread;
            // try-with-resources closes the response.
            try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                // Any non-2xx status becomes an IOException carrying the code.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            } catch (IOException e) {
                // Logged, then rethrown so the caller still sees the failure.
                AppLog.e("putObject", "" + e);
                throw e;
            }
        }
    }
}
