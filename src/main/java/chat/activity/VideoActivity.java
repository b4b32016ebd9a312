/*
 * Plays a video file from the "path" extra full screen on a SurfaceView, looping. Playback needs
 * both a MediaPlayer and a live surface. onResume builds a fresh player with the data source, and
 * surfaceCreated attaches the display and prepares it asynchronously. onPrepared then starts
 * playback. surfaceAlive lets onResume prepare at once when the surface already exists, because
 * then no new surfaceCreated callback arrives.
 */
package chat.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jg.ted.R;

import java.io.IOException;

import login.MyApplication;

import utils.AppLog;
import utils.DisplayUtils;
import utils.ToastUtils;

@SuppressWarnings("deprecation")
public class VideoActivity extends FragmentActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    /**
     * 加载视频的SurfaceView
     */
    private SurfaceView surfaceView;

    /**
     * 声音、视频解码并播放
     */
    private MediaPlayer mediaPlayer;

    /**
     * 视频文件路径
     */
    private String path, shareUrl, smallUrl;
    private Context context;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean surfaceAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.chat_activity_video);
        this.context = this;
        this.path = getIntent().getStringExtra("path");
        this.shareUrl = getIntent().getStringExtra("shareUrl");
        this.smallUrl = getIntent().getStringExtra("smallUrl");
        surfaceView = (SurfaceView) findViewById(R.id.video);
        surfaceView.getHolder().addCallback(this);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // The surface is 4:3 in portrait, so a 1080 px wide screen gives 1080 * 4 / 3 = 1440 px
        // high.
        lp.height = DisplayUtils.getScreenWidth(this) * 4 / 3;
        surfaceView.setLayoutParams(lp);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    /**
     * 开始视频的解码播放进度
     */
    protected void onResume() {
        super.onResume();

        // 初始化mediaPlayer
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();

        // 设置监听
        mediaPlayer.setOnPreparedListener(this);

        // Looping keeps the player playing in a loop once onPrepared starts it.
        mediaPlayer.setLooping(true); // 循环播放
        try {
            mediaPlayer.setDataSource(path); // 设置路径
            // If the surface survived the pause, no callback will come, so the attach-and-prepare
            // step runs here by hand.
            if (surfaceAlive) {
                surfaceCreated(surfaceView.getHolder());
            }
        } catch (IOException e) {
            ToastUtils.showRes(MyApplication.getContext(), R.string.video_source_error);
            AppLog.e("error", e.getMessage()+"");
            finish();
        }
    }

    @Override
    /**
     * 暂停视频的播放进度
     */
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // The player is stopped but not released; onResume releases it and makes a new one.
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放mediaPlayer资源
        if (mediaPlayer != null) {
            // Frees the player's decoder and surface resources.
            mediaPlayer.release();
        }
    }

    @Override
    /**
     * SurfaceView创建
     */
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAlive = true;
        // Any error while attaching or preparing shows the source-error toast and closes the
        // screen.
        try {
            // 与SurfaceView关联
            mediaPlayer.setDisplay(holder);
            // 异步准备，准备好后开始播放
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            ToastUtils.showRes(MyApplication.getContext(), R.string.video_source_error);
            AppLog.e("error", e.getMessage()+"");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of attaching to a dead
        // surface.
        surfaceAlive = false;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs when prepareAsync finishes; playback starts only here.
        mediaPlayer.start();
    }

}
