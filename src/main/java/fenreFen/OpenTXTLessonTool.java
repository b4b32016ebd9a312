/*
 * Opens a TXT chapter in WebViewActivity by reporting progress for its period and passing its file
 * URL and title. A null chapter shows a message through ToastUtils instead.
 */
package fenreFen;

import android.content.Context;

import com.jg.ted.sqlModel.Chapter;

import other.UploadCourseProgress;
import other.WebViewActivity;

import utils.ActivityUtils;
import utils.IntentMsg;
import utils.ToastUtils;

public class OpenTXTLessonTool extends CourseLessonTool
{
    private Context mContext;

    public OpenTXTLessonTool(Context context) {
        this.mContext=context;

    }

    @Override
    public void openCourseChapter(Chapter chapter)
    {
        if(chapter == null)
            ToastUtils.showString(mContext,"null lesson");
        else {

            // The period id is passed as a string, before the activity is launched.
            UploadCourseProgress.uploadProgress(mContext,String.valueOf(chapter.getPeriodId()));

            // Carries the URL and title to WebViewActivity through ActivityUtils.launchActivity.
            IntentMsg intentMsg = new IntentMsg();

            // As in the link opener, the chapter's file URL is loaded in the web view.
            intentMsg.Url=chapter.getFileUrl();

            intentMsg.Title = chapter.getTitle();

            ActivityUtils.launchActivity(mContext, WebViewActivity.class,intentMsg);


        }


    }
}
