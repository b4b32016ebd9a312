/*
 * LitePal row model storing an int playback progress together with the video id and user id it
 * belongs to; the ids can be set but not read here.
 */
package com.jg.ted.sqlModel;

import org.litepal.crud.DataSupport;

public class VideoPlayProgress extends DataSupport {
    private String videoId;
    private String userId;
    private int progress;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
