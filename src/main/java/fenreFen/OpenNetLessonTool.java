/*
 * Opens a link chapter by launching WebViewActivity with the chapter's file URL and title packed
 * into an IntentMsg. Progress is reported first, and a null chapter shows a short toast instead.
 */
package fenreFen;

import android.content.Context;
import android.widget.Toast;

import com.jg.ted.sqlModel.Chapter;

import other.UploadCourseProgress;
import other.WebViewActivity;

import utils.ActivityUtils;
import utils.IntentMsg;

public class OpenNetLessonTool extends CourseLessonTool {
    private Context mContext;

    public OpenNetLessonTool(Context context) {
        this.mContext=context;

    }

    @Override
    public void openCourseChapter(Chapter chapter) {
        if(chapter == null)
            Toast.makeText(this.mContext,"null lesson",Toast.LENGTH_SHORT).show();
        else{

            // The period id is sent as a string, before the page is launched.
            UploadCourseProgress.uploadProgress(mContext,String.valueOf(chapter.getPeriodId()));

            String url = chapter.getFileUrl();

            IntentMsg intentMsg = new IntentMsg();

            intentMsg.Url=url;

            intentMsg.Title = chapter.getTitle();

            ActivityUtils.launchActivity(mContext, WebViewActivity.class,intentMsg);


        }
    }
}
