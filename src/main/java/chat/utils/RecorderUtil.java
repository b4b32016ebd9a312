/*
 * Records microphone audio to an AAC-encoded MPEG-4 file named after the current millisecond time.
 * startRecording creates and starts a MediaRecorder and notes the start time. stopRecording must
 * follow to stop and release it and to work out the length in whole seconds, which getTimeInterval
 * then returns.
 */
package chat.utils;

import android.media.MediaRecorder;

import utils.AppLog;

/**
 * 录音到缓存目录
 */
public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        filePath = FileUtil.getCacheFilePath(System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppLog.e("startRecording", e.getMessage());
            // Releasing and nulling the recorder here makes a later stopRecording return early
            // with a length of 0.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * A recording that failed to start or to stop counts as 0 seconds long.
     */
    public void stopRecording() {
        timeInterval = 0;
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            // Integer division truncates, so 2999 ms gives 2 seconds.
            timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        } catch (RuntimeException e) {
            AppLog.e("stopRecording", e.getMessage());
        }
        recorder.release();
        recorder = null;
    }

    /**
     * 录音时长（秒）
     */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
