/*
 * Chat message with one sound element: the row shows the summary plus the duration, and a tap
 * plays the file through the shared MediaUtil player.
 */
package chat.model;

import android.content.Context;
import android.view.View;

import chat.adapters.ChatAdapter;
import chat.utils.MediaUtil;

import com.jg.ted.R;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import login.MyApplication;

/**
 * 语音消息，点击播放
 */
public class VoiceMessage extends Message {
    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长（秒）
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // Appends the seconds and a double quote sign; a duration of 5 gives the summary text
        // followed by " 5\"".
        getBubbleView(viewHolder).addView(getTextView(context, getSummary() + " " + elem.getDuration() + "\""));
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the shared player, so tapping a second voice message stops the first.
                MediaUtil.getInstance().play(elem.getPath());
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return MyApplication.getInstance().getString(R.string.chat_summary_voice);
    }
}
