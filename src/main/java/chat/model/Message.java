/*
 * Base class shared by text, image, voice, video and file messages: it wraps a TIMMessage, decides
 * whether the row shows a time header, and supplies helpers subclasses call in order: clearView to
 * reset the row, getBubbleView to choose the side and add content, then showStatus for the failure
 * label.
 */
package chat.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.adapters.ChatAdapter;

import com.jg.ted.R;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;

import utils.TimeUtils;

/**
 * A chat message shown in a ChatAdapter row: the bubble on the right for one's own messages, on
 * the left under the sender's name for others.
 */
public abstract class Message {
    protected TIMMessage message;
    /**
     * Defaults to showing the time until setHasTime compares against a previous message.
     */
    private boolean hasTime = true;

    public TIMMessage getMessage() {
        return message;
    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    public abstract String getSummary();

    public void save() {
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void remove() {
        message.remove();
    }

    /**
     * The time is shown above a message sent more than five minutes after the previous one.
     */
    public void setHasTime(TIMMessage previous) {
        // Timestamps are in seconds; with a previous message at 1000, one at 1301 shows the time
        // (301 > 300) while one at 1300 does not.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    /**
     * Resets every part of a recycled row: time visibility and text, side panels, sender name,
     * bubble children and click handler, so subclasses start from a blank bubble.
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.time.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // Seconds are multiplied by 1000 because the formatter receives milliseconds.
        viewHolder.time.setText(TimeUtils.getFormatByTime("yyyy-MM-dd HH:mm", message.timestamp() * 1000));
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        if (!isSelf()) {
            TIMUserProfile sender = message.getSenderProfile();
            // Falls back to the identifier when the nickname is empty; the profile and nickname
            // must not be null here.
            viewHolder.sender.setText(sender.getNickName().equals("") ? sender.getIdentifier() : sender.getNickName());
        }
        ViewGroup bubble = getBubbleView(viewHolder);
        bubble.removeAllViews();
        // Clears a click handler left by an image or video row, then marks the bubble not
        // clickable so plain text rows ignore taps.
        bubble.setOnClickListener(null);
        bubble.setClickable(false);
    }

    protected ViewGroup getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        return isSelf() ? viewHolder.rightBubble : viewHolder.leftBubble;
    }

    protected void showStatus(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.error.setVisibility(isSendFail() ? View.VISIBLE : View.GONE);
    }

    protected TextView getTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // White text on one's own side, black on the other, at 18 sp.
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(text);
        return textView;
    }
}
