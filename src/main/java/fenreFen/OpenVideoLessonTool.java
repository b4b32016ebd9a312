/*
 * Plays a video chapter in SimplePlayActivity. It reports progress, then picks the local file when
 * the download status is 3 and the remote URL otherwise, and passes that source with the title,
 * course id and period id as intent extras. A null chapter shows a message instead.
 */
package fenreFen;

import android.content.Context;
import android.content.Intent;

import com.jg.ted.sqlModel.Chapter;

import other.UploadCourseProgress;

import utils.ToastUtils;

import videoPlayer.SimplePlayActivity;

public class OpenVideoLessonTool extends CourseLessonTool {
    private Context context;

    public OpenVideoLessonTool(Context context) {
        this.context = context;

    }

    @Override
    public void openCourseChapter(Chapter chapter) {
        if(chapter == null)
            ToastUtils.showString(context,"null lesson");
        else{

            UploadCourseProgress.uploadProgress(context,String.valueOf(chapter.getPeriodId()));

            String playUrl;

            //已下载完成的章节，播放本地路径
            if (chapter.getStatus() == 3) {

                // Uses the same path the download was saved to: course c1, period 7 and extension
                // mp4 give <filesDir>/lexi/downLoad/c1/7.mp4. This needs ChapterHelper.context to
                // be set.
                playUrl = ChapterHelper.getHelper().getCourseChapterTargetPath(chapter);

            }
            else {
                // Any status other than 3 streams the video from the chapter's file URL.
                playUrl = chapter.getFileUrl();
            }

            playVideo(chapter, playUrl);
        }
    }

    private void playVideo(Chapter chapter, String videoUrl) {
        // periodId is sent as a string by appending an empty string, and chapteridprogress is
        // always true.
        Intent intent = new Intent(context, SimplePlayActivity.class)
                    .putExtra("videoUrl", videoUrl)
                    .putExtra("videoTitle", chapter.getTitle())
                    .putExtra("chapteridprogress", true)
                    .putExtra("courseId", chapter.getCourseId())
                    .putExtra("periodId", chapter.getPeriodId() + "");
        // Android requires this flag when starting an activity from a context that is not an
        // Activity, and the stored context may be of any kind.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
