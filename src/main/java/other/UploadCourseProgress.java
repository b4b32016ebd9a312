/*
 * Reports course progress to the server with two JSON POST requests: one when a period is opened
 * and one when it is completed. Neither method returns the server's reply. Success is only logged,
 * and only the completion upload handles failures.
 */
package other;

import android.content.Context;

import com.jg.ted.utils.GetUserInfo;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import utils.AppLog;

/**
 * Class description：上报资讯或课程进度
 */
public class UploadCourseProgress {

    /**
     * 上报进度
     */
    public static boolean uploadProgress(final Context context, String periodId) {

            // The return value only reflects whether context was non-null, not whether the server
            // accepted the report.
            if (context != null){
				OkHttpUtils
						.postBody()
						.tag(context)
						.requestBodyJson(OkHttpModel.getPostMap("periodId", periodId))
						.url("https://www.course-app.example/api/TrainCourse/ClickPeriodRecords")
						.build()
						.execute(new StringCallback() {
							@Override
							public void onSuccess(String s) {
								AppLog.e("uploadProgress", "onSuccess");

							}
							@Override
							public void onFailure(int errorNo, Call call, Exception e) {
							}
						});

				return true;
			}

        return false;
    }


    /**
     * 完成播放进度上报
     */
    public static void uploadCompleteProgress(final Context context, String trainCourseId, String periodId, String completeTime) {

        // The upload is sent only when GetUserInfo returns user info; otherwise the method does
        // nothing.
        if (GetUserInfo.getUserInfo() != null){
	        OkHttpUtils
			        .postBody()
			        .requestBodyJson(OkHttpModel.getPostMap("periodId", periodId, "TrainCourseId",trainCourseId, "Status",completeTime))
			        .url("https://www.course-app.example/api/TrainCourse/CompleteCourseUnit")
			        .build()
			        .execute(new StringCallback() {
						@Override
			            public void onSuccess(String s) {
        	                AppLog.e("uploadCompleteProgress", "onSuccess");
                        }
		                @Override
		                public void onFailure(int errorNo, Call call, Exception e) {
			                // Failures go to AppLog.eIsDealErr with the context, error number and
			                // exception message.
			                AppLog.eIsDealErr(context, errorNo, e.getMessage());
		                }
                    });
		}

    }

}
