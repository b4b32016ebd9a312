/*
 * Handles JGC chapters: a null chapter shows a long toast; otherwise it works out the chapter's
 * local path and reports progress for its period.
 */
package fenreFen;

import android.content.Context;
import android.widget.Toast;

import com.jg.ted.sqlModel.Chapter;

import other.UploadCourseProgress;

public class OpenJGCLessonTool extends CourseLessonTool {
    private Context mContext;
    private String targetPath;

    public OpenJGCLessonTool(Context context) {
        this.mContext=context;

    }

    @Override
    public void openCourseChapter(Chapter chapter) {
        if(chapter == null)
            Toast.makeText(mContext,"null lesson",Toast.LENGTH_LONG).show();
        else{

            // Reads ChapterHelper.context, which must be set beforehand.
            targetPath = ChapterHelper.getHelper().getCourseChapterTargetPath(chapter);

                UploadCourseProgress.uploadProgress(mContext,String.valueOf(chapter.getPeriodId()));
        }
    }
}
