/*
 * Full-screen player that shows a title, plays a video in a VideoView with standard controls and
 * keeps a playback position for each video in a local record. The key is the periodId extra if
 * present, otherwise the URL. onPause saves the position under that key and onPrepared seeks back
 * to it. On completion it may report the chapter as done, stores 0 and closes. On error it shows a
 * toast and closes without saving.
 */
package videoPlayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.VideoPlayProgress;
import com.jg.ted.utils.GetSqlInfo;
import com.jg.ted.utils.GetUserInfo;

import other.UploadCourseProgress;

import utils.ToastUtils;

/**
 * Plays the "videoUrl" extra (a URL or a local path) and resumes where the same video was left.
 * A course chapter ("chapteridprogress") reports its completion.
 */
public class SimplePlayActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    protected TextView titleView;
    private VideoView videoView;
    private View loadingView;
    private String videoId;
    private VideoPlayProgress playProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_simple_play);
        titleView = (TextView) findViewById(R.id.tv_simple_play_title);
        loadingView = findViewById(R.id.pb_simple_play);
        videoView = (VideoView) findViewById(R.id.vv_simple_play);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        titleView.setText(getIntent().getStringExtra("videoTitle"));
        String url = getIntent().getStringExtra("videoUrl");
        if (url != null) {
            play(url);
        }
    }

    protected void play(String url) {
        String periodId = getIntent().getStringExtra("periodId");
        // Keying by periodId lets a chapter resume even if its URL differs; without a periodId,
        // the URL itself is the key.
        videoId = periodId != null ? periodId : url;
        playProgress = GetSqlInfo.getCurrentVideoPlayProgress(videoId);
        videoView.setVideoPath(url);
        videoView.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        // Seeks only if the stored position lies inside this video: 90000 ms saved for a 60000 ms
        // clip is ignored, and playback starts at 0.
        if (playProgress != null && playProgress.getProgress() < mp.getDuration()) {
            videoView.seekTo(playProgress.getProgress());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (getIntent().getBooleanExtra("chapteridprogress", false)) {
            UploadCourseProgress.uploadCompleteProgress(this, getIntent().getStringExtra("courseId"),
                    getIntent().getStringExtra("periodId"), "1");
        }
        // Saving 0 makes the next open start from the beginning. Clearing videoId afterward stops
        // the onPause that runs during finish from overwriting it with the end position.
        saveProgress(0);
        videoId = null;
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showString(this, "视频无法播放");
        // With the key cleared, the onPause that follows finish saves nothing for a video that
        // failed.
        videoId = null;
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved before pausing so the stored value is where the viewer stopped; this also runs
        // when the activity finishes.
        saveProgress(videoView.getCurrentPosition());
        videoView.pause();
    }

    private void saveProgress(int position) {
        if (videoId == null) {
            return;
        }
        if (playProgress == null) {
            playProgress = new VideoPlayProgress();
            playProgress.setVideoId(videoId);
        }
        playProgress.setUserId(GetUserInfo.getUserIdZero());
        playProgress.setProgress(position);
        playProgress.save();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
