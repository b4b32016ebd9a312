/*
 * Reports progress for the chapter's period and then asks the system for a viewer. A null chapter,
 * or any failure while building the URI or starting the viewer, ends in a toast.
 */
package fenreFen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.jg.ted.sqlModel.Chapter;

import java.io.File;

import other.UploadCourseProgress;

import utils.ToastUtils;

/**
 * Hands the chapter's document to an app that views its type: the downloaded copy when the
 * chapter is downloaded (status 3), otherwise its file URL.
 */
public class OpenOtherLessonTool extends CourseLessonTool {
    private Context mContext;

    public OpenOtherLessonTool(Context context) {
        this.mContext = context;
    }

    @Override
    public void openCourseChapter(Chapter chapter) {
        if (chapter == null) {
            ToastUtils.showString(mContext, "null lesson");
            return;
        }
        // Progress is sent before the open attempt, so it is reported even when no app can show
        // the file.
        UploadCourseProgress.uploadProgress(mContext, String.valueOf(chapter.getPeriodId()));
        try {
            // A downloaded file is exposed through the package's ".fileprovider" authority as a
            // content URI, and FLAG_GRANT_READ_URI_PERMISSION below lets the viewer read it.
            Uri uri = chapter.getStatus() == 3
                    ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                    new File(ChapterHelper.getCourseChapterTargetPath(chapter)))
                    : Uri.parse(chapter.getFileUrl());
            // The extension is lowercased for the lookup, so "PDF" gives application/pdf, while a
            // null extension becomes the string "null" and finds no type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(String.valueOf(chapter.getFileExtension()).toLowerCase());
            mContext.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            ToastUtils.showString(mContext, "没有可以打开该文件的应用");
        }
    }
}
