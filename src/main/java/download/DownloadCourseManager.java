/*
 * Runs chapter downloads through OkHttpUtils, keeping in-flight chapters in a static map keyed by
 * period id so a chapter is not started twice while running. Each state change is saved on the
 * chapter row and sent to the single CourseNotifiCall if one is set; progress writes happen only
 * when the whole percent changes. Stop and delete cancel by the chapter object used as the request
 * tag, so the map must hold the same instance that started the download.
 */
package download;

import android.text.TextUtils;

import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;

import download.downloadModel.CourseNotifiCall;

import fenreFen.ChapterHelper;

import java.io.File;
import java.util.HashMap;

import login.MyApplication;

import okHttp.OkHttpUtils;
import okHttp.callback.FileCallBack;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

import utils.NetWorkUtils;
import utils.ToastUtils;

/**
 * Chapter downloads for offline study, saved at ChapterHelper's target path. The chapter row keeps
 * status (0 stopped, 2 running, 3 done), progress, frontSize (total) and currentSize (done).
 */
public class DownloadCourseManager {
    /**
     * In-flight downloads only; entries leave on success, failure or stop, and each stored chapter
     * is also its request tag.
     */
    private static HashMap<Long, Chapter> downloads = new HashMap<>();
    /**
     * One listener at a time; a new call replaces the old one.
     */
    private static CourseNotifiCall downCall;

    public static void setDownCall(CourseNotifiCall call) {
        downCall = call;
    }

    public static boolean isDownload(long periodId) {
        return downloads.containsKey(periodId);
    }

    public static boolean downloadFile(Chapter chapter) {
        return downloadFile(chapter, true);
    }

    public static boolean downloadFile(final Chapter chapter, boolean tagNetwork) {
        // getAPNType returning -1 is treated as no connection; passing tagNetwork false skips this
        // check.
        if (tagNetwork && NetWorkUtils.getAPNType(MyApplication.getContext()) == -1) {
            ToastUtils.showRes(MyApplication.getContext(), R.string.no_network_signal);
            return false;
        }
        if (TextUtils.isEmpty(chapter.getFileUrl())) {
            ToastUtils.showRes(MyApplication.getContext(), R.string.net_not_good);
            return false;
        }
        final long periodId = chapter.getPeriodId();
        // A download already running counts as success, so callers get true without a second
        // request.
        if (isDownload(periodId)) {
            return true;
        }
        // An unsaved chapter first clears any stored row with the same course and period, so the
        // save in setState leaves one row for that pair.
        if (!chapter.isSaved()) {
            DataSupport.deleteAll(Chapter.class, "courseId=? and periodId=?", chapter.getCourseId(), String.valueOf(periodId));
        }
        chapter.setDeleteTag("deleteTag");
        // Registered before the request so inProgress's isDownload check passes and a repeat call
        // returns early.
        downloads.put(periodId, chapter);
        setState(chapter, 2);
        File target = new File(ChapterHelper.getCourseChapterTargetPath(chapter));
        // The target path is split into directory and file name because FileCallBack takes them
        // separately.
        OkHttpUtils.get().tag(chapter).url(chapter.getFileUrl()).build().execute(new FileCallBack(target.getParent(), target.getName()) {
            @Override
            public void inProgress(float fraction, long total) {
                // E.g. fraction 0.376 gives 37; a write happens only when this whole percent
                // differs from the stored one.
                int percent = (int) (fraction * 100);
                // isDownload drops late progress from a stopped download so it cannot overwrite
                // the stopped state.
                if (total > 0 && percent != chapter.getProgress() && isDownload(periodId)) {
                    chapter.setProgress(percent);
                    chapter.setFrontSize(total);
                    // Bytes done are estimated from the fraction: 0.5 of 2000000 gives 1000000.
                    chapter.setCurrentSize((long) (fraction * total));
                    chapter.save();
                    if (downCall != null) {
                        downCall.notifiProgress(periodId, total, (long) (fraction * total));
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                // Removed before setState so listeners that query isDownload already see it
                // finished.
                downloads.remove(periodId);
                chapter.setProgress(100);
                // Final sizes come from the written file, not from the last progress report.
                chapter.setFrontSize(file.length());
                chapter.setCurrentSize(file.length());
                setState(chapter, 3);
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                downloads.remove(periodId);
                ToastUtils.showString(MyApplication.getContext(), chapter.getTitle() + "  下载失败");
                // Status 0 lets the chapter be started again; its map entry is already gone.
                setState(chapter, 0);
            }
        });
        return true;
    }

    public static void stopDownload(Chapter chapter) {
        // remove returns the running instance; a chapter that is not running is left untouched.
        Chapter running = downloads.remove(chapter.getPeriodId());
        if (running != null) {
            // Cancels with the stored instance because that object was the request tag.
            OkHttpUtils.getInstance().cancelTag(running);
            setState(running, 0);
        }
    }

    public static void deleteDownload(Chapter chapter) {
        stopDownload(chapter);
        // The file is deleted even when no download was running; a missing file just makes delete
        // return false.
        new File(ChapterHelper.getCourseChapterTargetPath(chapter)).delete();
        DataSupport.deleteAll(Chapter.class, "courseId=? and periodId=?", chapter.getCourseId(), String.valueOf(chapter.getPeriodId()));
    }

    private static void setState(Chapter chapter, int state) {
        chapter.setStatus(state);
        chapter.save();
        if (downCall != null) {
            downCall.notifiState(chapter.getPeriodId(), state);
        }
    }
}
