// Stand-in for the Tencent IM SDK's TIMSoundElem: a voice recording and its length in seconds.
package com.tencent;

public class TIMSoundElem extends TIMFileElem {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
