/*
 * Single shared player for voice clips: each play first releases the previous MediaPlayer, so at
 * most one clip plays, and stop releases the current one.
 */
package chat.utils;

import android.media.MediaPlayer;

import java.io.IOException;

import utils.AppLog;

/**
 * 语音播放，同一时间只播放一条
 */
public class MediaUtil {
    private static final MediaUtil instance = new MediaUtil();
    /**
     * Null when idle; holds the most recently created player otherwise.
     */
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return instance;
    }

    public void play(String path) {
        // Releases the previous clip before starting a new one, so two clips never overlap.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
        } catch (IOException e) {
            AppLog.e("MediaUtil play", e.getMessage());
        }
    }

    public void stop() {
        if (player != null) {
            // release frees the native resources; the field is then cleared so a second stop does
            // nothing.
            player.release();
            player = null;
        }
    }
}
