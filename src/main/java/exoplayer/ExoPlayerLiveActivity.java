/*
 * Plays a live chapter on top of the base player screen. Once the screen is created, it asks the
 * server for the chapter's live info using the period and course ids from the intent. A usable
 * file URL is handed to play, and every other outcome goes to the player's onError. Requests are
 * tagged with the activity so that onDestroy can cancel any that are still pending.
 */
package exoplayer;

import android.os.Bundle;
import android.text.TextUtils;

import com.jg.ted.sqlModel.Chapter;

import okHttp.ApiName;
import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import videoPlayer.SimplePlayActivity;

/**
 * Live chapter: its stream address comes from the chapter's detail ("chapterId" extra).
 */
public class ExoPlayerLiveActivity extends SimplePlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getIntent().getStringExtra("name"));
        // The server's periodId parameter takes the chapterId extra, and tag(this) is what lets
        // onDestroy find this call.
        OkHttpUtils.get().tag(this).addParams("periodId", getIntent().getStringExtra("chapterId"))
                .addParams("courseId", getIntent().getStringExtra("courseId"))
                .url(ApiName.baseHead + ApiName.getCourseLiveInfo).build().execute(new Callback<Chapter>() {
            @Override
            public Chapter parseNetworkResponse(Response response) throws Exception {
                return (Chapter) OkHttpModel.getInstance().getModelfromResponse(true, response, Chapter.class, false);
            }

            @Override
            public void onSuccess(Chapter chapter) {
                if (chapter == null || TextUtils.isEmpty(chapter.getFileUrl())) {
                    // A missing chapter or an empty URL takes the same onError(null, 0, 0) path as
                    // a failed request, so callers see one error route.
                    onError(null, 0, 0);
                } else {
                    play(chapter.getFileUrl());
                }
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                onError(null, 0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the queued and running requests tagged with this activity before the base class
        // tears the screen down.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
